/*
 * Declares an empty abstract base class with no members or behavior.
 */
package zalderel.comicz.caches;

public abstract class AbstractCacheItem {
}
