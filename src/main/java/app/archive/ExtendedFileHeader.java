/*
 * Same layout as FileHeader but with type code 122. isFileHeader is false for this type, so the
 * name is always decoded with the charset.
 */
package app.archive;

public final class ExtendedFileHeader extends FileHeader {
    public static final Companion companion2 = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public short getType() {
        return (short) 122;
    }

    public ExtendedFileHeader(String encoding) {
        super(encoding);
    }
}
