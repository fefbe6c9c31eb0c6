/*
 * Little-endian Buffer with helpers for appending runs of zeros, UTF-16 text and a UTF-16 length
 * prefix. It can start empty or wrap an existing byte array.
 */
package buffer;

import com.hierynomus.protocol.commons.Charsets;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.protocol.commons.buffer.Endian;

import java.util.Arrays;

public class ByteSink extends Buffer {

    /**
     * These shared zero arrays are reused for every fixed-width zero field, so their contents must
     * stay all zero.
     */
    private final static byte[] ZERO_2 = new byte[2];
    private final static byte[] ZERO_4 = new byte[4];

    public ByteSink() {
        super(Endian.LE);
    }

    public Buffer appendZeros(int sz) {
        byte[] z = new byte[sz];
        Arrays.fill(z, (byte) 0);
        putRawBytes(z);
        return this;
    }

    public Buffer appendZeroShort() {
        putRawBytes(ZERO_2);
        return this;
    }

    public Buffer appendZeroInt() {
        putRawBytes(ZERO_4);
        return this;
    }

    /** Appends the string encoded as UTF-16. */
    public Buffer appendString(String s) {
        return putString(s, Charsets.UTF_16);
    }

    /** Appends the UTF-16 byte length of the string, or 0 for null. */
    public Buffer appendStringUtf16(String s) {
        if (s == null) return putUInt16(0);
        // The value is the char count times two, so "ab" writes 4.
        return putUInt16(s.length() * 2);
    }

    /** Wraps an existing buffer. */
    public ByteSink(byte[] bytes) {
        super(bytes, Endian.LE);
    }
}
