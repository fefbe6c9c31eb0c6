/*
 * Storage exception that records the server name given at construction, with no cause passed
 * upward.
 */
package app.folder;

import androidx.annotation.NonNull;

import storage.StorageException;

public final class ServerNameException extends StorageException {
    @NonNull
    private final String serverName;
    public ServerNameException(@NonNull final String serverName) {
        super();
        this.serverName = serverName;
    }
}
