/*
 * Decides whether a storage item passes the search options: the name and keywords are run through
 * the same text filter, the filtered name must contain the filtered keywords, and then the item's
 * type must be one the options include.
 */
package zalderel.comicz.viewmodels;

import storage.StorageProvider;
import app.viewer.util.TextFilter;

import kotlin.text.StringsKt;

import kotlin.NoWhenBranchMatchedException;

public abstract class StorageItemFilter {

    public static final boolean matchesFilter(SearchOptions $this$matchesFilter, StorageItemViewModel itemViewModel, TextFilter caseFolder) {

        boolean matchesType;

        CharSequence keywords = caseFolder.filter($this$matchesFilter.getKeywords());
        CharSequence name = caseFolder.filter(itemViewModel.getName());

        // The false flag makes this comparison exact, so any case-insensitive matching comes only
        // from the caller's filter.
        if (!StringsKt.contains(name, keywords, false)) {
            return false;
        }

        StorageProvider.ItemType itemType = itemViewModel.getItemType();

        switch (itemType) {

            case FILE:
                matchesType = $this$matchesFilter.getIncludeFiles();

                break;

            case FOLDER:
                matchesType = $this$matchesFilter.getIncludeFolders();

                break;

            case ARCHIVED_FOLDER:
                matchesType = $this$matchesFilter.getIncludeArchivedFolder();

                break;

            // Any item type other than the three listed throws instead of being treated as
            // excluded.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return matchesType;
    }
}
