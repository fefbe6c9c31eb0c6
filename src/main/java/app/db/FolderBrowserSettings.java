/*
 * Immutable per-folder display settings keyed by a storage id and a folder id string. They hold
 * view, thumbnail, sort and grouping choices as ints and booleans, plus creation and update
 * timestamps. The class only stores these values; it checks neither their ranges nor what the ints
 * mean. Updates go through copy or copy$default, which return new objects. equals and hashCode
 * compare all fifteen fields, so two settings that differ only in updatedAt are not equal.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class FolderBrowserSettings {

    private final long storageId;

    /**
     * The only reference field, and the only one checked for null.
     */
    private final String folderId;

    private final int viewType;

    private final int thumbnailSize;

    private final int sortType;

    private final int sortOrder;

    private final boolean showThumbnail;

    private final long createdAt;

    private final long updatedAt;

    private final boolean naturalSortOrder;

    private final boolean grouping;

    private final int groupType;

    private final int groupOrder;

    private final boolean hideFileExtension;

    private final boolean hideAuthor;

    public FolderBrowserSettings(long storageId, String folderId, int viewType, int thumbnailSize, int sortType, int sortOrder, boolean showThumbnail, long createdAt, long updatedAt, boolean naturalSortOrder, boolean grouping, int groupType, int groupOrder, boolean hideFileExtension, boolean hideAuthor) {
        // Throws through the Kotlin runtime check when folderId is null; every other field is a
        // primitive and cannot be null.
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        this.storageId = storageId;
        this.folderId = folderId;
        this.viewType = viewType;
        this.thumbnailSize = thumbnailSize;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
        this.showThumbnail = showThumbnail;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.naturalSortOrder = naturalSortOrder;
        this.grouping = grouping;
        this.groupType = groupType;
        this.groupOrder = groupOrder;
        this.hideFileExtension = hideFileExtension;
        this.hideAuthor = hideAuthor;
    }

    public final long getStorageId() {
        return this.storageId;
    }

    public final boolean getNaturalSortOrder() {
        return this.naturalSortOrder;
    }

    public final boolean getGrouping() {
        return this.grouping;
    }

    public final int getGroupType() {
        return this.groupType;
    }

    public final int getGroupOrder() {
        return this.groupOrder;
    }

    public final boolean getHideFileExtension() {
        return this.hideFileExtension;
    }

    public final boolean getHideAuthor() {
        return this.hideAuthor;
    }

    public final String getFolderId() {
        return this.folderId;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final int getThumbnailSize() {
        return this.thumbnailSize;
    }

    public final int getSortType() {
        return this.sortType;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final boolean getShowThumbnail() {
        return this.showThumbnail;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Builds a new instance entirely from the arguments; this instance is not read, which is why
     * copy$default must put back the kept fields before calling it.
     */
    public final FolderBrowserSettings copy(long storageId, String folderId, int viewType, int thumbnailSize, int sortType, int sortOrder, boolean showThumbnail, long createdAt, long updatedAt, boolean naturalSortOrder, boolean grouping, int groupType, int groupOrder, boolean hideFileExtension, boolean hideAuthor) {
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        return new FolderBrowserSettings(storageId, folderId, viewType, thumbnailSize, sortType, sortOrder, showThumbnail, createdAt, updatedAt, naturalSortOrder, grouping, groupType, groupOrder, hideFileExtension, hideAuthor);
    }

    // Each bit set in mask takes the value from the given instance instead of the matching argument.
    public static FolderBrowserSettings copy$default(FolderBrowserSettings folderBrowserSettings,
                                                     long storageId, String folderId, int viewType, int thumbnailSize, int sortType, int sortOrder, boolean showThumbnail, long createdAt, long updatedAt, boolean naturalSortOrder, boolean grouping, int groupType, int groupOrder, boolean hideFileExtension, boolean hideAuthor, int mask, Object marker) {

        // Mask bits follow constructor order, one per field, starting at 1 for storageId. The full
        // mask 32767 takes every field from folderBrowserSettings. For example, mask 32765 (all
        // but bit 2) copies everything except folderId, which then comes from the argument and
        // must be non-null.
        if ((mask & 1) != 0) {
            storageId = folderBrowserSettings.storageId;
        }
        if ((mask & 2) != 0) {
            folderId = folderBrowserSettings.folderId;
        }
        if ((mask & 4) != 0) {
            viewType = folderBrowserSettings.viewType;
        }
        if ((mask & 8) != 0) {
            thumbnailSize = folderBrowserSettings.thumbnailSize;
        }

        // Bits 16 to 128 cover sortType, sortOrder, showThumbnail and createdAt.
        if ((mask & 16) != 0) {
            sortType = folderBrowserSettings.sortType;
        }
        if ((mask & 32) != 0) {
            sortOrder = folderBrowserSettings.sortOrder;
        }
        if ((mask & 64) != 0) {
            showThumbnail = folderBrowserSettings.showThumbnail;
        }
        if ((mask & 128) != 0) {
            createdAt = folderBrowserSettings.createdAt;
        }

        // Bits 256 to 2048 cover updatedAt, naturalSortOrder, grouping and groupType.
        if ((mask & 256) != 0) {
            updatedAt = folderBrowserSettings.updatedAt;
        }
        if ((mask & 512) != 0) {
            naturalSortOrder = folderBrowserSettings.naturalSortOrder;
        }
        if ((mask & 1024) != 0) {
            grouping = folderBrowserSettings.grouping;
        }
        if ((mask & 2048) != 0) {
            groupType = folderBrowserSettings.groupType;
        }

        // Bits 4096 to 16384 cover the last three fields; no other bits of mask are checked.
        if ((mask & 4096) != 0) {
            groupOrder = folderBrowserSettings.groupOrder;
        }
        if ((mask & 8192) != 0) {
            hideFileExtension = folderBrowserSettings.hideFileExtension;
        }
        if ((mask & 16384) != 0) {
            hideAuthor = folderBrowserSettings.hideAuthor;
        }
        // Fields whose bit was clear keep the caller's argument, so a caller changing one field
        // sets every other bit and may pass placeholder values for those.
        return folderBrowserSettings.copy(storageId, folderId, viewType, thumbnailSize, sortType, sortOrder, showThumbnail, createdAt, updatedAt, naturalSortOrder, grouping, groupType, groupOrder, hideFileExtension, hideAuthor);
    }

    @Override
    public String toString() {
        // Prints every field in constructor order, with the boolean flags as true or false.
        return "DbFolderBrowserSettings(storageId=" + this.storageId + ", folderId=" + this.folderId + ", viewType="
                + this.viewType + ", thumbnailSize=" + this.thumbnailSize + ", sortType=" + this.sortType
                + ", sortOrder=" + this.sortOrder + ", showThumbnail=" + this.showThumbnail + ", createdAt="
                + this.createdAt + ", updatedAt=" + this.updatedAt + ", naturalSortOrder=" + this.naturalSortOrder
                + ", grouping=" + this.grouping + ", groupType=" + this.groupType + ", groupOrder=" + this.groupOrder
                + ", hideFileExtension=" + this.hideFileExtension + ", hideAuthor=" + this.hideAuthor + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order with multiplier 31, letting int overflow wrap. For
        // storageId 5, Long.hashCode gives 5 because the high 32 bits are zero.
        int result = Long.hashCode(this.storageId);
        result = result * 31 + this.folderId.hashCode();
        result = result * 31 + this.viewType;
        result = result * 31 + this.thumbnailSize;
        result = result * 31 + this.sortType;
        result = result * 31 + this.sortOrder;
        // Booleans add 1 for true and 0 for false, matching the direct comparison in equals.
        result = result * 31 + (this.showThumbnail ? 1 : 0);
        result = result * 31 + Long.hashCode(this.createdAt);
        result = result * 31 + Long.hashCode(this.updatedAt);
        result = result * 31 + (this.naturalSortOrder ? 1 : 0);
        result = result * 31 + (this.grouping ? 1 : 0);
        result = result * 31 + this.groupType;
        result = result * 31 + this.groupOrder;
        result = result * 31 + (this.hideFileExtension ? 1 : 0);
        result = result * 31 + (this.hideAuthor ? 1 : 0);
        // Equal settings always give equal results, because this method and equals read the same
        // fifteen fields.
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // When both sides are the same reference, this returns before any field is read.
        if (this == other) {
            return true;
        }
        // Returns false for null and for other types, because instanceof is false for null.
        if (!(other instanceof FolderBrowserSettings)) {
            return false;
        }
        // The cast cannot fail here because the instanceof check has already passed.
        FolderBrowserSettings folderBrowserSettings = (FolderBrowserSettings) other;
        // Compares primitives with != and folderId with Intrinsics.areEqual, returning false at
        // the first field that differs.
        if (this.storageId != folderBrowserSettings.storageId || !Intrinsics.areEqual(this.folderId, folderBrowserSettings.folderId) || this.viewType != folderBrowserSettings.viewType || this.thumbnailSize != folderBrowserSettings.thumbnailSize || this.sortType != folderBrowserSettings.sortType || this.sortOrder != folderBrowserSettings.sortOrder || this.showThumbnail != folderBrowserSettings.showThumbnail || this.createdAt != folderBrowserSettings.createdAt || this.updatedAt != folderBrowserSettings.updatedAt || this.naturalSortOrder != folderBrowserSettings.naturalSortOrder || this.grouping != folderBrowserSettings.grouping || this.groupType != folderBrowserSettings.groupType || this.groupOrder != folderBrowserSettings.groupOrder || this.hideFileExtension != folderBrowserSettings.hideFileExtension || this.hideAuthor != folderBrowserSettings.hideAuthor) {
            return false;
        }
        return true;
    }
}
