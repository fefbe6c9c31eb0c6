/*
 * A checked exception for cache failures, built with a message, a cause, or neither.
 */
package zalderel.comicz.caches;

public final class CacheException extends Exception {
    public CacheException() {
    }

    public CacheException(String message) {
        super(message);
    }

    public CacheException(Throwable cause) {
        super(cause);
    }
}
