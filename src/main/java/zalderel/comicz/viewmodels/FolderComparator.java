package zalderel.comicz.viewmodels;

import app.folder.SortDirection;
import app.folder.SortField;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Provides comparison methods for sorting {@link StorageFolderViewModel}s based on a sort type and order.
 *
 * @param sortType  The type of sorting (e.g., by name, last modified time).
 * @param sortOrder The sort order (ascending or descending).
 * @param collator  The collator for locale-specific String comparison.
 */
public final class FolderComparator implements Comparator<StorageFolderViewModel> {

    private final SortField sortType;

    private final SortDirection sortOrder;

    private final Comparator<? super String> collator;

    public FolderComparator(SortField sortType,
            SortDirection sortOrder,
            Comparator<? super String> collator) {
        this.sortType = sortType;
        this.sortOrder = sortOrder;
        this.collator = collator;
    }

    /**
     * Compares two {@link StorageFolderViewModel}s based on the configured sort type and order.
     */
    public int compareFolders(StorageFolderViewModel lhs, StorageFolderViewModel rhs) {

        // Folders are ordered only by name or modified time. Every other sort field falls back to
        // the collator on names.
        int result = 0;

        switch (sortType) {

            case SORT_BY_NAME:
                result = collator.compare(lhs.getName(), rhs.getName());
                break;

            case SORT_BY_MODIFIED_TIME:
                // compareValues puts a null modified time before any value in ascending order, and
                // after them in descending order.
                result = ComparisonsKt.compareValues(lhs.getModifiedTime(),
                        rhs.getModifiedTime());
                break;
            case SORT_BY_SIZE:
                result = collator.compare(lhs.getName(), rhs.getName());
                break;
            case SORT_BY_IMAGE_SIZE:
                result = collator.compare(lhs.getName(), rhs.getName());
                break;
            case SORT_BY_DATE_TAKEN:
                result = collator.compare(lhs.getName(), rhs.getName());
                break;
            case SORT_BY_RATING:
                result = collator.compare(lhs.getName(), rhs.getName());
                break;
        }

        // The fallback name order is reversed too. For example, sorting folders by size descending
        // lists names in reverse collator order.
        switch (sortOrder) {
            case DESCENDING:
                result = -result;
                break;
        }

        return result;
    }

    @Override
    public int compare(StorageFolderViewModel lhs, StorageFolderViewModel rhs) {
        return compareFolders(lhs, rhs);
    }
}
