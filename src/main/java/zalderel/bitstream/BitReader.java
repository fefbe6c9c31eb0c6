package zalderel.bitstream;

import java.util.Objects;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import org.apache.commons.io.input.BoundedInputStream;

/**
 * Bitstream, with support for arbitrary-bit-length reads.
 */
public class BitReader implements Closeable {

    /**
     * masks[i] has the low i bits set, so masks[3] is 7; masks[0] stays 0, so a read of zero bits
     * yields 0.
     */
    private static final long[] masks = new long[64];

    static {
        for (int i = 1; i <= 63; i++) {
            // Each mask is the previous one shifted left with a 1 added: 0, 1, 3, 7, 15.
            masks[i] = (masks[i - 1] << 1) + 1;
        }
    }

    private final ByteOrder byteOrder;
    private int bitCount;
    private long bitBuffer;

    public BitReader(final InputStream inputStream, final ByteOrder byteOrder) {
        Objects.requireNonNull(BoundedInputStream.builder().setInputStream(inputStream).asSupplier().get());
        this.byteOrder = byteOrder;
    }

    @Override
    public void close() {
        throw null;
    }

    /**
     * Clears the bit buffer.
     */
    public void reset() {
        bitBuffer = 0L;
        bitCount = 0;
    }

    /**
     * Gets the available bit count.
     */
    public int getBitCount() {
        return bitCount;
    }

    public long getAvailableBits() {
        throw null;
    }

    public long getBytesRead() {
        ((BoundedInputStream) null).getCount();
        throw null;
    }

    /**
     * Ensure that we have at least {@code count} bits in the buffer.
     *
     * @param count the target bit count
     * @return {@code true} if the end of the stream was reached first, otherwise {@code false}
     */
    private boolean ensureBits(final int count) {
        if (bitCount < count && bitCount < 57) {
            throw null;
        }
        return false;
    }

    /**
     * Discard the bits remaining in a byte, to ensure the next read will begin on a byte boundary.
     */
    public void alignToByte() {
        // With 13 bits buffered, 5 are dropped and the next read starts on the 8 that remain.
        final int bitsRemaining = bitCount % 8;
        if (bitsRemaining > 0) {
            readBitsRaw(bitsRemaining);
        }
    }

    /**
     * Reads the specified number of bits.
     *
     * @param count
     *                  the number of bits to read, from 0 to 63
     * @return the bits read, or -1 at the end of the stream
     */
    public long readBits(final int count) throws IOException {
        // The bound matches masks, which has entries 0 to 63 only.
        if (count < 0 || count > 63) {
            throw new IOException("count must not be negative or greater than 63");
        }

        if (ensureBits(count)) {
            // end of stream
            return -1;
        }

        if (bitCount < count) {
            // use remainder
            return refill(count);
        }

        return readBitsRaw(count);
    }

    private long readBitsRaw(final int count) {
        long value;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            final long mask = masks[count];
            value = bitBuffer & mask;
            bitBuffer >>>= count;
        } else {
            // Big-endian takes the top count of the bitCount valid bits and leaves the buffer
            // unshifted; the mask drops bits above them and any sign bits from >>. With bitCount
            // 10 and count 3, bits 9 to 7 are returned.
            value = (bitBuffer >> bitCount - count) & (masks[count]);
        }
        bitCount -= count;
        return value;
    }

    private long refill(final int count) {
        throw null;
    }

}
