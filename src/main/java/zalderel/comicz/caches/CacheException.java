package zalderel.comicz.caches;

/**
 * Declares nothing, so only the implicit no-argument constructor exists.
 */
public final class CacheException extends Exception {
}
