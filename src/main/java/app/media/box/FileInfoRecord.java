/*
 * Reads a file info record payload: a vint flag word, then optional name and owner strings and
 * optional size and mtime vints, in that fixed order. Each one is present only when its flag bit
 * (1, 2, 4 or 8) is set. The static readString helper is also used by ServiceRecord.
 */
package app.media.box;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

public final class FileInfoRecord extends Record {
    public static final Companion Companion = new Companion(null);
    private long flags;
    private String name;
    private String owner;
    private Long size;
    private Long mtime;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // app.media.box.Record
    public long getType() {
        return 6L;
    }

    @Override // app.media.box.Record
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        this.flags = app.media.box.RarUtilKt.readVint(inputStream);
        // str stays null unless bit 2 is set, so owner is null when it is absent.
        String str = null;
        this.name = (this.flags & 1) != 0 ? readString(inputStream, size) : null;
        if ((this.flags & 2) != 0) {
            str = readString(inputStream, size);
        }
        this.owner = str;
        this.size = (this.flags & 4) != 0 ? Long.valueOf(app.media.box.RarUtilKt.readVint(inputStream)) : null;
        this.mtime = (this.flags & 8) != 0 ? Long.valueOf(app.media.box.RarUtilKt.readVint(inputStream)) : null;
    }

    /**
     * Reads a vint length, then that many bytes, decoded as UTF-8. The bound is the record size
     * passed in, so with size 10 a length of 11 is rejected before any bytes are read.
     */
    static String readString(InputStream inputStream, long size) throws BoxFormatException, IOException {
        long length = app.media.box.RarUtilKt.readVint(inputStream);
        if (length < 0 || length > size || length > Integer.MAX_VALUE) {
            throw new BoxFormatException("invalid string length");
        }
        return new String(app.media.box.RarUtilKt.readBytes(inputStream, (int) length), Charsets.UTF_8);
    }
}
