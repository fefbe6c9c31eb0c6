/*
 * Immutable value record of an author row: an id, a required name, an optional sortKey and two
 * timestamps. To change a value, call copy or copy$default, which build new objects. equals,
 * hashCode and toString each cover all five fields, so two authors match only when every field
 * matches, including both timestamps.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class Author {

    private final long id;

    private final String name;

    private final String sortKey;

    private final long updatedAt;

    private final long createdAt;

    public Author(long id, String name, String sortKey, long updatedAt, long createdAt) {
        // Rejects a null name through the Kotlin runtime check; sortKey is the only reference
        // field that may stay null.
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.sortKey = sortKey;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getSortKey() {
        return sortKey;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    /**
     * Builds a fresh Author from all five arguments and reads nothing from this instance; the null
     * check on name repeats the constructor's.
     */
    public final Author copy(long id, String name, String sortKey, long updatedAt, long createdAt) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new Author(id, name, sortKey, updatedAt, createdAt);
    }

    // Each bit set in mask takes the value from the given instance instead of the matching argument.
    public static Author copy$default(Author author,
                                      long id, String name, String sortKey, long updatedAt, long createdAt, int mask, Object marker) {
        // Bits map in field order: 1 id, 2 name, 4 sortKey, 8 updatedAt, 16 createdAt. For
        // example, mask 29 (16+8+4+1) keeps everything from author except name, which then comes
        // from the argument and must not be null.
        if ((mask & 1) != 0) {
            id = author.id;
        }
        if ((mask & 2) != 0) {
            name = author.name;
        }
        if ((mask & 4) != 0) {
            sortKey = author.sortKey;
        }
        if ((mask & 8) != 0) {
            updatedAt = author.updatedAt;
        }
        if ((mask & 16) != 0) {
            createdAt = author.createdAt;
        }
        return author.copy(id, name, sortKey, updatedAt, createdAt);
    }

    @Override
    public String toString() {
        return "DbAuthor(id=" + this.id + ", name=" + this.name + ", sortKey=" + this.sortKey + ", updatedAt="
                + this.updatedAt + ", createdAt=" + this.createdAt + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; a null sortKey adds 0.
        int result = (Long.hashCode(this.id) * 31 + this.name.hashCode()) * 31;
        String sortKey = this.sortKey;
        return ((result + (sortKey == null ? 0 : sortKey.hashCode())) * 31 + Long.hashCode(this.updatedAt)) * 31
                + Long.hashCode(this.createdAt);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Author)) {
            return false;
        }
        Author author = (Author) other;
        // Primitive fields are compared with !=, and name and sortKey with Intrinsics.areEqual,
        // which treats two nulls as equal.
        if (this.id != author.id || !Intrinsics.areEqual(this.name, author.name) || !Intrinsics.areEqual(this.sortKey, author.sortKey) || this.updatedAt != author.updatedAt || this.createdAt != author.createdAt) {
            return false;
        }
        return true;
    }
}
