package storage;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * One storage seen as a tree of items: a root folder, folders, files and archived folders (files
 * that list like folders). Ids are opaque strings chosen by each implementation; getItem(getRootId())
 * is the root folder. Every operation takes the StorageContext its implementation requires (an
 * implementation rejects any other with IllegalArgumentException).
 */
public interface StorageProvider {

    String getRootId();

    /**
     * A missing item, or one the storage cannot read, gives StorageException.
     */
    StorageItem getItem(StorageContext storageContext, String itemId) throws StorageException;

    /**
     * Per-request settings and credentials; each implementation extends it with what it needs.
     */
    interface StorageContext {
    }

    enum ItemType {
        FILE,
        FOLDER,
        ARCHIVED_FOLDER
    }

    /**
     * Items are snapshots: they are serialized to move between screens, and rename returns a new
     * item instead of changing this one.
     */
    interface StorageItem extends Serializable {
        String getId();

        String getName();

        ItemType getItemType();

        /**
         * Milliseconds since the epoch, or null when unknown.
         */
        Long getModifiedTime();

        boolean canRename();

        boolean canDelete();

        StorageItem rename(StorageContext storageContext, String desiredName) throws StorageException;

        void delete(StorageContext storageContext) throws StorageException;
    }

    interface StorageFile extends StorageItem {
        /**
         * Size in bytes, or null when unknown.
         */
        Long getSize();

        /**
         * Opaque tag that changes whenever the content changes (caches and hashes are keyed on it).
         */
        String getVersion();

        /**
         * MIME type, or null when unknown.
         */
        String getContentType();

        /**
         * Whether openRange may be called.
         */
        boolean supportsPartialRead();

        /**
         * Whether openThumbnail may be called.
         */
        boolean hasThumbnail();

        InputStream openInputStream(StorageContext storageContext) throws StorageException;

        /**
         * The count bytes from offset; 0 <= offset and 0 <= count <= size - offset.
         */
        InputStream openRange(StorageContext storageContext, long offset, long count) throws StorageException;

        InputStream openThumbnail(StorageContext storageContext, int size) throws StorageException;
    }

    interface Folder extends StorageItem {
        /**
         * The folder's own listing, as the storage returns it.
         */
        List<StorageItem> fetchChildren(StorageContext storageContext) throws StorageException;

        /**
         * The children callers list; goes through Children.list.
         */
        default List<StorageItem> getChildren(StorageContext storageContext) throws StorageException {
            return Children.list(this, storageContext);
        }
    }

    interface StorageArchivedFolder extends StorageFile, Folder {
    }

    /**
     * Files that can hand out a file descriptor (PDF rendering needs one).
     */
    interface ParcelFileProvider {
        ParcelFileDescriptor openFileDescriptor(StorageContext storageContext) throws StorageException;
    }
}
