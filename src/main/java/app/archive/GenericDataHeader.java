/*
 * Accepts whatever type code it is built with, and reads only the shared prefix plus the 4-byte
 * data size.
 */
package app.archive;

public final class GenericDataHeader extends DataBlockHeader {
    private final short type;

    public GenericDataHeader(short type) {
        this.type = type;
    }

    @Override
    public short getType() {
        return this.type;
    }
}
