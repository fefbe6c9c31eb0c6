/*
 * Backs a dialog for creating or editing an author. Its bindable properties notify data binding
 * through their BR ids. In edit mode, refresh() subscribes once to the stored author so that its
 * name and sort key fill the fields. save() checks the name, then writes synchronously through
 * StorageStore: it updates by id when one was given and otherwise calls ensureFolder. The factory
 * calls refresh() before returning the instance, and onCleared() detaches the observer that
 * refresh() attached.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import zalderel.comicz.BR
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.runBlocking
import app.folder.Author

class AuthorDialogFragmentViewModel(
    application: Application,
    private val authorId: Long?
) : BaseViewModel(application) {

    /**
     * Each setter notifies only when the value actually changes, so repeated identical assignments
     * from the observer cause no extra binding updates.
     */
    var name: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.name)
            }
        }
    var sortKey: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.sortKey)
            }
        }

    var nameErrorText: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.nameErrorText)
            }
        }

    /**
     * A non-null authorId means an existing author is being edited; null means a new one is being
     * created.
     */
    val editMode: Boolean get() = authorId != null;

    private var authorLiveData: LiveData<Author?>? = null;

    /**
     * A null emission clears both fields.
     */
    private val authorObserver: Observer<Author?> = Observer { author ->
        name = author?.name;
        sortKey = author?.sortKey;
    }

    override fun onCleared() {
        super.onCleared();
        authorLiveData?.removeObserver(authorObserver);
    }

    fun refresh() {
        val storage = StorageStore.getInstance(getApplication())

        if (authorId != null) {
            // This guard stops repeated refresh() calls from registering the observer more than
            // once.
            if (authorLiveData == null) {
                authorLiveData = storage.observeStorage(authorId);
                authorLiveData!!.observeForever(authorObserver)
            }
        }
    }

    fun save(): Boolean {
        val name = this.name
        // A null, empty or whitespace-only name such as "  " sets the error text and returns false
        // without writing anything.
        if (name.isNullOrBlank()) {
            nameErrorText = getApplication<Application>().resources.getString(R.string.authorDialogName)
            return false;
        }

        nameErrorText = null;

        val storage = StorageStore.getInstance(getApplication())
        // runBlocking holds the calling thread until the storage call completes, so a true result
        // means the write has already finished.
        runBlocking {
            if (authorId != null) {
                storage.updateFolderRow(authorId, name, sortKey)
            } else {
                storage.ensureFolder(name, sortKey)
            }
        }

        return true;
    }

    companion object {
        fun newFactory(application: Application, authorId: Long?): ViewModelProvider.Factory =
            AuthorDialogFragmentModelFactory(application, authorId);
    }

    private class AuthorDialogFragmentModelFactory(
        private val application: Application,
        private val authorId: Long?
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass != AuthorDialogFragmentViewModel::class.java)
                throw IllegalArgumentException("modelClass");

            val viewModel = AuthorDialogFragmentViewModel(application, authorId)
            viewModel.refresh()
            return viewModel as T
        }
    }
}
