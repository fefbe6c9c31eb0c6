/*
 * Base for records in a box's extra area. read consumes the leading vint type and checks it
 * against getType, then passes the rest to readPayload with size cut by the type's encoded length.
 * Example: a record of size 5 with a one-byte type gets a payload size of 4.
 */
package app.media.box;

import kotlin.Pair;

import java.io.IOException;
import java.io.InputStream;

public abstract class Record {
    public final void read(InputStream inputStream, long size) throws BoxFormatException, IOException {
        Pair typeWithBytes = RarUtilKt.readVintWithBytes(inputStream);
        long type = ((Number) typeWithBytes.getFirst()).longValue();
        byte[] typeBytes = (byte[]) typeWithBytes.getSecond();
        if (getType() != type) {
            throw new BoxFormatException("invalid record type");
        }
        readPayload(inputStream, size - ((long) typeBytes.length));
    }

    protected abstract void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException;

    public abstract long getType();
}
