package deflate64;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.deflate64.Deflate64CompressorInputStream;

/**
 * Decodes Deflate64 data; hands the Huffman decoding on to commons-compress.
 */
class Deflate64Decoder implements Closeable {
    private final Deflate64CompressorInputStream stream;

    Deflate64Decoder(InputStream input) {
        this.stream = new Deflate64CompressorInputStream(input);
    }

    /** Decodes up to length bytes into output; -1 at the end of the data. */
    int decode(byte[] output, int offset, int length) throws IOException {
        return stream.read(output, offset, length);
    }

    /** Compressed bytes consumed so far. */
    long getBytesRead() {
        return stream.getCompressedCount();
    }

    int available() {
        try {
            return stream.available();
        } catch (IOException e) { // declared, never thrown by the decoder
            return 0;
        }
    }

    @Override
    public void close() {
        // The compressed input belongs to Deflate64InputStream, which closes it itself.
    }
}
