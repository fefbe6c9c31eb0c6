/*
 * Record of type 3 holding up to three optional times. A vint flags word says which of startTime
 * (value 2), duration (4) and offset (8) are present and how they are stored. With flag value 1
 * set, each is an unsigned 32-bit value; otherwise each is 64-bit. When flags 1 and 16 are both
 * set, a 32-bit fine part follows for each present time, after all the main values. getTimeMs
 * converts only startTime.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.InputStream;

public final class TimingRecord extends Record {
    public static final CompanionObject Companion = new CompanionObject((DefaultConstructorMarker) null);
    private Long duration;
    private Long durationFine;
    private long flags;
    private Long offset;
    private Long offsetFine;
    private Long startTime;
    private Long startTimeFine;

    @Override
    protected void readPayload(InputStream inputStream, long size) throws BoxFormatException, IOException {
        this.flags = RarUtilKt.readVint(inputStream);
        // Order matters: all present main values come before any fine part, and a fine part is
        // read only for a time that is present, so absent times take no bytes.
        this.startTime = (this.flags & 2) != 0 ? Long.valueOf(isFineTimed() ? RarUtilKt.readUInt32(inputStream) : RarUtilKt.readUInt64(inputStream)) : null;
        this.duration = (this.flags & 4) != 0 ? Long.valueOf(isFineTimed() ? RarUtilKt.readUInt32(inputStream) : RarUtilKt.readUInt64(inputStream)) : null;
        this.offset = (this.flags & 8) != 0 ? Long.valueOf(isFineTimed() ? RarUtilKt.readUInt32(inputStream) : RarUtilKt.readUInt64(inputStream)) : null;
        this.startTimeFine = (this.startTime == null || !isFineTimed() || !hasFineOffset()) ? null : Long.valueOf(RarUtilKt.readUInt32(inputStream));
        this.durationFine = (this.duration == null || !isFineTimed() || !hasFineOffset()) ? null : Long.valueOf(RarUtilKt.readUInt32(inputStream));
        this.offsetFine = (this.offset == null || !isFineTimed() || !hasFineOffset()) ? null : Long.valueOf(RarUtilKt.readUInt32(inputStream));
    }

    // Seconds plus optional nanoseconds when fine-timed, otherwise converted from Windows time.
    public final Long getTimeMs() {
        Number number = this.startTime;
        // Null when startTime is absent; duration and offset play no part here.
        Long timeMs = null;
        if (number != null) {
            long longValue = number.longValue();
            if (isFineTimed()) {
                Long startTimeFine2 = this.startTimeFine;
                if (startTimeFine2 != null) {
                    long factor = (long) 1000;
                    // Example: startTime 100 and startTimeFine 500000000 give 100*1000 +
                    // 500000000/1000/1000 = 100500.
                    longValue = (longValue * factor) + (startTimeFine2.longValue() / factor / factor);
                } else {
                    // Without a fine part only whole seconds are scaled, so 100 becomes 100000.
                    longValue *= (long) 1000;
                }
            } else {
                longValue = RarUtilKt.windowsTimeToUnix(longValue);
            }
            timeMs = Long.valueOf(longValue);
        }
        return timeMs;
    }

    public final boolean isFineTimed() {
        return (this.flags & 1) != 0;
    }

    public final boolean hasFineOffset() {
        return (this.flags & 16) != 0;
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
        return 3;
    }
}
