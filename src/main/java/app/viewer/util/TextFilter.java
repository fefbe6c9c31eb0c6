/*
 * Transforms text into a filtered character sequence.
 */
package app.viewer.util;

public interface TextFilter {
    CharSequence filter(CharSequence text);
}
