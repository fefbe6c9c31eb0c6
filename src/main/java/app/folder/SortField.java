package app.folder;

/**
 * Controls the item sort order.
 */
public enum SortField {
    /**
     * Ordinals follow declaration order, and SORT_BY_NAME is 0.
     */
    SORT_BY_NAME,
    SORT_BY_MODIFIED_TIME,
    SORT_BY_SIZE,
    SORT_BY_RATING,
    SORT_BY_IMAGE_SIZE,
    SORT_BY_DATE_TAKEN,
}
