package app.db;

/**
 * Partly mutable, and overrides neither equals nor hashCode. Instances therefore compare by
 * identity, and two loads of the same row are not equal.
 */
public final class DbStorage {

    /**
     * rowId is not final, so it can change after construction through setRowId. serviceId,
     * storageKey and createdAt cannot change.
     */
    private long rowId;

    private final String serviceId;

    private final String storageKey;

    private String displayName;

    private String accountEmail;

    private final long createdAt;

    /**
     * No other setter touches updatedAt. Callers must change it themselves with setUpdatedAt.
     */
    private long updatedAt;

    private String avatarUrl;

    public DbStorage(long rowId, String serviceId, String storageKey, String displayName, String accountEmail, long createdAt, long updatedAt, String avatarUrl) {
        v3.m_2.f(serviceId, "serviceId");
        v3.m_2.f(storageKey, "storageKey");
        this.rowId = rowId;
        this.serviceId = serviceId;
        this.storageKey = storageKey;
        this.displayName = displayName;
        this.accountEmail = accountEmail;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.avatarUrl = avatarUrl;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final long getRowId() {
        return this.rowId;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final String getAccountEmail() {
        return this.accountEmail;
    }

    public final String getServiceId() {
        return this.serviceId;
    }

    public final String getStorageKey() {
        return this.storageKey;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
