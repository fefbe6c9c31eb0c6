/*
 * Wraps a storage folder as an item view model that lists its children, walks them recursively and
 * builds a folder thumbnail. Children are read on the IO dispatcher, while their view models are
 * created on Main. The recursive walk reuses that listing under a shared semaphore permit and fans
 * out into async walks of subfolders and, when enabled, of archived folders of the chosen kinds.
 * Thumbnails come from a cache whose fallback picks the first supported image among the sorted
 * files. The result is reported through a callback together with the job that produced it.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import android.graphics.Bitmap
import app.image.BitmapDecoder
import app.pdf.PdfFileHandler
import app.pdf.RarArchiver
import app.pdf.ZipFormat
import zalderel.comicz.AppSettings
import zalderel.comicz.R
import zalderel.comicz.caches.ThumbnailCache
import zalderel.comicz.caches.ThumbnailCache2
import zalderel.comicz.storages.StorageService
import storage.StorageProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

open class StorageFolderViewModel(storageViewModel: StorageViewModel, val folder: StorageProvider.Folder): StorageItemViewModel(storageViewModel, folder) {

    suspend fun listArchivedFolders(): List<StorageProvider.StorageArchivedFolder> {
        return withContext(Dispatchers.IO) {
            val context = storageViewModel.createContext()
            // Only children whose item type is ARCHIVED_FOLDER reach the cast, and each call
            // creates a fresh storage context.
            folder.getChildren(context).filter { it.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER }.map { it as StorageProvider.StorageArchivedFolder }
        }
    }

    suspend fun listItemViewModels(): List<StorageItemViewModel> {
        return withContext(Dispatchers.Main) {
            val items = withContext(Dispatchers.IO) {
                val context = storageViewModel.createContext()
                folder.getChildren(context)
            }
            // View model creation runs back on Main after the IO hop returns the raw children.
            items.map { item -> StorageItemViewModel.create(storageViewModel, item) }
        }
    }

    open suspend fun listItemViewModelsRecursively(storageSemaphore: Semaphore, includeArchives: Boolean, includeZips: Boolean, includePdfs: Boolean, includeRars: Boolean): List<StorageItemViewModel> {
        return withContext(Dispatchers.Main) {
            // A folder that cannot be listed contributes no items
            val items = withContext(Dispatchers.IO) {
                // The permit covers only this folder's listing and is released before child walks
                // start, so nesting depth holds no permits; it only bounds how many listings run
                // at once.
                storageSemaphore.withPermit {
                    try {
                        listItemViewModels()
                    }
                    catch(thr: Throwable) {
                        listOf()
                    }
                }
            }

            // Output order is subfolders, then their descendants, then archived folders, then
            // archive contents, then files.
            val result = mutableListOf<StorageItemViewModel>()
            val folders = items.folders()
            result.addAll(folders)
            val resultsFromFolders = folders
                    .map { folder -> async{folder.listItemViewModelsRecursively(storageSemaphore, includeArchives, includeZips, includePdfs, includeRars)} }
            // awaitAll keeps the order of the folder list, so each subfolder's results stay
            // grouped in sequence.
            result.addAll(resultsFromFolders.awaitAll().flatten())

            val archives = items.archivedFolders()
            // Archived folders are added even when includeArchives is false; the flags only decide
            // whether their contents are walked.
            result.addAll(archives)

            if (includeArchives) {
                val resultsFromArchives = archives
                        .filter { t ->
                            val index = t.name.lastIndexOf(".") // the extension follows the last dot
                            if (index >= 0) {
                                // The extension keeps its dot and is lowercased, so "Vol1.CBZ"
                                // yields ".cbz"; names without a dot are skipped.
                                val extension = t.name.substring(index).lowercase()
                                // The checks run in order and the first matching kind decides
                                // which flag applies.
                                when {
                                    ZipFormat.helper.isZipExtension(extension) -> includeZips
                                    PdfFileHandler.isSupportedExtension(extension) -> includePdfs
                                    RarArchiver.isRarExtension(extension) -> includeRars
                                    else -> false
                                }
                            } else
                                false
                        }
                        .map { t -> async{t.listItemViewModelsRecursively(storageSemaphore, includeArchives, includeZips, includePdfs, includeRars)} }
                result.addAll(resultsFromArchives.awaitAll().flatten())
            }

            result.addAll(items.files())
            result
        }
    }

    open fun createThumbnailAsync(size: Int, callback: (Result<Bitmap>, Job) -> Unit): Job {
        // Dispatched rather than started at once, so the caller stores the returned job before the callback compares it.
        return storageViewModel.coroutineScope.launch(Dispatchers.Main) {
            try {
                // The fallback lambda supplies the file to render, or null when the folder has no
                // supported image. A result that is not a Bitmap fails the cast and takes the
                // failure path.
                val bitmap = ThumbnailCache.getInstance(getApplication<Application>()).getThumbnailWithFallback(storageViewModel.model as StorageService.StorageSession, folder, size) {
                        withContext(Dispatchers.Main) {
                            val items = listItemViewModels()
                            val options =
                                if (AppSettings.isPerFolderSettingsEnabled(getApplication<Application>()))
                                    // Per-folder settings are looked up by this item's id and fall
                                    // back to the global viewer options when none are stored.
                                    storageViewModel.getBrowserSettings(id) ?: AppSettings.getViewerOptions(getApplication<Application>())
                                else
                                    AppSettings.getViewerOptions(getApplication<Application>())
                            val collator = AppSettings.getCollator(getApplication<Application>(), options.naturalSortOrder)
                            val sortedItems = items.files().sortedWith(FileComparator(options.sortType, options.sortOrder, collator))
                            // Sorting happens before filtering, so the chosen image is the first
                            // supported one in the user's current sort order.
                            sortedItems.filter { t -> BitmapDecoder.isSupportedImage(t.file) }.firstOrNull()?.file
                        }
                    } as Bitmap
                callback(Result.success(bitmap), coroutineContext[Job]!!)
            }
            catch(thr: Throwable) {
                // Failures from listing, from the cache or from the cast are all delivered to the
                // callback instead of propagating.
                callback(Result.failure(thr), coroutineContext[Job]!!)
            }
        }
    }

    /**
     * Folders pass every archive, PDF and RAR filter unconditionally.
     */
    override fun filter(includeArchives: Boolean, includePdfs: Boolean, includeRars: Boolean): Boolean {
        return true
    }

    override val size: Long?
        get() = null

    override val icon: Int
        get() = R.drawable.baseline_folder_24

    override val contentType: String?
        get() = null

    fun setThumbnailAs(fileViewModel: StorageFileViewModel) {
        MainScope().launch {
            ThumbnailCache2.getInstance(getApplication<Application>()).refreshThumbnail(storageViewModel.model as StorageService.StorageSession, folder, fileViewModel.file)
            // ThumbnailCache is cleared after the refresh, so later lookups there are not served
            // from entries made before it.
            ThumbnailCache.getInstance(getApplication<Application>()).evictAll()
        }
    }
}
