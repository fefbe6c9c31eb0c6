/*
 * Holds one immutable row of per-folder viewer options: the storage and folder it belongs to,
 * three int modes, a control-UI flag and two timestamps. A new value comes from the constructor or
 * from copy, and copy$default lets a caller replace only some fields by marking the rest in a bit
 * mask. equals, hashCode and toString all cover the same eight fields, so two settings for one
 * folder that differ only in updatedAt are not equal.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
public final class DbFolderViewerSettings {

    /**
     * storageId and folderId together form the key that DbDao.findFolderViewerSettings takes.
     */
    private final long storageId;

    private final String folderId;

    private final boolean showControlUi;

    /**
     * filmStripMode, pageViewMode and pageDirection are stored as plain ints; nothing here checks
     * their range.
     */
    private final int filmStripMode;

    private final int pageViewMode;

    private final int pageDirection;

    private final long createdAt;

    private final long updatedAt;

    public DbFolderViewerSettings(long storageId, String folderId, boolean showControlUi, int filmStripMode, int pageViewMode, int pageDirection, long createdAt, long updatedAt) {
        // Throws before any field is set when folderId is null; no other argument is checked.
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        this.storageId = storageId;
        this.folderId = folderId;
        this.showControlUi = showControlUi;
        this.filmStripMode = filmStripMode;
        this.pageViewMode = pageViewMode;
        this.pageDirection = pageDirection;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Builds a fresh object and leaves this one unchanged, since every field is final.
     */
    public final DbFolderViewerSettings copy(long storageId, String folderId, boolean showControlUi, int filmStripMode, int pageViewMode, int pageDirection, long createdAt, long updatedAt) {
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        return new DbFolderViewerSettings(storageId, folderId, showControlUi, filmStripMode, pageViewMode, pageDirection, createdAt, updatedAt);
    }

    // Each set bit in mask takes the field from the source object instead of the argument
    public static DbFolderViewerSettings copy$default(DbFolderViewerSettings source, long storageId, String folderId, boolean showControlUi, int filmStripMode, int pageViewMode, int pageDirection, long createdAt, long updatedAt, int mask, Object marker) {
        // Example: mask 127 sets bits 1 through 64, so every field but updatedAt comes from
        // source, and the result is source with only a new updatedAt.
        if ((mask & 1) != 0) {
            storageId = source.storageId;
        }

        if ((mask & 2) != 0) {
            folderId = source.folderId;
        }

        if ((mask & 4) != 0) {
            showControlUi = source.showControlUi;
        }

        if ((mask & 8) != 0) {
            filmStripMode = source.filmStripMode;
        }

        if ((mask & 16) != 0) {
            pageViewMode = source.pageViewMode;
        }

        if ((mask & 32) != 0) {
            pageDirection = source.pageDirection;
        }

        if ((mask & 64) != 0) {
            createdAt = source.createdAt;
        }

        if ((mask & 128) != 0) {
            updatedAt = source.updatedAt;
        }

        // Goes through copy, so a null folderId argument still throws when bit 2 is clear.
        return source.copy(storageId, folderId, showControlUi, filmStripMode, pageViewMode, pageDirection, createdAt, updatedAt);
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final int getFilmStripMode() {
        return this.filmStripMode;
    }

    public final String getFolderId() {
        return this.folderId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DbFolderViewerSettings)) {
            return false;
        } else {
            DbFolderViewerSettings settings = (DbFolderViewerSettings) other;
            if (this.storageId != settings.storageId) {
                return false;
            } else if (!Intrinsics.areEqual(this.folderId, settings.folderId)) {
                return false;
            } else if (this.showControlUi != settings.showControlUi) {
                return false;
            } else if (this.filmStripMode != settings.filmStripMode) {
                return false;
            } else if (this.pageViewMode != settings.pageViewMode) {
                return false;
            } else if (this.pageDirection != settings.pageDirection) {
                return false;
            } else if (this.createdAt != settings.createdAt) {
                return false;
            } else {
                return this.updatedAt == settings.updatedAt;
            }
        }
    }

    public final int getPageDirection() {
        return this.pageDirection;
    }

    public final int getPageViewMode() {
        return this.pageViewMode;
    }

    public final boolean getShowControlUi() {
        return this.showControlUi;
    }

    @Override
    public int hashCode() {
        int storageIdHash = Long.hashCode(this.storageId);
        int folderIdHash = this.folderId.hashCode();
        // The flag enters the hash as 1 for true and 0 for false.
        int showControl = this.showControlUi ? 1 : 0;
        int showControlHash = showControl;
        if (showControl != 0) {
            showControlHash = 1;
        }

        int filmStrip = this.filmStripMode;
        int pageView = this.pageViewMode;
        int direction = this.pageDirection;
        int createdAtHash = Long.hashCode(this.createdAt);
        int updatedAtHash = Long.hashCode(this.updatedAt);
        // Each field is added and then multiplied by 31 once for every later field, so
        // filmStripMode is weighted by 31^4: a value one higher raises the hash by 923521,
        // wrapping on int overflow.
        return (((((((storageIdHash * 31 + folderIdHash) * 31 + showControlHash) * 31 + filmStrip) * 31 + pageView) * 31 + direction) * 31 + createdAtHash) * 31) + updatedAtHash;
    }

    public final long getStorageId() {
        return this.storageId;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    @Override
    public String toString() {
        long storageId = this.storageId;
        String folderId = this.folderId;
        boolean showControlUi = this.showControlUi;
        int filmStripMode = this.filmStripMode;
        int pageViewMode = this.pageViewMode;
        int pageDirection = this.pageDirection;
        long createdAt = this.createdAt;
        long updatedAt = this.updatedAt;
        // Lists all eight fields in declaration order.
        return "DbFolderViewerSettings(storageId=" + storageId + ", folderId=" + folderId + ", showControlUi=" + showControlUi + ", filmStripMode=" + filmStripMode + ", pageViewMode=" + pageViewMode + ", pageDirection=" + pageDirection + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ")";
    }
}
