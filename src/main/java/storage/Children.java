package storage;

import java.util.List;

/**
 * The listing behind Folder.getChildren.
 */
public final class Children {

    private Children() {
    }

    public static List<StorageProvider.StorageItem> list(StorageProvider.Folder folder,
            StorageProvider.StorageContext storageContext) throws StorageException {
        return folder.fetchChildren(storageContext);
    }
}
