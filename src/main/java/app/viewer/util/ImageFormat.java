/*
 * Image encodings, plus an automatic-selection option.
 */
package app.viewer.util;

public enum ImageFormat {
    AUTO_SELECTION,
    JPEG,
    PNG,
    WEBP
}
