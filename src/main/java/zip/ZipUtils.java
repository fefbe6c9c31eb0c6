/*
 * Shared helpers for the parsers: the ASCII and UTF-8 charsets, a null check that throws
 * NullPointerException carrying the argument name, and findSignature. findSignature scans backward
 * from an offset for a 4-byte little-endian value and returns the index of its first byte, or -1.
 */
package zip;

import java.nio.charset.Charset;

public abstract class ZipUtils {

    static final Charset ASCII = Charset.forName("US-ASCII");
    static final Charset UTF8 = Charset.forName("UTF-8");

    static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    public static int findSignature(int signature, byte[] buffer, int offset) {
        checkNotNull(buffer, "buffer");
        // offset must index a byte inside buffer; an empty buffer always fails this check.
        if (offset < 0 || offset > buffer.length - 1) {
            throw new IndexOutOfBoundsException("offset");
        }
        // scan backwards, one byte at a time, for a little-endian 4-byte match ending at offset
        for (; offset - 3 >= 0; offset--) {
            // The nearest match at or before offset wins. For example, bytes 50 4B 05 06 at
            // indices 10 to 13 match 0x06054B50 with offset 13 and return 10; an offset below 3
            // returns -1 at once.
            if (signature == ((buffer[offset] & 0xff) << 24 |
                    (buffer[offset - 1] & 0xff) << 16 |
                    (buffer[offset - 2] & 0xff) << 8 |
                    (buffer[offset - 3] & 0xff))) {
                return offset - 3;
            }
        }
        return -1;
    }
}
