/*
 * Record of type 1 whose payload is read in a fixed order: vint counter, vint flags, an unsigned
 * byte algorithm, 16 bytes into iv and 16 bytes into key. When flags value 1 is set, 12 more bytes
 * are read into extra. The getters return the arrays themselves, so a caller that changes them
 * changes the record. Reading again refills the same iv and key arrays.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.InputStream;

public final class EncryptionRecord extends Record {
    public static final CompanionObject Companion = new CompanionObject((DefaultConstructorMarker) null);
    private short algorithm;
    private long counter;
    private long flags;
    private byte[] extra;
    private final byte[] iv = new byte[16];
    private final byte[] key = new byte[16];

    @Override
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        this.counter = RarUtilKt.readVint(inputStream);
        this.flags = RarUtilKt.readVint(inputStream);
        // Stored as short, which holds the full 0 to 255 range of an unsigned byte.
        this.algorithm = RarUtilKt.readUInt8(inputStream);
        RarUtilKt.readBytesInto(inputStream, this.iv);
        RarUtilKt.readBytesInto(inputStream, this.key);
        // extra stays null when flags value 1 is clear, so callers must check it before use.
        this.extra = (this.flags & 1) != 0 ? RarUtilKt.readBytes(inputStream, 12) : null;
    }

    public final byte[] getExtra() {
        return this.extra;
    }

    public final byte[] getKey() {
        return this.key;
    }

    public final short getAlgorithm() {
        return this.algorithm;
    }

    public final byte[] getIv() {
        return this.iv;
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
        return 1;
    }
}
