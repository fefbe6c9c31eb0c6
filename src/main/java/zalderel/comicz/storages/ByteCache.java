package zalderel.comicz.storages;

import android.util.LruCache;
import android.util.Pair;

import java.util.Objects;

// Byte cache limited to 4 MiB, measured by the length of the stored arrays.
public final class ByteCache extends LruCache {
    ByteCache() {
        // 4_194_304 = 4 × 1024 × 1024 bytes.
        super(4_194_304);
    }

    /**
     * Only value bytes count; keys are free, and a null value throws.
     */
    protected int sizeOfEntry(Pair key, byte[] value) {
        Objects.requireNonNull(value);
        return value.length;
    }

    @Override
    public int sizeOf(Object key, Object value) {
        return sizeOfEntry((Pair) key, (byte[]) value);
    }
}
