/*
 * Parses one central directory record. The stream must be positioned at the record's start. A
 * fixed 46-byte block is checked against signature 0x02014B50 and decoded little-endian, and then
 * the name, the extra fields and the comment are read in that order, using lengths taken from the
 * block. Any IOException, including a short read, surfaces as a ZipException. getLastModifiedTime
 * turns the packed time and date fields into epoch milliseconds.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CentralDirectoryHeader implements Serializable {

    /**
     * Maps a boxed header id to its parsed ExtraField; when two fields share an id, the later one
     * replaces the earlier.
     */
    private final Map extraFields;

    private int versionMadeBy, versionNeeded, flags, compressionMethod, lastModTime, lastModDate;

    /**
     * These are 32-bit unsigned values kept in longs, so 0xFFFFFFFF stays 4294967295 instead of
     * becoming -1.
     */
    private long crc32, compressedSize, uncompressedSize;

    private int diskStart, internalAttributes;

    private long externalAttributes, localHeaderOffset;

    private String name, comment;

    public CentralDirectoryHeader(InputStream inputStream, Charset charset)
            throws ZipException {
        this.extraFields = new HashMap();

        ZipUtils.checkNotNull(inputStream, "inputStream");

        try {
            final ZipDataInput dataInput = inputStream instanceof ZipDataInput
                    ? (ZipDataInput) inputStream
                    : new ZipDataInputStream(inputStream);

            // The whole fixed part is read with one readFully; if the stream ends before 46 bytes,
            // the EOFException is wrapped as a ZipException.
            byte[] buffer = new byte[46];
            dataInput.readFully(buffer);

            // Bytes 0 to 3 are assembled little-endian and compared with the expected signature
            // before any other field is trusted.
            if (((buffer[3] & 0xFF) << 24 |
                    (buffer[2] & 0xFF) << 16 |
                    (buffer[1] & 0xFF) << 8 |
                    (buffer[0] & 0xFF)) != 0x2014B50) {
                throw new ZipException("centralFileHeader signature not matched");
            }

            this.versionMadeBy = (buffer[5] & 0xFF) << 8 | (buffer[4] & 0xFF);
            this.versionNeeded = (buffer[7] & 0xFF) << 8 | (buffer[6] & 0xFF);
            this.flags = (buffer[9] & 0xFF) << 8 | (buffer[8] & 0xFF);
            this.compressionMethod = (buffer[11] & 0xFF) << 8 | (buffer[10] & 0xFF);
            this.lastModTime = (buffer[13] & 0xFF) << 8 | (buffer[12] & 0xFF);
            this.lastModDate = (buffer[15] & 0xFF) << 8 | (buffer[14] & 0xFF);
            // Each byte is cast to long before shifting, so a high byte of 0xFF does not make the
            // result negative.
            this.crc32 = (long) (buffer[19] & 0xFF) << 24 | (long) (buffer[18] & 0xFF) << 16 | (long) (buffer[17] & 0xFF) << 8 | (long) (buffer[16] & 0xFF);
            this.compressedSize = (long) (buffer[23] & 0xFF) << 24 | (long) (buffer[22] & 0xFF) << 16 | (long) (buffer[21] & 0xFF) << 8 | (long) (buffer[20] & 0xFF);
            this.uncompressedSize = (long) (buffer[27] & 0xFF) << 24 | (long) (buffer[26] & 0xFF) << 16 | (long) (buffer[25] & 0xFF) << 8 | (long) (buffer[24] & 0xFF);

            // These lengths say how many bytes follow the fixed block; they are used below in
            // stream order: name, extra fields, comment.
            final int nameLength = (buffer[29] & 0xFF) << 8 | (buffer[28] & 0xFF);
            final int extraFieldLength = (buffer[31] & 0xFF) << 8 | (buffer[30] & 0xFF);
            final int commentLength = (buffer[33] & 0xFF) << 8 | (buffer[32] & 0xFF);

            this.diskStart = (buffer[35] & 0xFF) << 8 | (buffer[34] & 0xFF);
            this.internalAttributes = (buffer[37] & 0xFF) << 8 | (buffer[36] & 0xFF);
            this.externalAttributes = (long) (buffer[41] & 0xFF) << 24 | (long) (buffer[40] & 0xFF) << 16 | (long) (buffer[39] & 0xFF) << 8 | (long) (buffer[38] & 0xFF);
            this.localHeaderOffset = (long) (buffer[45] & 0xFF) << 24 | (long) (buffer[44] & 0xFF) << 16 | (long) (buffer[43] & 0xFF) << 8 | (long) (buffer[42] & 0xFF);

            final Charset nameCharset = charset == null
                    ? ZipUtils.ASCII
                    : charset;
            // When flag bit 11 (0x800) is set, text is decoded as UTF-8. Otherwise the caller's
            // charset, or ASCII, is used.
            final Charset commentCharset = (flags & 0x800) != 0
                    ? ZipUtils.UTF8
                    : nameCharset;

            // The name is decoded with the same charset chosen for the comment, so flag bit 11
            // also governs the name; a zero length gives an empty name.
            final byte[] nameBuf = new byte[nameLength];
            dataInput.readFully(nameBuf);
            this.name = new String(nameBuf, commentCharset);

            // Each extra field takes 4 bytes for its id and size plus getDataSize bytes of data:
            // the loop adds the data size in its body and the 4 in its update. For example, with
            // extraFieldLength 24 and one field of data size 20, u goes from 0 to 20 to 24 and the
            // loop stops.
            for (int u = 0; u < extraFieldLength; u += 4) {
                // This reads from inputStream, which is the same stream dataInput wraps or is.
                final ExtraField extraField = ExtraField.readExtraField(inputStream);
                extraFields.put(extraField.headerId(), extraField);
                u += extraField.getDataSize();
            }

            // The fixed buffer is no longer needed, so the variable is reused for the comment
            // bytes.
            buffer = new byte[commentLength];
            dataInput.readFully(buffer);
            this.comment = new String(buffer, commentCharset);
        } catch (IOException ex) {
            throw new ZipException(ex);
        }
    }

    public final long getCompressedSize(ZipEntry entry) {
        return compressedSize;
    }

    public final long getDiskStart(ZipEntry entry) {
        return diskStart;
    }

    public final long getLocalHeaderOffset(ZipEntry entry) {
        return localHeaderOffset;
    }

    public final long getUncompressedSize(ZipEntry entry) {
        return uncompressedSize;
    }

    public final int getCompressionMethod() {
        return compressionMethod;
    }

    public final String getName() {
        return name;
    }

    /**
     * Unpacks the date and time fields. The date holds the year offset from 1980 in bits 9 to 15,
     * the month (1 to 12) in bits 5 to 8 and the day in bits 0 to 4. The time holds the hour in
     * bits 11 to 15, the minute in bits 5 to 10 and half the seconds in bits 0 to 4. For example,
     * time 29647 gives hour 14, minute 30, second 30.
     */
    public final long getLastModifiedTime() {
        // Calendar.getInstance uses the default time zone, so the result is read as local time;
        // every field that matters is overwritten below.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1980 + ((lastModDate >> 9) & 127));
        // Calendar months count from zero, hence the minus one. A lenient Calendar rolls
        // out-of-range values over, so day 0 becomes the last day of the month before.
        calendar.set(Calendar.MONTH, ((lastModDate >> 5) & 15) - 1);
        calendar.set(Calendar.DATE, (lastModDate & 31));
        calendar.set(Calendar.HOUR_OF_DAY, (lastModTime >> 11) & 31);
        calendar.set(Calendar.MINUTE, (lastModTime >> 5) & 63);
        // Stored seconds have two-second resolution, so only even values come out.
        calendar.set(Calendar.SECOND, (lastModTime & 31) * 2);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
