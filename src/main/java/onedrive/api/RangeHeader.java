/*
 * Builds the value of an HTTP Range header from byte ranges. toString gives bytes= followed by the
 * comma-separated ranges. The constructor adds exactly one range, and nothing here adds more.
 */
package onedrive.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RangeHeader {
    private Collection<ByteRange> ranges;

    /**
     * A range takes one of three forms: first-last, open-ended first-, or suffix -length. The
     * constructor sets only the first two, so suffixLength stays null.
     */
    public static class ByteRange {
        private Long firstByte;
        private Long lastByte;
        private Long suffixLength;

        /**
         * firstByte must be non-negative, and lastByte, when given, must not be below it. Both
         * bounds are inclusive, so (0, 99) covers 100 bytes and (5, 5) covers one.
         */
        public ByteRange(long ilFirstByte, Long ilLastByte) {
            if (ilFirstByte < 0)
                throw new IllegalArgumentException("firstByte");
            if (ilLastByte != null && ilLastByte < ilFirstByte)
                throw new IllegalArgumentException("lastByte");

            firstByte = ilFirstByte;
            lastByte = ilLastByte;
        }

        @Override
        public final String toString() {
            StringBuilder sbAppend = new StringBuilder();
            if (firstByte != null) {
                sbAppend.append(firstByte);
                sbAppend.append("-");
                if (lastByte != null)
                    sbAppend.append(lastByte);
            } else {
                sbAppend.append("-");
                sbAppend.append(suffixLength);
            }

            return sbAppend.toString();
        }
    }

    public RangeHeader(ByteRange ilByteRange) {
        ranges = new ArrayList<ByteRange>();

        Utils.checkNotNull(ilByteRange, "byteRange");
        ranges.add(ilByteRange);
    }

    @Override
    public final String toString() {
        StringBuilder sbAppend = new StringBuilder();
        sbAppend.append("bytes=");

        // Ranges are separated by commas with none trailing, so the single range 0-99 gives
        // bytes=0-99.
        for (Iterator<ByteRange> iterator = ranges.iterator(); iterator.hasNext(); ) {
            sbAppend.append(iterator.next().toString());
            if (iterator.hasNext())
                sbAppend.append(",");
        }

        return sbAppend.toString();
    }
}
