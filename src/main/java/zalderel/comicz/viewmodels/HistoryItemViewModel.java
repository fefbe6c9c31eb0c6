/*
 * Wraps one viewing-history record for display, exposing its folder, page and timing fields and
 * deriving text from them. It also holds the storage view model the record belongs to, whose
 * display name prefixes the location text. Reading progress comes from the zero-based page index
 * together with the page count.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;
import android.text.format.DateUtils;

import app.folder.HistoryItem;
import app.folder.PageDirection;
import app.folder.PageViewMode;

public final class HistoryItemViewModel extends BaseViewModelWithModel<HistoryItem> {

    private final StorageViewModel storageViewModel;

    public HistoryItemViewModel(
            Application application,
            StorageViewModel storageViewModel,
            HistoryItem model)
    {
        super(application, model);

        this.storageViewModel = storageViewModel;
    }

    public String getFolderId() {
        return getModel().getFolderId();
    }

    public String getFolderName() {
        return getModel().getFolderName();
    }

    public long getLastViewedAt() {
        return getModel().getLastViewedAt();
    }

    public CharSequence getLastViewedAtText() {
        // A time outside today shows an absolute date and time. A time from today shows a relative
        // span with second granularity, such as 5 minutes ago, measured against the current clock.
        if (!DateUtils.isToday(getModel().getLastViewedAt()))
            return DateUtils.formatDateTime(getApplication(), getModel().getLastViewedAt(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);

        return DateUtils.getRelativeTimeSpanString(getModel().getLastViewedAt(),
                                                   System.currentTimeMillis(),
                                                   DateUtils.SECOND_IN_MILLIS,
                                                   0);
    }

    public int getNumOfPageViews() {
        return getModel().getNumOfPageViews();
    }

    public PageDirection getPageDirection() {
        return getModel().getPageDirection();
    }

    public int getPageViewIndex() {
        return getModel().getPageViewIndex();
    }

    public PageViewMode getPageViewMode() {
        return getModel().getPageViewMode();
    }

    public String getParentFolderId() {
        return getModel().getParentFolderId();
    }

    public String getParentFolderName() {
        return getModel().getParentFolderName();
    }

    public String getProgressText() {
        // The index is zero-based, so index 4 of 10 pages reads 5 / 10.
        return (getPageViewIndex() + 1) + " / " + getNumOfPageViews();
    }

    public boolean getRead() {
        // The item counts as read only when the current page is the last one: index 9 with 10
        // pages is read, while index 8 is not.
        return getModel().getPageViewIndex() + 1 == getModel().getNumOfPageViews();
    }

    public String getStorageNameWithParentFolderName() {
        String parentFolderName = getParentFolderName();
        // Without a parent folder name only the storage name is shown; otherwise the two are
        // joined, as in Storage / Parent.
        return parentFolderName != null ? storageViewModel.getDisplayName() + " / " + parentFolderName : storageViewModel.getDisplayName();
    }

    public StorageViewModel getStorageViewModel() {
        return storageViewModel;
    }
}
