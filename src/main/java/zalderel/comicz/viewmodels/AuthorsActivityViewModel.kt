/*
 * Drives the authors list screen. refresh() starts a coroutine that subscribes once to the stored
 * author list; each emission is mapped to AuthorViewModel instances, sorted by their compareTo and
 * published to binding. While that coroutine runs, refreshJob is set and isRefreshing reports
 * true, and a failure shows an error toast. deleteAuthor() finds the author among the current view
 * models and delegates to its delete().
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import zalderel.comicz.BR
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.folder.Author
import app.ui2.ViewUtils

class AuthorsActivityViewModel(
    application: Application
) : BaseViewModel(application) {

    private var authorsLiveData: LiveData<List<Author>>? = null;

    var authorViewModels: List<AuthorViewModel> = emptyList()
        /**
         * There is no equality check here, so every emission notifies even when the list is
         * unchanged.
         */
        private set(value) {
            field = value
            notifyPropertyChanged(BR.authorViewModels)
        }

    /**
     * Changing the job notifies BR.refreshing, the binding id for the refreshing state.
     */
    private var refreshJob: Job? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.refreshing)
            }
        }
    val isRefreshing: Boolean get() = refreshJob != null;

    private val authorsObserver: Observer<List<Author>> = Observer { authors ->
        authorViewModels = authors.map { AuthorViewModel(application, it) }.sorted()
    }

    override fun onCleared() {
        super.onCleared()
        authorsLiveData?.removeObserver(authorsObserver);
    }

    fun deleteAuthor(id: Long) {
        // singleOrNull yields null when there is no match or more than one, and then nothing is
        // deleted.
        val authorViewModel = authorViewModels.singleOrNull { it.id == id } ?: return;
        authorViewModel.delete()
    }

    fun refresh() {
        if (isRefreshing)
            return;

        // The lazy start makes sure refreshJob is assigned before the body can reach its finally
        // block. With an eager start on the immediate main dispatcher, the body could finish
        // first, and the later assignment would leave a stale non-null job.
        refreshJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val storage = StorageStore.getInstance(getApplication())
                if (authorsLiveData == null) {
                    authorsLiveData = storage.observeAllTags()
                    authorsLiveData!!.observeForever(authorsObserver)
                }
            } catch (cause: Throwable) {
                ViewUtils.showErrorToast(getApplication(), R.string.authorsActivitySyncError, cause)
            } finally {
                refreshJob = null
            }
        }
        refreshJob?.start()
    }

    companion object {
        fun newFactory(application: Application): ViewModelProvider.Factory =
            AuthorsActivityModelFactory(application);
    }

    private class AuthorsActivityModelFactory(
        private val application: Application
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass != AuthorsActivityViewModel::class.java)
                throw IllegalArgumentException("modelClass");

            val viewModel = AuthorsActivityViewModel(application)
            viewModel.refresh()
            return viewModel as T
        }
    }
}
