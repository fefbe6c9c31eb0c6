/*
 * Five named ways to size content, from fitting the screen to original size.
 */
package app.folder;

public enum FitMode {
    FIT_TO_SCREEN,
    FIT_TO_WIDTH,
    FIT_TO_HEIGHT,
    ORIGINAL_SIZE,
    FIT_TO_WIDTH_VERTICAL_READING,
}
