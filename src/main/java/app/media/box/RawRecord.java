/*
 * Keeps a record's whole payload as raw bytes, for whatever type code it was given at
 * construction.
 */
package app.media.box;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class RawRecord extends Record {
    private final long type;
    private byte[] data;

    public RawRecord(long type) {
        this.type = type;
        this.data = new byte[0];
    }

    @Override // app.media.box.Record
    public long getType() {
        return this.type;
    }

    @Override // app.media.box.Record
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        // The size is cast to int; a negative result makes readBytes throw
        // IndexOutOfBoundsException.
        this.data = app.media.box.RarUtilKt.readBytes(inputStream, (int) size);
    }
}
