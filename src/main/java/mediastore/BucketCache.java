package mediastore;

/**
 * Called by the root folder before it groups rows into bucket folders. The grouping reads no state
 * and no result from it and nothing else names it, so there is nothing for it to set up.
 */
public abstract class BucketCache {
    public static void prepare() {
    }
}
