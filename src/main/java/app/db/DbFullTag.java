/*
 * Pairs a DbTag with a long count, the element type of DbDao.observeFullTags. equals and hashCode
 * cover both fields, so the same tag with a different count is a different value.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
public final class DbFullTag {

    private final DbTag tag;

    private final long count;

    public DbFullTag(DbTag tag, long count) {
        // Only the tag is checked for null; count is a primitive and takes any long, zero or
        // negative included.
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        this.count = count;
    }

    public final long getCount() {
        return this.count;
    }

    public final DbTag getTag() {
        return this.tag;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DbFullTag)) {
            return false;
        } else {
            DbFullTag fullTag = (DbFullTag) other;
            if (!Intrinsics.areEqual(this.tag, fullTag.tag)) {
                return false;
            } else {
                return this.count == fullTag.count;
            }
        }
    }

    @Override
    public int hashCode() {
        return this.tag.hashCode() * 31 + Long.hashCode(this.count);
    }

    @Override
    public String toString() {
        DbTag tag = this.tag;
        long count = this.count;
        return "DbFullTag(tag=" + tag + ", count=" + count + ")";
    }
}
