/*
 * Finds how far an entry's data starts from the beginning of its local file header. It checks the
 * signature, reads past the fixed fields, reads the name and walks the extra fields, then returns
 * 30 plus the name length plus the extra bytes it walked. The stream must start at the header and
 * is left just after the extra fields.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

public abstract class LocalFileHeader implements Serializable {

    public static long readDataOffset(InputStream inputStream, Charset charset) throws ZipException {
        ZipUtils.checkNotNull(inputStream, "inputStream");

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            if (dataInput.readInt() != 0x04034B50) {
                throw new ZipException("localFileHeader signature not matched");
            }

            // These reads only advance the stream. Signature 4, five shorts 10, three ints 12 and
            // the two length shorts 4 add up to the 30 fixed bytes counted below.
            dataInput.readUnsignedShort();
            final int flags = dataInput.readUnsignedShort();
            dataInput.readUnsignedShort();
            dataInput.readUnsignedShort();
            dataInput.readUnsignedShort();
            dataInput.readUnsignedInt();
            dataInput.readUnsignedInt();
            dataInput.readUnsignedInt();
            final int nameLength = dataInput.readUnsignedShort();
            final int extraLength = dataInput.readUnsignedShort();

            Charset nameCharset = charset == null
                    ? ZipUtils.ASCII
                    : charset;

            Charset commentCharset = (flags & 0x800) != 0
                    ? ZipUtils.UTF8
                    : nameCharset;

            // Reading the name advances the stream past nameLength bytes.
            byte[] nameBytes = new byte[nameLength];
            dataInput.readFully(nameBytes);
            final String name = new String(nameBytes, commentCharset);

            // For example, nameLength 8 and one extra field of data size 16 move u from 0 to 16 to
            // 20, so count becomes 30 + 8 + 20 = 58. u is whatever the loop stepped to, which
            // equals extraLength when the fields fill it exactly.
            int u, count = 30 + nameLength;
            for (u = 0; u < extraLength; u += 4) {
                final ExtraField extraField = ExtraField.readExtraField(inputStream);
                u += extraField.getDataSize();
            }
            count += u;

            return count;
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }
}
