/*
 * Holds a refresh token string for one storage, keyed by storageId; DbDao.saveOAuth2Storage writes
 * it and findOAuth2Storage reads it back by that id.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
public final class DbOAuth2Storage {

    private final long storageId;

    private final String refreshToken;

    public DbOAuth2Storage(long storageId, String refreshToken) {
        // Only the token is null-checked; storageId is a primitive, and any long, zero included,
        // is accepted.
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        this.storageId = storageId;
        this.refreshToken = refreshToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final long getStorageId() {
        return this.storageId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DbOAuth2Storage)) {
            return false;
        } else {
            DbOAuth2Storage storage = (DbOAuth2Storage) other;
            if (this.storageId != storage.storageId) {
                return false;
            } else {
                return Intrinsics.areEqual(this.refreshToken, storage.refreshToken);
            }
        }
    }

    @Override
    public int hashCode() {
        // equals compares both fields and the hash combines both, so a new token for the same
        // storage gives a different value.
        return Long.hashCode(this.storageId) * 31 + this.refreshToken.hashCode();
    }

    @Override
    public String toString() {
        long storageId = this.storageId;
        String refreshToken = this.refreshToken;
        return "DbOAuth2Storage(storageId=" + storageId + ", refreshToken=" + refreshToken + ")";
    }
}
