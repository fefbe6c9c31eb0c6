/*
 * Presents one archive file in the storage browser. Its name is split into an optional bracketed
 * author prefix, a display title and an extension, and its contents can be hashed, thumbnailed,
 * listed and marked as read. Hashing runs on the IO dispatcher, listing on Default, and thumbnail
 * and history work on Main. Listing recurses through subfolders and nested archives, sorting and
 * grouping each level by the browser settings, and both the thumbnail fallback and read-marking
 * consume that flattened list. The parsed author range is computed once and cached in a field that
 * the author getter and getDisplayName share.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import storage.StorageProvider

import android.graphics.Bitmap
import android.util.Log

import app.folder.FolderBrowserSettings
import app.folder.FolderViewerSettings
import app.folder.GroupByMode
import app.folder.HistoryItem
import app.folder.PageDirection
import app.folder.PageViewMode

import app.image.BitmapDecoder
import app.image.ImageProperties

import app.pdf.PdfFileHandler
import app.pdf.RarArchiver
import app.pdf.ZipFormat

import app.ui2.ViewUtils

import app.viewer.util.FileExtensionKt.getExtension

import zalderel.comicz.AppSettings
import zalderel.comicz.R
import zalderel.comicz.caches.ThumbnailCache
import zalderel.comicz.caches.toBytes
import zalderel.comicz.storages.StorageService
import zalderel.comicz.storages.StorageStore

import java.security.MessageDigest
import kotlin.math.min
import kotlin.time.measureTimedValue

/**
 * View model for one archived folder. It reuses the parent folder behaviour and overrides naming,
 * format filtering, hashing, thumbnail creation and listing for an item backed by a single
 * StorageArchivedFolder, whose size and content type are read straight from it.
 */
class StorageArchivedFolderViewModel(
    storageViewModel: StorageViewModel,
    val archivedFolder: StorageProvider.StorageArchivedFolder
) :
    StorageFolderViewModel(storageViewModel, archivedFolder) {

    /**
     * Cache for getAuthorRange. Null means the name is not yet parsed, IntRange.EMPTY means the
     * name has no bracketed author, and any other value covers the opening bracket through its
     * matching closing bracket.
     */
    private var authorRange: IntRange? = null

    override val size: Long?
        get() = archivedFolder.size

    override val contentType: String?
        get() = archivedFolder.contentType

    /**
     * Every archive shows the same drawable, whatever its format.
     */
    override val icon: Int
        get() = R.drawable.comic_50

    override val author: String?
        get() {
            // The first call fills the cache, so the !! holds. The author is the text strictly
            // between the brackets: for "[Smith] Title.zip" the range is 0..6 and this yields
            // "Smith", while "[]x.zip" yields an empty string rather than null.
            val range = getAuthorRange()!!
            return if (range.isEmpty()) {
                null
            } else {
                name.substring(range.first + 1, range.last)
            }
        }

    override fun getDisplayName(stripExtension: Boolean, stripAuthor: Boolean): String {
        // Strip extension
        var displayName = if (stripExtension) {
            // Cuts at the last dot, so "a.b.zip" becomes "a.b".
            name.lastIndexOf(".").let { index ->
                if (index != -1) {
                    name.substring(0, index)
                } else {
                    name
                }
            }
        } else {
            name
        }
        // Strip author
        if (stripAuthor) {
            // The range was measured on the full name but always ends before the last dot, so its
            // indices stay valid after the extension is cut off.
            val range = getAuthorRange()!!
            if (!range.isEmpty()) {
                // Keeps everything after the closing bracket, including any space, so "[Smith]
                // Title.zip" with both flags set gives " Title".
                displayName = displayName.substring(range.last + 1)
            }
        }
        return displayName
    }

    override fun filter(
        zip: Boolean,
        pdf: Boolean,
        rar: Boolean
    ): Boolean {
        // The first helper that claims the extension decides the result; extensions that none of
        // them claims always pass, whatever the three flags say.
        val extension = getExtension(archivedFolder)
        return when {
            ZipFormat.helper.isZipExtension(extension) -> zip
            PdfFileHandler.isSupportedExtension(extension) -> pdf
            RarArchiver.isRarExtension(extension) -> rar
            else -> true
        }
    }

    override val title: String?
        get() {
            return super.title
        }

    private fun getAuthorRange(): IntRange? {
        // Parsed lazily once; later calls return the cached range.
        if (authorRange == null) {
            // The author is searched for before the extension; a name without a dot is searched whole.
            val authorEndIndex = name.lastIndexOf('.')
                .let { if (it == -1) name.length else it }
            // Text before the last dot that is shorter than two characters cannot hold both an
            // opening and a closing bracket, so such a name gets no author.
            authorRange = if (authorEndIndex < 2) {
                // Ignore author
                IntRange.EMPTY
            } else {
                // First character
                val start = name[0]
                // Only [, { or ( at index 0 can open an author; the matching closer is chosen
                // here.
                val end = when (start) {
                    '[' -> ']'
                    '{' -> '}'
                    '(' -> ')'
                    else -> {
                        // Sets the field directly, because the early return skips the assignment
                        // that wraps this if-expression.
                        authorRange = IntRange.EMPTY
                        return authorRange
                    }
                }
                // Find the matching closing character
                var level = 1
                // This local shadows the field; its final value reaches the field through that
                // outer assignment.
                var authorRange = IntRange.EMPTY
                // Counts nesting, so "[a[b]c] x.cbz" closes at index 6 and gives the author
                // "a[b]c". The scan stops before the last dot, so a bracket still unclosed there
                // leaves the range empty.
                for (i in 1 until authorEndIndex) {
                    if (name[i] == start) {
                        ++level
                    } else if (name[i] == end) {
                        --level
                        if (level == 0) {
                            authorRange = 0..i
                            break
                        }
                    }
                }
                authorRange
            }
        }
        return authorRange
    }

    override suspend fun calcHash(): Pair<ByteArray, ImageProperties?>? {
        // Only archives with a known size that allow ranged reads are fingerprinted; every other
        // archive returns null. The ImageProperties half of the pair is always null.
        if (archivedFolder.size != null && archivedFolder.supportsPartialRead()) {
            return withContext(Dispatchers.IO) {
                measureTimedValue {
                    val context = storageViewModel.createContext()
                    val digest = MessageDigest.getInstance("SHA-1")
                    // The hash covers the first and last bufferSize bytes, not the whole file. A
                    // 100000-byte file hashes bytes 0 to 16383 and 83616 to 99999, while a
                    // 10000-byte file is read twice in full.
                    val bufferSize = min(archivedFolder.size!!, 16 * 1024L)
                    archivedFolder.openRange(
                        context,
                        0, bufferSize
                    ).use { input -> digest.update(input.toBytes()) }
                    archivedFolder.openRange(
                        context,
                        archivedFolder.size!! - bufferSize, bufferSize
                    ).use { input -> digest.update(input.toBytes()) }
                    digest.digest() to null
                }.let { (hash, duration) ->
                    Log.i(
                        "calcHash",
                        "$name ${duration.inWholeMilliseconds} [ms] ${hash.first.contentToString()}"
                    )
                    // Only the hash pair is returned; the timing is used for the log line alone.
                    hash
                }
            }
        }
        return null
    }

    // Dispatched rather than started at once, so the caller stores the returned job before the callback compares it.
    override fun createThumbnailAsync(size: Int, callback: (Result<Bitmap>, Job) -> Unit): Job =
        storageViewModel.coroutineScope.launch(Dispatchers.Main) {
            try {
                // Assumes the storage model is a StorageSession. Any other type throws
                // ClassCastException, which the catch below turns into a failure result.
                val session = storageViewModel.model as StorageService.StorageSession
                callback(Result.success(ThumbnailCache.getInstance(getApplication<Application>()).getThumbnailWithFallback(
                    session,
                   folder, size
                ) {
                       // The fallback source is the first decodable image in the recursively
                       // ordered contents, so it follows the same sort and grouping settings as
                       // listing. If the cache returns null, the !! throws and the callback
                       // receives a failure.
                       orderedListAllFileViewModels()
                            .filter { BitmapDecoder.isSupportedImage(it.file) }
                            .firstOrNull()?.file
                    }!!
                ), coroutineContext[Job]!!)
            } catch (t: Throwable) {
                // Every throwable, including cancellation of this job, goes to the callback
                // together with the same job that the success path passes.
                callback(Result.failure(t), coroutineContext[Job]!!)
            }
        }

    /**
     * Reads the visibility and per-folder flags once and passes them down the whole recursion, so
     * every level applies the same filter.
     */
    suspend fun orderedListAllFileViewModels() =
        withContext(Dispatchers.Default) {
            val filterZip = AppSettings.isZipVisible(getApplication<Application>())
            val filterPdf = AppSettings.isPdfVisible(getApplication<Application>())
            val filterRar = AppSettings.isRarVisible(getApplication<Application>())
            val usePerFolderSettings = AppSettings.isPerFolderSettingsEnabled(getApplication<Application>())

            doOrderedListAllFileViewModels(
                this@StorageArchivedFolderViewModel,
                filterZip,
                filterPdf,
                filterRar,
                usePerFolderSettings
            )
        }

    /**
     * Builds a depth-first list: this level's files come first, then the full contents of each
     * subfolder, then the full contents of each nested archive, each in sorted and grouped order.
     * Folders and archives do not appear themselves; only the files within them do.
     */
    suspend fun doOrderedListAllFileViewModels(
        model: StorageFolderViewModel,
        filterZip: Boolean,
        filterPdf: Boolean,
        filterRar: Boolean,
        usePerFolderSettings: Boolean
    ): List<StorageFileViewModel> {
        return withContext(Dispatchers.Default) {
            var items = model.listItemViewModels()
            // Applies the format visibility flags to every item before anything is sorted.
            items = items.filter { it.filter(filterZip, filterPdf, filterRar) }
            // Per-folder settings are looked up by each model's own id, so a subfolder can sort
            // differently from its parent. A missing entry falls back to the global options.
            val browserSettings : FolderBrowserSettings = if (usePerFolderSettings) {
                storageViewModel.getBrowserSettings(model.id)
                    ?: AppSettings.getViewerOptions(getApplication<Application>())
            } else {
                AppSettings.getViewerOptions(getApplication<Application>())
            }
            val collator = AppSettings.getCollator(
                getApplication<Application>(),
                browserSettings.naturalSortOrder
            )

            // The three kinds of item are sorted separately with their own comparators, which all
            // share the same sort type, order and collator.
            var folders = items.folders().sortedWith(
                FolderComparator(
                    browserSettings.sortType,
                    browserSettings.sortOrder,
                    collator
                )
            )
            var archivedFolders = items.archivedFolders().sortedWith(
                StorageArchivedFolderComparator(
                    browserSettings.sortType,
                    browserSettings.sortOrder,
                    collator
                )
            )
            var files = items.files().sortedWith(
                FileComparator(
                    browserSettings.sortType,
                    browserSettings.sortOrder,
                    collator
                )
            )

            val groupComparator = browserSettings.groupOrder
            // Each grouping splits a list into key and item pairs under groupOrder, then flattens
            // them back. The trailing folders(), archivedFolders() or files() picks that list's
            // kind out of the flattened result again. NONE keeps the plain sorted order.
            when (browserSettings.groupType) {
                GroupByMode.NONE -> {}
                GroupByMode.GROUP_BY_NAME -> {
                    folders = folders.groupByNameGroup(groupComparator)
                            .flatMap { (_, items) -> items }.folders()
                    archivedFolders =
                        archivedFolders.groupByNameGroup(groupComparator)
                                .flatMap { (_, items) -> items }.archivedFolders()
                    files = files.groupByNameGroup(groupComparator)
                            .flatMap { (_, items) -> items }.files()
                }
                GroupByMode.GROUP_BY_MODIFIED_TIME -> {
                    folders = folders.groupByModifiedTime(groupComparator)
                            .flatMap { (_, items) -> items }.folders()
                    archivedFolders =
                        archivedFolders.groupByModifiedTime(groupComparator)
                                .flatMap { (_, items) -> items }.archivedFolders()
                    files = files.groupByModifiedTime(groupComparator)
                            .flatMap { (_, items) -> items }.files()
                }
                GroupByMode.GROUP_BY_SIZE -> {
                    folders = folders.groupBySize(groupComparator)
                            .flatMap { (_, items) -> items }.folders()
                    archivedFolders =
                        archivedFolders.groupBySize(groupComparator)
                                .flatMap { (_, items) -> items }.archivedFolders()
                    files = files.groupBySize(groupComparator)
                            .flatMap { (_, items) -> items }.files()
                }
                GroupByMode.GROUP_BY_IMAGE_SIZE -> {
                    folders = folders.groupByImageSize(groupComparator)
                            .flatMap { (_, items) -> items }.folders()
                    archivedFolders =
                        archivedFolders.groupByImageSize(groupComparator)
                                .flatMap { (_, items) -> items }.archivedFolders()
                    files =
                        files.groupByImageSize(groupComparator)
                                .flatMap { (_, items) -> items }.files()
                }
                GroupByMode.GROUP_BY_DATE_TAKEN -> {
                    folders =
                        folders.groupByDateTaken(groupComparator)
                                .flatMap { (_, items) -> items }.folders()
                    archivedFolders =
                        archivedFolders.groupByDateTaken(groupComparator)
                                .flatMap { (_, items) -> items }.archivedFolders()
                    files =
                        files.groupByDateTaken(groupComparator)
                                .flatMap { (_, items) -> items }.files()
                }
                // Only author grouping is also given the collator.
                GroupByMode.GROUP_BY_AUTHOR -> {
                    folders =
                        folders.groupByAuthor(groupComparator, collator)
                                .flatMap { (_, items) -> items }.folders()
                    archivedFolders =
                        archivedFolders.groupByAuthor(groupComparator, collator)
                                .flatMap { (_, items) -> items }.archivedFolders()
                    files =
                        files.groupByAuthor(groupComparator, collator)
                                .flatMap { (_, items) -> items }.files()
                }
                GroupByMode.GROUP_BY_RATING -> {
                    folders =
                        folders.groupByRating(groupComparator)
                                .flatMap { (_, items) -> items }.folders()
                    archivedFolders =
                        archivedFolders.groupByRating(groupComparator)
                                .flatMap { (_, items) -> items }.archivedFolders()
                    files =
                        files.groupByRating(groupComparator)
                                .flatMap { (_, items) -> items }.files()
                }
            }

            (files +
                    folders.map {
                        // Recurses with the same flags, so the depth follows the nesting of
                        // folders and archives.
                        doOrderedListAllFileViewModels(
                            it,
                            filterZip,
                            filterPdf,
                            filterRar,
                            usePerFolderSettings
                        )
                    }.flatten() +
                    archivedFolders.map {
                        doOrderedListAllFileViewModels(
                            it,
                            filterZip,
                            filterPdf,
                            filterRar,
                            usePerFolderSettings
                        )
                    }.flatten())
        }
    }

    ///////////// History /////////////

    fun markAsRead(nextVolume: StorageProvider.Folder? = null) {
        // Captured so that the launched block keeps referring to this volume.
        val currentVolume = this
        // Runs in a new main-thread scope instead of storageViewModel.coroutineScope. Errors are
        // shown to the user rather than thrown.
        MainScope().launch {
            try {
                //  Find history item
                val historyItem = storageViewModel.loadHistoryItem(currentVolume.id)?.let {
                    // An existing record keeps its stored fields, including its parent folder.
                    // Only its position moves to the last page view, the flag is set and the time
                    // is refreshed, so nextVolume is ignored on this path.
                    it.copy(it.storageId, it.folderId, it.folderName, it.parentFolderId, it.parentFolderName, it.pageViewMode, it.pageDirection, it.numOfPageViews - 1, it.numOfPageViews, true, System.currentTimeMillis())
                } ?: run {
                    //  Read all files and calculate page view indexes
                    val files = currentVolume.orderedListAllFileViewModels()
                    // An archive with no visible files gets no history record.
                    if (files.isEmpty()) {
                        return@launch
                    }
                    // Per-folder viewer settings fall back to the latest used ones; when neither
                    // exists, SINGLE and RIGHT_TO_LEFT are assumed.
                    val viewerSettings: FolderViewerSettings? =
                        if (AppSettings.isViewerSettingsPerFolder(getApplication<Application>())) {
                            storageViewModel.getViewerSettings(currentVolume.id)
                                ?: storageViewModel.latestViewerSettings
                        } else {
                            storageViewModel.latestViewerSettings
                        }
                    val pageViewMode = viewerSettings?.pageViewMode ?: PageViewMode.SINGLE
                    val pageDirection =
                        viewerSettings?.pageDirection ?: PageDirection.RIGHT_TO_LEFT

                    // Converts the file count n into page views. For n = 7 this gives SINGLE 7,
                    // SPLIT 14, TWO_PAGE_SPREAD 4, TWO_PAGE_SPREAD_WITH_COVER 4 and
                    // SPLIT_WITH_COVER 13. Here n is at least 1, so n - 1 is never negative.
                    val numberOfPageViews = when (pageViewMode) {
                        PageViewMode.SINGLE -> files.size
                        PageViewMode.SPLIT -> {
                            files.size * 2
                        }
                        PageViewMode.TWO_PAGE_SPREAD -> {
                            // If odd number of files is present, the last page will be outside
                            // of spread
                            (files.size / 2) + (files.size % 2)
                        }
                        // For n = 8, the cover stands alone and the other seven pages make three
                        // spreads plus one single page: 3 + 1 + 1 = 5.
                        PageViewMode.TWO_PAGE_SPREAD_WITH_COVER -> {
                            // Cover is an outlier
                            ((files.size - 1) / 2) + 1 + ((files.size - 1) % 2)
                        }
                        PageViewMode.SPLIT_WITH_COVER -> {
                            1 + ((files.size - 1) * 2)
                        }
                    }
                    // A new record is positioned at the last page view. It stores nextVolume's id
                    // and name in the slots that the copy path fills from parentFolderId and
                    // parentFolderName.
                    HistoryItem(
                        storageViewModel.id,
                        id,
                        name,
                        nextVolume?.id,
                        nextVolume?.name,
                        pageViewMode,
                        pageDirection,
                        numberOfPageViews - 1,
                        numberOfPageViews,
                        true,
                        System.currentTimeMillis()
                    )
                }
                //  Save
                storageViewModel.saveHistoryItem(historyItem)
            } catch (t: Throwable) {
                ViewUtils.showError(getApplication<Application>(), t)
            }
        }
    }

    fun deleteHistoryItem() {
        MainScope().launch {
            try {
                // Removes this archive's history record, keyed by storage id and folder id, by
                // calling the store directly rather than going through storageViewModel. Failures
                // are shown to the user as in markAsRead.
                StorageStore.getInstance(getApplication<Application>()).deleteHistoryItem(storageViewModel.id, id)
            } catch (t: Throwable) {
                ViewUtils.showError(getApplication<Application>(), t)
            }
        }
    }
}
