/*
 * Parses the body of the extra field with header id 0x9901. The base constructor first reads the
 * 2-byte data size, and then this constructor reads an unsigned short, an unsigned short, one
 * unsigned byte and a final unsigned short, in that order.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;

public class AesExtraField extends ExtraField {

    private int vendorVersion, vendorId, compressionMethod;

    private short aesStrength;

    public AesExtraField(InputStream inputStream) throws ZipException {
        super(inputStream);

        try {
            // Uses the stream directly when it already implements ZipDataInput; otherwise it wraps
            // the stream, so the reads below still advance the caller's stream.
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            this.vendorVersion = dataInput.readUnsignedShort();
            this.vendorId = dataInput.readUnsignedShort();
            // Only one byte is read here, so the compression method comes from the next two bytes.
            this.aesStrength = dataInput.readUnsignedByte();
            this.compressionMethod = dataInput.readUnsignedShort();
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    @Override
    public final int headerId() {
        return 0x9901;
    }
}
