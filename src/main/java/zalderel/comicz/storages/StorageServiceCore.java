/*
 * Defines the contract a storage backend implements. A service-level core reports its flags,
 * creates setup intents and fragments with or without a StorageInfo, and builds a per-storage
 * StorageCore from a storage id, a key and the database. StorageCore gives a session its provider
 * view, its status and its names; StorageCoreListener is an optional extra a core may implement to
 * be told about cleanup. StorageInfo is the serializable record of one stored storage that the
 * info-taking factories receive.
 */
package zalderel.comicz.storages;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import zalderel.comicz.storages.data.StoragesDatabase;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import storage.StorageProvider;

public interface StorageServiceCore {
    int getVersion();

    boolean isSupported();

    boolean isEnabled();

    boolean isPrivate();

    int getStorageType();

    String getId();

    Intent createIntent(Context context);

    Intent createIntentWithInfo(Context context, StorageInfo storageInfo);

    Fragment createFragment(Context context, String requestKey);

    Fragment createFragmentWithInfo(Context context, String requestKey, StorageInfo storageInfo);

    /**
     * Builds the per-storage core for one storage id and storage key, with access to the storages
     * database.
     */
    StorageCore createCore(Context context, long storageId, String storageKey, StoragesDatabase database);

    interface StorageCore {
        StorageProvider getView(Context context);

        StorageProvider.StorageContext getStorageStatus(Context context);

        String getDisplayNameFor(Context context);

        String getDefaultName();

        int getStorageVersion();

        boolean isLocked();

        /**
         * Static fallbacks a StorageCore can return: version 0, not locked and no display name;
         * defaultDisplayName still rejects a null context.
         */
        abstract class StorageCoreDefaults {
            public static int defaultVersion(StorageCore storageCore) {
                return 0;
            }

            public static boolean defaultLocked(StorageCore storageCore) {
                return false;
            }

            public static String defaultDisplayName(StorageCore storageCore, Context context) {
                Intrinsics.checkNotNullParameter(context, "context");
                return null;
            }
        }
    }

    /**
     * Optional; StorageSession.notifyCleanup calls onCleanup only on cores that implement it.
     */
    interface StorageCoreListener {
        void onCleanup(Context context);
    }

    /**
     * Value record compared on all five fields, so two infos that differ only in displayName or
     * parameters are unequal; every field is a Long or String, so it serializes as a whole.
     */
    final class StorageInfo implements Serializable {
        private final Long storageId;
        private final String serviceId;
        private final String storageKey;
        private final String displayName;
        private final String parameters;

        /**
         * storageId, displayName and parameters may be null; serviceId and storageKey may not.
         */
        public StorageInfo(Long l, String str, String str2, String str3, String str4) {
            Intrinsics.checkNotNullParameter(str, "serviceId");
            Intrinsics.checkNotNullParameter(str2, "storageKey");
            this.storageId = l;
            this.serviceId = str;
            this.storageKey = str2;
            this.displayName = str3;
            this.parameters = str4;
        }

        public final String getDisplayName() {
            return this.displayName;
        }

        public final String getParameters() {
            return this.parameters;
        }

        public final String getServiceId() {
            return this.serviceId;
        }

        public final Long getStorageId() {
            return this.storageId;
        }

        public final String getStorageKey() {
            return this.storageKey;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof StorageInfo)) {
                return false;
            }
            StorageInfo storageInfo = (StorageInfo) obj;
            return Intrinsics.areEqual(this.storageId, storageInfo.storageId) && Intrinsics.areEqual(this.serviceId, storageInfo.serviceId) && Intrinsics.areEqual(this.storageKey, storageInfo.storageKey) && Intrinsics.areEqual(this.displayName, storageInfo.displayName) && Intrinsics.areEqual(this.parameters, storageInfo.parameters);
        }

        @Override
        public int hashCode() {
            Long l = this.storageId;
            // Standard 31-multiplier hash over the fields in declaration order, where a null field
            // adds 0, consistent with equals.
            int hashCode = (((((l == null ? 0 : l.hashCode()) * 31) + this.serviceId.hashCode()) * 31) + this.storageKey.hashCode()) * 31;
            String str = this.displayName;
            int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
            String str2 = this.parameters;
            return hashCode2 + (str2 != null ? str2.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "StorageInfo(storageId=" + this.storageId + ", serviceId=" + this.serviceId + ", storageKey=" + this.storageKey + ", displayName=" + this.displayName + ", parameters=" + this.parameters + ")";
        }
    }
}
