/*
 * Record of type 5 whose payload holds vints start and end, then a vint byte length and that many
 * bytes decoded as UTF-8 into name.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;

import java.io.IOException;
import java.io.InputStream;

public final class NameRecord extends Record {
    public static final CompanionObject Companion = new CompanionObject((DefaultConstructorMarker) null);
    private long end;
    /**
     * Stays empty until readPayload succeeds; bytes that are not valid UTF-8 are replaced during
     * decoding, not rejected.
     */
    private String name = "";
    private long start;

    @Override
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        this.start = RarUtilKt.readVint(inputStream);
        this.end = RarUtilKt.readVint(inputStream);
        long nameLength = RarUtilKt.readVint(inputStream);
        // size is the payload size after the type bytes, so a length larger than the whole payload
        // is rejected before any read. Example: size 10 with length 12 fails; length 8 passes.
        if (nameLength < 0 || nameLength > size || nameLength > Integer.MAX_VALUE) {
            throw new BoxFormatException("invalid name length");
        }
        this.name = new String(RarUtilKt.readBytes(inputStream, (int) nameLength), Charsets.UTF_8);
    }

    public static final class CompanionObject {
        public CompanionObject(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private CompanionObject() {
        }
    }

    @Override
    public long getType() {
        return 5;
    }
}
