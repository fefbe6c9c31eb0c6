/*
 * Holds one immutable history entry for a folder: the storage and folder it belongs to, display
 * names for it and its optional parent, the page view state, a read flag and two timestamps.
 * Values are made by the constructor or by copy, and copy$default takes from the source the fields
 * whose mask bits are set. DbDao finds an entry by its storageId and folderId, and equals,
 * hashCode and toString all cover the twelve fields.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
public final class DbHistoryItem {

    /**
     * storageId together with folderId is the key that findHistoryItem and
     * observeHistoryItemsByFolders look up by.
     */
    private final long storageId;

    private final String folderId;

    private final String folderName;

    /**
     * parentFolderId and parentFolderName are not null-checked and may be null, which both equals
     * and hashCode allow.
     */
    private final String parentFolderId;

    private final String parentFolderName;

    /**
     * pageViewMode and pageDirection are ints, as in DbFolderViewerSettings, with no range checked
     * here.
     */
    private final int pageViewMode;

    private final int pageDirection;

    private final int pageViewIndex;

    private final int numOfPageViews;

    private final boolean read;

    private final long updatedAt;

    private final long createdAt;

    /**
     * updatedAt comes before createdAt in this constructor, the reverse of DbFolderViewerSettings;
     * two swapped long arguments still compile, so match them by name.
     */
    public DbHistoryItem(long storageId, String folderId, String folderName, String parentFolderId, String parentFolderName, int pageViewMode, int pageDirection, int pageViewIndex, int numOfPageViews, boolean read, long updatedAt, long createdAt) {
        // Only folderId and folderName are checked; a null in either throws before any field is
        // set.
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        this.storageId = storageId;
        this.folderId = folderId;
        this.folderName = folderName;
        this.parentFolderId = parentFolderId;
        this.parentFolderName = parentFolderName;
        this.pageViewMode = pageViewMode;
        this.pageDirection = pageDirection;
        this.pageViewIndex = pageViewIndex;
        this.numOfPageViews = numOfPageViews;
        this.read = read;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    /**
     * Repeats the two null checks, then builds a new item; the original stays as it is, since
     * every field is final.
     */
    public final DbHistoryItem copy(long storageId, String folderId, String folderName, String parentFolderId, String parentFolderName, int pageViewMode, int pageDirection, int pageViewIndex, int numOfPageViews, boolean read, long updatedAt, long createdAt) {
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        return new DbHistoryItem(storageId, folderId, folderName, parentFolderId, parentFolderName, pageViewMode, pageDirection, pageViewIndex, numOfPageViews, read, updatedAt, createdAt);
    }

    // Each set bit in mask takes the field from the source object instead of the argument
    public static DbHistoryItem copy$default(DbHistoryItem source, long storageId, String folderId, String folderName, String parentFolderId, String parentFolderName, int pageViewMode, int pageDirection, int pageViewIndex, int numOfPageViews, boolean read, long updatedAt, long createdAt, int mask, Object marker) {
        // Example: mask 3583 is every bit from 1 to 2048 except 512, so the result keeps all of
        // source's fields but takes read from the argument, giving the same item with a new read
        // flag.
        if ((mask & 1) != 0) {
            storageId = source.storageId;
        }

        if ((mask & 2) != 0) {
            folderId = source.folderId;
        }

        if ((mask & 4) != 0) {
            folderName = source.folderName;
        }

        if ((mask & 8) != 0) {
            parentFolderId = source.parentFolderId;
        }

        if ((mask & 16) != 0) {
            parentFolderName = source.parentFolderName;
        }

        if ((mask & 32) != 0) {
            pageViewMode = source.pageViewMode;
        }

        if ((mask & 64) != 0) {
            pageDirection = source.pageDirection;
        }

        if ((mask & 128) != 0) {
            pageViewIndex = source.pageViewIndex;
        }

        if ((mask & 256) != 0) {
            numOfPageViews = source.numOfPageViews;
        }

        if ((mask & 512) != 0) {
            read = source.read;
        }

        if ((mask & 1024) != 0) {
            updatedAt = source.updatedAt;
        }

        if ((mask & 2048) != 0) {
            createdAt = source.createdAt;
        }

        // A null folderId or folderName argument whose bit is clear still throws inside copy.
        return source.copy(storageId, folderId, folderName, parentFolderId, parentFolderName, pageViewMode, pageDirection, pageViewIndex, numOfPageViews, read, updatedAt, createdAt);
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final String getFolderId() {
        return this.folderId;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    @Override
    public boolean equals(Object other) {
        // Fields are compared in declaration order and the first difference returns false;
        // areEqual treats two null parent values as equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof DbHistoryItem)) {
            return false;
        } else {
            DbHistoryItem item = (DbHistoryItem) other;
            if (this.storageId != item.storageId) {
                return false;
            } else if (!Intrinsics.areEqual(this.folderId, item.folderId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.folderName, item.folderName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.parentFolderId, item.parentFolderId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.parentFolderName, item.parentFolderName)) {
                return false;
            } else if (this.pageViewMode != item.pageViewMode) {
                return false;
            } else if (this.pageDirection != item.pageDirection) {
                return false;
            } else if (this.pageViewIndex != item.pageViewIndex) {
                return false;
            } else if (this.numOfPageViews != item.numOfPageViews) {
                return false;
            } else if (this.read != item.read) {
                return false;
            } else if (this.updatedAt != item.updatedAt) {
                return false;
            } else {
                return this.createdAt == item.createdAt;
            }
        }
    }

    public final int getNumOfPageViews() {
        return this.numOfPageViews;
    }

    public final int getPageDirection() {
        return this.pageDirection;
    }

    public final int getPageViewIndex() {
        return this.pageViewIndex;
    }

    @Override
    public int hashCode() {
        int storageIdHash = Long.hashCode(this.storageId);
        int folderIdHash = this.folderId.hashCode();
        int folderNameHash = this.folderName.hashCode();
        String parent = this.parentFolderId;
        // Starts at 0, so a null parentFolderName adds 0, the same as a null parentFolderId does.
        int parentFolderNameHash = 0;
        int parentFolderIdHash;
        if (parent == null) {
            parentFolderIdHash = 0;
        } else {
            parentFolderIdHash = parent.hashCode();
        }

        parent = this.parentFolderName;
        if (parent != null) {
            parentFolderNameHash = parent.hashCode();
        }

        // read counts as 1 when true and 0 when false.
        int readValue = this.read ? 1 : 0;
        int readHash = readValue;
        if (readValue != 0) {
            readHash = 1;
        }

        // Each field is weighted by a power of 31 set by its position: storageId, the first of
        // twelve, is multiplied by 31 eleven times, and createdAt, added after the final multiply,
        // is not multiplied at all.
        int result = ((((((((((storageIdHash * 31 + folderIdHash) * 31 + folderNameHash) * 31 + parentFolderIdHash) * 31 + parentFolderNameHash) * 31 + this.pageViewMode) * 31 + this.pageDirection) * 31 + this.pageViewIndex) * 31 + this.numOfPageViews) * 31 + readHash) * 31 + Long.hashCode(this.updatedAt)) * 31;
        return result + Long.hashCode(this.createdAt);
    }

    public final int getPageViewMode() {
        return this.pageViewMode;
    }

    public final String getParentFolderId() {
        return this.parentFolderId;
    }

    public final String getParentFolderName() {
        return this.parentFolderName;
    }

    public final boolean getRead() {
        return this.read;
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
        String folderName = this.folderName;
        String parentFolderId = this.parentFolderId;
        String parentFolderName = this.parentFolderName;
        int pageViewMode = this.pageViewMode;
        int pageDirection = this.pageDirection;
        int pageViewIndex = this.pageViewIndex;
        int numOfPageViews = this.numOfPageViews;
        boolean read = this.read;
        long updatedAt = this.updatedAt;
        long createdAt = this.createdAt;
        // Java string concatenation prints a null parent field as the text null.
        return "DbHistoryItem(storageId=" + storageId + ", folderId=" + folderId + ", folderName=" + folderName + ", parentFolderId=" + parentFolderId + ", parentFolderName=" + parentFolderName + ", pageViewMode=" + pageViewMode + ", pageDirection=" + pageDirection + ", pageViewIndex=" + pageViewIndex + ", numOfPageViews=" + numOfPageViews + ", read=" + read + ", updatedAt=" + updatedAt + ", createdAt=" + createdAt + ")";
    }
}
