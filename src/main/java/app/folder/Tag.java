/*
 * Immutable tag value with an id, a name, an optional sort key and an optional count, built by the
 * mapper either from a plain tag row without a count or from a joined row with one.
 */
package app.folder;

import kotlin.jvm.internal.Intrinsics;

public final class Tag {
   private final long id;
   private final String name;
   private final String sortKey;
   /**
    * Null for tags mapped from a plain tag row; equals treats null and any number as different.
    */
   private final Long count;

   public Tag(long id, String name, String sortKey, Long count) {
      // Only name is null-checked, while sortKey and count may be null.
      Intrinsics.checkNotNullParameter(name, "name");
      this.id = id;
      this.name = name;
      this.sortKey = sortKey;
      this.count = count;
   }

   public final Long getCount() {
      return this.count;
   }

   public final long getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final String getSortKey() {
      return this.sortKey;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Tag)) {
         return false;
      } else {
         Tag tag = (Tag)other;
         if (this.id != tag.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, tag.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.sortKey, tag.sortKey)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.count, tag.count);
         }
      }
   }

   public int hashCode() {
      // Same fold as Author, where each field adds its hash and the total is multiplied by 31,
      // with nulls counting 0; id 2, name "b" and no sort key or count give ((2*31+98)*31)*31 =
      // 153760.
      int result = (Long.hashCode(this.id) * 31 + this.name.hashCode()) * 31;
      String sortKey = this.sortKey;
      int countHash = 0;
      int sortKeyHash;
      if (sortKey == null) {
         sortKeyHash = 0;
      } else {
         sortKeyHash = sortKey.hashCode();
      }

      result = (result + sortKeyHash) * 31;
      Long count = this.count;
      if (count != null) {
         countHash = count.hashCode();
      }

      return result + countHash;
   }

   public String toString() {
      return "Tag(id=" + this.id + ", name=" + this.name + ", sortKey=" + this.sortKey + ", count=" + this.count + ")";
   }
}
