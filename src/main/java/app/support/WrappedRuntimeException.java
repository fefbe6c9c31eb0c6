/*
 * Unchecked exception whose FACTORY passes an existing WrappedRuntimeException back as it is and
 * makes any other Throwable the cause of a new one, so callers can rethrow without nesting
 * wrappers. Its constructors take a cause, a message, or both.
 */
package app.support;

import com.hierynomus.protocol.commons.concurrent.ExceptionWrapper;

public class WrappedRuntimeException extends RuntimeException {
    public static final ExceptionWrapper<WrappedRuntimeException> FACTORY = new ExceptionWrapper<WrappedRuntimeException>() {
        @Override
        public WrappedRuntimeException wrap(Throwable cause) {
            return cause instanceof WrappedRuntimeException ? (WrappedRuntimeException) cause : new WrappedRuntimeException(cause);
        }
    };
    
    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
    
    public WrappedRuntimeException(String message) {
        super(message);
    }
    
    public WrappedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
