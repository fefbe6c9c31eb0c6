/*
 * Holds one storage record with a fixed serviceId, storageKey and createdAt, and with rowId,
 * displayName, parameters, updatedAt and order that the setters change in place. It does not
 * override equals or hashCode, so two instances compare by identity even when every field matches.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
public final class DbStorage {

    /**
     * Unlike serviceId and storageKey, rowId can change after construction through setRowId.
     */
    private long rowId;

    private final String serviceId;

    private final String storageKey;

    private String displayName;

    private String parameters;

    private final long createdAt;

    private long updatedAt;

    private String order;

    public DbStorage(long rowId, String serviceId, String storageKey, String displayName, String parameters, long createdAt, long updatedAt, String order) {
        // Only serviceId and storageKey are required; displayName, parameters and order may be
        // null.
        Intrinsics.checkNotNullParameter(serviceId, "serviceId");
        Intrinsics.checkNotNullParameter(storageKey, "storageKey");
        this.rowId = rowId;
        this.serviceId = serviceId;
        this.storageKey = storageKey;
        this.displayName = displayName;
        this.parameters = parameters;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.order = order;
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

    public final String getOrder() {
        return this.order;
    }

    public final String getParameters() {
        return this.parameters;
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

    public final void setOrder(String order) {
        this.order = order;
    }

    public final void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * The other setters leave updatedAt alone, so it changes only through this call.
     */
    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
