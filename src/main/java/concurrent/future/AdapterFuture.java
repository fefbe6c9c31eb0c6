/*
 * Exposes a Promise through the Future interface: completion is read from isDelivered, results
 * come from retrieve, and any throwable from retrieve is wrapped in an ExecutionException.
 * Cancellation is not offered, so the cancel methods report false.
 */
package concurrent.future;

import com.hierynomus.protocol.commons.concurrent.Promise;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * An adapter from a {@link Promise} to the {@link java.util.concurrent.Future} interface.
 */
public class AdapterFuture extends BaseFuture {
    private Promise source;

    /**
     * Creates an instance.
     */
    public AdapterFuture(Promise source) {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Nothing is attempted, so the future never enters the cancelled state.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get()throws ExecutionException {
        try {
            return source.retrieve();
        }
        catch (Throwable t) {
            // Catching Throwable turns errors and unchecked exceptions from retrieve into
            // ExecutionException causes too.
            throw new ExecutionException(t);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        return source.isDelivered();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        try {
            return source.retrieve(timeout, unit);
        }
        catch (Throwable t) {
            throw new ExecutionException(t);
        }
    }
}
