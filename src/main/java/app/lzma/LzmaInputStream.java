package app.lzma;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;
import org.tukaani.xz.LZMAInputStream;

public class LzmaInputStream extends CompressorInputStream {
    private final InputStream source;
    
    public LzmaInputStream(InputStream inputStream, long uncompressedSize) throws IOException {
        // ZIP method 14 data starts with a 2-byte LZMA version and a 2-byte properties size, then
        // the properties (lc/lp/pb byte, 4-byte dictionary size) and the raw stream, which ends
        // with its end marker (size -1). The dictionary is kept to the entry's uncompressed size,
        // as no match reaches back further than what was unpacked.
        DataInputStream header = new DataInputStream(inputStream);
        header.readFully(new byte[4]);
        byte props = header.readByte();
        int dictSize = (int) Math.min(Integer.toUnsignedLong(Integer.reverseBytes(header.readInt())), Math.max(uncompressedSize, 0));
        this.source = new LZMAInputStream(BoundedInputStream.builder().setInputStream(inputStream).get(), -1, props, dictSize);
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
