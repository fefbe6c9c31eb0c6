/*
 * Reads a file entry record payload: a vint flag word, then up to two optional vints whose
 * presence the flag bits decide.
 */
package app.media.box;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileEntry extends Record {
    public static final Companion Companion = new Companion(null);
    private long flags;
    /**
     * Null when flag bit 1 was clear; getUnpackedSize passes that null on to callers.
     */
    private Long unpackedSize;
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
        return 1L;
    }

    @Override // app.media.box.Record
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        this.flags = app.media.box.RarUtilKt.readVint(inputStream);
        // Order matters. With flags 3, the first vint after the flags is the unpacked size and the
        // second is the mtime. With flags 2, only the mtime is read and unpackedSize stays null.
        this.unpackedSize = (this.flags & 1) != 0 ? Long.valueOf(app.media.box.RarUtilKt.readVint(inputStream)) : null;
        this.mtime = (this.flags & 2) != 0 ? Long.valueOf(app.media.box.RarUtilKt.readVint(inputStream)) : null;
    }

    public final Long getUnpackedSize() {
        return this.unpackedSize;
    }
}
