/*
 * Two sort directions for ordering items: ascending or descending.
 */
package app.folder;

public enum SortDirection {
    ASCENDING,
    DESCENDING,
}
