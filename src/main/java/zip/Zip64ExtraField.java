package zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Holds only the values whose header field overflowed, in this order: three 8-byte values, then a
 * 4-byte disk number (8 to 28 bytes); it reads as many as its data size holds. A value of 2^63 or
 * more throws an IOException, wrapped as ZipException.
 */
public class Zip64ExtraField extends ExtraField implements Serializable {

    private long uncompressedSize, compressedSize, localHeaderOffset, diskStart;

    public Zip64ExtraField(InputStream inputStream) throws ZipException {
        super(inputStream);

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            int left = getDataSize();
            if (left >= 8) { this.uncompressedSize = dataInput.readUnsignedLong(); left -= 8; }
            if (left >= 8) { this.compressedSize = dataInput.readUnsignedLong(); left -= 8; }
            if (left >= 8) { this.localHeaderOffset = dataInput.readUnsignedLong(); left -= 8; }
            if (left >= 4) { this.diskStart = dataInput.readUnsignedInt(); left -= 4; }
            dataInput.readFully(new byte[left]);
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    @Override
    public final int headerId() {
        return 1;
    }
}
