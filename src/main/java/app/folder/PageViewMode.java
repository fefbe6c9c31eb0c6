/*
 * Five page layouts: single, two-page spread or split, the latter two with cover variants.
 */
package app.folder;

public enum PageViewMode {
    SINGLE,
    TWO_PAGE_SPREAD,
    TWO_PAGE_SPREAD_WITH_COVER,
    SPLIT,
    SPLIT_WITH_COVER,
}
