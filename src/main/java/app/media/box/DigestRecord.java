/*
 * Record of type 2 whose payload starts with a vint kept in value. When that is 0, the next 32
 * bytes are kept in data; any other value keeps an empty array and leaves the rest of the payload
 * unread.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.InputStream;

public final class DigestRecord extends Record {
    public static final CompanionObject Companion = new CompanionObject((DefaultConstructorMarker) null);
    /**
     * Starts as an empty array, so data is not null even before readPayload runs.
     */
    private byte[] data = new byte[0];
    private long value;

    // Only type 0 carries a 32-byte digest.
    @Override
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        long value = RarUtilKt.readVint(inputStream);
        this.value = value;
        this.data = value == 0 ? RarUtilKt.readBytes(inputStream, 32) : RarUtilKt.readBytes(inputStream, 0);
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
        return 2;
    }
}
