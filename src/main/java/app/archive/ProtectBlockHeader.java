/*
 * Reads a type 120 header. After the inherited 4-byte data size come a 1-byte version, a 2-byte
 * recovery sector count, a 4-byte block total and 8 raw bytes. readExtra replaces the initial
 * 8-byte mark array with a new one from readBytes.
 */
package app.archive;

import java.io.IOException;
import java.io.InputStream;

public final class ProtectBlockHeader extends DataBlockHeader {
    public static final Companion companion = new Companion();
    private byte[] mark = new byte[8];
    private int recoverySectors;
    private long totalBlocks;
    private short version;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public short getType() {
        return (short) 120;
    }

    @Override
    protected void readExtra(InputStream inputStream) throws HeaderException, IOException {
        super.readExtra(inputStream);
        this.version = RarReader.readUInt8(inputStream);
        this.recoverySectors = RarReader.readUInt16(inputStream);
        this.totalBlocks = RarReader.readUInt32(inputStream);
        this.mark = RarReader.readBytes(inputStream, 8);
    }
}
