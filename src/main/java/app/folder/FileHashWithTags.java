/*
 * Immutable pairing of a content hash byte array with a list of Tag values, where neither may be
 * null but the list may be empty.
 */
package app.folder;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FileHashWithTags {
   private final byte[] hash;
   private final List<Tag> tags;

   public FileHashWithTags(byte[] hash, List<Tag> tags) {
      Intrinsics.checkNotNullParameter(hash, "hash");
      Intrinsics.checkNotNullParameter(tags, "tags");
      this.hash = hash;
      // The list is kept by reference, so if the caller changes it afterwards, later equals and
      // hashCode results change with it.
      this.tags = tags;
   }

   public final byte[] getHash() {
      return this.hash;
   }

   public final List<Tag> getTags() {
      return this.tags;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FileHashWithTags)) {
         return false;
      } else {
         FileHashWithTags fileHashWithTags = (FileHashWithTags)other;
         if (!Intrinsics.areEqual(this.hash, fileHashWithTags.hash)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.tags, fileHashWithTags.tags);
         }
      }
   }

   public int hashCode() {
      // By the List contract an empty list hashes to 1, so an empty array with no tags gives
      // 1*31+1 = 32.
      return Arrays.hashCode(this.hash) * 31 + this.tags.hashCode();
   }

   public String toString() {
      return "FileHashWithTags(hash=" + Arrays.toString(this.hash) + ", tags=" + this.tags + ")";
   }
}
