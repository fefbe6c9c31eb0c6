package concurrent.future;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Helper class for the {@link Future} interface.
 */
public abstract class Futures {
    /**
     * Waits for a future to complete, throwing a mapped exception on error. This method handles
     * interruption of the current thread (by re-interrupting it) and exception mapping.
     *
     * @param future the future to wait for
     * @param timeout the maximum time to wait
     * @param timeoutUnit the time unit of the timeout argument
     * @param exceptionMapper the exception mapper to use if there is any exception
     * @return the result of the operation
     */
    public static Object getTimedUnchecked(Future future, long timeout, TimeUnit timeoutUnit, ExceptionMapper exceptionMapper) {
        // The outer catch hands the mapped Throwable to rethrow, so a checked exception returned
        // by the mapper leaves this method without a throws clause.
        try {
            try {
                return future.get(timeout, timeoutUnit);
            }
            catch (InterruptedException ex) {
                // Restores the interrupt flag that get cleared, so callers can still see the
                // interruption. If the mapper returns null, the throw raises NullPointerException
                // instead.
                Thread.currentThread().interrupt();
                throw exceptionMapper.mapException(ex);
            }
            catch (ExecutionException ex) {
                throw exceptionMapper.mapException(ex);
            }
            catch (TimeoutException ex) {
                throw exceptionMapper.mapException(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Waits for a future to complete, throwing a mapped exception on error. This method handles
     * interruption of the current thread (by re-interrupting it).
     *
     * @param future the future to wait for
     * @param exceptionMapper the exception mapper to use if there is any exception
     * @return the result of the operation
     */
    public static Object getUnchecked(Future future, ExceptionMapper exceptionMapper) {
        // Same handling as getTimedUnchecked, without a timeout.
        try {
            try {
                return future.get();
            }
            catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                throw exceptionMapper.mapException(ex);
            }
            catch (ExecutionException ex) {
                throw exceptionMapper.mapException(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so t is thrown as it is while the compiler treats the call as
     * unchecked. The RuntimeException return type lets callers write "throw rethrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
