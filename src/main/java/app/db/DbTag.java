/*
 * Holds one immutable tag: a row id, a required name, an optional sortKey and two timestamps. copy
 * and copy$default make altered copies, and equals, hashCode and toString cover all five fields,
 * so the same tag read before and after a change to updatedAt compares unequal.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
public final class DbTag {

    private final long rowId;

    private final String name;

    private final String sortKey;

    private final long updatedAt;

    private final long createdAt;

    /**
     * updatedAt comes before createdAt in this constructor, as in DbHistoryItem; only name is
     * null-checked.
     */
    public DbTag(long rowId, String name, String sortKey, long updatedAt, long createdAt) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.rowId = rowId;
        this.name = name;
        this.sortKey = sortKey;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    public final DbTag copy(long rowId, String name, String sortKey, long updatedAt, long createdAt) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new DbTag(rowId, name, sortKey, updatedAt, createdAt);
    }

    // Each set bit in mask takes the field from the source object instead of the argument
    public static DbTag copy$default(DbTag source, long rowId, String name, String sortKey, long updatedAt, long createdAt, int mask, Object marker) {
        // Example: mask 29 sets bits 1, 4, 8 and 16, so only name comes from the argument, giving
        // source renamed with its id, sortKey and timestamps kept.
        if ((mask & 1) != 0) {
            rowId = source.rowId;
        }

        if ((mask & 2) != 0) {
            name = source.name;
        }

        if ((mask & 4) != 0) {
            sortKey = source.sortKey;
        }

        if ((mask & 8) != 0) {
            updatedAt = source.updatedAt;
        }

        if ((mask & 16) != 0) {
            createdAt = source.createdAt;
        }

        // A null name argument whose bit 2 is clear throws inside copy.
        return source.copy(rowId, name, sortKey, updatedAt, createdAt);
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final long getRowId() {
        return this.rowId;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DbTag)) {
            return false;
        } else {
            DbTag tag = (DbTag) other;
            if (this.rowId != tag.rowId) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, tag.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.sortKey, tag.sortKey)) {
                return false;
            } else if (this.updatedAt != tag.updatedAt) {
                return false;
            } else {
                return this.createdAt == tag.createdAt;
            }
        }
    }

    public final String getSortKey() {
        return this.sortKey;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.rowId);
        int nameHash = this.name.hashCode();
        String sortKey = this.sortKey;
        int sortKeyHash;
        // A null sortKey hashes to 0, in line with equals, where areEqual treats two nulls as
        // equal.
        if (sortKey == null) {
            sortKeyHash = 0;
        } else {
            sortKeyHash = sortKey.hashCode();
        }

        // Written in two steps but weighted as a single chain: rowId is multiplied by 31 four
        // times, name three times, sortKey twice, updatedAt once and createdAt not at all.
        result = (result * 31 + nameHash) * 31;
        int updatedAtHash = Long.hashCode(this.updatedAt);
        return ((result + sortKeyHash) * 31 + updatedAtHash) * 31 + Long.hashCode(this.createdAt);
    }

    @Override
    public String toString() {
        long rowId = this.rowId;
        String name = this.name;
        String sortKey = this.sortKey;
        long updatedAt = this.updatedAt;
        long createdAt = this.createdAt;
        // Labels rowId as id in the text, so log output names it differently from the getter.
        return "DbTag(id=" + rowId + ", name=" + name + ", sortKey=" + sortKey + ", updatedAt=" + updatedAt + ", createdAt=" + createdAt + ")";
    }
}
