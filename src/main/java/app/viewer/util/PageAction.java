/*
 * Navigation and UI actions a page gesture can trigger.
 */
package app.viewer.util;

public enum PageAction {
    NONE,
    PREVIOUS_PAGE,
    NEXT_PAGE,
    FIRST_PAGE,
    LAST_PAGE,
    PREVIOUS_FOLDER,
    NEXT_FOLDER,
    TOGGLE_UI
}
