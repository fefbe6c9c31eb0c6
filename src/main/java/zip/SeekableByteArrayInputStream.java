/*
 * Reads from a byte array held by reference, so later changes to the array show through. reads
 * move pos forward, and seek sets it to an absolute position. Once pos reaches end, available
 * reports 0 and reads return -1.
 */
package zip;

import java.io.IOException;

public class SeekableByteArrayInputStream extends SeekableInputStream {

    private byte[] buf;

    /**
     * The constructor fixes start at 0 and end at buf.length; seek positions are measured from
     * start.
     */
    private int pos, start, end;

    /**
     * A null array fails at buf.length with a NullPointerException.
     */
    public SeekableByteArrayInputStream(byte[] buf) {
        this.buf = buf;
        this.pos = 0;
        this.start = 0;
        this.end = buf.length;
    }

    public void seek(long pos) throws IOException {
        if (pos < 0) {
            throw new IOException();
        }
        // There is no upper bound check: a position past end makes available return 0 and reads
        // return -1.
        this.pos = (int) (start + pos);
    }

    @Override
    public int available() {
        int n = end - pos;
        // Clamps the result to 0 when pos lies beyond end.
        return n <= 0 ? 0 : n;
    }

    @Override
    public int read() {
        if (end - pos <= 0) {
            return -1;
        }
        return (buf[pos++] & 0xFF);
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (b == null) {
            throw new NullPointerException("buffer");
        }
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }

        if (end - pos <= 0) {
            return -1;
        }
        // Shortens the request to what remains. For example, with a 10-byte array, pos 8 and len
        // 5, it copies 2 bytes, returns 2 and leaves pos at 10, and the next call returns -1.
        if (len > end - pos) {
            len = end - pos;
        }

        System.arraycopy(buf, pos, b, off, len);
        pos += len;
        return len;
    }
}
