/*
 * One cached file's entry: the storage and file it belongs to, the version it was cached at, and
 * when it was last used.
 */
package zalderel.comicz.caches;

import kotlin.jvm.internal.Intrinsics;

final class FileRecord {

    private final long storageId;
    private final String fileId;
    private final String version;
    /**
     * Milliseconds from System.currentTimeMillis and the only mutable field; ThumbnailDao
     * refreshes it on each cache hit.
     */
    private long lastAccessed;

    public FileRecord(
            long    storageId
          , String  fileId
          , String  version
          , long    lastAccessed
    ) {
        // fileId must not be null, while version may be, matching the nullable version column of
        // FILES.
        Intrinsics.checkNotNullParameter(fileId, "id");
        this.storageId             = storageId;
        this.fileId                = fileId;
        this.version               = version;
        this.lastAccessed          = lastAccessed;
    }

    public final String getFileId() {
        return fileId;
    }

    public final long getLastAccessed() {
        return this.lastAccessed;
    }

    public final long getStorageId() {
        return storageId;
    }

    public final String getVersion() {
        return version;
    }

    public final void setLastAccessed(long lastAccessed) {
        this.lastAccessed = lastAccessed;
    }
}
