package http.range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Encapsulates the value for an HTTP Range header.
 *
 * @see ByteRange
 */
public class RangeHeader {
    /**
     * Holds ByteRange instances in insertion order. The constructor always adds one, so toString
     * always emits at least one range.
     */
    private Collection ranges = new ArrayList();

    /**
     * Constructs an instance.
     *
     * @param byteRange the byte range. Cannot be {@code null}.
     * @throws NullPointerException if {@code byteRange} is {@code null}
     */
    public RangeHeader(ByteRange byteRange) {
        // Checked before adding so that toString never casts or prints a null entry.
        Preconditions.checkNotNull(byteRange, "byteRange");
        ranges.add(byteRange);
    }

    /**
     * Gets the contents of the Range header, prefixed with the range unit, "bytes=".
     *
     * @return the Range header, such as "bytes=1-3" or "bytes=1-2,4-"
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("bytes=");
        // Ranges are joined with "," and no trailing separator, so one range gives "bytes=1-3" and
        // two give "bytes=1-2,4-".
        for (Iterator i = ranges.iterator(); i.hasNext();) {
            ByteRange byteRange = (ByteRange) i.next();
            builder.append(byteRange.toString());
            if (i.hasNext()) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Holds one of the first-byte-pos "-" [last-byte-pos] (first and last byte included),
     * or "-" suffix-length (absolute byte count) variations.
     */
    public static class ByteRange {
        private Long suffix;
        private Long first;
        private Long last;

        /**
         * Creates an instance.
         *
         * @param firstByte identifies the first byte (inclusive)
         * @param lastByte identifiers the last byte (inclusive). This can be {@code null}.
         * @throws IllegalArgumentException if {@code firstByte < 0} or
         *   {@code lastByte < firstByte}
         */
        public ByteRange(long firstByte, Long lastByte) {
            // Both bounds are inclusive, so firstByte == lastByte is a one-byte range such as
            // "5-5".
            if (firstByte < 0) {
                throw new IllegalArgumentException("firstByte");
            }
            if (lastByte != null && lastByte < firstByte) {
                throw new IllegalArgumentException("lastByte");
            }
            this.first = firstByte;
            this.last = lastByte;
        }

        /**
         * Gets the contents of the byte range.
         *
         * @return one of the form "X-Y", "X-" or "-X" (the minus sign is included).
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            if (first != null) {
                builder.append(first);
                builder.append("-");
                // A null last leaves the end open, so first 4 with a null last gives "4-", meaning
                // from byte 4 onward.
                if (last != null) {
                    builder.append(last);
                }
            }
            else {
                // Suffix byte range
                builder.append("-");
                builder.append(suffix);
            }
            return builder.toString();
        }
    }
}
