package app.folder;

/**
 * NONE has ordinal 0, and the rest follow declaration order.
 */
public enum GroupByMode {
    NONE,
    GROUP_BY_NAME,
    GROUP_BY_MODIFIED_TIME,
    GROUP_BY_SIZE,
    GROUP_BY_AUTHOR,
    GROUP_BY_RATING,
    GROUP_BY_IMAGE_SIZE,
    GROUP_BY_DATE_TAKEN,
}
