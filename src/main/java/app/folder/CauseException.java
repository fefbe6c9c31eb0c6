/*
 * Storage exception that carries only a wrapped cause, handed to the superclass.
 */
package app.folder;

import androidx.annotation.NonNull;

import storage.StorageException;

public final class CauseException extends StorageException {

    public CauseException(@NonNull final Throwable cause) {
        super(cause);
    }
}
