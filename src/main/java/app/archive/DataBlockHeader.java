/*
 * Adds a 4-byte unsigned data size. It is read right after the shared prefix and before any
 * subclass fields, because subclasses call super.readExtra first.
 */
package app.archive;

import java.io.IOException;
import java.io.InputStream;

public abstract class DataBlockHeader extends BlockHeader {
    private long dataSize;

    @Override
    protected void readExtra(InputStream inputStream) throws HeaderException, IOException {
        super.readExtra(inputStream);
        this.dataSize = RarReader.readUInt32(inputStream);
    }

    public final long getDataSize() {
        return this.dataSize;
    }
}
