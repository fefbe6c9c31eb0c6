/*
 * Connects a storage service core to the app and, through the nested session class, to one stored
 * storage and its database rows. StorageService passes its queries and its fragment and intent
 * factories straight to the core; isEnabled, isConfigured and isLocked read the core's
 * isSupported, isEnabled and isPrivate. StorageSession holds the service, a store that supplies
 * the database, a storage id and a swappable StorageCore. Its getters read folder browser, image
 * effect, viewer and history rows inside runInTransaction, map them to app models and return null
 * when no row exists. Its save methods look a row up, then update a copy of it or insert a new
 * one, all within one transaction.
 */
package zalderel.comicz.storages;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.db.DbDao;
import app.db.DbFolderViewerSettings;
import app.db.DbHistoryItem;
import app.db.DbStorage;

import kotlin.jvm.internal.Intrinsics;

import app.folder.FolderBrowserSettings;
import app.folder.FolderViewerImageEffectSettings;
import app.folder.FolderViewerSettings;
import app.folder.HistoryItem;
import app.folder.ModelMapperKt;
import app.folder.StorageFolderState;

import storage.StorageProvider;

import app.viewer.util.ChangeNotifier;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

// Wraps a storage service core and exposes its properties.
public final class StorageService {
    /**
     * The one core that every method of this class delegates to; it is set once and never
     * replaced, unlike a session's swappable StorageCore.
     */
    private final StorageServiceCore serviceCore;

    /**
     * The core is checked for null here, so every delegating method below can use it without a
     * check.
     */
    public StorageService(StorageServiceCore serviceCore) {
        Intrinsics.checkNotNullParameter(serviceCore, "serviceCore");
        this.serviceCore = serviceCore;
    }

    /**
     * The request key goes to the core as given; the session-level createFragment instead first
     * builds a StorageInfo from the stored row.
     */
    public final Fragment createFragment(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "requestKey");
        return this.serviceCore.createFragment(context, str);
    }

    public final Intent createIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return this.serviceCore.createIntent(context);
    }

    public final int getVersion() {
        return this.serviceCore.getVersion();
    }

    /**
     * Returns the core's isSupported, not its isEnabled; isConfigured below is the one that reads
     * the core's isEnabled.
     */
    public final boolean isEnabled() {
        return this.serviceCore.isSupported();
    }

    public final String getServiceId() {
        return this.serviceCore.getId();
    }

    public final int getStorageType() {
        return this.serviceCore.getStorageType();
    }

    public final StorageServiceCore getServiceCore() {
        return this.serviceCore;
    }

    /**
     * Reads the service core's isPrivate, while a session's isLocked asks its own StorageCore, so
     * the two answers can differ for the same storage.
     */
    public final boolean isLocked() {
        return this.serviceCore.isPrivate();
    }

    public final boolean isConfigured() {
        return this.serviceCore.isEnabled();
    }

    // A storage of a service; reads and writes its folder settings and history in the database.
    public static final class StorageSession extends ChangeNotifier {
        /**
         * Held in an AtomicReference so setDisplayName can swap in a new core while other threads
         * read it; each core-backed method calls get() at the time of the call instead of keeping
         * a copy.
         */
        private final AtomicReference<StorageServiceCore.StorageCore> storageCore;
        /**
         * Optional name from the user; getDisplayName falls back to the core's default name when
         * it is null or empty.
         */
        private String displayName;
        private final StorageService service;
        private final StorageStore store;
        /**
         * Key that every per-folder lookup and insert pairs with a folder id.
         */
        private final long storageId;
        /**
         * Read and written only through getOrder and setOrder.
         */
        private String name;

        /**
         * displayName and name may be null; store, service and storageCore are checked for null.
         */
        public StorageSession(StorageStore store, StorageService service, long j, String name, String displayName, StorageServiceCore.StorageCore storageCore) {
            Intrinsics.checkNotNullParameter(store, "store");
            Intrinsics.checkNotNullParameter(service, "service");
            Intrinsics.checkNotNullParameter(storageCore, "storageCore");
            this.store = store;
            this.service = service;
            this.storageId = j;
            this.displayName = displayName;
            this.storageCore = new AtomicReference<>(storageCore);
            this.name = name;
        }

        /**
         * Each private static helper below is the body that one public method runs inside
         * runInTransaction, with the DAO and session passed in. This one returns the folder
         * browser row for this storage and folderId, or null when there is none.
         */
        private static final app.db.FolderBrowserSettings findFolderEntity(DbDao dbDao, StorageSession storageSession, String folderId) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(storageSession, "this$0");
            Intrinsics.checkNotNullParameter(folderId, "$folderId");

            return dbDao.findFile(storageSession.storageId, folderId);
        }

        /**
         * Reads the DAO's getCurrentFolder row, which is keyed by neither storage nor folder, so
         * every session gets the same result.
         */
        private static final app.db.FolderViewerImageEffectSettings findGlobalSettings(DbDao dbDao) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");

            return dbDao.getCurrentFolder();
        }

        /**
         * Reads one viewer settings row with no storage or folder key, shared by all sessions.
         */
        private static final DbFolderViewerSettings findGlobalViewSettings(DbDao dbDao) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");

            return dbDao.getFolderViewerSettings();
        }

        /**
         * Returns the image effect row for this storage and folderId, or null when none is stored.
         */
        private static final app.db.FolderViewerImageEffectSettings findFolderSettings(DbDao dbDao, StorageSession storageSession, String folderId) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(storageSession, "this$0");
            Intrinsics.checkNotNullParameter(folderId, "$folderId");
            return dbDao.findFolder(storageSession.storageId, folderId);
        }

        private static final DbFolderViewerSettings findFolderViewSettings(DbDao dbDao, StorageSession storageSession, String folderId) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(storageSession, "this$0");
            Intrinsics.checkNotNullParameter(folderId, "$folderId");

            return dbDao.findFolderViewerSettings(storageSession.storageId, folderId);
        }

        /**
         * Upsert for folder browser settings, keyed by this storage and the settings' folder id. A
         * found row is replaced by a copy carrying the new values and the time n; otherwise a new
         * row is inserted with n for both of its timestamps. Enum values are stored by ordinal, so
         * reordering an enum's constants changes what saved rows mean.
         */
        private static final void saveGlobalSettingsEntity(DbDao dbDao, StorageSession storageSession, FolderBrowserSettings folderBrowserSettings) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(storageSession, "this$0");
            Intrinsics.checkNotNullParameter(folderBrowserSettings, "$settings");
            // Read once, so both timestamps of a newly inserted row are equal.
            long n = System.currentTimeMillis();

            app.db.FolderBrowserSettings fBrowserSettings = dbDao.findFile(storageSession.storageId, folderBrowserSettings.getFolderId());
            if (fBrowserSettings != null) {
                dbDao.updateFile(app.db.FolderBrowserSettings.copy$default(fBrowserSettings, 0L, null, folderBrowserSettings.getViewType().ordinal(), folderBrowserSettings.getThumbnailSize().ordinal(), folderBrowserSettings.getSortType().ordinal(), folderBrowserSettings.getSortOrder().ordinal(), folderBrowserSettings.getShowThumbnail(), 0L, n, folderBrowserSettings.getNaturalSortOrder(), false, folderBrowserSettings.getGroupType().ordinal(), folderBrowserSettings.getGroupOrder().ordinal(), folderBrowserSettings.getHideFileExtension(), folderBrowserSettings.getHideAuthor(), 1155, null));
            } else {
                dbDao.insertFile(new app.db.FolderBrowserSettings(storageSession.storageId, folderBrowserSettings.getFolderId(), folderBrowserSettings.getViewType().ordinal(), folderBrowserSettings.getThumbnailSize().ordinal(), folderBrowserSettings.getSortType().ordinal(), folderBrowserSettings.getSortOrder().ordinal(), folderBrowserSettings.getShowThumbnail(), n, n, folderBrowserSettings.getNaturalSortOrder(), false, folderBrowserSettings.getGroupType().ordinal(), folderBrowserSettings.getGroupOrder().ordinal(), folderBrowserSettings.getHideFileExtension(), folderBrowserSettings.getHideAuthor()));
            }
        }

        /**
         * Upsert for a history item. The lookup keys on the item's own storage id and folder id,
         * while a new row is written under this session's storageId. A new row takes the item's
         * lastViewedAt for both of its last two time fields instead of the current clock.
         */
        private static final void saveHistoryEntity(DbDao dbDao, HistoryItem historyItem, StorageSession this$0) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(historyItem, "$historyItem");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            DbHistoryItem dbHistoryItem = dbDao.findHistoryItem(historyItem.getStorageId(), historyItem.getFolderId());
            if (dbHistoryItem != null) {
                dbDao.updateHistoryItem(DbHistoryItem.copy$default(dbHistoryItem, 0L, null, historyItem.getFolderName(), historyItem.getParentFolderId(), historyItem.getParentFolderName(), historyItem.getPageViewMode().ordinal(), historyItem.getPageDirection().ordinal(), historyItem.getPageViewIndex(), historyItem.getNumOfPageViews(), historyItem.isRead(), historyItem.getLastViewedAt(), 0L, 2051, null));
            } else {
                dbDao.insertHistoryItem(new DbHistoryItem(this$0.storageId, historyItem.getFolderId(), historyItem.getFolderName(), historyItem.getParentFolderId(), historyItem.getParentFolderName(), historyItem.getPageViewMode().ordinal(), historyItem.getPageDirection().ordinal(), historyItem.getPageViewIndex(), historyItem.getNumOfPageViews(), historyItem.isRead(), historyItem.getLastViewedAt(), historyItem.getLastViewedAt()));
            }
        }

        /**
         * Upsert for a folder's image effect settings: each effect's enable flag, order and
         * parameters are copied from the model. An existing row is updated with the time n; a new
         * row gets n for both timestamps.
         */
        private static final void saveFolderSettingsEntity(DbDao dbDao, StorageSession this$0, FolderViewerImageEffectSettings folderViewerImageEffectSettings) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(folderViewerImageEffectSettings, "$settings");

            // One reading of the clock, shared by both timestamps when a row is inserted.
            long n = System.currentTimeMillis();

            app.db.FolderViewerImageEffectSettings fEffectSettings = dbDao.findFolder(this$0.storageId, folderViewerImageEffectSettings.getFolderId());
            if (fEffectSettings != null) {
                dbDao.updateFolderImageEffectSettings(app.db.FolderViewerImageEffectSettings.copy$default(fEffectSettings, 0L, null, folderViewerImageEffectSettings.getEnableBrightnessEffect(), folderViewerImageEffectSettings.getBrightnessEffectOrder(), folderViewerImageEffectSettings.getBrightnessEffectBrightness(), folderViewerImageEffectSettings.getEnableContrastEffect(), folderViewerImageEffectSettings.getContrastEffectOrder(), folderViewerImageEffectSettings.getContrastEffectContrast(), folderViewerImageEffectSettings.getEnableSaturationEffect(), folderViewerImageEffectSettings.getSaturationEffectOrder(), folderViewerImageEffectSettings.getSaturationEffectSaturation(), folderViewerImageEffectSettings.getEnableGrayscaleEffect(), folderViewerImageEffectSettings.getGrayscaleEffectOrder(), folderViewerImageEffectSettings.getEnableInvertEffect(), folderViewerImageEffectSettings.getInvertEffectOrder(), folderViewerImageEffectSettings.getEnableCropMarginEffect(), folderViewerImageEffectSettings.getCropMarginEffectOrder(), folderViewerImageEffectSettings.getCropMarginEffectThreshold(), folderViewerImageEffectSettings.getEnableGaussianBlurEffect(), folderViewerImageEffectSettings.getGaussianBlurEffectOrder(), folderViewerImageEffectSettings.getGaussianBlurRadius(), folderViewerImageEffectSettings.getEnableUnsharpMaskEffect(), folderViewerImageEffectSettings.getUnsharpMaskEffectOrder(), folderViewerImageEffectSettings.getUnsharpMaskRadius(), folderViewerImageEffectSettings.getUnsharpMaskK(), folderViewerImageEffectSettings.getUnsharpMaskThreshold(), 0L, n, 67108867, null));
            } else {
                dbDao.insertFolder(new app.db.FolderViewerImageEffectSettings(this$0.storageId, folderViewerImageEffectSettings.getFolderId(), folderViewerImageEffectSettings.getEnableBrightnessEffect(), folderViewerImageEffectSettings.getBrightnessEffectOrder(), folderViewerImageEffectSettings.getBrightnessEffectBrightness(), folderViewerImageEffectSettings.getEnableContrastEffect(), folderViewerImageEffectSettings.getContrastEffectOrder(), folderViewerImageEffectSettings.getContrastEffectContrast(), folderViewerImageEffectSettings.getEnableSaturationEffect(), folderViewerImageEffectSettings.getSaturationEffectOrder(), folderViewerImageEffectSettings.getSaturationEffectSaturation(), folderViewerImageEffectSettings.getEnableGrayscaleEffect(), folderViewerImageEffectSettings.getGrayscaleEffectOrder(), folderViewerImageEffectSettings.getEnableInvertEffect(), folderViewerImageEffectSettings.getInvertEffectOrder(), folderViewerImageEffectSettings.getEnableCropMarginEffect(), folderViewerImageEffectSettings.getCropMarginEffectOrder(), folderViewerImageEffectSettings.getCropMarginEffectThreshold(), folderViewerImageEffectSettings.getEnableGaussianBlurEffect(), folderViewerImageEffectSettings.getGaussianBlurEffectOrder(), folderViewerImageEffectSettings.getGaussianBlurRadius(), folderViewerImageEffectSettings.getEnableUnsharpMaskEffect(), folderViewerImageEffectSettings.getUnsharpMaskEffectOrder(), folderViewerImageEffectSettings.getUnsharpMaskRadius(), folderViewerImageEffectSettings.getUnsharpMaskK(), folderViewerImageEffectSettings.getUnsharpMaskThreshold(), n, n));
            }
        }

        /**
         * Upsert for a folder's viewer settings; film strip mode, page view mode and page
         * direction are stored by ordinal, and an insert uses the single time l for both
         * timestamps.
         */
        private static final void saveFolderViewSettingsEntity(DbDao dbDao, StorageSession this$0, FolderViewerSettings folderViewerSettings) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(folderViewerSettings, "$settings");

            long l = System.currentTimeMillis();

            DbFolderViewerSettings folderViewerSettings2 = dbDao.findFolderViewerSettings(this$0.storageId, folderViewerSettings.getFolderId());
            if (folderViewerSettings2 != null) {
                dbDao.updateFolderViewerSettings(DbFolderViewerSettings.copy$default(folderViewerSettings2, 0L, null, folderViewerSettings.getShowControlUi(), folderViewerSettings.getFilmStripMode().ordinal(), folderViewerSettings.getPageViewMode().ordinal(), folderViewerSettings.getPageDirection().ordinal(), 0L, l, 67, null));
            } else {
                dbDao.insertFolderViewerSettings(new DbFolderViewerSettings(this$0.storageId, folderViewerSettings.getFolderId(), folderViewerSettings.getShowControlUi(), folderViewerSettings.getFilmStripMode().ordinal(), folderViewerSettings.getPageViewMode().ordinal(), folderViewerSettings.getPageDirection().ordinal(), l, l));
            }
        }


        /**
         * Throws StorageFolderState with this storage's id when its row no longer exists, so
         * callers never receive a null row.
         */
        private static final DbStorage requireStorageEntity(DbDao dbDao, StorageSession this$0) throws StorageFolderState {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            DbStorage dbStorage = dbDao.findStorage(this$0.storageId);
            if (dbStorage != null) {
                return dbStorage;
            }

            throw new StorageFolderState(this$0.storageId);
        }

        /**
         * Same lookup and failure as requireStorageEntity; createIntent is the caller that uses
         * this one.
         */
        private static final DbStorage requireStorageEntityForUpdate(DbDao dbDao, StorageSession this$0) throws StorageFolderState {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(this$0, "this$0");

            DbStorage dbStorage = dbDao.findStorage(this$0.storageId);
            if (dbStorage != null) {
                return dbStorage;
            } else {
                throw new StorageFolderState(this$0.storageId);
            }
        }

        /**
         * Returns the history row for this storage and folderId, or null when the folder has none.
         */
        private static final DbHistoryItem findHistoryItem(DbDao dbDao, StorageSession this$0, String folderId) {
            Intrinsics.checkNotNullParameter(dbDao, "$dao");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(folderId, "$folderId");

            return dbDao.findHistoryItem(this$0.storageId, folderId);
        }

        /**
         * A non-empty stored name wins; for example "Comics" is returned as is, while null or ""
         * falls through to the current core's default name.
         */
        public final String getDisplayName() {
            String str = this.displayName;
            if (str != null) {
                if (str.length() != 0) {
                    return this.displayName;
                }
            }

            return this.storageCore.get().getDefaultName();
        }

        /**
         * Returns null when this storage has no history row for the folder.
         */
        public final HistoryItem getHistoryItem(String folderId) {
            Intrinsics.checkNotNullParameter(folderId, "folderId");
            DbDao dao = this.store.getDatabase().storagesDao();
            // The anonymous Callable captures dao and folderId, so the lookup runs inside the
            // transaction with the same DAO.
            DbHistoryItem dbHistoryItem = this.store.getDatabase().runInTransaction(new Callable<DbHistoryItem>() {
                @Override
                public final DbHistoryItem call() {
                    return findHistoryItem(dao, StorageService.StorageSession.this, folderId);
                }
            });
            return dbHistoryItem != null ? ModelMapperKt.toHistoryItem(dbHistoryItem) : null;
        }

        public final int getStorageVersion() {
            return storageCore.get().getStorageVersion();
        }

        public final boolean isLocked() {
            return storageCore.get().isLocked();
        }

        public final long getStorageId() {
            return storageId;
        }

        /**
         * Reads a row that is not tied to this storage, so every session returns the same
         * settings.
         */
        public final FolderViewerImageEffectSettings getGlobalSettings() {
            DbDao dao = store.getDatabase().storagesDao();
            app.db.FolderViewerImageEffectSettings settings = store.getDatabase().runInTransaction(new Callable<app.db.FolderViewerImageEffectSettings>() {
                @Override
                public final app.db.FolderViewerImageEffectSettings call() {
                    return findGlobalSettings(dao);
                }
            });
            return settings != null ? ModelMapperKt.toFolderViewerImageEffectSettings(settings) : null;
        }

        /**
         * Like getGlobalSettings, this reads a single viewer settings row that is not scoped to
         * this storage or to any folder.
         */
        public final FolderViewerSettings getGlobalViewSettings() {
            DbDao dao = store.getDatabase().storagesDao();
            DbFolderViewerSettings settings = store.getDatabase().runInTransaction(new Callable<DbFolderViewerSettings>() {
                @Override
                public final DbFolderViewerSettings call() {
                    return findGlobalViewSettings(dao);
                }
            });
            return settings != null ? ModelMapperKt.toFolderViewerSettings(settings) : null;
        }

        /**
         * Returns the name field given to the constructor or set by setOrder.
         */
        public final String getOrder() {
            return this.name;
        }

        public final String getDisplayNameFor(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.storageCore.get().getDisplayNameFor(context);
        }

        public final StorageService getService() {
            return this.service;
        }

        /**
         * Returns null when no image effect row exists for this storage and folder.
         */
        public final FolderViewerImageEffectSettings getFolderSettings(String folderId) {
            Intrinsics.checkNotNullParameter(folderId, "folderId");

            DbDao dao = this.store.getDatabase().storagesDao();
            app.db.FolderViewerImageEffectSettings viewerImageEffectSettings = this.store.getDatabase().runInTransaction(new Callable<app.db.FolderViewerImageEffectSettings>() {
                @Override
                public final app.db.FolderViewerImageEffectSettings call() {
                    return findFolderSettings(dao, StorageService.StorageSession.this, folderId);
                }
            });
            return viewerImageEffectSettings != null ? ModelMapperKt.toFolderViewerImageEffectSettings(viewerImageEffectSettings) : null;
        }

        /**
         * Returns null when no viewer settings row exists for this storage and folder.
         */
        public final FolderViewerSettings getFolderViewSettings(String folderId) {
            Intrinsics.checkNotNullParameter(folderId, "folderId");
            DbDao dao = store.getDatabase().storagesDao();
            DbFolderViewerSettings settings = store.getDatabase().runInTransaction(new Callable<DbFolderViewerSettings>() {
                @Override
                public final DbFolderViewerSettings call() {
                    return findFolderViewSettings(dao, StorageService.StorageSession.this, folderId);
                }
            });
            return settings != null ? ModelMapperKt.toFolderViewerSettings(settings) : null;
        }

        /**
         * The folder id comes from inside the settings object; the find and the update or insert
         * run in one transaction, so they commit or roll back together.
         */
        public final void saveBrowserSettings(FolderBrowserSettings folderBrowserSettings) {
            Intrinsics.checkNotNullParameter(folderBrowserSettings, "settings");
            DbDao dao = store.getDatabase().storagesDao();
            store.getDatabase().runInTransaction(new Runnable() {
                @Override
                public final void run() {
                    saveGlobalSettingsEntity(dao, StorageService.StorageSession.this, folderBrowserSettings);
                }
            });
        }

        /**
         * The lookup and the write run in one transaction, so they commit or roll back together.
         */
        public final void saveHistoryItem(HistoryItem historyItem) {
            Intrinsics.checkNotNullParameter(historyItem, "historyItem");
            DbDao dao = store.getDatabase().storagesDao();
            store.getDatabase().runInTransaction(new Runnable() {
                @Override
                public final void run() {
                    saveHistoryEntity(dao, historyItem, StorageService.StorageSession.this);
                }
            });
        }

        /**
         * Saves the image effect settings under the folder id they carry, inside one transaction.
         */
        public final void saveFolderSettings(FolderViewerImageEffectSettings folderViewerImageEffectSettings) {
            Intrinsics.checkNotNullParameter(folderViewerImageEffectSettings, "settings");

            DbDao dao = this.store.getDatabase().storagesDao();
            this.store.getDatabase().runInTransaction(new Runnable() {
                @Override
                public final void run() {
                    saveFolderSettingsEntity(dao, StorageService.StorageSession.this, folderViewerImageEffectSettings);
                }
            });
        }

        /**
         * Saves the viewer settings under the folder id they carry, inside one transaction.
         */
        public final void saveFolderViewSettings(FolderViewerSettings folderViewerSettings) {
            Intrinsics.checkNotNullParameter(folderViewerSettings, "settings");

            DbDao dao = this.store.getDatabase().storagesDao();
            this.store.getDatabase().runInTransaction(new Runnable() {
                @Override
                public final void run() {
                    saveFolderViewSettingsEntity(dao, StorageService.StorageSession.this, folderViewerSettings);
                }
            });
        }

        /**
         * Replaces the name field; unlike setDisplayName, it sends no change notification.
         */
        public final void setOrder(String str) {
            this.name = str;
        }

        /**
         * Sets the name and notifies listeners under the key "displayName", then swaps in the new
         * core; str may be null, in which case getDisplayName falls back to the core's default
         * name.
         */
        public final void setDisplayName(String str, StorageServiceCore.StorageCore storageCore) {
            Intrinsics.checkNotNullParameter(storageCore, "newStorageCore");
            this.displayName = str;
            notifyChanged("displayName");

            this.storageCore.set(storageCore);
        }

        /**
         * Asks whichever core is current at the time of the call.
         */
        public final StorageProvider.StorageContext getStorageStatus(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.storageCore.get().getStorageStatus(context);
        }

        /**
         * Reads the storage row fresh from the database, so the info passed on reflects the stored
         * display name and parameters, not this session's name fields. If the row is gone, the
         * lookup throws StorageFolderState and no fragment is built.
         */
        public final Fragment createFragment(Context context, String requestKey) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            DbDao dao = store.getDatabase().storagesDao();
            DbStorage dbStorage = (DbStorage) store.getDatabase().runInTransaction(new Callable<DbStorage>() {
                @Override
                public final DbStorage call() throws StorageFolderState {
                    return requireStorageEntity(dao, StorageSession.this);
                }
            });

            // The row's rowId becomes the StorageInfo's storageId; serviceId and storageKey must
            // be non-null, or the StorageInfo constructor throws.
            StorageServiceCore.StorageInfo storageInfo = new StorageServiceCore.StorageInfo(dbStorage.getRowId(), dbStorage.getServiceId(), dbStorage.getStorageKey(), dbStorage.getDisplayName(), dbStorage.getParameters());
            return this.service.getServiceCore().createFragmentWithInfo(context, requestKey, storageInfo);
        }

        /**
         * Like createFragment, this reads the storage row fresh and throws
         * StorageFolderState when it is gone.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            DbDao dao = store.getDatabase().storagesDao();
            DbStorage dbStorage = store.getDatabase().runInTransaction(new Callable<DbStorage>() {
                @Override
                public final DbStorage call() throws StorageFolderState {
                    return requireStorageEntityForUpdate(dao, StorageSession.this);
                }
            });
            // Built from the same row fields as in createFragment, then handed to the service
            // core's intent factory.
            StorageServiceCore.StorageInfo storageInfo = new StorageServiceCore.StorageInfo(dbStorage.getRowId(), dbStorage.getServiceId(), dbStorage.getStorageKey(), dbStorage.getDisplayName(), dbStorage.getParameters());
            return this.service.getServiceCore().createIntentWithInfo(context, storageInfo);
        }

        /**
         * Each call asks the core that is current at that moment, so a core swapped in by
         * setDisplayName serves later calls.
         */
        public final StorageProvider getStorageView(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.storageCore.get().getView(context);
        }

        /**
         * Only a core that also implements StorageCoreListener gets onCleanup; for any other core
         * this call does nothing.
         */
        public final void notifyCleanup(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            StorageServiceCore.StorageCore storageCore2 = this.storageCore.get();
            StorageServiceCore.StorageCoreListener storageCoreListener = storageCore2 instanceof StorageServiceCore.StorageCoreListener ? (StorageServiceCore.StorageCoreListener) storageCore2 : null;
            if (storageCoreListener != null) {
                storageCoreListener.onCleanup(context);
            }
        }

        /**
         * Returns null when no browser settings row exists for this storage and folder.
         */
        public final FolderBrowserSettings getFolderSettingsOrNull(String folderId) {
            Intrinsics.checkNotNullParameter(folderId, "folderId");

            DbDao dao = store.getDatabase().storagesDao();
            app.db.FolderBrowserSettings dbFolderBrowserSettings = store.getDatabase().runInTransaction(new Callable<app.db.FolderBrowserSettings>() {
                @Override
                public final app.db.FolderBrowserSettings call() {
                    return findFolderEntity(dao, StorageSession.this, folderId);
                }
            });
            return dbFolderBrowserSettings != null ? ModelMapperKt.toFolderBrowserSettings(dbFolderBrowserSettings) : null;
        }
    }
}
