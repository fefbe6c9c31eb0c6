package zalderel.comicz.viewmodels;

import kotlin.ranges.LongRange;

/**
 * File size groups, each a range of byte counts (1KB = 1024 bytes) named as sizeGroupTitle shows
 * it; GROUP_OTHERS has no range. Declaration order fixes ordinal() and compareTo.
 */
public enum SizeGroup {
    GROUP_0_4KB(0L, 4L << 10),
    GROUP_4_16KB(4L << 10, 16L << 10),
    GROUP_16_64KB(16L << 10, 64L << 10),
    GROUP_64_256KB(64L << 10, 256L << 10),
    GROUP_256_1MB(256L << 10, 1L << 20),
    GROUP_1_4MB(1L << 20, 4L << 20),
    GROUP_4_16MB(4L << 20, 16L << 20),
    GROUP_16_64MB(16L << 20, 64L << 20),
    GROUP_64_256MB(64L << 20, 256L << 20),
    GROUP_256_1GB(256L << 20, 1L << 30),
    GROUP_1_4GB(1L << 30, 4L << 30),
    GROUP_4_MAX(4L << 30, Long.MAX_VALUE),
    GROUP_OTHERS(-1L, -1L);

    private final LongRange range;

    SizeGroup(long from, long until) {
        // The upper bound is excluded, except for the last range, which ends at Long.MAX_VALUE.
        this.range = from < 0 ? null : new LongRange(from, until == Long.MAX_VALUE ? until : until - 1);
    }

    public final LongRange getRange() {
        return range;
    }
}
