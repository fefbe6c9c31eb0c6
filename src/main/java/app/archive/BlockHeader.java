/*
 * Parses the prefix that every block header shares, then hands the stream to the subclass.
 * readHeader reads, little-endian through RarReader, a 2-byte CRC, a 1-byte type that must equal
 * getType(), 2-byte flags and a 2-byte head size. It then calls readExtra, so each subclass's
 * fields start at the next byte.
 */
package app.archive;

import java.io.IOException;
import java.io.InputStream;

public abstract class BlockHeader {
    private int crc;
    private int flags;
    private int headSize;

    /**
     * The type code that readHeader requires in the header's third byte. Each subclass supplies
     * its own.
     */
    public abstract short getType();

    protected final int getFlags() {
        return this.flags;
    }

    public final int getHeadSize() {
        return this.headSize;
    }

    public final void readHeader(InputStream inputStream) throws HeaderException, IOException {
        this.crc = RarReader.readUInt16(inputStream);
        // The type byte is read before the check, so on a mismatch the stream has already advanced
        // 3 bytes past the header start.
        if (getType() != RarReader.readUInt8(inputStream)) {
            throw new HeaderException("invalid header type");
        } else {
            this.flags = RarReader.readUInt16(inputStream);
            this.headSize = RarReader.readUInt16(inputStream);
            readExtra(inputStream);
        }
    }

    // Subclasses read their type-specific fields here.
    protected void readExtra(InputStream inputStream) throws HeaderException, IOException {
    }
}
