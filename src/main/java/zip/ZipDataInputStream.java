/*
 * Wraps a stream and decodes little-endian values from exact byte counts. FilterInputStream reads
 * pass straight to the wrapped stream. Each fixed-size read goes through readFullyRange, which
 * keeps reading until the count is met or throws EOFException. The unsigned readers return a wider
 * type so the top bit is not treated as a sign, and readUnsignedLong rejects values that would not
 * fit in a signed long.
 */
package zip;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZipDataInputStream extends FilterInputStream implements ZipDataInput {

    public ZipDataInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long readUnsignedInt() throws IOException {
        final byte[] buffer = new byte[4];
        readFully(buffer);

        // The lowest byte needs no long cast because (b & 0xFF) is non-negative and widens
        // cleanly. For example, bytes FF FF FF FF give 4294967295.
        return (long) (buffer[3] & 0xFF) << 24 |
                (long) (buffer[2] & 0xFF) << 16 |
                (long) (buffer[1] & 0xFF) << 8 |
                (buffer[0] & 0xFF);
    }

    @Override
    public long readUnsignedLong() throws IOException {
        final byte[] buffer = new byte[8];
        readFully(buffer);

        long l = (long) (buffer[7] & 0xFF) << 56 |
                (long) (buffer[6] & 0xFF) << 48 |
                (long) (buffer[5] & 0xFF) << 40 |
                (long) (buffer[4] & 0xFF) << 32 |
                (long) (buffer[3] & 0xFF) << 24 |
                (long) (buffer[2] & 0xFF) << 16 |
                (long) (buffer[1] & 0xFF) << 8 |
                (buffer[0] & 0xFF);
        // A set bit 63 makes the long negative; for example, eight 0xFF bytes give -1 and are
        // rejected.
        if (l < 0) {
            throw new IOException("value > 2^63 - 1 not supported");
        }
        return l;
    }

    @Override
    public int readInt() throws IOException {
        final byte[] buffer = new byte[4];
        readFully(buffer);

        // This is signed: bytes FF FF FF FF give -1. The parsers compare its result with positive
        // signatures only.
        return (int) ((buffer[3] & 0xFF) << 24 |
                (buffer[2] & 0xFF) << 16 |
                (buffer[1] & 0xFF) << 8 |
                (buffer[0] & 0xFF));
    }

    public void readFullyRange(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException("buffer");
        }
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }

        int count;
        // The wrapped stream may return fewer bytes than asked, so the loop asks again for the
        // rest at the advanced offset.
        for (count = 0; count < len; ) {
            int readLen = in.read(b, off + count, len - count);
            if (readLen == -1) {
                break;
            }
            count += readLen;
        }
        // Bytes read before the early end stay consumed from the wrapped stream when EOFException
        // is thrown.
        if (count != len) {
            throw new EOFException();
        }
    }

    @Override
    public void readFully(byte[] buffer) throws IOException {
        readFullyRange(buffer, 0, buffer.length);
    }

    @Override
    public short readUnsignedByte() throws IOException {
        final byte[] buffer = new byte[1];
        readFully(buffer);

        return (short) (buffer[0] & 0xFF);
    }

    @Override
    public int readUnsignedShort() throws IOException {
        final byte[] buffer = new byte[2];
        readFully(buffer);

        // For example, bytes 34 12 give 0x1234.
        return (buffer[1] & 0xFF) << 8 | (buffer[0] & 0xFF);
    }
}
