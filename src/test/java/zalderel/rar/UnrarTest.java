package zalderel.rar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** No RAR packer exists here, so these tests write the compressed streams themselves, bit by bit. */
public class UnrarTest {

    /** Writes bits most significant first, as RAR reads them. */
    private static final class Bits {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int pending;
        private int count;

        Bits put(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                pending = pending << 1 | (value >> i & 1);
                if (++count % 8 == 0) bytes.write(pending);
            }
            return this;
        }

        byte[] toBytes() {
            byte[] result = bytes.toByteArray();
            if (count % 8 == 0) return result;
            byte[] padded = Arrays.copyOf(result, result.length + 1);
            padded[result.length] = (byte) (pending << (8 - count % 8));
            return padded;
        }
    }

    // RAR 5 code table in this test: main symbols 0-299 have 9-bit codes equal to the symbol, distance slots 6 bits,
    // low distances 4 bits, repeat length slots 6 bits (uniform lengths make each canonical code its own index).
    private static Bits main(Bits b, int symbol) {
        return b.put(symbol, 9);
    }

    private static byte[] block(Bits body, boolean tables, boolean last) {
        byte[] data = body.toBytes();
        int size = data.length;
        int sizeBytes = size < 256 ? 1 : 2;
        int flags = (tables ? 0x80 : 0) | (last ? 0x40 : 0) | (sizeBytes - 1) << 3 | (body.count - 1) % 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(flags);
        out.write((0x5a ^ flags ^ size ^ (size >> 8) ^ (size >> 16)) & 0xff);
        for (int i = 0; i < sizeBytes; i++) out.write(size >> (8 * i));
        out.write(data, 0, size);
        return out.toByteArray();
    }

    private static void tables(Bits b) {
        // Lengths of the 20 length codes, 4 bits each (15, n = n + 2 zeros): 9 and 17 get 2 bits, 4, 6, 16 and 18
        // get 3, so their codes are 9=00 17=01 4=100 6=101 16=110 18=111.
        int[] nibbles = {15, 2, 3, 0, 3, 0, 0, 2, 15, 4, 3, 2, 3, 0};
        for (int nibble : nibbles) b.put(nibble, 4);
        // main 0-299: 9, then 17 repeats it 138, 138 and 23 times; main 300-305: 18 writes 6 zeros
        b.put(0b00, 2).put(0b01, 2).put(127, 7).put(0b01, 2).put(127, 7).put(0b01, 2).put(12, 7);
        b.put(0b111, 3).put(3, 3);
        b.put(0b101, 3).put(0b01, 2).put(52, 7); // distance: 6, 63 repeats
        b.put(0b100, 3).put(0b01, 2).put(4, 7); // low distance: 4, 15 repeats
        b.put(0b101, 3).put(0b110, 3).put(4, 3).put(0b01, 2).put(25, 7); // repeat lengths: 6, 7 + 36 repeats
    }

    private static void filter(Bits b, int start, int length, int type) {
        main(b, 256).put(0, 2).put(start, 8).put(0, 2).put(length, 8).put(type, 3);
    }

    /** A RAR 5.0 stream of two blocks (E8 and delta filters, repeats, old distances): {unpacked, packed}. */
    public static byte[][] rar5Sample() throws Exception {
        byte[] expected = new byte[340];
        for (int i = 0; i < 300; i++) expected[i] = (byte) ('a' + i * 7 % 26);
        // An x86 CALL at 104 to relative 0x100 in an E8 block 100-115: stored as 0x100 + 105, its own offset.
        expected[104] = (byte) 0xe8;
        putInt(expected, 105, 0x100);
        byte[] stored = expected.clone();
        putInt(stored, 105, 0x100 + 105);
        // A 3-channel delta block 150-161: each channel's bytes stored together, as differences.
        for (int channel = 0, s = 150; channel < 3; channel++) {
            byte previous = 0;
            for (int d = 150 + channel; d < 162; d += 3) {
                stored[s++] = (byte) (previous - expected[d]);
                previous = expected[d];
            }
        }
        copy(expected, 300, 300, 5);
        copy(expected, 305, 10, 12);
        copy(expected, 317, 300, 7);
        copy(expected, 324, 300, 7);
        System.arraycopy("end!".getBytes(StandardCharsets.US_ASCII), 0, expected, 331, 4);
        copy(expected, 335, 1, 3);
        copy(expected, 338, 10, 2);

        Bits first = new Bits();
        tables(first);
        filter(first, 100, 16, 1); // E8 at 0 + 100
        for (int i = 0; i < 140; i++) main(first, stored[i] & 255);
        filter(first, 10, 12, 0); // delta at 140 + 10 ...
        first.put(2, 5); // ... with 3 channels
        for (int i = 140; i < 300; i++) main(first, stored[i] & 255);
        // distance 300: slot 16 (7 extra bits: 3 raw = 2, low 4 = 11); length 4 + 1 for a distance over 0x100
        main(first, 262 + 2).put(16, 6).put(2, 3).put(11, 4);
        main(first, 262 + 9).put(0, 1).put(6, 6).put(1, 2); // length 12 (slot 9, bit 0), distance 10 (slot 6, 01)
        main(first, 259).put(5, 6); // second last distance (300) again, length 7
        main(first, 257); // last length with last distance
        Bits second = new Bits(); // reuses the tables
        for (byte c : "end!".getBytes(StandardCharsets.US_ASCII)) main(second, c);
        main(second, 262 + 1).put(0, 6); // length 3, distance 1
        main(second, 260).put(0, 6); // third last distance (10), length 2
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.write(block(first, true, false));
        packed.write(block(second, false, true));
        return new byte[][] {expected, packed.toByteArray()};
    }

    /** A RAR 2.9 LZ block of literals with fresh tables: {unpacked, packed}. */
    public static byte[][] rar29Sample() {
        byte[] expected = "RAR 2.9 block of literals".getBytes(StandardCharsets.US_ASCII);
        // LZ block, fresh tables; length codes 9=0 17=10 19=11; main 0-256 get 9 bits, all else 0.
        Bits b = new Bits().put(0, 2);
        int[] nibbles = {15, 7, 1, 15, 5, 2, 0, 2};
        for (int nibble : nibbles) b.put(nibble, 4);
        b.put(0, 1).put(0b10, 2).put(127, 7).put(0b10, 2).put(107, 7).put(0b11, 2).put(127, 7).put(0b11, 2).put(0, 7);
        for (byte c : expected) b.put(c, 9);
        b.put(256, 9).put(0, 2); // end of block: end of file
        return new byte[][] {expected, b.toBytes()};
    }

    /** The archive tests (app.pdf) unpack both samples through RarArchiver; here the method aliases and bad data. */
    @Test
    public void rar36UnpacksAs29AndBadDataGivesNull() throws Exception {
        byte[][] rar29 = rar29Sample();
        assertArrayEquals(rar29[0], Unrar.unpack((short) 36, 1 << 16, rar29[0].length, rar29[1]));
        assertNull(Unrar.unpack((short) 29, 1 << 16, rar29[0].length + 1, rar29[1]));

        byte[][] rar5 = rar5Sample();
        byte[] badChecksum = rar5[1].clone();
        badChecksum[1] ^= 1;
        assertNull(Unrar.unpack((short) 50, 1 << 17, rar5[0].length, badChecksum));
    }

    private static void putInt(byte[] data, int pos, int value) {
        for (int i = 0; i < 4; i++) data[pos + i] = (byte) (value >> (8 * i));
    }

    private static void copy(byte[] data, int pos, int distance, int length) {
        for (int i = 0; i < length; i++) data[pos + i] = data[pos + i - distance];
    }
}
