/*
 * Wraps an input stream so that reads return zstd-decompressed bytes. Every read, skip, available
 * and markSupported call goes to a ZstdInputStreamNoFinalizer built over the same source, and
 * close closes that decoder.
 */
package app.zstd;

import com.github.luben.zstd.ZstdInputStreamNoFinalizer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZstdDecompressInputStream extends FilterInputStream {

    private ZstdInputStreamNoFinalizer zstdStream;

    public ZstdDecompressInputStream(final InputStream stream) throws IOException {
        super(stream);
        // The decoder reads straight from the given stream, and the overridden methods below use
        // zstdStream rather than the stream the filter holds.
        zstdStream = new ZstdInputStreamNoFinalizer(stream);
    }

    @Override
    public int available() throws IOException {
        return zstdStream.available();
    }

    @Override
    public void close() throws IOException {
        zstdStream.close();
    }

    @Override
    protected void finalize() throws IOException {
        // Runs close when the object is finalized, so the decoder is closed even if the caller
        // never called close.
        close();
    }

    @Override
    public boolean markSupported() {
        return zstdStream.markSupported();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return zstdStream.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return zstdStream.skip(n);
    }

    @Override
    public int read() throws IOException {
        return zstdStream.read();
    }

}
