/*
 * Wraps one storage item for data binding, exposing its name, size, times, image metadata, rating
 * and tags as properties, along with grouping keys and labels derived from them. Instances come
 * from the companion factory, which picks a subclass by item type. Subclasses supply the content
 * type, icon, size and filter, and may override hash computation. The hash, rating and tag fields
 * start null and are assigned after creation, and the date-taken and image-size values read from
 * the hash. Rename and delete go through a context obtained from the owning storage view model.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import android.text.format.Formatter
import app.folder.FileHash
import app.image.ImageProperties
import zalderel.comicz.BR
import zalderel.comicz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import storage.StorageProvider.ItemType
import storage.StorageProvider.StorageArchivedFolder
import storage.StorageProvider.StorageFile
import storage.StorageProvider.Folder
import storage.StorageProvider.StorageItem

abstract class StorageItemViewModel(val storageViewModel: StorageViewModel, item: StorageItem) :
    BaseViewModelWithModel<StorageItem>(storageViewModel.getApplication<Application>(), item) {
    companion object {
        fun create(
            storageViewModel: StorageViewModel,
            item: StorageItem
        ): StorageItemViewModel {
            // The cast in each branch relies on itemType matching the item's runtime class, so a
            // mismatch throws ClassCastException. Any item type not listed here throws
            // AssertionError.
            return when (item.itemType) {
                ItemType.FILE -> StorageFileViewModel(
                    storageViewModel,
                    item as StorageFile
                )
                ItemType.FOLDER -> StorageFolderViewModel(
                    storageViewModel,
                    item as Folder
                )
                ItemType.ARCHIVED_FOLDER -> StorageArchivedFolderViewModel(
                    storageViewModel,
                    item as StorageArchivedFolder
                )
                else -> throw AssertionError()
            }
        }
    }

    /**
     * The default yields no hash. Subclasses that can hash their content override this to return
     * the hash bytes with optional image properties.
     */
    open suspend fun calcHash(): Pair<ByteArray, ImageProperties?>? = null

    var historyItemViewModel: HistoryItemViewModel? = null
        internal set(value) {
            // This notifies only on a real change, unlike the rating and tag setters below, which
            // notify on every assignment, even of the same value.
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.historyItemViewModel)
            }
        }
    /**
     * Assigning this sends no change notification, although dateTaken, imageSize and the values
     * derived from them all read it.
     */
    var hash: FileHash? = null
    var ratingViewModel: RatingViewModel? = null
        internal set(value) {
            field = value
            notifyPropertyChanged(BR.ratingViewModel)
        }

    var tagViewModels: List<TagViewModel>? = null
        internal set(value) {
            field = value
            notifyPropertyChanged(BR.tagViewModels)
        }

    val id: String
        get() {
            return model.id
        }

    val itemType: ItemType
        get() = model.itemType

    val name: String
        get() {
            return model.name
        }

    open fun getDisplayName(hideFileExtension: Boolean, hideAuthor: Boolean): String {
        return name
    }

    open val author: String?
        get() {
            return null
        }

    open val title: String?
        get() {
            return null
        }

    val canDelete: Boolean
        get() {
            return model.canDelete()
        }

    val canRename: Boolean
        get() {
            return model.canRename()
        }

    abstract val contentType: String?
    abstract val icon: Int

    abstract val size: Long?

    val modifiedTime: Long?
        get() {
            return model.modifiedTime
        }

    abstract fun filter(
        includeFiles: Boolean,
        includeFolders: Boolean,
        includeArchives: Boolean
    ): Boolean

    val nameGroup: FileNameGroup?
        get() {
            return groupForName(name)
        }

    val nameGroupText: String
        get() {
            // Each of the group text properties falls back to the same title_group_null string
            // when its group is null, so every grouped item gets a label.
            return nameGroup?.let { it.fileNameGroupTitle(getApplication<Application>()) }
                ?: getApplication<Application>().getString(R.string.title_group_null)
        }

    val sizeGroup: SizeGroup?
        get() {
            return groupForSize(size)
        }

    val sizeGroupText: String
        get() {
            return sizeGroup?.let { it.sizeGroupTitle(getApplication<Application>()) }
                ?: getApplication<Application>().getString(R.string.title_group_null)
        }

    val sizeText: String?
        get() {
            // A null size yields null text rather than a zero size string.
            return size?.let { Formatter.formatFileSize(getApplication<Application>(), it) }
        }

    val modifiedTimeGroup: Date?
        get() {
            // This strips the time of day: a timestamp at 15:42 local time becomes a Date at 00:00
            // of the same local day, so all items changed on one day share a group key. The
            // deprecated fields give years since 1900 and zero-based months, and the constructor
            // takes them in the same form, so they round-trip.
            val time = modifiedTime ?: return null
            val date = Date(time)
            return Date(
                date.year,
                date.month,
                date.date
            )
        }

    val modifiedTimeGroupText: String
        get() {
            return modifiedTimeGroup?.let {
                DateFormat.getDateInstance().format(
                    it
                )
            } ?: getApplication<Application>().getString(
                R.string.title_group_null
            )
        }

    val modifiedTimeText: String?
        get() {
            val time = modifiedTime
            return time?.let { DateFormat.getDateTimeInstance().format(Date(it)) }
        }

    val dateTaken: Long?
        get() {
            return hash?.imageProperties?.dateTimeOriginal?.let {
                // Example: with a default raw offset of 3,600,000 ms (one hour ahead of UTC) and
                // no recorded offset, the result is one hour earlier than dateTimeOriginal.
                // rawOffset ignores daylight saving. Without dateTimeOriginal the plain dateTime
                // is returned, which may itself be null.
                if (hash?.imageProperties?.offsetDateTimeOriginal == null) {
                    // without an offset, the original time is shifted by the default zone's raw offset
                    it - TimeZone.getDefault().rawOffset
                } else {
                    it
                }
            } ?: run {
                hash?.imageProperties?.dateTime
            }
        }

    val dateTakenGroup: Date?
        get() {
            // This applies the same day truncation as modifiedTimeGroup, but to the taken time.
            val taken = dateTaken ?: return null
            val date = Date(taken)
            return Date(
                date.year,
                date.month,
                date.date
            )
        }

    val dateTakenGroupText: String
        get() {
            return dateTakenGroup?.let { DateFormat.getDateInstance().format(it) }
                ?: getApplication<Application>().getString(
                    R.string.title_group_null
                )
        }

    val dateTakenText: String?
        get() {
            val taken = dateTaken
            return taken?.let { DateFormat.getDateTimeInstance().format(Date(it)) }
        }

    val imageSize: Dimensions?
        get() {
            // This is null when no hash or no image properties are set. In that case imageSizeText
            // is null and imageSizeGroupText uses the null-group title.
            return hash?.imageProperties?.let { Dimensions(it.width, it.height) }
        }

    val imageSizeGroupText: String
        get() {
            return imageSize?.toString() ?: getApplication<Application>().getString(
                R.string.title_group_null
            )
        }

    val imageSizeText: String?
        get() {
            return imageSize?.toString()
        }

    val ratingGroup: ItemGroup?
        get() {
            // A missing rating view model passes a null rating to ratingGroupOf.
            return ratingGroupOf(ratingViewModel?.ratingFloat)
        }

    val ratingGroupText: String
        get() {
            return ratingGroup?.let { it.ratingGroupStars(getApplication<Application>()) }
                ?: getApplication<Application>().getString(R.string.title_group_null)
        }

    val authorGroupText
        get() = author ?: getApplication<Application>().getString(R.string.title_group_null)

    /**
     * This runs on the IO dispatcher with a context fetched from the storage view model at call
     * time, and returns whatever the model's rename returns.
     */
    suspend fun rename(desiredName: String) = withContext(Dispatchers.IO) {
        val context = storageViewModel.createContext()
        model.rename(context, desiredName)
    }

    suspend fun delete() = withContext(Dispatchers.IO) {
        // As with rename, the context is created for each call rather than cached.
        val context = storageViewModel.createContext()
        model.delete(context)
    }
}
