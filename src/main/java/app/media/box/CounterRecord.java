/*
 * Record of type 4 whose payload is two vints, read into sampleOffset and then sampleCount. The
 * size is ignored, and any payload bytes after the two vints are skipped: Box gives each record
 * its own stream and advances by the declared size.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.InputStream;

public final class CounterRecord extends Record {
    public static final CompanionObject Companion = new CompanionObject((DefaultConstructorMarker) null);
    private long sampleCount;
    private long sampleOffset;

    @Override
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        this.sampleOffset = RarUtilKt.readVint(inputStream);
        this.sampleCount = RarUtilKt.readVint(inputStream);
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
