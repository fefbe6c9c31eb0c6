/*
 * A cached thumbnail image for one file in one storage, with its size kept beside the bytes.
 */
package zalderel.comicz.caches;

import kotlin.jvm.internal.Intrinsics;

final class ThumbnailRecord {
    private final long storageId;
    private final String fileId;
    /**
     * The array is stored and returned as the same object, not copied, so a caller's changes to it
     * show through.
     */
    private final byte[] thumbnail;
    /**
     * putThumbnail sets this to thumbnail.length, the image size in bytes.
     */
    private final int size;

    public ThumbnailRecord(
              long    storageId
            , String  fileId
            , byte[]  thumbnail
            , int     size
    ) {
        Intrinsics.checkNotNullParameter(fileId, "id");
        Intrinsics.checkNotNullParameter(thumbnail, "thumbnail");
        this.storageId             = storageId;
        this.fileId                = fileId;
        this.thumbnail             = thumbnail;
        this.size                  = size;
    }

    public final String getFileId() {
        return fileId;
    }

    public final int getSize() {
        return size;
    }

    public final long getStorageId() {
        return storageId;
    }

    public final byte[] getThumbnail() {
        return thumbnail;
    }
}
