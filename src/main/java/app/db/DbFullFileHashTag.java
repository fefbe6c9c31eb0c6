/*
 * Pairs one DbFileHash with one DbTag, the element type that DbDao.observeFileHashTags delivers;
 * both parts are required and equality compares both.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
public final class DbFullFileHashTag {

    private final DbFileHash hashTag;

    private final DbTag tag;

    public DbFullFileHashTag(DbFileHash hashTag, DbTag tag) {
        Intrinsics.checkNotNullParameter(hashTag, "hashTag");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.hashTag = hashTag;
        this.tag = tag;
    }

    public final DbFileHash getHashTag() {
        return this.hashTag;
    }

    public final DbTag getTag() {
        return this.tag;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DbFullFileHashTag)) {
            return false;
        } else {
            DbFullFileHashTag fullTag = (DbFullFileHashTag) other;
            // Each part uses its own equals; DbTag compares all five of its fields, so a tag with
            // a new updatedAt no longer matches.
            if (!Intrinsics.areEqual(this.hashTag, fullTag.hashTag)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.tag, fullTag.tag);
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the two part hashes with the factor 31, covering the same two fields that
        // equals compares.
        return this.hashTag.hashCode() * 31 + this.tag.hashCode();
    }

    @Override
    public String toString() {
        DbFileHash hashTag = this.hashTag;
        DbTag tag = this.tag;
        return "DbFullFileHashTag(hashTag=" + hashTag + ", tag=" + tag + ")";
    }
}
