package zalderel.comicz.viewmodels;

import app.folder.SortDirection;
import app.folder.SortField;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Provides comparison methods for sorting {@link StorageFileViewModel}s based on a sort type and order.
 *
 * @param sortType  The type of sorting (e.g., by name, last modified time).
 * @param sortOrder The sort order (ascending or descending).
 * @param collator  The collator for locale-specific String comparison.
 */
public final class FileComparator implements Comparator<StorageFileViewModel> {

    private final SortField sortType;

    private final SortDirection sortOrder;

    private final Comparator<? super String> collator;

    public FileComparator(SortField sortType,
            SortDirection sortOrder,
            Comparator<? super String> collator) {
        this.sortType = sortType;
        this.sortOrder = sortOrder;
        this.collator = collator;
    }

    /**
     * Compares two {@link StorageFileViewModel}s based on the configured sort type and order.
     */
    public int compareFiles(StorageFileViewModel lhs, StorageFileViewModel rhs) {

        // The switch yields the ascending result and the sign is flipped afterwards for
        // descending. A null sortType throws from the switch.
        int result = 0;
        switch (sortType) {
            case SORT_BY_NAME:
                result = collator.compare(lhs.getName(), rhs.getName());
                break;
            case SORT_BY_MODIFIED_TIME:
                // compareValues orders null before any non-null value, so files without a modified
                // time come first in ascending order.
                result = ComparisonsKt.compareValues(lhs.getModifiedTime(),
                        rhs.getModifiedTime());
                break;
            case SORT_BY_SIZE:
                result = ComparisonsKt.compareValues(lhs.getSize(), rhs.getSize());
                break;
            case SORT_BY_IMAGE_SIZE:
                result = ComparisonsKt.compareValues(lhs.getImageSize(), rhs.getImageSize());
                break;
            case SORT_BY_DATE_TAKEN:
                result = ComparisonsKt.compareValues(lhs.getDateTaken(), rhs.getDateTaken());
                break;
            case SORT_BY_RATING: {
                // Items without a rating view model compare as having no rating.
                RatingViewModel lhsRating = lhs.getRatingViewModel();
                // Two unrated items compare equal, and an unrated item sorts before a rated one in
                // ascending order.
                Integer lhsValue = lhsRating != null ? lhsRating.getRating() : null;
                RatingViewModel rhsRating = rhs.getRatingViewModel();
                result = ComparisonsKt.compareValues(lhsValue, rhsRating != null ? rhsRating.getRating() : null);
                break;
            }
        }

        // Only DESCENDING flips the sign, which also moves null values to the end. Any other
        // direction keeps ascending order.
        switch (sortOrder) {
            case DESCENDING:
                result = -result;
                break;
        }

        return result;
    }

    @Override
    public int compare(StorageFileViewModel lhs, StorageFileViewModel rhs) {
        return compareFiles(lhs, rhs);
    }
}
