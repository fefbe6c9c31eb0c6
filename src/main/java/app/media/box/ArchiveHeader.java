/*
 * Parses an archive header block. readBody reads a vint flag word, plus a volume number vint only
 * when bit 2 is set; isSolid and isMultiVolume later test bits 4 and 1 of that saved word.
 * readRecord builds FileEntry for type 1 and ServiceRecord for type 2 and defers other types to
 * Box.
 */
package app.media.box;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ArchiveHeader extends Box {
    public static final Companion Companion = new Companion(null);
    private long flags4;
    /**
     * Null when flag bit 2 was clear, so no vint was read for it.
     */
    private Long volumeNumber;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // app.media.box.Box
    public long getType() {
        return 1L;
    }

    @Override // app.media.box.Box
    protected Record readRecord(InputStream inputStream, long type, long headSize) throws BoxFormatException, IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        if (type == 1) {
            Record fileEntry = new FileEntry();
            // Each record reads its own payload from the stream, given the head size, before it is
            // returned.
            fileEntry.read(inputStream, headSize);
            return fileEntry;
        }
        if (type == 2) {
            Record serviceRecord = new ServiceRecord();
            serviceRecord.read(inputStream, headSize);
            return serviceRecord;
        }
        return super.readRecord(inputStream, type, headSize);
    }

    @Override // app.media.box.Box
    protected boolean readBody(InputStream inputStream) throws BoxFormatException, IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        this.flags4 = app.media.box.RarUtilKt.readVint(inputStream);
        // The flags must be read first, because they decide whether a volume vint follows.
        this.volumeNumber = (this.flags4 & 2) != 0 ? Long.valueOf(app.media.box.RarUtilKt.readVint(inputStream)) : null;
        return true;
    }

    public final boolean isSolid() {
        return (this.flags4 & 4) != 0;
    }

    public final boolean isMultiVolume() {
        return (this.flags4 & 1) != 0;
    }
}
