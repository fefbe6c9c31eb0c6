/*
 * IOException subclass whose FACTORY turns any Throwable into this type for code that takes an
 * ExceptionWrapper. An existing WrappedIoException is returned unchanged and anything else becomes
 * the cause of a new instance, so repeated wrapping never nests.
 */
package app.support;

import com.hierynomus.protocol.commons.concurrent.ExceptionWrapper;
import java.io.IOException;

public class WrappedIoException extends IOException {
    public static final ExceptionWrapper<WrappedIoException> FACTORY = new ExceptionWrapper<WrappedIoException>() {
        @Override
        public WrappedIoException wrap(Throwable cause) {
            return cause instanceof WrappedIoException ? (WrappedIoException) cause : new WrappedIoException(cause);
        }
    };
    
    public WrappedIoException(String message) {
        super(message);
    }
    
    public WrappedIoException(Throwable cause) {
        super(cause);
    }
}
