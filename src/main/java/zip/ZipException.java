/*
 * Checked exception for parse failures, carrying a message or a wrapped cause.
 */
package zip;

public class ZipException extends Exception {

    public ZipException(String message) {
        super(message);
    }

    public ZipException(Throwable cause) {
        super(cause);
    }
}
