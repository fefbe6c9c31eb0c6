/*
 * Immutable value holding one folder's viewer preferences: the folder id, whether control UI is
 * shown, a film strip icon size, a page view mode and a page direction. Every field is final and
 * set once in the constructor, so an instance never changes after creation. equals and hashCode
 * both cover all five fields in the same order, so instances can serve as map or set keys.
 */
package app.folder;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class FolderViewerSettings {
    private final String folderId;
    private final boolean showControlUi;
    /**
     * Despite the name, this setting is typed as IconSize, so it holds an icon size constant
     * rather than a mode.
     */
    private final IconSize filmStripMode;
    private final PageViewMode pageViewMode;
    private final PageDirection pageDirection;
    public FolderViewerSettings(@NonNull final String folderId,
                                final boolean showControlUi,
                                @NonNull final IconSize filmStripMode,
                                @NonNull final PageViewMode pageViewMode,
                                @NonNull final PageDirection pageDirection) {
        this.folderId = folderId;
        this.showControlUi = showControlUi;
        this.filmStripMode = filmStripMode;
        this.pageViewMode = pageViewMode;
        this.pageDirection = pageDirection;
    }

    @NonNull
    public IconSize getFilmStripMode() {
        return this.filmStripMode;
    }

    @NonNull
    public String getFolderId() {
        return this.folderId;
    }

    @NonNull
    public PageDirection getPageDirection() {
        return pageDirection;
    }

    @NonNull
    public PageViewMode getPageViewMode() {
        return pageViewMode;
    }

    public boolean getShowControlUi() {
        return this.showControlUi;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof FolderViewerSettings)) {
            return false;
        }

        FolderViewerSettings castOther = (FolderViewerSettings) other;
        // Enums are compared by identity, and the negated inequality on showControlUi amounts to
        // plain equality of the two flags.
        return Objects.equals(this.folderId, castOther.folderId)
                && (this.showControlUi != castOther.showControlUi) == false
                && this.filmStripMode == castOther.filmStripMode
                && this.pageViewMode == castOther.pageViewMode
                && this.pageDirection == castOther.pageDirection;
    }

    @Override
    public int hashCode() {
        // Folds the fields in equals order with multiplier 31; folderId.hashCode() relies on the
        // non-null id the constructor expects. Two settings differing only in showControlUi get
        // hashes that differ by 31^3 = 29791, since that flag is multiplied by 31 three more
        // times.
        return (((((this.folderId.hashCode() * 31 + (this.showControlUi ? 1 : 0)) * 31
                + this.filmStripMode.hashCode()) * 31
                + this.pageViewMode.hashCode()) * 31
                + this.pageDirection.hashCode()));
    }

    @Override
    @NonNull
    public String toString() {
        return "FolderViewerSettings(folderId=" + this.folderId + ", showControlUi=" + this.showControlUi
                + ", filmStripMode=" + this.filmStripMode + ", pageViewMode=" + this.pageViewMode
                + ", pageDirection=" + this.pageDirection + ")";
    }
}
