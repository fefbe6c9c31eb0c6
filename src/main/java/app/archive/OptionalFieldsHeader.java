/*
 * Reads a type 123 header whose extra fields depend on the flags. Bit 2 adds a 4-byte size, then
 * bit 8 adds a 2-byte value stored in crc32. An absent field stays null. The order matters because
 * the size, when present, comes first in the stream.
 */
package app.archive;

import java.io.IOException;
import java.io.InputStream;

public final class OptionalFieldsHeader extends BlockHeader {
    public static final Companion companion = new Companion();
    private Integer crc32;
    private Long size64;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public short getType() {
        return (short) 123;
    }

    @Override
    protected void readExtra(InputStream inputStream) throws HeaderException, IOException {
        super.readExtra(inputStream);
        this.size64 = (getFlags() & 2) != 0 ? Long.valueOf(RarReader.readUInt32(inputStream)) : null;
        this.crc32 = (getFlags() & 8) != 0 ? Integer.valueOf(RarReader.readUInt16(inputStream)) : null;
    }
}
