/*
 * Two sort orders, ascending or descending, as plain enum constants.
 */
package app.folder;

public enum SortOrder {
    ASCENDING,
    DESCENDING,
}
