/*
 * Static factory that returns a new, empty, raw android.util.ArraySet.
 */
package mediastore;

import android.util.ArraySet;

public abstract class ArraySetFactory {
    public static ArraySet newArraySet() {
        return new ArraySet<>();
    }
}
