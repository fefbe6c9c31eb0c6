/*
 * Base type for extra-field records. readExtraField reads the 2-byte header id and picks a
 * subclass: 1 gives Zip64ExtraField, 0x9901 gives AesExtraField, and any other id gives
 * UnrecognizedExtraField. The subclass constructor calls this constructor to read the 2-byte data
 * size before parsing its own body. Callers step over each field as 4 header bytes plus
 * getDataSize.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

abstract class ExtraField implements Serializable {

    /**
     * The number of body bytes that follow the size field (0 to 65535), not counting the 4 bytes
     * of id and size.
     */
    private int dataSize;

    public ExtraField(InputStream inputStream) throws ZipException {
        ZipUtils.checkNotNull(inputStream, "inputStream");

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            this.dataSize = dataInput.readUnsignedShort();
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    public static ExtraField readExtraField(InputStream inputStream) throws ZipException {
        ZipUtils.checkNotNull(inputStream, "inputStream");

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            // The id is consumed here, so subclass constructors start at the size field; that is
            // why the unrecognized case receives the id as an argument.
            final int headerId = dataInput.readUnsignedShort();

            switch (headerId) {
                case 1:
                    return new Zip64ExtraField(inputStream);
                case 0x9901:
                    return new AesExtraField(inputStream);
                default:
                    return new UnrecognizedExtraField(inputStream, headerId);
            }
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    public final int getDataSize() {
        return dataSize;
    }

    public abstract int headerId();
}
