package app.error2;

/**
 * A checked exception with an optional message and cause.
 */
public class WrappedException extends Exception {
    /**
     * {@inheritDoc}
     */
    public WrappedException(String message) {
        super(message);
    }

    /**
     * {@inheritDoc}
     */
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * {@inheritDoc}
     */
    public WrappedException(Throwable cause) {
        // With only a cause, the message is taken from the cause's toString, or is null when the
        // cause is null.
        super(cause);
    }
}
