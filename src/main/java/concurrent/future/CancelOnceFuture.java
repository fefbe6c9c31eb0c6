package concurrent.future;

import app.support.WrappedRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A future that wraps a {@link BaseFuture} which does not allow cancellation, thereby
 * ensuring that {@link #cancel(boolean)} is at most called once.
 */
public class CancelOnceFuture extends BaseFuture {
    private final BaseFuture delegate;
    private final Cancelable cancelable;
    /**
     * Set by the first cancel. Once true, isDone and isCancelled report true whatever the
     * delegate's state.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * The write lock in cancel makes the done check and the flag change one step, so readers never
     * see them apart.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Creates an instance.
     *
     * @param delegate the delegate that controls completion of the future
     * @param cancelable the {@link Cancelable} target
     */
    public CancelOnceFuture(BaseFuture delegate, Cancelable cancelable) {
        this.delegate = delegate;
        this.cancelable = cancelable;
    }

    /**
     * Attempts to cancel the operation. If cancellation was already requested, this method does
     * not call {@link Cancelable#cancel() cancel} on the {@code Cancelable} and just returns
     * {@code false}.
     *
     * @param mayInterruptIfRunning param is not used
     * @return {@code true} if the cancellation attempt is initiated, {@code false} if the operation
     *     had already been complete or if cancellation was previously requested
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        lock.writeLock().lock();
        try {
            // isDone takes the read lock here, which is allowed because this thread already holds
            // the write lock. A prior cancel makes isDone true, so repeat calls return false.
            if (isDone()) {
                return false;
            }
            boolean success = !cancelled.getAndSet(true);
            if (success) {
                cancelable.cancel();
            }
            return success;
        }
        catch (Throwable t) {
            // If cancel() throws, the flag is reset so a later call can try again, and the failure
            // is rethrown wrapped.
            cancelled.set(false);
            throw (WrappedRuntimeException) WrappedRuntimeException.FACTORY.wrap(t);
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get() throws InterruptedException, ExecutionException {
        // The result and any waiting come from the delegate alone. Cancellation shows only in
        // isDone and isCancelled.
        return delegate.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCancelled() {
        lock.readLock().lock();
        try {
            return cancelled.get();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        lock.readLock().lock();
        try {
            return cancelled.get() || delegate.isDone();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    /**
     * Provides a way to cancel an operation.
     */
    public interface Cancelable {
        /**
         * Cancels the operation.
         */
        void cancel();
    }
}
