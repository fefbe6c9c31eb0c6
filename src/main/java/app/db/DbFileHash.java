/*
 * Holds one link between a hash and a tag id with its two timestamps in final fields;
 * StorageDao_Impl binds them in this order and rebuilds instances from FILE_HASH_TAGS rows.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

/**
 * One FILE_HASH_TAGS row: a tag given to a file hash.
 */
public final class DbFileHash {

    private final byte[] hash;

    private final long tagId;

    private final long updatedAt;

    private final long createdAt;

    public DbFileHash(byte[] hash, long tagId, long updatedAt, long createdAt) {
        // A null hash throws here, so a row whose hash column is NULL fails when read.
        Intrinsics.checkNotNullParameter(hash, "hash");
        this.hash = hash;
        this.tagId = tagId;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    /**
     * The array is returned as stored, not copied.
     */
    public final byte[] getHash() {
        return this.hash;
    }

    public final long getTagId() {
        return this.tagId;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }
}
