/*
 * Checked exception that the box and record parsers throw when input breaks a format rule; it
 * carries only a message.
 */
package app.media.box;

public final class BoxFormatException extends Exception {
    public BoxFormatException(String message) {
        super(message);
    }
}
