/*
 * Parses the end-of-central-directory record. It checks a 4-byte signature, reads four unsigned
 * shorts and two unsigned ints, and then reads a length-prefixed comment. Unlike the entry
 * headers, no flag picks UTF-8 here: the comment always uses the caller's charset, or ASCII when
 * that is null.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

public class EndOfCentralDirectory implements Serializable {

    private int diskNumber, centralDirectoryDisk, entriesOnDisk, totalEntries;

    private long centralDirectorySize, centralDirectoryOffset;

    private String comment;

    public EndOfCentralDirectory(InputStream inputStream, Charset charset) throws ZipException {
        ZipUtils.checkNotNull(inputStream, "inputStream");

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            // The signature fits in a positive int, so comparing it with the signed readInt result
            // works.
            if (dataInput.readInt() != 0x06054B50) {
                throw new ZipException("endOfCentralDirRecord signature not matched");
            }

            this.diskNumber = dataInput.readUnsignedShort();
            this.centralDirectoryDisk = dataInput.readUnsignedShort();
            this.entriesOnDisk = dataInput.readUnsignedShort();
            this.totalEntries = dataInput.readUnsignedShort();
            // The size and the offset come back as longs in the range 0 to 2^32-1.
            this.centralDirectorySize = dataInput.readUnsignedInt();
            this.centralDirectoryOffset = dataInput.readUnsignedInt();

            final Charset nameCharset = charset == null
                    ? ZipUtils.ASCII
                    : charset;

            // A zero comment length gives an empty array; readFully then reads nothing and the
            // comment is empty.
            final int commentLength = dataInput.readUnsignedShort();
            byte[] buffer = new byte[commentLength];
            dataInput.readFully(buffer);
            this.comment = new String(buffer, nameCharset);
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    public long getDiskNumber(ZipEntry entry) {
        return diskNumber;
    }

    public long getCentralDirectoryDisk(ZipEntry entry) {
        return centralDirectoryDisk;
    }

    public long getCentralDirectoryOffset(ZipEntry entry) {
        return centralDirectoryOffset;
    }

    public long getCentralDirectorySize(ZipEntry entry) {
        return centralDirectorySize;
    }

    public long getTotalEntries(ZipEntry entry) {
        return totalEntries;
    }
}
