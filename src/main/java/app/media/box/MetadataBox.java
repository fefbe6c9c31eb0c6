/*
 * Box type 4 whose body is a vint creationTime, a vint flags2, an unsigned byte mode and 16 bytes
 * into iv. When flags2 value 1 is set, 12 more bytes are read into extra. readBody returns true,
 * so Box.parse goes on to the extra area. readRecord is not overridden, so any records there
 * become RawRecord.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.InputStream;

public final class MetadataBox extends Box {
    public static final CompanionObject Companion8 = new CompanionObject((DefaultConstructorMarker) null);
    private long creationTime;
    private long flags2;
    private byte[] extra;
    private final byte[] iv = new byte[16];
    private short mode;

    @Override
    protected boolean readBody(InputStream inputStream) throws BoxFormatException, IOException {
        this.creationTime = RarUtilKt.readVint(inputStream);
        this.flags2 = RarUtilKt.readVint(inputStream);
        this.mode = RarUtilKt.readUInt8(inputStream);
        RarUtilKt.readBytesInto(inputStream, this.iv);
        this.extra = (this.flags2 & 1) != 0 ? RarUtilKt.readBytes(inputStream, 12) : null;
        return true;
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
        return 4;
    }
}
