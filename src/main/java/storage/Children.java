package storage;

import java.util.List;

import lombok.SneakyThrows;

/**
 * The listing behind Folder.getChildren. Implementations call it without declaring
 * StorageException, so it passes that exception on undeclared.
 */
public final class Children {

    private Children() {
    }

    @SneakyThrows
    public static List<StorageProvider.StorageItem> list(StorageProvider.Folder folder,
            StorageProvider.StorageContext storageContext) {
        return folder.fetchChildren(storageContext);
    }
}
