/*
 * Unchecked exception that holds any throwable as its cause.
 */
package app.error;

public class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(final Throwable t) {
        super(t);
    }

}
