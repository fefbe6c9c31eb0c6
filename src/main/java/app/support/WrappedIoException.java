package app.support;

import java.io.IOException;

public class WrappedIoException extends IOException {
    /**
     * An existing WrappedIoException is returned as is rather than wrapped a second time.
     */
    public static final U1.c_2 FACTORY = new U1.c_2() {
        @Override
        public WrappedIoException a(Throwable cause) {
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
