/*
 * Checked exception thrown for a header type mismatch or for a stream that ends early.
 */
package app.archive;

public final class HeaderException extends Exception {
    public HeaderException(String message) {
        super(message);
    }
}
