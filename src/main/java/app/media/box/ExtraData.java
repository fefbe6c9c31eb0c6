/*
 * Reads a vint flag word, a vint size and a length-prefixed byte payload from a stream, in that
 * order.
 */
package app.media.box;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraData {
    /**
     * Empty until read runs, so getData never returns null.
     */
    private byte[] data = new byte[0];
    private long flags;
    private long size;

    public final byte[] getData() {
        return this.data;
    }

    public final long getSize() {
        return this.size;
    }

    public final void read(InputStream inputStream) throws BoxFormatException, IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        this.flags = app.media.box.RarUtilKt.readVint(inputStream);
        this.size = app.media.box.RarUtilKt.readVint(inputStream);
        long length = app.media.box.RarUtilKt.readVint(inputStream);
        // Rejects lengths that the int cast would truncate, such as 2^31, before any bytes are
        // read.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new BoxFormatException("invalid extra data length");
        }
        this.data = app.media.box.RarUtilKt.readBytes(inputStream, (int) length);
    }
}
