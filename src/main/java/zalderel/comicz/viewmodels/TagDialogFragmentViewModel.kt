/*
 * Backs a dialog that creates a new tag or, when a tag id is given, edits an existing one. In edit
 * mode, refresh attaches an observer to the stored tag once, and the observer copies its name and
 * sort key into the bindable fields. save validates the name and writes through StorageStore,
 * blocking until the write is done. onCleared detaches the observer.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.folder.Tag
import zalderel.comicz.BR
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.runBlocking

class TagDialogFragmentViewModel(application: Application, private val tagId: Long?) :
    BaseViewModel(application) {
    private var tagLiveData: LiveData<Tag?>? = null

    var name: String? = null
        set(value) {
            // These setters notify only when the value changes, so when the observer delivers the
            // same values again, no rebind is triggered.
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.name)
            }
        }
    var nameErrorText: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.nameErrorText)
            }
        }
    var sortKey: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.sortKey)
            }
        }

    val editMode: Boolean
        get() {
            return tagId != null
        }

    override fun onCleared() {
        super.onCleared()
        // observeForever is not tied to a lifecycle. Without this removal, the LiveData would keep
        // this view model referenced and keep updating it.
        tagLiveData?.removeObserver(tagObserver)
    }

    fun refresh() {
        val storage = StorageStore.getInstance(getApplication<Application>())
        if (tagId != null) {
            // The null check keeps repeated refresh calls from registering the observer more than
            // once.
            if (tagLiveData == null) {
                tagLiveData = storage.observeFolderDetail(tagId)
                tagLiveData!!.observeForever(tagObserver)
            }
        }
    }

    fun save(): Boolean {
        if (!name.isNullOrBlank()) {
            nameErrorText = null

            val storage = StorageStore.getInstance(getApplication<Application>())
            // runBlocking makes save return only after the write completes, so a true result means
            // the write has finished. An exception from the write propagates out of save.
            runBlocking {
                if (tagId != null) {
                    storage.updateStorageRow(tagId, name!!, sortKey)
                } else {
                    storage.ensureFolderTag(name!!, sortKey)
                }
            }
        } else {
            // A null or blank name, such as one of only whitespace, sets the error text and
            // returns false without writing.
            nameErrorText = getApplication<Application>().resources.getString(R.string.passcode_empty_error_text)
            return false
        }

        return true
    }

    /**
     * This is initialized during construction, before refresh can run, so it is ready when
     * registered. A null tag clears both fields.
     */
    private val tagObserver = Observer<Tag?> {
        name = it?.name
        sortKey = it?.sortKey
    }
}
