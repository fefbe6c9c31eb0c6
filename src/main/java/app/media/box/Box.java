/*
 * Parses one header block from a stream. It reads a vint type that must match the subclass, then
 * vint flags, then an optional extra-area size (flag value 1) and data size (flag value 2), then
 * the subclass body. Last it splits the extra area into size-prefixed records kept as children.
 * Subclasses supply getType and readBody and may override readRecord to give known record types
 * their own classes. BoxFactory picks the subclass for a type number before parse is called.
 * Children are cleared on each parse, so a Box can be parsed again.
 */
package app.media.box;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class Box {
    public static final BoxFactory Companion = new BoxFactory((DefaultConstructorMarker) null);
    private long flags;
    /**
     * Null when flag value 2 is clear; parse only records this number and does not consume the
     * data it describes.
     */
    private Long size;
    private final List<Record> children = new ArrayList<>();

    public final Long getSize() {
        return this.size;
    }

    public final List<Record> getChildren() {
        return this.children;
    }

    protected abstract boolean readBody(InputStream inputStream) throws BoxFormatException, IOException;

    public final boolean isFlag16() {
        return (this.flags & 16) != 0;
    }

    public final boolean isFlag8() {
        return (this.flags & 8) != 0;
    }

    public abstract long getType();

    public final void parse(InputStream inputStream) throws BoxFormatException, IOException {
        // The type vint is consumed even on a mismatch, so the stream has moved past it when the
        // exception is thrown.
        if (getType() != RarUtilKt.readVint(inputStream)) {
            throw new BoxFormatException("invalid header type");
        }
        this.flags = RarUtilKt.readVint(inputStream);
        Long extraSize = (this.flags & 1) != 0 ? Long.valueOf(RarUtilKt.readVint(inputStream)) : null;
        this.size = (this.flags & 2) != 0 ? Long.valueOf(RarUtilKt.readVint(inputStream)) : null;
        this.children.clear();
        // A false return skips the extra area and leaves its bytes unread in the stream.
        if (!readBody(inputStream)) {
            return;
        }
        if (extraSize != null) {
            // Bounded to int range because readBytes takes an int count.
            if (extraSize.longValue() < 0 || extraSize.longValue() > Integer.MAX_VALUE) {
                throw new BoxFormatException("invalid extra area size");
            }
            byte[] extraData = RarUtilKt.readBytes(inputStream, (int) extraSize.longValue());
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(extraData);
            Closeable closeable = (Closeable) byteArrayInputStream;
            Throwable error = null;
            try {
                ByteArrayInputStream extraStream = byteArrayInputStream;
                // Each record is prefixed with its size as a vint; the record itself starts with its type.
                long offset = 0;
                while (offset < extraSize.longValue()) {
                    Pair sizeWithBytes = RarUtilKt.readVintWithBytes(extraStream);
                    long recordSize = ((Number) sizeWithBytes.getFirst()).longValue();
                    byte[] sizeBytes = (byte[]) sizeWithBytes.getSecond();
                    // A record must fit in what remains after its own size prefix. Example:
                    // extraSize 10, offset 0 and a one-byte prefix reading 7 give 7 <= 10-0-1 = 9,
                    // so it is accepted, and offset then becomes 8.
                    if (recordSize < 0 || recordSize > extraSize.longValue() - offset - ((long) sizeBytes.length)) {
                        throw new BoxFormatException("invalid record size");
                    }
                    byte[] recordData = RarUtilKt.readBytes(extraStream, (int) recordSize);
                    PushbackInputStream pushbackInputStream = new PushbackInputStream(new ByteArrayInputStream(recordData));
                    Closeable recordCloseable = (Closeable) pushbackInputStream;
                    Throwable recordError = null;
                    try {
                        PushbackInputStream recordStream = pushbackInputStream;
                        Pair typeWithBytes = RarUtilKt.readVintWithBytes(recordStream);
                        long recordType = ((Number) typeWithBytes.getFirst()).longValue();
                        // Pushing the type bytes back lets Record.read parse the type again and
                        // check it against its own getType.
                        recordStream.unread((byte[]) typeWithBytes.getSecond());
                        // recordSize still includes the type bytes; Record.read subtracts them
                        // before reading the payload.
                        this.children.add(readRecord(recordStream, recordType, recordSize));
                    } catch (Throwable t) {
                        recordError = t;
                        throw t;
                    } finally {
                        // closeFinally closes the stream; if an error was already thrown, a
                        // failure while closing is attached to it rather than replacing it.
                        CloseableKt.closeFinally(recordCloseable, recordError);
                    }
                    offset += ((long) sizeBytes.length) + recordSize;
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable t) {
                error = t;
                throw t;
            } finally {
                CloseableKt.closeFinally(closeable, error);
            }
        }
    }

    /**
     * Default for types a subclass does not map: a RawRecord built with the given type.
     */
    protected Record readRecord(InputStream inputStream, long type, long size) throws BoxFormatException, IOException {
        RawRecord rawRecord = new RawRecord(type);
        rawRecord.read(inputStream, size);
        return rawRecord;
    }

    public static final class BoxFactory {
        public BoxFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private BoxFactory() {
        }

        public final Box createBox(long type) {
            // 1 gives ArchiveHeader, 2 TrackBox, 3 EndArchiveRecord, 4 MetadataBox and 5 SizeBox;
            // any other number gives an UnknownBlock built with it. The box is returned unparsed.
            return type == 4 ? new MetadataBox() : type == 1 ? new ArchiveHeader() : type == 2 ? new TrackBox() : type == 3 ? new EndArchiveRecord() : type == 5 ? new SizeBox() : new UnknownBlock(type);
        }
    }
}
