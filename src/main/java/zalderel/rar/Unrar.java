package zalderel.rar;

import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.BaseBlock;
import com.github.junrar.rarfile.BlockHeader;
import com.github.junrar.rarfile.FileHeader;
import com.github.junrar.unpack.ComprDataIO;
import com.github.junrar.unpack.Unpack;
import com.github.junrar.unpack.Unpack5;

import java.io.IOException;

/**
 * Unpacks one compressed, non-solid RAR entry held wholly in memory; RAR 1.5 to 4 data hands on to junrar's
 * unpacker, RAR 5.0 data to junrar's Unpack5.
 */
public final class Unrar {

    private Unrar() {
    }

    /**
     * @param method         the RAR 4 header's UNP_VER (15, 20, 26, 29 or 36), or 50 for RAR 5.0
     * @param dictionarySize the window size the header names; not needed, as a window as large as the whole output
     *                       holds every distance
     * @param unpackedSize   the exact size of the unpacked data
     * @param packed         the entry's packed data
     * @return the unpacked bytes, or null when the method is unknown or the data is corrupt
     */
    public static byte[] unpack(short method, int dictionarySize, int unpackedSize, byte[] packed) {
        if (unpackedSize < 0) return null;
        try {
            switch (method) {
                case 15:
                case 20:
                case 26:
                case 29:
                    return unpackOld(method, unpackedSize, packed);
                case 36: // RAR 3.6 marked entries stored with its alternative name hash; the data is 2.9's
                    return unpackOld(29, unpackedSize, packed);
                case 50:
                    return unpack5(unpackedSize, packed);
                default:
                    return null;
            }
        } catch (IOException | RarException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] unpackOld(int method, int unpackedSize, byte[] packed) throws IOException, RarException {
        MemoryIO io = new MemoryIO(packed, unpackedSize);
        Unpack unpack = new Unpack(io);
        try {
            unpack.init(null);
            unpack.setDestSize(unpackedSize);
            unpack.doUnpack(method, false);
        } finally {
            unpack.cleanUp();
        }
        return io.outPos == unpackedSize ? io.out : null;
    }

    private static byte[] unpack5(int unpackedSize, byte[] packed) throws IOException, RarException {
        MemoryIO io = new MemoryIO(packed, unpackedSize);
        Unpack5 unpack = new Unpack5(io, false);
        unpack.setDestSize(unpackedSize);
        unpack.init(Integer.highestOneBit(Math.max(unpackedSize, 1 << 17) - 1) << 1, false); // a power of two
        unpack.unpack5(false);
        return io.outPos == unpackedSize ? io.out : null;
    }

    /** junrar's unpacker reads packed bytes from and writes unpacked bytes to this, in place of an archive file. */
    static final class MemoryIO extends ComprDataIO {
        private final byte[] in;
        private int inPos;
        final byte[] out;
        int outPos;
        private final FileHeader header;

        MemoryIO(byte[] in, int unpackedSize) throws RarException {
            super(null);
            this.in = in;
            this.out = new byte[unpackedSize];
            // The unpacker asks the header only whether the entry is stored (method 0x30): this one says '3' (normal)
            // and is otherwise empty, with a one-letter name.
            byte[] fields = new byte[22];
            fields[14] = '3';
            fields[15] = 1;
            fields[21] = 'x';
            byte[] base = {0, 0, 0x74, 0, 0, 33, 0};
            header = new FileHeader(new BlockHeader(new BaseBlock(base), new byte[4]), fields);
        }

        @Override
        public int unpRead(byte[] buffer, int offset, int count) {
            int n = Math.min(count, in.length - inPos);
            System.arraycopy(in, inPos, buffer, offset, n);
            inPos += n;
            return n;
        }

        @Override
        public void unpWrite(byte[] buffer, int offset, int count) {
            int n = Math.min(count, out.length - outPos);
            System.arraycopy(buffer, offset, out, outPos, n);
            outPos += n;
        }

        @Override
        public FileHeader getSubHeader() {
            return header;
        }

        @Override
        public long getMaxDictionarySize() {
            return 1L << 32; // junrar's default budget, above the 256 MB a PPMd model may take
        }
    }
}
