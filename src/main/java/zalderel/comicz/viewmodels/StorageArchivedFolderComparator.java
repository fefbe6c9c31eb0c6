/*
 * Orders archived-folder view models by one chosen SortField, then applies the SortDirection.
 * Name-based keys use the injected string comparator, while time, size and rating use Kotlin
 * compareValues. Descending is done by negating the ascending result, so every field shares one
 * ascending rule.
 */
package zalderel.comicz.viewmodels;

import app.folder.SortDirection;
import app.folder.SortField;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class StorageArchivedFolderComparator implements Comparator<StorageArchivedFolderViewModel> {

    private final SortField sortType;

    private final SortDirection sortOrder;

    /**
     * Supplies the name ordering, so locale or case rules come entirely from the caller's
     * comparator.
     */
    private final Comparator<? super String> collator;

    public StorageArchivedFolderComparator(SortField sortType, SortDirection sortOrder, Comparator<? super String> collator) {
        this.sortType = sortType;
        this.sortOrder = sortOrder;
        this.collator = collator;
    }

    public int compareFolders(StorageArchivedFolderViewModel lhs, StorageArchivedFolderViewModel rhs) {
        int ret;

        // The field comparison always yields an ascending result; direction is applied only
        // afterwards.
        switch (sortType) {
            case SORT_BY_NAME:
                ret = collator.compare(lhs.getName(), rhs.getName());
                break;
            case SORT_BY_MODIFIED_TIME:
                // compareValues orders nulls before any non-null value, so a missing time or size
                // sorts first ascending and last descending.
                ret = ComparisonsKt.compareValues(lhs.getModifiedTime(), rhs.getModifiedTime());
                break;
            case SORT_BY_SIZE:
                ret = ComparisonsKt.compareValues(lhs.getSize(), rhs.getSize());
                break;
            // Image size and date taken fall back to ordering by name.
            case SORT_BY_IMAGE_SIZE:
                ret = collator.compare(lhs.getName(), rhs.getName());
                break;
            case SORT_BY_DATE_TAKEN:
                ret = collator.compare(lhs.getName(), rhs.getName());
                break;
            // A folder without a RatingViewModel compares with a null rating.
            // ComparisonsKt.compareValues decides where null ranks against numbers.
            case SORT_BY_RATING:
                RatingViewModel lhsRating = lhs.getRatingViewModel();
                Integer lhsVal = lhsRating != null ? lhsRating.getRating() : null;
                RatingViewModel rhsRating = rhs.getRatingViewModel();
                Integer rhsVal = rhsRating != null ? rhsRating.getRating() : null;
                // For example, no rating against a rating of 3 gives compareValues(null, 3), a
                // negative value, placing the unrated folder first ascending.
                ret = ComparisonsKt.compareValues(lhsVal, rhsVal);
                break;
            default:
                // Any SortField value not listed above throws IllegalStateException instead of
                // returning an arbitrary order.
                throw new IllegalStateException();
        }

        // Only DESCENDING changes the result; any other direction keeps the ascending value, so a
        // negative name result becomes positive when descending.
        switch (sortOrder) {
            case DESCENDING:
                ret = -ret;
                break;
        }

        return ret;
    }

    @Override
    public int compare(StorageArchivedFolderViewModel lhs, StorageArchivedFolderViewModel rhs) {
        return compareFolders(lhs, rhs);
    }
}
