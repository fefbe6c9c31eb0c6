package app.error2;

/**
 * An unchecked exception carrying a message.
 */
public class UncheckedException extends RuntimeException {
    /**
     * {@inheritDoc}
     */
    public UncheckedException(String message) {
        // As a RuntimeException, it need not be declared in throws clauses.
        super(message);
    }
}
