/*
 * Exposes settings actions that clear, back up, restore and resize the app's storage database,
 * caches and preferences, and publishes the current disk cache sizes as bindable properties. The
 * database actions share one pattern: get the StorageStore singleton, run the work in a new
 * MainScope coroutine, then show a success toast, or show an error if anything in the block
 * throws. The disk cache actions finish by calling refresh, which re-reads both sizes and raises
 * change notifications only when a value differs.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import zalderel.comicz.R
import zalderel.comicz.caches.FileCache
import zalderel.comicz.caches.FileCache2
import zalderel.comicz.caches.ThumbnailCache
import zalderel.comicz.caches.ThumbnailCache2
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.ui2.ViewUtils

class SettingsFragmentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Launched on MainScope rather than viewModelScope, so the backup is not cancelled when the
     * view model is cleared. An exception thrown by the toast itself also lands in onFailure.
     */
    fun backupStoragesDatabaseTo(pfd: ParcelFileDescriptor) {
        val storage =
            StorageStore.getInstance(getApplication())
        MainScope().launch {
            runCatching {
                storage.backupDatabase(pfd)
                ViewUtils.showToast(
                    getApplication(),
                    R.string.settings_backupStoragesDatabaseTo_Succeeded
                )
            }.onFailure {
                ViewUtils.showError(getApplication(), it)
            }
        }
    }

    /**
     * Calling refresh after clear makes the shown file cache size match what the cache now
     * reports.
     */
    fun clearFileDiskCache() {
        MainScope().launch {
            FileCache2.getInstance(getApplication()).clear()
            refresh()
        }
    }

    fun clearFileHashes() {
        val storage =
            StorageStore.getInstance(getApplication())
        MainScope().launch {
            runCatching {
                storage.clearFiles()
                ViewUtils.showToast(
                    getApplication(),
                    R.string.settings_clearCache_Succeeded
                )
            }.onFailure {
                ViewUtils.showError(getApplication(), it)
            }
        }
    }

    fun clearHistory() {
        val storage =
            StorageStore.getInstance(getApplication())
        MainScope().launch {
            runCatching {
                storage.clearHistory()
                ViewUtils.showToast(
                    getApplication(),
                    R.string.settings_clearCache_Succeeded
                )
            }.onFailure {
                ViewUtils.showError(getApplication(), it)
            }
        }
    }

    /**
     * Runs synchronously on the calling thread with no toast and no error handling, unlike the
     * coroutine-based clear methods.
     */
    fun clearPerFolderBrowserSettings() {
        StorageStore.getInstance(getApplication())
            .resetFiles()
    }

    fun clearPerFolderViewerImageEffectSettings() {
        StorageStore.getInstance(getApplication())
            .resetFolders()
    }

    fun clearPerFolderViewerSettings() {
        StorageStore.getInstance(getApplication())
            .resetTags()
    }

    fun clearRatings() {
        val storage =
            StorageStore.getInstance(getApplication())
        MainScope().launch {
            runCatching {
                storage.clearFolders()
                ViewUtils.showToast(
                    getApplication(),
                    R.string.settings_clearCache_Succeeded
                )
            }.onFailure {
                ViewUtils.showError(getApplication(), it)
            }
        }
    }

    fun clearTags() {
        val storage =
            StorageStore.getInstance(getApplication())
        MainScope().launch {
            runCatching {
                storage.clearTags()
                ViewUtils.showToast(
                    getApplication(),
                    R.string.settings_clearCache_Succeeded
                )
            }.onFailure {
                ViewUtils.showError(getApplication(), it)
            }
        }
    }

    fun clearThumbnailDiskCache() {
        MainScope().launch {
            ThumbnailCache2.getInstance(getApplication()).clearAll()
            refresh()
        }
    }

    /**
     * Stays null until the first refresh completes. The setter is private, so only refresh can
     * change it.
     */
    var totalFileDiskCacheSize: Long? = null
        private set(value) {
            // Skipping equal values avoids redundant binding notifications when refresh reads an
            // unchanged size.
            if (field != value) {
                field = value
                notifyPropertyChanged(93)
            }
        }

    /**
     * Both reads run one after the other in a single coroutine, so the file cache size is
     * published before the thumbnail size is read.
     */
    fun refresh() {
        viewModelScope.launch {
            val fileCache = FileCache2.getInstance(getApplication())
            totalFileDiskCacheSize = fileCache.currentSize()
            val thumbnailCache = ThumbnailCache2.getInstance(getApplication())
            totalThumbnailDiskCacheSize = thumbnailCache.cacheSize()
        }
    }

    fun resetSettings() {
        // commit writes synchronously and returns whether it succeeded. Only on true are the
        // defaults from R.xml.preferences written back and the toast shown, so a failed commit
        // shows nothing.
        if (PreferenceManager.getDefaultSharedPreferences(getApplication()).edit().clear()
                .commit()
        ) {
            PreferenceManager.setDefaultValues(
                getApplication(),
                R.xml.preferences,
                false
            )
            ViewUtils.showToast(
                getApplication(),
                R.string.settings_resetAppSettings_Succeeded
            )
        }
    }

    fun restoreStoragesDatabaseFrom(pfd: ParcelFileDescriptor) {
        val storage =
            StorageStore.getInstance(getApplication())
        MainScope().launch {
            runCatching {
                storage.replaceDatabase(pfd)
                ViewUtils.showToast(
                    getApplication(),
                    R.string.settings_restoreStoragesDatabaseFrom_Succeeded
                )
            }.onFailure {
                ViewUtils.showError(getApplication(), it)
            }
        }
    }

    /**
     * Uses binary megabytes computed as Int: for example, 50 gives 50 * 1024 * 1024 = 52,428,800
     * bytes.
     */
    fun setFileCacheMaxSize(mb: Int) {
        val fileCache = FileCache.getInstance(getApplication())
        fileCache.resize(mb * 1024 * 1024)
    }

    fun setFileDiskCacheMaxSize(mb: Int) {
        val fileCache = FileCache2.getInstance(getApplication())
        // Megabytes are decimal from API 25 on, binary before
        val multiple = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) 1000L else 1024L
        fileCache.setMaxSize(mb * multiple * multiple)
        MainScope().launch {
            // trim runs only after the new limit is set, so it works against that limit. refresh
            // then publishes the resulting size.
            fileCache.trim()
            refresh()
        }
    }

    var totalThumbnailDiskCacheSize: Long? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(94)
            }
        }

    /**
     * Uses the same binary conversion as setFileCacheMaxSize, but applies it to ThumbnailCache
     * rather than ThumbnailCache2, with no refresh afterwards.
     */
    fun setThumbnailCacheMaxSize(mb: Int) {
        val thumbnailCache =
            ThumbnailCache.getInstance(getApplication())
        thumbnailCache.setMaxSize(mb * 1024 * 1024)
    }
}
