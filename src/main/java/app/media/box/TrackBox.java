/*
 * Box type 2 whose body is read in a fixed order: vint flags3, vint creationTime and
 * modificationTime, then an optional unsigned 32-bit startOffset (flags3 value 2) and duration
 * (value 4). After those come vint endFlags and rate, and last a length-prefixed UTF-8 language
 * string. readRecord gives record types 1 to 6 their own Record classes, so a track's extra area
 * yields typed children. getDurationMs reads those children after parse, preferring a timing
 * record over startOffset.
 */
package app.media.box;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TrackBox extends Box {
    public static final CompanionObject Companion10 = new CompanionObject((DefaultConstructorMarker) null);
    private long creationTime;
    private long endFlags;
    private Long duration;
    private long flags3;
    private String language = "";
    private long modificationTime;
    private long rate;
    private Long startOffset;

    @Override
    protected boolean readBody(InputStream inputStream) throws BoxFormatException, IOException {
        this.flags3 = RarUtilKt.readVint(inputStream);
        this.creationTime = RarUtilKt.readVint(inputStream);
        this.modificationTime = RarUtilKt.readVint(inputStream);
        this.startOffset = (this.flags3 & 2) != 0 ? Long.valueOf(RarUtilKt.readUInt32(inputStream)) : null;
        this.duration = (this.flags3 & 4) != 0 ? Long.valueOf(RarUtilKt.readUInt32(inputStream)) : null;
        this.endFlags = RarUtilKt.readVint(inputStream);
        this.rate = RarUtilKt.readVint(inputStream);
        long languageLength = RarUtilKt.readVint(inputStream);
        // Bounded to int range because readBytes takes an int; unlike NameRecord, no declared size
        // limits the length.
        if (languageLength < 0 || languageLength > Integer.MAX_VALUE) {
            throw new BoxFormatException("invalid language length");
        }
        this.language = new String(RarUtilKt.readBytes(inputStream, (int) languageLength), Charsets.UTF_8);
        return true;
    }

    @Override
    protected Record readRecord(InputStream inputStream, long type, long size) throws BoxFormatException, IOException {
        Record record;
        // Each typed record reads from a stream positioned at the record's type, so its read
        // checks the type again.
        if (type == 1) {
            record = new EncryptionRecord();
            record.read(inputStream, size);
        } else if (type == 2) {
            record = new DigestRecord();
            record.read(inputStream, size);
        } else if (type == 3) {
            record = new TimingRecord();
            record.read(inputStream, size);
        } else if (type == 4) {
            record = new CounterRecord();
            record.read(inputStream, size);
        } else if (type == 5) {
            record = new NameRecord();
            record.read(inputStream, size);
        } else if (type != 6) {
            return super.readRecord(inputStream, type, size);
        } else {
            record = new FileInfoRecord();
            record.read(inputStream, size);
        }
        return record;
    }

    // Bits 7-9 of the end flags.
    public final int getSubtype() {
        // Example: endFlags 384 gives (384 & 896) >> 7 = 3.
        return (int) ((this.endFlags & 896) >> 7);
    }

    public final Long getEndTime() {
        // Returns the optional value read under flags3 value 4, or null when it was absent.
        return this.duration;
    }

    public final long getRate() {
        // Bits 10 to 13 of endFlags, a value from 0 to 15. Example: endFlags 7168 gives 7168 >> 10
        // = 7.
        return (this.endFlags >> 10) & 15;
    }

    // Prefers the first timing record; otherwise falls back to the start offset in seconds.
    public final Long getDurationMs() {
        Long timeMs;
        // Before parse, or with no timing children, the list is empty and the startOffset fallback
        // decides.
        Iterable children = getChildren();
        Collection arrayList = new ArrayList();
        for (Object next : children) {
            if (next instanceof TimingRecord) {
                arrayList.add(next);
            }
        }
        TimingRecord timingRecord = (TimingRecord) CollectionsKt.firstOrNull((List) arrayList);
        // Also falls back when the first timing record has no startTime; later timing records are
        // not tried.
        if (timingRecord == null || (timeMs = timingRecord.getTimeMs()) == null) {
            Long startOffset = this.startOffset;
            // Example: startOffset 90 gives 90000; null stays null.
            timeMs = startOffset != null ? Long.valueOf(startOffset.longValue() * 1000) : null;
        }
        return timeMs;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final long getCreationTime() {
        return this.creationTime;
    }

    public final boolean hasPadding() {
        return (this.flags3 & 8) != 0;
    }

    public final boolean isEnabled() {
        return (this.flags3 & 1) != 0;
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
