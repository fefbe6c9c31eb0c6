package concurrent.future;

import java.util.concurrent.Future;

/**
 * Abstract base class for futures. All of the methods of {@link Future} must be overridden.
 */
public abstract class BaseFuture implements Future {
}
