/*
 * Reads a type 117 header whose extra fields come in this order: a 2-byte data size, a 1-byte
 * method, a 1-byte name size and 2-byte attributes. It extends BlockHeader directly, so no 4-byte
 * data size comes before them.
 */
package app.archive;

import java.io.IOException;
import java.io.InputStream;

public final class CommentHeader extends BlockHeader {
    public static final Companion companion = new Companion();
    private int attributes;
    private int dataSize;
    private short method;
    private short nameSize;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public short getType() {
        return (short) 117;
    }

    @Override
    protected void readExtra(InputStream inputStream) throws HeaderException, IOException {
        super.readExtra(inputStream);
        this.dataSize = RarReader.readUInt16(inputStream);
        this.method = RarReader.readUInt8(inputStream);
        this.nameSize = RarReader.readUInt8(inputStream);
        this.attributes = RarReader.readUInt16(inputStream);
    }
}
