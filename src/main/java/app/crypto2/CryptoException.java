/*
 * Checked wrapper that keeps the exception it is given as its cause.
 */
package app.crypto2;

public class CryptoException extends Exception {
    public CryptoException(Exception e) {
        super(e);
    }
}
