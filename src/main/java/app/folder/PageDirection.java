/*
 * Two page-turning directions: left to right or right to left.
 */
package app.folder;

public enum PageDirection {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
}
