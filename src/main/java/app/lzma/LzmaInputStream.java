package app.lzma;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;
import org.tukaani.xz.LZMAInputStream;

public class LzmaInputStream extends CompressorInputStream {
    private final InputStream source;
    
    public LzmaInputStream(InputStream inputStream) throws IOException {
        // With a memory limit of -1 the LZMA decoder accepts whatever dictionary size the stream
        // header asks for.
        this.source = new LZMAInputStream(BoundedInputStream.builder().setInputStream(inputStream).get(), -1);
    }
    
    @Override
    public int available() throws IOException {
        return source.available();
    }
    
    @Override
    public void close() throws IOException {
        source.close();
    }
    
    @Override
    public int read() throws IOException {
        int value = source.read();
        // End of stream is passed to count as 0 and any byte read as 1, while the bulk read passes its
        // count, including -1, straight through.
        count(value == -1 ? 0 : 1);
        return value;
    }
    
    @Override
    public long skip(long n) throws IOException {
        return IOUtils.skip(source, n);
    }
    
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = source.read(buffer, offset, length);
        count(read);
        return read;
    }
}
