/*
 * Backs one folder-browser screen. It loads the items of a folder, or the results of a search,
 * from a storage, attaches file hashes, tags, ratings and reading history, and turns them into a
 * filtered, sorted and optionally grouped list with a stats line for data binding. refresh() is
 * the entry point: it fills allItemViewModels and attaches LiveData observers that update items in
 * place. updateItemViewModels() is the only place that derives itemViewModels and statsText from
 * allItemViewModels and the current view properties. Rename, delete and save-as act on an item
 * that the caller must first store in itemToRename, itemToDelete or itemToSaveAs.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import android.net.Uri
import android.text.format.Formatter
import android.util.Log
import androidx.databinding.Bindable
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import zalderel.comicz.AppSettings
import zalderel.comicz.BR
import zalderel.comicz.R
import zalderel.comicz.SaveAsWorker
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageService.StorageSession
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import app.folder.ByteArrayWrapper
import app.folder.FileHashWithRating
import app.folder.FileHashWithTags
import app.folder.FolderBrowserSettings
import app.folder.GroupByMode
import app.folder.HistoryItem
import app.folder.SortDirection
import app.folder.SortField
import app.folder.SortOrder
import app.folder.Tag
import app.folder.ThumbnailSize
import app.folder.ViewType
import storage.StorageProvider
import app.ui2.ViewUtils
import app.viewer.util.UriNamesKt.getDisplayName
import kotlin.time.TimeSource
import kotlin.time.measureTimedValue

class FileBrowserFragmentViewModel(application: Application, val storageId: Long, val breadcrumbs: List<String>, val folderId: String?, val folder: StorageProvider.Folder?, val searchOptions: SearchOptions?) : BaseViewModel(application) {
    /**
     * One Semaphore with four permits is handed both to recursive search listing and to
     * calcHashes, so both draw on the same pool of permits.
     */
    private val semaphore = Semaphore(4)

    /**
     * These settings are read once, at construction; changing them in AppSettings has no effect on
     * an existing instance.
     */
    val manageHistory = AppSettings.isManageHistory(application)
    val enableTagsFeatureForFiles = AppSettings.isTagsFeatureForFilesEnabled(application)
    private val enableTagsFeatureForArchivedFolders = AppSettings.isTagsFeatureForArchivedFoldersEnabled(application)

    private val listIconSize = AppSettings.getDefaultListIconSize(application)
    private val smallIconIconSize = AppSettings.getSmallThumbnailSize(application)
    private val mediumIconIconSize = AppSettings.getMediumThumbnailSize(application)
    private val largeIconIconSize = AppSettings.getLargeThumbnailSize(application)
    private val extraLargeIconIconSize = AppSettings.getExtraLargeThumbnailSize(application)

    private val showZipFolders = AppSettings.isZipVisible(application)
    private val showPdfFolders = AppSettings.isPdfVisible(application)
    private val showRarFolders = AppSettings.isRarVisible(application)

    /**
     * Built lazily by the first refresh() and reused by later ones; the private setter notifies
     * only when the instance actually changes.
     */
    var storageViewModel: StorageViewModel? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.storageViewModel)
            }
        }
    /**
     * Also notifies breadcrumb, because breadcrumb is computed from this view model and would
     * otherwise show stale text.
     */
    var folderViewModel: StorageFolderViewModel? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.folderViewModel)
                notifyPropertyChanged(BR.breadcrumb)
            }
        }
    /**
     * Assigned on every refresh(); it decides whether hashes, tags and ratings are loaded at all
     * for the current listing.
     */
    var enableTagsFeatures = false
    /**
     * viewType also picks which icon size thumbnailSizeInPixels returns, so that property is
     * notified too.
     */
    var viewType = ViewType.GRID
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.viewType)
                notifyPropertyChanged(BR.thumbnailSizeInPixels)
            }
        }
    var thumbnailSize = ThumbnailSize.MEDIUM
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.thumbnailSize)
                notifyPropertyChanged(BR.thumbnailSizeInPixels)
            }
        }
    var showThumbnail = true
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.showThumbnail)
            }
        }
    /**
     * Sort and group setters rebuild the visible list immediately. On the first refresh,
     * allItemViewModels is still null when these are assigned, so the rebuild only yields an empty
     * list.
     */
    var sortType = SortField.SORT_BY_NAME
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.sortType)
                updateItemViewModels()
            }
        }
    var sortOrder = SortDirection.ASCENDING
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.sortOrder)
                updateItemViewModels()
            }
        }
    var groupType = GroupByMode.NONE
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.groupType)
                updateItemViewModels()
            }
        }
    var groupOrder = SortOrder.ASCENDING
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.groupOrder)
                updateItemViewModels()
            }
        }
    var hideFileExtension = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.hideFileExtension)
            }
        }
    var hideAuthor = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.hideAuthor)
            }
        }
    /**
     * Changes the collator used by every comparator and by author grouping, so the list is rebuilt
     * as well.
     */
    var naturalSortOrder = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.naturalSortOrder)
                updateItemViewModels()
            }
        }
    /**
     * Filter setters only notify the binding and do not rebuild the list; filter() must be called
     * to apply them.
     */
    var filterWords: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.filterWords)
            }
        }
    var filterRatingEnabled = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.filterRatingEnabled)
            }
        }
    /**
     * Compared as filterRating.toInt(), so 3.5 matches items rated 3.
     */
    var filterRating = 0f
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.filterRating)
            }
        }
    var showFilterTagsBottomSheet: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.showFilterTagsBottomSheet)
            }
        }
    var statsText: String? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.statsText)
            }
        }
    /**
     * No equality check here: every assignment notifies, even when the new list has the same
     * contents.
     */
    var filterTagViewModels: List<TagViewModel> = emptyList()
        private set(value) {
            field = value
            notifyPropertyChanged(BR.filterTagViewModels)
        }

    val enableFastScroll = AppSettings.getEnableFastScroll(application)

    /**
     * Full, unfiltered result of the last refresh(). Delete and rename replace it with an edited
     * copy, and the observers read it to update items in place.
     */
    private var _allItemViewModels: List<StorageItemViewModel>? = null
    private var allItemViewModels: List<StorageItemViewModel>?
        set(value) {
            // Compared by identity and replaced without any notification; only itemViewModels is
            // bound.
            if (_allItemViewModels !== value) {
                _allItemViewModels = value
            }
        }
        get() = _allItemViewModels

    /**
     * The identity check (!==) means any new list object notifies, even if its contents equal the
     * old ones.
     */
    var itemViewModels: List<BaseViewModel> = emptyList()
        private set(value) {
            if (field !== value) {
                field = value
                notifyPropertyChanged(BR.itemViewModels)
            }
        }
    var itemToRename: StorageItemViewModel? = null
    var itemToDelete: StorageItemViewModel? = null
    var itemToSaveAs: StorageItemViewModel? = null
    /**
     * A non-null job means a refresh is running; the setter notifies refreshing so bindings can
     * show progress.
     */
    private var refreshJob: Job? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.refreshing)
            }
        }
    /**
     * References are kept because observers attached with observeForever must be removed
     * explicitly, on the next refresh and in onCleared.
     */
    private var historyItemsLiveData: LiveData<List<HistoryItem>>? = null
    private var fileHashesWithTagsLiveData: LiveData<List<FileHashWithTags>>? = null
    private var fileHashesWithRatingLiveData: LiveData<List<FileHashWithRating>>? = null
    private var tagsLiveData: LiveData<List<Tag>>? = null

    init {
        // At least one of folderId or folder is required; refresh() opens the folder by id, or
        // uses the given folder when folderId is null.
        if (folderId == null && folder == null) {
            throw IllegalArgumentException("both folderId and folder must not be null")
        }
    }

    val isRefreshing: Boolean
        @Bindable get() = refreshJob != null

    /**
     * Tag selections are cleared on the existing TagViewModel objects in place, and the list is
     * not rebuilt; call filter() afterwards.
     */
    fun clearFilters() {
        filterWords = null
        filterRatingEnabled = false
        filterRating = 0f
        filterTagViewModels.forEach { it.selected = false }
    }

    /**
     * itemToDelete must be set beforehand and must still be in the visible list. Otherwise, or if
     * deletion fails, an error toast is shown instead.
     */
    fun deleteItem() {
        MainScope().launch {
            try {
                val current = itemToDelete
                if (current == null) {
                    throw Exception("item to delete not found")
                }
                if (itemViewModels.indexOf(current) == -1) {
                    throw Exception("item to delete not found")
                }
                // Cleared before deleting, so the same item is not deleted again by a repeated
                // call.
                itemToDelete = null
                current.delete()
                // Works on a copy of the full list; only a successful removal reassigns it and
                // rebuilds with forceListChange = false.
                allItemViewModels?.toMutableList()?.let { allItems ->
                    if (allItems.remove(current)) {
                        allItemViewModels = allItems
                        updateItemViewModels(false)
                    }
                }
                ViewUtils.showFormattedToast(getApplication(), R.string.item_deleted, current.name)
            } catch (t: Throwable) {
                ViewUtils.showErrorToast(getApplication(), R.string.delete_error, t)
            }
        }
    }

    /**
     * Follows the same preconditions as deleteItem, using itemToRename.
     */
    fun rename(desiredName: String) {
        MainScope().launch {
            try {
                val current = itemToRename
                if (current == null) {
                    throw Exception("item to rename not found")
                }
                if (itemViewModels.indexOf(current) == -1) {
                    throw Exception("item to rename not found")
                }
                itemToRename = null
                val newItem = current.rename(desiredName)
                // The renamed model gets a fresh view model, which replaces the old one at the
                // same index of the full list; sorting then runs again in updateItemViewModels.
                val newItemViewModel = StorageItemViewModel.create(storageViewModel!!, newItem)
                allItemViewModels?.toMutableList()?.let { allItems ->
                    val index = allItems.indexOf(current)
                    if (index != -1) {
                        allItems[index] = newItemViewModel
                        allItemViewModels = allItems
                        updateItemViewModels(false)
                    }
                }
                ViewUtils.showFormattedToast(getApplication(), R.string.item_renamed, newItem.name)
            } catch (t: Throwable) {
                ViewUtils.showErrorToast(getApplication(), R.string.rename_error, t)
            }
        }
    }

    /**
     * Runs synchronously and only enqueues a background SaveAsWorker. itemToSaveAs is cleared only
     * when enqueueing succeeds, and a failure toast names the target uri.
     */
    fun saveAs(uri: Uri) {
        try {
            if (itemToSaveAs == null) {
                throw Exception("item to save as not found")
            }
            SaveAsWorker.enqueue(getApplication(), itemToSaveAs!!.storageViewModel.id, itemToSaveAs!!.model as StorageProvider.StorageFile, uri)
            itemToSaveAs = null
        } catch (e: Throwable) {
            ViewUtils.showTextErrorToast(getApplication(), getApplication<Application>().resources.getString(R.string.save_as_error, getDisplayName(uri, getApplication())), e)
        }
    }

    /**
     * Null until refresh() has set folderViewModel; during a search it shows the search keywords
     * instead of the folder name.
     */
    val breadcrumb: String?
        @Bindable get() = folderViewModel?.let {
            if (searchOptions != null) {
                getApplication<Application>().getString(R.string.searching, searchOptions.keywords)
            } else {
                it.name
            }
        }

    /**
     * LIST always uses the list icon size whatever thumbnailSize is, while GALLERY and GRID share
     * the four thumbnail sizes; the chosen dp value is converted to pixels.
     */
    val thumbnailSizeInPixels: Int
        get() = ViewUtils.dpToPx(getApplication(), when(viewType) {
            ViewType.LIST -> listIconSize
            ViewType.GALLERY,
            ViewType.GRID -> when(thumbnailSize) {
                ThumbnailSize.SMALL -> smallIconIconSize
                ThumbnailSize.MEDIUM -> mediumIconIconSize
                ThumbnailSize.LARGE -> largeIconIconSize
                ThumbnailSize.EXTRA_LARGE -> extraLargeIconIconSize
            }
        })

    /**
     * observeForever observers outlive the view model unless removed here.
     */
    override fun onCleared() {
        super.onCleared()
        historyItemsLiveData?.removeObserver(historyItemsObserver)
        fileHashesWithTagsLiveData?.removeObserver(fileHashesWithTagsObserver)
        fileHashesWithRatingLiveData?.removeObserver(fileHashesWithRatingObserver)
        tagsLiveData?.removeObserver(tagsObserver)
    }

    /**
     * Matches history entries to archived folders by folder id, and clears the history of folders
     * that have no entry, so items whose history disappears are reset.
     */
    private val historyItemsObserver = Observer<List<HistoryItem>> { historyItems ->
        allItemViewModels?.let { allItems ->
            val mapHistoryItems = historyItems.associateBy { it.folderId }
            val archivedFolders = allItems.archivedFolders()
            archivedFolders.forEach { archivedFolder ->
                mapHistoryItems[archivedFolder.id]?.let { mapHistoryItems ->
                    archivedFolder.historyItemViewModel = HistoryItemViewModel(getApplication(), archivedFolder.storageViewModel, mapHistoryItems)
                } ?: apply {
                    archivedFolder.historyItemViewModel = null
                }
            }
        }
    }

    /**
     * Applies only to the item kinds enabled for tags. Items without a hash, or without a matching
     * entry, get null tags.
     */
    private val fileHashesWithTagsObserver = Observer<List<FileHashWithTags>> { fileHashesWithTags ->
        allItemViewModels?.let { allItems ->
            val files = (if (enableTagsFeatureForFiles) allItems.files() else emptyList()) + (if (enableTagsFeatureForArchivedFolders) allItems.archivedFolders() else emptyList())
            // Keys are ByteArrayWrapper rather than raw ByteArray, because a raw array used as a
            // map key matches only that same array instance.
            val mapFileHashesTags = fileHashesWithTags.associateBy { ByteArrayWrapper(it.hash) }
            files.forEach { file ->
                val tags = file.hash?.let { ByteArrayWrapper(it.hash) }?.let { mapFileHashesTags[it] }
                if (tags != null) {
                    file.tagViewModels = tags.tags.map { TagViewModel(getApplication(), it) }.toList()
                } else {
                    file.tagViewModels = null
                }
            }
        }
    }

    /**
     * True for the first rating emission after each refresh(), which then rebuilds with
     * forceListChange = true; later emissions pass false.
     */
    private var ratingsFullRefresh = true
    private val fileHashesWithRatingObserver = Observer<List<FileHashWithRating>> { fileHashesRating ->
        allItemViewModels?.let { allItems ->
            val files = (if (enableTagsFeatureForFiles) allItems.files() else emptyList()) + (if (enableTagsFeatureForArchivedFolders) allItems.archivedFolders() else emptyList())
            val mapFileHashesTags = fileHashesRating.associateBy { ByteArrayWrapper(it.hash) }
            files.forEach { file ->
                val tags = file.hash?.let { ByteArrayWrapper(it.hash) }?.let { mapFileHashesTags[it] }
                if (tags != null) {
                    file.ratingViewModel = RatingViewModel(getApplication(), tags.rating)
                } else {
                    file.ratingViewModel = null
                }
            }

            // Ratings only affect order when sorting or grouping by rating. For example, with
            // sortType SORT_BY_RATING, each emission re-sorts, and only the first one forces a
            // list change.
            if (arrayOf(SortField.SORT_BY_RATING, GroupByMode.GROUP_BY_RATING).any { it in arrayOf(sortType, groupType) }) {
                updateItemViewModels(forceListChange = ratingsFullRefresh)
                ratingsFullRefresh = false
            }
        }
    }

    /**
     * Existing TagViewModel objects are reused by id, so a tag the user has selected stays
     * selected when the tag list is emitted again; tags no longer present are dropped.
     */
    private val tagsObserver = Observer<List<Tag>> { tags ->
        // preserve selected state
        val mapFilterTags = filterTagViewModels.associateBy { it.id }
        filterTagViewModels = tags.map { mapFilterTags[it.id] ?: TagViewModel(getApplication(), it) }.toList()
    }

    /**
     * Does nothing before the first refresh() has built both view models; a failure to save is
     * reported, not thrown.
     */
    fun saveBrowserSettings() {
        val storageViewModel = storageViewModel
        val folderViewModel = folderViewModel
        if (storageViewModel != null && folderViewModel != null) {
            val settings = FolderBrowserSettings(
                    folderViewModel.id,
                    viewType,
                    thumbnailSize,
                    sortType,
                    sortOrder,
                    showThumbnail,
                    naturalSortOrder,
                    groupType,
                    groupOrder,
                    hideFileExtension,
                    hideAuthor)
            try {
                storageViewModel.saveBrowserSettings(settings)
            } catch (e: Throwable) {
                ViewUtils.showError(getApplication(), e)
            }
        }
    }

    /**
     * Returns at once while a refresh is running, so overlapping calls do not run two listings.
     */
    fun refresh() {
        if (isRefreshing) {
            return
        }

        refreshJob = viewModelScope.launch {
            try {
                val comicStorage = StorageStore.getInstance(getApplication())

                // Reused across refreshes: the storage session is looked up only once.
                storageViewModel = storageViewModel ?: run {
                    val storageSession = comicStorage.findStorage(storageId)
                    StorageViewModel(getApplication(), viewModelScope, storageSession)
                }

                // The folder view model and its browser settings are set up only on the first
                // successful refresh; later refreshes keep the user's current view settings.
                if (folderViewModel == null) {
                    val storageViewModel = storageViewModel!!

                    folderViewModel = if (folderId == null) {
                        StorageItemViewModel.create(storageViewModel, folder!!) as StorageFolderViewModel
                    } else {
                        val folder = storageViewModel.openFolderOrArchivedFolder(folderId)
                        StorageItemViewModel.create(storageViewModel, folder) as StorageFolderViewModel
                    }

                    // Uses per-folder settings when that option is on and this folder has saved
                    // settings; otherwise it falls back to the global viewer options.
                    val browserSettings = if (AppSettings.isPerFolderSettingsEnabled(getApplication())) storageViewModel.getBrowserSettings(folderViewModel!!.id) ?: AppSettings.getViewerOptions(getApplication()) else AppSettings.getViewerOptions(getApplication())
                    viewType = browserSettings.viewType
                    thumbnailSize = browserSettings.thumbnailSize
                    sortType = browserSettings.sortType
                    sortOrder = browserSettings.sortOrder
                    showThumbnail = browserSettings.showThumbnail
                    naturalSortOrder = browserSettings.naturalSortOrder
                    groupType = browserSettings.groupType
                    groupOrder = browserSettings.groupOrder
                    hideFileExtension = browserSettings.hideFileExtension
                    hideAuthor = browserSettings.hideAuthor
                }

                // A plain listing is used without search options. A search lists recursively and
                // then keeps items matching the search options under the configured text filter.
                val list = if (searchOptions == null) {
                    folderViewModel!!.listItemViewModels()
                } else {
                    measureTimedValue {
                        folderViewModel!!.listItemViewModelsRecursively(semaphore, searchOptions.searchArchivedFolders, showZipFolders, showPdfFolders, showRarFolders)
                    }.let { (items, duration) ->
                        Log.i("listItemsRecursively", "${items.size} items list ${duration.inWholeMilliseconds} [ms]")
                        val textFilter = AppSettings.getTextFilter(getApplication())
                        items.filter { StorageItemFilter.matchesFilter(searchOptions, it, textFilter) }
                    }
                }.filter {
                    // Both branches then drop archive kinds hidden by the zip, pdf and rar
                    // visibility settings.
                    it.filter(showZipFolders, showPdfFolders, showRarFolders)
                }

                // Old observers are detached before the new LiveData is created, so a second
                // refresh leaves no observer on the previous sources.
                historyItemsLiveData?.removeObserver(historyItemsObserver)
                fileHashesWithTagsLiveData?.removeObserver(fileHashesWithTagsObserver)
                fileHashesWithRatingLiveData?.removeObserver(fileHashesWithRatingObserver)
                tagsLiveData?.removeObserver(tagsObserver)

                val storageSession = storageViewModel!!.model as StorageSession
                val service = storageSession.getService()
                enableTagsFeatures = !(service.isConfigured() && !service.isLocked()) && (enableTagsFeatureForFiles || enableTagsFeatureForArchivedFolders)
                // Only files and archived folders whose tag setting is on are collected, and only
                // when tags are enabled; otherwise tagItems is null and no hashing or tag
                // observation happens.
                val tagItems = if (enableTagsFeatures) ((if (enableTagsFeatureForFiles) list.files() else emptyList()) + (if (enableTagsFeatureForArchivedFolders) list.archivedFolders() else emptyList())) else null

                tagItems?.let {
                    val mapFileHashes = comicStorage.getFiles(storageId, it.map { it.id }).associateBy { it.fileId }
                    it.forEach { item ->
                        mapFileHashes[item.id]?.let {
                            // A stored hash is reused only if its version equals the file's
                            // current version. For example, stored version 5 against file version
                            // 6 leaves hash null, so the file is hashed again below.
                            if (it.version == (item.model as StorageProvider.StorageFile).version) {
                                item.hash = it
                            }
                        }
                    }

                    val filesToHash = it.filter { it.hash == null }

                    val hashStart = TimeSource.Monotonic.markNow()
                    calcHashes(filesToHash, comicStorage, semaphore)
                    Log.i("calcHashes", "${filesToHash.size} files hashed ${hashStart.elapsedNow().inWholeMilliseconds} [ms]")
                }

                // Assigned after hashing and before the observers are attached, because every
                // observer does nothing while allItemViewModels is null.
                allItemViewModels = list

                historyItemsLiveData = if (manageHistory) {
                    val folderIds = allItemViewModels!!.archivedFolders().map { it.id }.toSet()
                    comicStorage.observeTagsByFile(storageId, folderIds.toList())
                } else {
                    null
                }
                historyItemsLiveData?.observeForever(historyItemsObserver)

                // Only items that ended up with a hash are observed for tags and ratings.
                fileHashesWithTagsLiveData = tagItems?.mapNotNull { it.hash?.hash }?.let { comicStorage.observeTagsByHashes(it) }
                fileHashesWithRatingLiveData = tagItems?.mapNotNull { it.hash?.hash }?.let { comicStorage.observeFileHashRatings(it) }
                tagsLiveData = tagItems?.let { comicStorage.observeFolders() }
                fileHashesWithTagsLiveData?.observeForever(fileHashesWithTagsObserver)
                fileHashesWithRatingLiveData?.observeForever(fileHashesWithRatingObserver)
                tagsLiveData?.observeForever(tagsObserver)
                // Reset here so that the first rating emission for the new list forces a full list
                // change.
                ratingsFullRefresh = true

                updateItemViewModels()
            } catch (t: Throwable) {
                // Any failure, including a missing storage or folder, ends as an error toast;
                // finally still clears refreshJob, so refresh() can be called again.
                ViewUtils.showErrorToast(getApplication(), R.string.browsing_this_folder, t)
            } finally {
                refreshJob = null
            }
        }
    }

    /**
     * Uses the visible, filtered and sorted list, with group headers skipped by filterIsInstance,
     * so the viewer receives files in on-screen order.
     */
    fun openWithViewer(fileViewModel: StorageFileViewModel, navigator: ViewerStateListener) {
        val files = itemViewModels.filterIsInstance<StorageItemViewModel>().files().map { it.file }

        val storageSession = storageViewModel!!.model as StorageSession
        val folder = folderViewModel!!.folder
        navigator.applyFolderState(storageSession, null, folder, files, fileViewModel.id, null, false)
    }

    fun openWithViewer(archivedFolderViewModel: StorageArchivedFolderViewModel, navigator: ViewerStateListener) {
        val archivedFolders = itemViewModels.filterIsInstance<StorageItemViewModel>().archivedFolders().map { it.archivedFolder }

        val storageSession = storageViewModel!!.model as StorageSession
        // Search results were gathered recursively, so no parent folder is passed when searching.
        val parent = if (searchOptions == null) folderViewModel!!.folder else null
        navigator.applyFolderState(storageSession, parent, archivedFolderViewModel.folder, null, null, archivedFolders, manageHistory)
    }

    fun filter() {
        updateItemViewModels()
    }

    /**
     * Filters run in this order: words, then rating, then tags. Each kind of item is then sorted
     * with its own comparator, and the result is grouped or concatenated as folders, archived
     * folders and then files.
     */
    private fun updateItemViewModels(forceListChange: Boolean = true) {
        val storageViewModel = storageViewModel
        val allItemViewModels = allItemViewModels
        // Before the first refresh() completes, this yields an empty list and no stats text.
        if (storageViewModel == null || allItemViewModels == null) {
            itemViewModels = emptyList()
            statsText = null
            return
        }

        val filteredItemViewModels = allItemViewModels
                .let { items ->
                    filterWords?.takeIf { it.isNotBlank() }?.let { words ->
                        val filter = AppSettings.getTextFilter(getApplication())
                        // The query and each item name pass through the same text filter before
                        // the substring test, so both sides are normalised alike.
                        val op = filter.filter(words)
                        items.filter { itemViewModel -> filter.filter(itemViewModel.name).contains(op) }
                    } ?: items
                }.let { items ->
                    if (filterRatingEnabled) {
                        // Items without a rating count as 0, so filterRating 0 also keeps unrated
                        // items.
                        items.filter { (it.ratingViewModel?.rating ?: 0) == filterRating.toInt() }
                    } else {
                        items
                    }
                }
                .let { items ->
                    val selectedTags = filterTagViewModels.filter { it.selected }.map { it.id }
                    if (selectedTags.isNotEmpty()) {
                        // An item must carry every selected tag, not just one of them; items with
                        // null or empty tags never pass.
                        items.filter { itemViewModel ->
                            itemViewModel.tagViewModels?.let { tagViewModels ->
                                tagViewModels.isNotEmpty() && selectedTags.all { selectedTag -> tagViewModels.any { it.id == selectedTag } }
                            } ?: false
                        }
                    } else {
                        items
                    }
                }
        val naturalSortOrder = this.naturalSortOrder
        val collator = AppSettings.getCollator(getApplication(), naturalSortOrder)

        val sortStart = TimeSource.Monotonic.markNow()
        val folders = filteredItemViewModels.folders()
                .sortedWith(FolderComparator(sortType, sortOrder, collator))
        val archivedFolders = filteredItemViewModels.archivedFolders()
                .sortedWith(StorageArchivedFolderComparator(sortType, sortOrder, collator))
        // Unknown sizes count as 0, and folder sizes are never included.
        val archivedFoldersSize = archivedFolders.sumOf { it.size ?: 0L }
        val files = filteredItemViewModels.files()
                .sortedWith(FileComparator(sortType, sortOrder, collator))
        val filesSize = files.sumOf { it.size ?: 0L }
        Log.i("sort", "${filteredItemViewModels.size} items sorted ${sortStart.elapsedNow().inWholeMilliseconds} [ms]")

        val size = filesSize + archivedFoldersSize
        // Segments are separated by four spaces, and the total size appears only when there are
        // files or archived folders. With only folders, the text holds just the directory count;
        // with nothing at all it is empty and statsText becomes null.
        val stats = buildString {
            if (folders.isNotEmpty()) {
                append(getApplication<Application>().resources.getQuantityString(R.plurals.directories, folders.size, folders.size))
                append("    ")
            }
            if (archivedFolders.isNotEmpty()) {
                append(getApplication<Application>().resources.getQuantityString(R.plurals.comics, archivedFolders.size, archivedFolders.size))
                append("    ")
            }
            if (files.isNotEmpty()) {
                append(getApplication<Application>().resources.getQuantityString(R.plurals.files, files.size, files.size))
                append("    ")
            }
            if (files.isNotEmpty() || archivedFolders.isNotEmpty()) {
                append(Formatter.formatFileSize(getApplication(), size))
            }
        }

        // each group is listed after a header; without grouping the items are listed as they are
        val groups = when(groupType) {
            GroupByMode.NONE -> null
            // Each kind is grouped separately and the lists are concatenated, so folder groups
            // come before archived-folder groups, which come before file groups, and the same
            // header label can appear up to three times.
            GroupByMode.GROUP_BY_NAME -> folders.groupByNameGroup(groupOrder) + archivedFolders.groupByNameGroup(groupOrder) + files.groupByNameGroup(groupOrder)
            GroupByMode.GROUP_BY_MODIFIED_TIME -> folders.groupByModifiedTime(groupOrder) + archivedFolders.groupByModifiedTime(groupOrder) + files.groupByModifiedTime(groupOrder)
            GroupByMode.GROUP_BY_SIZE -> folders.groupBySize(groupOrder) + archivedFolders.groupBySize(groupOrder) + files.groupBySize(groupOrder)
            GroupByMode.GROUP_BY_IMAGE_SIZE -> folders.groupByImageSize(groupOrder) + archivedFolders.groupByImageSize(groupOrder) + files.groupByImageSize(groupOrder)
            GroupByMode.GROUP_BY_DATE_TAKEN -> folders.groupByDateTaken(groupOrder) + archivedFolders.groupByDateTaken(groupOrder) + files.groupByDateTaken(groupOrder)
            GroupByMode.GROUP_BY_AUTHOR -> folders.groupByAuthor(groupOrder, collator) + archivedFolders.groupByAuthor(groupOrder, collator) + files.groupByAuthor(groupOrder, collator)
            GroupByMode.GROUP_BY_RATING -> folders.groupByRating(groupOrder) + archivedFolders.groupByRating(groupOrder) + files.groupByRating(groupOrder)
        }

        // Each group pair becomes a header view model built from its first value, followed by the
        // items in its second value.
        itemViewModels = (groups?.fold(ArrayList<BaseViewModel>()) { acc, group ->
            acc.also { acc ->
                acc.add(GroupHeaderViewModel(getApplication(), group.first))
                acc.addAll(group.second)
            }
        } ?: (folders + archivedFolders + files))
        .let { result ->
            if (forceListChange) result else ObservableArrayList<BaseViewModel>().apply { addAll(result) }
        }

        statsText = stats.takeIf {
            it.isNotEmpty()
        }
    }
}
