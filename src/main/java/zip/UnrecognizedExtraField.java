/*
 * Keeps an extra field whose id has no dedicated parser. It stores the id already read by
 * readExtraField and reads the whole body of getDataSize bytes, so the stream ends at the next
 * field.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;

public class UnrecognizedExtraField extends ExtraField {

    private int headerId;

    private byte[] data;

    public UnrecognizedExtraField(InputStream inputStream, int headerId) throws ZipException {
        super(inputStream);

        this.headerId = headerId;

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            // A data size of 0 gives an empty array and reads nothing.
            this.data = new byte[getDataSize()];
            dataInput.readFully(data);
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    @Override
    public final int headerId() {
        return headerId;
    }
}
