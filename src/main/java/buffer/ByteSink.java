package buffer;

import bytes.ByteOrderType;
import bytes.ByteSinkBase;
import text.Charsets;

import java.util.Arrays;

public class ByteSink extends ByteSinkBase {

    /**
     * Shared all-zero blocks for the two- and four-byte appends. Writing into either array would
     * make every later append emit non-zero bytes.
     */
    private final static byte[] ZERO_2 = new byte[2];
    private final static byte[] ZERO_4 = new byte[4];

    public ByteSink() {
        super(ByteOrderType.DEFAULT);
    }

    /**
     * A negative sz throws NegativeArraySizeException before anything is written.
     */
    public ByteSinkBase appendZeros(int sz) {
        byte[] z = new byte[sz];
        Arrays.fill(z, (byte) 0);
        putBytes(z);
        return this;
    }

    public ByteSinkBase appendZeroShort() {
        putBytes(ZERO_2);
        return this;
    }

    public ByteSinkBase appendZeroInt() {
        putBytes(ZERO_4);
        return this;
    }

    /** Appends the string encoded with the default charset. */
    public ByteSinkBase appendString(String s) {
        return putString(s, Charsets.DEFAULT);
    }

    /** Appends the UTF-16 byte length of the string, or 0 for null. */
    public ByteSinkBase appendStringUtf16(String s) {
        // Writes only the byte count, never the characters: "abc" gives 6.
        if (s == null) return putInt(0);
        return putInt(s.length() * 2);
    }

    /** Wraps an existing buffer. */
    public ByteSink(byte[] bytes) {
        super(bytes, ByteOrderType.DEFAULT);
    }
}
