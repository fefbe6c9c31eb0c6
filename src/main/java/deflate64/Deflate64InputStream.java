package deflate64;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * Input stream that decompresses Deflate64 data.
 */
public class Deflate64InputStream extends CompressorInputStream {
    // decodes the compressed input into raw data
    private Deflate64Decoder decoder;

    // the underlying compressed stream, closed together with this stream
    private InputStream input;

    /**
     * Constructs a new {@link InputStream} that decompresses the given data.
     *
     * @param rawInput The compressed data stream.
     */
    public Deflate64InputStream(InputStream rawInput) {
        // The raw stream is kept so that close() also closes it. Streams built from a decoder
        // directly leave it null, and close() then only releases the decoder.
        this(new Deflate64Decoder(rawInput));
        input = rawInput;
    }

    Deflate64InputStream(Deflate64Decoder decoder) {
        this.decoder = decoder;
    }

    private void releaseDecoder() {
        IOUtils.closeQuietly(decoder);
        decoder = null;
    }

    // buffer used in read() as a scratch pad for readBytes.
    private final byte[] singleByte = new byte[1];

    /**
     * Reads a single byte from the stream.
     */
    @Override public int read() throws IOException {
        int count = 0;
        while ((count = this.read(singleByte)) == 0);
        if (count == 1) {
            return singleByte[0] & 0xff;
        }
        if (count == -1) {
            return -1;
        }
        throw new IllegalStateException("Invalid return value from read: " + count);
    }

    private long bytesRead;

    /**
     * Reads bytes from the stream into the given buffer.
     *
     * @param output the buffer to write data to
     * @param offset the offset to start data transfer at
     * @param length the maximum number of bytes to read
     * @return  the total number of bytes read into the buffer, or -1 if the
     *          end of the compressed input stream is reached
     * @throws IOException If the input is not valid Deflate64 data
     */
    @Override public int read(byte[] output, int offset, int length) throws IOException {
        // Zero-length reads return 0 even after end of data, as InputStream requires.
        if (length == 0) return 0;

        int bytes = -1;
        if (decoder != null) {
            try {
                bytes = decoder.decode(output, offset, length);
            }
            catch (RuntimeException ex) {
                throw new IOException("Invalid Deflate64 input", ex);
            }
            bytesRead = decoder.getBytesRead();

            count(bytes);
            // The decoder is freed at end of data, so every later read returns -1 and available()
            // returns 0.
            if (bytes == -1) releaseDecoder();
        }
        return bytes;
    }

    /**
     * Returns the number of bytes available from the decoder.
     *
     * This method will return zero if the decoder has been released.
     *
     * @return Number of bytes available, zero if stream is closed.
     */
    @Override public int available() {
        return decoder != null ? decoder.available() : 0;
    }

    /**
     * Releases the decoder and closes the underlying stream.
     */
    @Override public void close() throws IOException {
        try {
            releaseDecoder();
        }
        finally {
            if (input != null) {
                input.close();
                input = null;
            }
        }
    }
}
