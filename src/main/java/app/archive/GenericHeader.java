/*
 * Accepts the type code given to its constructor and reads only the shared prefix, with no extra
 * fields.
 */
package app.archive;

public final class GenericHeader extends BlockHeader {
    private final short type;

    public GenericHeader(short type) {
        this.type = type;
    }

    @Override
    public short getType() {
        return this.type;
    }
}
