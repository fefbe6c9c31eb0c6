/*
 * Immutable record of one stored file, holding a storage id, a file id, an optional version, a
 * content hash byte array and optional image properties. The mapper fills imageProperties only
 * when the database row has both width and height, so a null here means a dimension was not
 * stored. equals, hashCode and toString cover all five fields, and the byte array is printed
 * through Arrays.toString.
 */
package app.folder;

import app.image.ImageProperties;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class FileHash {
   private final long storageId;
   private final String fileId;
   private final String version;
   /**
    * The array is stored as given, so any change the caller makes to it after construction shows
    * through getHash, hashCode and toString.
    */
   private final byte[] hash;
   private final ImageProperties imageProperties;

   public FileHash(long storageId, String fileId, String version, byte[] hash, ImageProperties imageProperties) {
      Intrinsics.checkNotNullParameter(fileId, "fileId");
      Intrinsics.checkNotNullParameter(hash, "hash");
      this.storageId = storageId;
      this.fileId = fileId;
      this.version = version;
      this.hash = hash;
      this.imageProperties = imageProperties;
   }

   public final String getFileId() {
      return this.fileId;
   }

   public final byte[] getHash() {
      return this.hash;
   }

   public final ImageProperties getImageProperties() {
      return this.imageProperties;
   }

   public final String getVersion() {
      return this.version;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FileHash)) {
         return false;
      } else {
         FileHash fileHash = (FileHash)other;
         if (this.storageId != fileHash.storageId) {
            return false;
         } else if (!Intrinsics.areEqual(this.fileId, fileHash.fileId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.version, fileHash.version)) {
            return false;
         } else if (!Intrinsics.areEqual(this.hash, fileHash.hash)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.imageProperties, fileHash.imageProperties);
         }
      }
   }

   public int hashCode() {
      int result = (Long.hashCode(this.storageId) * 31 + this.fileId.hashCode()) * 31;
      String version = this.version;
      int propertiesHash = 0;
      int versionHash;
      if (version == null) {
         versionHash = 0;
      } else {
         versionHash = version.hashCode();
      }

      // Arrays.hashCode folds in the array's contents, so two distinct arrays holding the same
      // bytes add the same value here.
      result = (result + versionHash) * 31 + Arrays.hashCode(this.hash);
      ImageProperties imageProperties = this.imageProperties;
      if (imageProperties != null) {
         propertiesHash = imageProperties.hashCode();
      }

      return result * 31 + propertiesHash;
   }

   public String toString() {
      long storageId = this.storageId;
      String fileId = this.fileId;
      String version = this.version;
      // Arrays.toString prints the bytes as a bracketed list such as [1, 2] rather than the
      // array's identity.
      String hash = Arrays.toString(this.hash);
      ImageProperties imageProperties = this.imageProperties;
      return "FileHash(storageId=" + storageId + ", fileId=" + fileId + ", version=" + version + ", hash=" + hash + ", imageProperties=" + imageProperties + ")";
   }
}
