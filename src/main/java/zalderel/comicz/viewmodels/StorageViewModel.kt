/*
 * Wraps one storage session for data binding and serves as the point through which item view
 * models reach storage. It forwards settings and history reads and writes to the session. It
 * creates storage contexts on demand for operations such as rename and delete, and it loads
 * folders on the IO dispatcher. A change to the session's display name is re-sent as a binding
 * notification, while other changes go to the base class.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import app.folder.FolderBrowserSettings
import app.folder.FolderViewerImageEffectSettings
import app.folder.FolderViewerSettings
import app.folder.HistoryItem
import zalderel.comicz.BR
import zalderel.comicz.storages.StorageService.StorageSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.StorageException
import storage.StorageProvider.ItemType
import storage.StorageProvider.StorageContext
import storage.StorageProvider.Folder

class StorageViewModel(
    application: Application,
    val coroutineScope: CoroutineScope,
    model: StorageSession
) : BaseViewModelWithModel<StorageSession>(application, model) {
    val id: Long
        get() = model.storageId

    val displayName: String
        get() {
            return model.displayName
        }

    /**
     * This is built from the session's service on first access and reused afterwards.
     */
    val serviceViewModel: StorageServiceViewModel by lazy {
        StorageServiceViewModel(
            application,
            model.service
        )
    }

    val latestViewerImageEffectSettings: FolderViewerImageEffectSettings?
        get() {
            return model.globalSettings
        }

    val latestViewerSettings: FolderViewerSettings?
        get() {
            return model.globalViewSettings
        }

    val iconId: Int
        get() = model.storageVersion

    val iconTint: Boolean
        get() = model.isLocked

    fun createContext(): StorageContext {
        // Each call asks the session for a status object using the application context, so callers
        // get it as of the time of their operation.
        return model.getStorageStatus(getApplication<Application>())
    }

    /**
     * This returns null when the folder has no saved settings, as do the viewer settings getters
     * below and the latest settings above before any were saved.
     */
    fun getBrowserSettings(folderId: String): FolderBrowserSettings? {
        return model.getFolderSettingsOrNull(folderId)
    }

    fun getViewerImageEffectSettings(folderId: String): FolderViewerImageEffectSettings? {
        return model.getFolderSettings(folderId)
    }

    fun getViewerSettings(folderId: String): FolderViewerSettings? {
        return model.getFolderViewSettings(folderId)
    }

    fun loadHistoryItem(folderId: String): HistoryItem? {
        return model.getHistoryItem(folderId)
    }

    suspend fun openFolderOrArchivedFolder(folderId: String): Folder {
      // The lookup runs on the IO dispatcher, and callers suspend until it returns.
      return withContext(Dispatchers.IO) {
          val context = model.getStorageStatus(getApplication<Application>())
          val item = model.getStorageView(getApplication<Application>()).getItem(context, folderId)

          // Any item that is not of FILE type is cast to Folder. If such an item is not a Folder,
          // the cast throws ClassCastException.
          if (item.itemType == ItemType.FILE) {
              throw StorageException("folder or archived folder not found")
          }

          item as Folder
      }
    }

    fun saveBrowserSettings(settings: FolderBrowserSettings) {
        model.saveBrowserSettings(settings)
    }

    fun saveHistoryItem(historyItem: HistoryItem) {
        model.saveHistoryItem(historyItem)
    }

    /**
     * Image effect settings are written through the session's saveFolderSettings, which pairs with
     * getViewerImageEffectSettings reading them via getFolderSettings.
     */
    fun saveViewerImageEffectSettings(settings: FolderViewerImageEffectSettings) {
        model.saveFolderSettings(settings)
    }

    fun saveViewerSettings(settings: FolderViewerSettings) {
        model.saveFolderViewSettings(settings)
    }

    /**
     * Only the displayName property name maps to a specific notification. Every other name,
     * including null, goes to the base implementation.
     */
    override fun onModelChanged(model: StorageSession, propertyName: String?) {
        when (propertyName) {
            "displayName" -> notifyPropertyChanged(BR.displayName)
            else -> super.onModelChanged(model, propertyName)
        }
    }
}
