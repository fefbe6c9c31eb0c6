package zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Reads three 8-byte values, then a 4-byte disk number: 28 bytes in all. A value of 2^63 or more
 * throws an IOException, wrapped as ZipException.
 */
public class Zip64ExtraField extends ExtraField implements Serializable {

    private long uncompressedSize, compressedSize, localHeaderOffset, diskStart;

    public Zip64ExtraField(InputStream inputStream) throws ZipException {
        super(inputStream);

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            this.uncompressedSize = dataInput.readUnsignedLong();
            this.compressedSize = dataInput.readUnsignedLong();
            this.localHeaderOffset = dataInput.readUnsignedLong();
            this.diskStart = dataInput.readUnsignedInt();
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    @Override
    public final int headerId() {
        return 1;
    }
}
