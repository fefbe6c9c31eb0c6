package dropbox.api;

/**
 * Indicates that an error occurred during a Dropbox operation.
 */
public class DropboxException extends Exception {
    /**
     * Constructs an instance with null as its detail message.
     */
    public DropboxException() {
    }

    /**
     * Constructor that allows a cause to be set.
     */
    public DropboxException(Throwable cause) {
        // The cause's toString becomes the message.
        super(cause);
    }
}
