package concurrent.future;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * An adapter from a {@link ValueSource} to the {@link java.util.concurrent.Future} interface.
 */
public class AdapterFuture extends BaseFuture {
    private ValueSource source;

    /**
     * Creates an instance.
     */
    public AdapterFuture(ValueSource source) {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // This future can never be cancelled, so isCancelled always reports false.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get()throws ExecutionException {
        // Any failure from the source, checked or unchecked, reaches the caller as an
        // ExecutionException with that failure as its cause.
        try {
            return source.getValue();
        }
        catch (Throwable t) {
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
        return source.isDone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        // Same wrapping as get(): whatever the source throws, of any type, becomes the cause of an
        // ExecutionException.
        try {
            return source.getValueTimed(timeout, unit);
        }
        catch (Throwable t) {
            throw new ExecutionException(t);
        }
    }
}
