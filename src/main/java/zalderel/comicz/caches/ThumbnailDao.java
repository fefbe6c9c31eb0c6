/*
 * Keeps thumbnails per storage and file, checks the file's version on every read, and evicts least
 * recently used files to cap the total size. Reads refresh the file's lastAccessed through
 * updateFile, and putThumbnail writes a FileRecord before its ThumbnailRecord. A folder points at
 * a file whose thumbnail it reuses. All storage queries are left to subclasses through the
 * abstract methods.
 */
package zalderel.comicz.caches;

import zalderel.comicz.storages.StorageService;
import kotlin.jvm.internal.Intrinsics;
import storage.StorageProvider;

abstract class ThumbnailDao {
	public ThumbnailDao() {}

	public ThumbnailRecord getThumbnail(StorageService.StorageSession storage, StorageProvider.StorageFile file){
		Intrinsics.checkNotNullParameter(storage, "storage");
		Intrinsics.checkNotNullParameter(file, "file");

		FileRecord fileRecord = this.findFile(storage.getStorageId(), file.getId());
		// A hit needs the stored version to equal the file's current one, and Intrinsics.areEqual
		// treats two nulls as equal. On a mismatch this returns null and leaves the stale entry
		// for putThumbnail to remove.
		if (fileRecord != null && Intrinsics.areEqual(fileRecord.getVersion(), file.getVersion())) {
			fileRecord.setLastAccessed(System.currentTimeMillis());
			this.updateFile(fileRecord);
			return findThumbnail(storage.getStorageId(), file.getId());
		}

		return null;
	}

	public ThumbnailRecord getFolderThumbnail(StorageService.StorageSession storage, StorageProvider.Folder folder) {
		Intrinsics.checkNotNullParameter(storage, "storage");
		Intrinsics.checkNotNullParameter(folder, "folder");

		FolderRecord folderRecord = this.findFolder(storage.getStorageId(), folder.getId());
		if (folderRecord != null && folderRecord.getFileId() != null) {
			FileRecord fileRecord = this.findFile(storage.getStorageId(), folderRecord.getFileId());
			// The folder's file must exist. The FOLDERS foreign key cascade deletes a folder when
			// its file row goes, so a dangling fileId is not expected here.
			Intrinsics.checkNotNull(fileRecord);
			fileRecord.setLastAccessed(System.currentTimeMillis());
			this.updateFile(fileRecord);
			return this.findThumbnail(storage.getStorageId(), fileRecord.getFileId());
		} else {
			return null;
		}
	}

	public void upsertFolder(FolderRecord folder) {
		Intrinsics.checkNotNullParameter(folder, "folder");
		if (this.findFolder(folder.getStorageId(), folder.getFolderId()) != null) {
			this.updateFolder(folder);
		} else {
			this.insertFolder(folder);
		}
	}

	public void putThumbnail(StorageService.StorageSession storage, StorageProvider.StorageFile file, byte[] thumbnail) {
		Intrinsics.checkNotNullParameter(storage, "storage");
		Intrinsics.checkNotNullParameter(file, "file");
		Intrinsics.checkNotNullParameter(thumbnail, "thumbnail");

		// A changed version makes the cached entry stale, so it is removed first
		FileRecord existing = this.findFile(storage.getStorageId(), file.getId());
		if (existing != null && !Intrinsics.areEqual(existing.getVersion(), file.getVersion())) {
			this.deleteFile(existing);
		}

		// The file row goes in before the thumbnail because FILE_THUMBNAILS references FILES by
		// the same key.
		this.insertFile(new FileRecord(
				storage.getStorageId(),
				file.getId(),
				file.getVersion(),
				System.currentTimeMillis()
		));
		// size is the byte length of the image, e.g. 4096 for a 4096-byte thumbnail.
		this.insertThumbnail(new ThumbnailRecord(
				storage.getStorageId(),
				file.getId(),
				thumbnail,
				thumbnail.length
		));
	}

	public void trimToSize(long maxSize) {
		// Least recently accessed files go first; the cascade takes their thumbnails and folders.
		FileRecord oldest;
		// Stops once the total is at most maxSize or no file is left. For example, with 500 stored
		// and maxSize 300, files are deleted oldest first until the total is 300 or less.
		while (this.getTotalSize() > maxSize && (oldest = this.findLeastRecentlyAccessedFile()) != null) {
			this.deleteFile(oldest);
		}
	}

	protected abstract FileRecord findFile(long storageId, String id);

	/**
	 * Returns null when no files are stored, which ends the trimToSize loop.
	 */
	protected abstract FileRecord findLeastRecentlyAccessedFile();

	protected abstract FolderRecord findFolder(long storageId, String id);

	protected abstract ThumbnailRecord findThumbnail(long storageId, String id);

	protected abstract long insertFile(FileRecord record);

	protected abstract long insertFolder(FolderRecord record);

	protected abstract long insertThumbnail(ThumbnailRecord record);

	protected abstract int deleteFile(FileRecord record);

	protected abstract int updateFile(FileRecord record);

	protected abstract int updateFolder(FolderRecord record);

	public abstract long getTotalSize();

	public abstract int deleteAll();

	public abstract int deleteStorage(long storageId);
}
