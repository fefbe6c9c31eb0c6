/*
 * Header of type 119 whose only extra field is the inherited 4-byte data size.
 */
package app.archive;

public final class EndBlockHeader extends DataBlockHeader {
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public short getType() {
        return (short) 119;
    }
}
