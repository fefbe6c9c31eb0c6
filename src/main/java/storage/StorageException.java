package storage;

/**
 * A storage operation failed: the item is missing, or the storage could not be read or changed.
 */
public class StorageException extends Exception {

    public StorageException() {
        super();
    }

    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }
}
