/*
 * Immutable snapshot of one folder's viewing state: storage id, folder id and name, an optional
 * parent folder, page view mode and direction, page index and page count, a read flag and a
 * last-viewed timestamp. No instance is ever changed; an update builds a new item through copy.
 * copy$default lets a caller replace only some values by clearing the mask bits of the fields it
 * supplies, while set bits keep the existing item's values. equals, hashCode and toString all
 * cover the same eleven fields, and the two parent fields are the only nullable ones.
 */
package app.folder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Represents a viewing history entry for a single folder.
 *
 * <p>Each instance captures the folder's position in the hierarchy together with
 * the user's last viewing position (page index, page view mode, and page
 * direction).</p>
 */
public final class HistoryItem {
    private final long storageId;
    private final String folderId;
    private final String folderName;
    /**
     * May be null, like parentFolderName; equals uses Objects.equals and hashCode maps null to 0,
     * so two items that both lack a parent match on these fields.
     */
    private final String parentFolderId;
    private final String parentFolderName;
    private final PageViewMode pageViewMode;
    private final PageDirection pageDirection;
    /**
     * Stored exactly as given: the constructor accepts any int, with no check against
     * numOfPageViews.
     */
    private final int pageViewIndex;
    private final int numOfPageViews;
    private final boolean read;
    /**
     * Compared exactly in equals, so two entries that differ only in this timestamp are unequal;
     * its unit is not fixed by this class.
     */
    private final long lastViewedAt;

    /**
     * Assigns every value unchanged; the androidx NonNull and Nullable annotations guide tools but
     * do not check anything at runtime.
     */
    public HistoryItem(final long storageId,
                       @NonNull final String folderId,
                       @NonNull final String folderName,
                       @Nullable final String parentFolderId,
                       @Nullable final String parentFolderName,
                       @NonNull final PageViewMode pageViewMode,
                       @NonNull final PageDirection pageDirection,
                       final int pageViewIndex,
                       final int numOfPageViews,
                       final boolean read,
                       final long lastViewedAt) {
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
        this.lastViewedAt = lastViewedAt;
    }

    /**
     * Copies the item; each value whose bit is set in {@code mask} is taken from {@code item} instead.
     */
    @NonNull
    public static HistoryItem copy$default(
            HistoryItem item,
            long storageId,
            String folderId,
            String folderName,
            String parentFolderId,
            String parentFolderName,
            PageViewMode pageViewMode,
            PageDirection pageDirection,
            int pageViewIndex,
            int numOfPageViews,
            boolean read,
            long lastViewedAt,
            int mask,
            Object marker) {
        // Bit positions follow parameter order, from bit 0 for storageId to bit 10 (0x400) for
        // lastViewedAt, and higher bits have no effect. For example, mask 0x77F sets all eleven
        // bits except 0x80, so the result matches item everywhere except pageViewIndex, which
        // comes from the argument.
        return item.copy(
                (mask & 1) != 0 ? item.storageId : storageId,
                (mask & 2) != 0 ? item.folderId : folderId,
                (mask & 4) != 0 ? item.folderName : folderName,
                (mask & 8) != 0 ? item.parentFolderId : parentFolderId,
                (mask & 0x10) != 0 ? item.parentFolderName : parentFolderName,
                (mask & 0x20) != 0 ? item.pageViewMode : pageViewMode,
                (mask & 0x40) != 0 ? item.pageDirection : pageDirection,
                (mask & 0x80) != 0 ? item.pageViewIndex : pageViewIndex,
                (mask & 0x100) != 0 ? item.numOfPageViews : numOfPageViews,
                (mask & 0x200) != 0 ? item.read : read,
                (mask & 0x400) != 0 ? item.lastViewedAt : lastViewedAt);
    }

    /**
     * Reads none of the receiver's own fields, so every one of the eleven values must be supplied,
     * and the non-null ones follow the constructor's expectations.
     */
    @NonNull
    public HistoryItem copy(
            final long storageId,
            @NonNull final String folderId,
            @NonNull final String folderName,
            @Nullable final String parentFolderId,
            @Nullable final String parentFolderName,
            @NonNull final PageViewMode pageViewMode,
            @NonNull final PageDirection pageDirection,
            final int pageViewIndex,
            final int numOfPageViews,
            final boolean read,
            final long lastViewedAt) {
        return new HistoryItem(
                storageId,
                folderId,
                folderName,
                parentFolderId,
                parentFolderName,
                pageViewMode,
                pageDirection,
                pageViewIndex,
                numOfPageViews,
                read,
                lastViewedAt);
    }

    @NonNull
    public String getFolderId() {
        return this.folderId;
    }

    @NonNull
    public String getFolderName() {
        return this.folderName;
    }

    public long getLastViewedAt() {
        return this.lastViewedAt;
    }

    public int getNumOfPageViews() {
        return this.numOfPageViews;
    }

    @NonNull
    public PageDirection getPageDirection() {
        return this.pageDirection;
    }

    public int getPageViewIndex() {
        return this.pageViewIndex;
    }

    @NonNull
    public PageViewMode getPageViewMode() {
        return this.pageViewMode;
    }

    @Nullable
    public String getParentFolderId() {
        return this.parentFolderId;
    }

    @Nullable
    public String getParentFolderName() {
        return this.parentFolderName;
    }

    public boolean isRead() {
        return this.read;
    }

    public long getStorageId() {
        return this.storageId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof HistoryItem)) {
            return false;
        }

        // Every field takes part: strings through Objects.equals, which tolerates the nullable
        // parent fields, enums by identity and primitives by value.
        return (this.storageId == ((HistoryItem) other).storageId
                && Objects.equals(this.folderId, ((HistoryItem) other).folderId)
                && Objects.equals(this.folderName, ((HistoryItem) other).folderName)
                && Objects.equals(this.parentFolderId, ((HistoryItem) other).parentFolderId)
                && Objects.equals(this.parentFolderName, ((HistoryItem) other).parentFolderName)
                && this.pageViewMode == ((HistoryItem) other).pageViewMode
                && this.pageDirection == ((HistoryItem) other).pageDirection
                && this.pageViewIndex == ((HistoryItem) other).pageViewIndex
                && this.numOfPageViews == ((HistoryItem) other).numOfPageViews
                && this.read == ((HistoryItem) other).read
                && this.lastViewedAt == ((HistoryItem) other).lastViewedAt);
    }

    @Override
    public int hashCode() {
        // Chains storageId, folderId and folderName with multiplier 31 and ends with a trailing
        // *31, so the parent id hash added next continues the same chain.
        int hashCode = ((Long.hashCode(this.storageId) * 31 + this.folderId.hashCode()) * 31
                + this.folderName.hashCode()) * 31;
        // A null parent contributes 0, matching equals, where two null parents count as equal.
        int parentFolderIdHashCode = this.parentFolderId != null ? this.parentFolderId.hashCode() : 0;
        int parentFolderNameHashCode = this.parentFolderName != null ? this.parentFolderName.hashCode() : 0;
        // Continues the chain in equals order. Two items that differ only in read get hashes that
        // differ by 31, because the read term is multiplied by 31 once before
        // Long.hashCode(lastViewedAt) is added.
        return (((((((parentFolderIdHashCode + hashCode) * 31
                + parentFolderNameHashCode) * 31 + this.pageViewMode.hashCode()) * 31
                + this.pageDirection.hashCode()) * 31 + this.pageViewIndex) * 31 + this.numOfPageViews) * 31
                + (this.read ? 1 : 0)) * 31 + Long.hashCode(this.lastViewedAt);
    }

    /**
     * Overrides Object.toString even without the annotation; string concatenation prints a null
     * parent field as "null".
     */
    public String toString() {
        return "HistoryItem(storageId=" + this.storageId
                + ", folderId=" + this.folderId
                + ", folderName=" + this.folderName
                + ", parentFolderId=" + this.parentFolderId
                + ", parentFolderName=" + this.parentFolderName
                + ", pageViewMode=" + this.pageViewMode
                + ", pageDirection=" + this.pageDirection
                + ", pageViewIndex=" + this.pageViewIndex
                + ", numOfPageViews=" + this.numOfPageViews
                + ", read=" + this.read + ", lastViewedAt=" + this.lastViewedAt + ")";
    }
}
