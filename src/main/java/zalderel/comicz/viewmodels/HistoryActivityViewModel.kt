/*
 * Turns the reading history into row view models and opens a chosen entry in the viewer. Each
 * emission of observeAllStorages is mapped to HistoryItemViewModels that share one
 * StorageViewModel per storage id. openItem() opens the folder directly when there is no parent or
 * the open-directly setting is on. Otherwise it opens the parent and lists its sibling archived
 * folders, sorted and grouped by the parent's viewer options, so the viewer receives that list
 * along with the chosen folder. openingJob lets only one open run at a time.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import zalderel.comicz.AppSettings
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.folder.GroupByMode.*
import app.ui2.ViewUtils

class HistoryActivityViewModel(application: Application) : BaseViewModel(application) {
    private val storageStore = StorageStore.getInstance(application)
    val itemViewModels = storageStore.observeAllStorages()
        .map { items ->
            val storageViewModels = mutableMapOf<Long?, StorageViewModel>()
            return@map items.map {
                val storageViewModel = storageViewModels.getOrPut(it.storageId) {
                    // findStorage runs once per distinct storage id in the emission.
                    StorageViewModel(application, viewModelScope, storageStore.findStorage(it.storageId))
                }
                HistoryItemViewModel(application, storageViewModel, it)
            }
        }
    private var refreshJob: Job? = null
        set(value) {
            if (field != value) {
                field = value

                notifyPropertyChanged(62)
            }
        }
    /**
     * Non-null while an open is running; the finally block in openItem clears it.
     */
    private var openingJob: Job? = null

    fun clearHistory() {
        // Failures are reported with showError instead of being thrown to the caller.
        MainScope().launch {
            try {
                storageStore.clearHistory()
                ViewUtils.showToast(getApplication(), 2131886438)
            } catch (ex: Throwable) {
                ViewUtils.showError(getApplication(), ex)
            }
        }
    }

    fun deleteItem(itemViewModel: HistoryItemViewModel) {
        // The row disappears through the observed itemViewModels list, not by changing anything
        // here.
        storageStore.deleteHistoryItem(itemViewModel.storageViewModel.id, itemViewModel.folderId)
    }

    fun openItem(itemViewModel: HistoryItemViewModel, navigator: ViewerStateListener) {
        // A second tap while an open is still running is ignored.
        if (openingJob != null) {
            return
        }

        // LAZY start makes the assignment finish before the body runs. An eager start could run
        // the body at once and reach the finally block first, leaving openingJob set for good.
        openingJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val storageViewModel = itemViewModel.storageViewModel
                val parentFolderId = itemViewModel.parentFolderId
                if (parentFolderId != null && !AppSettings.isOpenFolderDirectly(getApplication())) {
                    val parentFolder = storageViewModel.openFolderOrArchivedFolder(parentFolderId)
                    val folder = StorageItemViewModel.create(storageViewModel, parentFolder) as StorageFolderViewModel
                    // Saved per-folder options win, and the global viewer options are used when
                    // the folder has none.
                    val options = if (AppSettings.isPerFolderSettingsEnabled(getApplication())) {
                        storageViewModel.getBrowserSettings(parentFolder.id) ?: AppSettings.getViewerOptions(getApplication())
                    } else AppSettings.getViewerOptions(getApplication())
                    val collator = AppSettings.getCollator(getApplication(), options.naturalSortOrder)

                    // Order the sibling folders the same way the folder browser shows them
                    var folders = folder.listArchivedFolders()
                        .map { StorageArchivedFolderViewModel(storageViewModel, it) }
                        .sortedWith(StorageArchivedFolderComparator(options.sortType, options.sortOrder, collator))
                    // Grouping is flattened back into one list, so the siblings follow the grouped
                    // display order; other group types keep the plain sorted order.
                    when (options.groupType) {
                        GROUP_BY_NAME -> folders = toGroupedList(folders.groupByNameGroup(options.groupOrder)
                            .flatMap { it.second })
                        GROUP_BY_MODIFIED_TIME -> folders = toGroupedList(folders.groupByModifiedTime(options.groupOrder)
                            .flatMap { it.second })
                        GROUP_BY_SIZE -> folders = toGroupedList(folders.groupBySize(options.groupOrder)
                            .flatMap { it.second })
                        GROUP_BY_IMAGE_SIZE -> folders = toGroupedList(folders.groupByImageSize(options.groupOrder)
                            .flatMap { it.second })
                        GROUP_BY_DATE_TAKEN -> folders = toGroupedList(folders.groupByDateTaken(options.groupOrder)
                            .flatMap { it.second })
                        GROUP_BY_AUTHOR -> folders = toGroupedList(folders.groupByAuthor(options.groupOrder, collator)
                            .flatMap { it.second })
                        GROUP_BY_RATING -> folders = toGroupedList(folders.groupByRating(options.groupOrder)
                            .flatMap { it.second })
                        else -> {}
                    }

                    val archivedFolders = folders.map { it.folder }
                    // first throws if the entry's folder is no longer among the siblings; the
                    // catch below reports it.
                    val archivedFolder = archivedFolders.first { it.id == itemViewModel.folderId }
                    navigator.applyFolderState(storageViewModel.model, parentFolder, archivedFolder, null, null, archivedFolders, true)
                } else {
                    // Without a parent, no sibling list is passed to the viewer.
                    val folder = storageViewModel.openFolderOrArchivedFolder(itemViewModel.folderId)
                    navigator.applyFolderState(storageViewModel.model, null, folder, null, null, null, true)
                }
            } catch (ex: Throwable) {
                ViewUtils.showError(getApplication(), ex)
            } finally {
                // Runs on success, error or cancellation, so a later tap can open again.
                openingJob = null
            }
        }
        openingJob?.start()
    }
}
