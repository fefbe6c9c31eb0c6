package storage;

import android.database.Cursor;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Argument checks and stream helpers shared by the storages.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * Throws NullPointerException naming the argument when value is null.
     */
    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    /**
     * Closes a cursor that may be null.
     */
    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Closes, dropping any IOException; for cleanup on a path that already fails.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads exactly length bytes; EOFException when the stream ends first.
     */
    public static byte[] readFully(InputStream stream, int length) throws IOException {
        byte[] bytes = new byte[length];
        int offset = 0;
        while (offset < length) {
            int count = stream.read(bytes, offset, length - offset);
            if (count == -1) {
                throw new EOFException();
            }
            offset += count;
        }
        return bytes;
    }
}
