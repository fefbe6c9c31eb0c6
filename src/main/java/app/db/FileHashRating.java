/*
 * Immutable record that pairs a byte-array hash with an integer rating and two timestamps, with
 * copy helpers that return new instances. The array passed in is stored and returned directly, not
 * cloned, so later writes to it show up through getHash and in hashCode.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class FileHashRating {

    private final byte[] hash;

    private final int rating;

    private final long updatedAt;

    private final long createdAt;

    public FileHashRating(byte[] hash, int rating, long updatedAt, long createdAt) {
        // A null hash is rejected by the Kotlin runtime check.
        Intrinsics.checkNotNullParameter(hash, "hash");
        this.hash = hash;
        this.rating = rating;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    public final byte[] getHash() {
        return this.hash;
    }

    public final int getRating() {
        return this.rating;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final FileHashRating copy(byte[] hash, int rating, long updatedAt, long createdAt) {
        Intrinsics.checkNotNullParameter(hash, "hash");
        return new FileHashRating(hash, rating, updatedAt, createdAt);
    }

    // Each bit set in mask takes the value from the given instance instead of the matching argument.
    public static FileHashRating copy$default(FileHashRating fileHashRating, byte[] hash, int rating, long updatedAt, long createdAt, int mask, Object marker) {
        // Bits follow field order: 1 hash, 2 rating, 4 updatedAt, 8 createdAt. For example, mask
        // 12 keeps both timestamps from fileHashRating and takes hash and rating from the
        // arguments.
        if ((mask & 1) != 0) {
            hash = fileHashRating.hash;
        }
        if ((mask & 2) != 0) {
            rating = fileHashRating.rating;
        }
        if ((mask & 4) != 0) {
            updatedAt = fileHashRating.updatedAt;
        }
        if ((mask & 8) != 0) {
            createdAt = fileHashRating.createdAt;
        }
        return fileHashRating.copy(hash, rating, updatedAt, createdAt);
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as a bracketed list of values rather than the array's
        // identity.
        return "DbFileHashRating(hash=" + Arrays.toString(this.hash) + ", rating=" + this.rating + ", updatedAt="
                + this.updatedAt + ", createdAt=" + this.createdAt + ")";
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode derives the hash part from the array's contents, and the remaining
        // fields then fold in with multiplier 31.
        return ((Arrays.hashCode(this.hash) * 31 + this.rating) * 31 + Long.hashCode(this.updatedAt)) * 31
                + Long.hashCode(this.createdAt);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileHashRating)) {
            return false;
        }
        FileHashRating fileHashRating = (FileHashRating) other;
        if (!Intrinsics.areEqual(this.hash, fileHashRating.hash) || this.rating != fileHashRating.rating || this.updatedAt != fileHashRating.updatedAt || this.createdAt != fileHashRating.createdAt) {
            return false;
        }
        return true;
    }
}
