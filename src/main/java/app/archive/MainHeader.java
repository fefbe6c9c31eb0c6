/*
 * Reads a type 115 header: after the shared prefix come a 2-byte and a 4-byte reserved field.
 * isVolume tests flag bit 1 and hasVolumeNumber tests bit 8. Flags start at 0, so both return
 * false until readHeader has run.
 */
package app.archive;

import java.io.IOException;
import java.io.InputStream;

public final class MainHeader extends BlockHeader {
    public static final Companion companion = new Companion();
    private int reserved1;
    private long reserved2;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public short getType() {
        return (short) 115;
    }

    public final boolean hasVolumeNumber() {
        return (getFlags() & 8) != 0;
    }

    public final boolean isVolume() {
        return (getFlags() & 1) != 0;
    }

    @Override
    protected void readExtra(InputStream inputStream) throws HeaderException, IOException {
        super.readExtra(inputStream);
        this.reserved1 = RarReader.readUInt16(inputStream);
        this.reserved2 = RarReader.readUInt32(inputStream);
    }
}
