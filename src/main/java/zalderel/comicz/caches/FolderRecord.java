/*
 * Links a folder in a storage to the cached file whose thumbnail stands for it.
 */
package zalderel.comicz.caches;

import kotlin.jvm.internal.Intrinsics;

final class FolderRecord {

    private final long storageId;
    private final String folderId;
    /**
     * May be null, meaning the folder has no thumbnail; getFolderThumbnail then returns null.
     */
    private final String fileId;

    public FolderRecord(
            long    storageId
            , String  folderId
            , String  fileId
    ) {
        Intrinsics.checkNotNullParameter(folderId, "id");
        this.storageId             = storageId;
        this.folderId              = folderId;
        this.fileId                = fileId;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final String getFolderId() {
        return this.folderId;
    }

    public final long getStorageId() {
        return storageId;
    }
}
