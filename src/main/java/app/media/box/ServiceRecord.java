/*
 * Reads a service record payload: a vint flag word and, when bit 1 is set, a name string. The name
 * is read with FileInfoRecord's helper and bounded by the record size.
 */
package app.media.box;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public final class ServiceRecord extends Record {
    public static final Companion Companion = new Companion(null);
    private long flags;
    private String name;
    private Number extra;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // app.media.box.Record
    public long getType() {
        return 2L;
    }

    @Override // app.media.box.Record
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        this.flags = app.media.box.RarUtilKt.readVint(inputStream);
        this.name = (this.flags & 1) != 0 ? FileInfoRecord.readString(inputStream, size) : null;
        // extra is not read from the stream; it is reset to null on each read.
        this.extra = null;
    }
}
