/*
 * Static helpers for media metadata work: they set a retriever's data source, close without
 * letting checked exceptions escape, widen int arrays to long arrays, turn a fraction digit string
 * into milliseconds and test byte prefixes.
 */
package app.media;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

import java.io.Closeable;

abstract class MediaUtils {
    abstract static class DataSourceSetter {
        static void setDataSource(MediaMetadataRetriever mediaMetadataRetriever, MediaDataSource mediaDataSource) {
            mediaMetadataRetriever.setDataSource(mediaDataSource);
        }
    }
    
    /**
     * Checked exceptions from close are dropped, but runtime exceptions are rethrown, and a null
     * argument does nothing.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception unused) {
            }
        }
    }
    
    /**
     * An int[] is copied element by element into a new long[], a long[] is returned as the same
     * array, and any other type, or null, gives null.
     */
    static long[] toLongArray(Object obj) {
        if (obj instanceof int[]) {
            int[] ints = (int[]) obj;
            long[] longs = new long[ints.length];
            for (int length = ints.length - 1; length >= 0; length--) {
                longs[length] = (long) ints[length];
            }
            return longs;
        } else if (obj instanceof long[]) {
            return (long[]) obj;
        } else {
            return null;
        }
    }
    
    // Parses up to the first three digits and scales them to three digits (fraction to millis).
    static long parseMillis(String str) {
        // Example: "5" gives 500, "25" gives 250 and "123456" gives 123, while an empty or
        // non-numeric string gives 0 through the caught NumberFormatException.
        try {
            int min = Math.min(str.length(), 3);
            long parseLong = Long.parseLong(str.substring(0, min));
            while (min < 3) {
                parseLong *= 10;
                min++;
            }
            return parseLong;
        } catch (NumberFormatException unused) {
            return 0;
        }
    }
    
    /**
     * Null for either argument gives false, and an empty prefix matches any non-null array.
     */
    static boolean startsWith(byte[] bytes, byte[] prefix) {
        if (!(bytes == null || prefix == null)) {
            if (bytes.length < prefix.length) {
                return false;
            }
            for (int i = 0; i < prefix.length; i++) {
                if (bytes[i] != prefix[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
