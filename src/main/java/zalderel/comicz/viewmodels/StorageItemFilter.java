package zalderel.comicz.viewmodels;

import storage.StorageProvider;
import app.viewer.util.TextFilter;

import C3.f_2;

import kotlin.NoWhenBranchMatchedException;

public abstract class StorageItemFilter {

    public static final boolean matchesFilter(FilterCriteria $this$matchesFilter, StorageItemViewModel itemViewModel, TextFilter caseFolder) {

        boolean matchesType;

        // Keywords and name both pass through caseFolder, so they are compared in the same folded
        // form.
        CharSequence keywords = caseFolder.filter($this$matchesFilter.getKeywords());
        CharSequence name = caseFolder.filter(itemViewModel.getName());

        // A name that fails the keyword check is rejected before its item type is examined.
        if (!f_2.u(name, keywords, false, 2, null)) {
            return false;
        }

        StorageProvider.ItemType itemType = itemViewModel.getItemType();

        // A null item type throws from this switch.
        switch (itemType) {

            case FILE:
                matchesType = $this$matchesFilter.includesFiles();

                break;

            case FOLDER:
                matchesType = $this$matchesFilter.includesFolders();

                break;

            case ARCHIVED_FOLDER:
                matchesType = $this$matchesFilter.includesArchivedFolders();

                break;

            default:
                // Item types other than the three listed throw instead of matching.
                throw new NoWhenBranchMatchedException();
        }

        return matchesType;
    }
}
