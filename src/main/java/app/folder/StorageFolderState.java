/*
 * Exception subclass holding one storage id, fixed when it is created.
 */
package app.folder;

public final class StorageFolderState extends ServiceException {
    private final long storageId;
    public StorageFolderState(final long storageId) {
        this.storageId = storageId;
    }
}
