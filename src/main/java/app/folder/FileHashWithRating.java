/*
 * Immutable pairing of a content hash byte array with an integer rating, built by the mapper from
 * a rating row, with equality and hashing over both fields.
 */
package app.folder;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class FileHashWithRating {
   private final byte[] hash;
   private final int rating;

   public FileHashWithRating(byte[] hash, int rating) {
      Intrinsics.checkNotNullParameter(hash, "hash");
      this.hash = hash;
      this.rating = rating;
   }

   public final byte[] getHash() {
      return this.hash;
   }

   public final int getRating() {
      return this.rating;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FileHashWithRating)) {
         return false;
      } else {
         FileHashWithRating fileHashWithRating = (FileHashWithRating)other;
         if (!Intrinsics.areEqual(this.hash, fileHashWithRating.hash)) {
            return false;
         } else {
            return this.rating == fileHashWithRating.rating;
         }
      }
   }

   public int hashCode() {
      // Arrays.hashCode of an empty array is 1, so an empty hash with rating 3 gives 1*31+3 = 34.
      return Arrays.hashCode(this.hash) * 31 + this.rating;
   }

   public String toString() {
      return "FileHashWithRating(hash=" + Arrays.toString(this.hash) + ", rating=" + this.rating + ")";
   }
}
