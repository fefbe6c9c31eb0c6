/*
 * Loads tags from storage and exposes them as a sorted list of TagViewModel for binding. refresh
 * runs a lazily started coroutine that subscribes once to the storage's LiveData, and each
 * emission rebuilds and re-sorts the list, which notifies the binding. refreshJob also backs the
 * bindable refreshing flag, and onCleared detaches the observer that was attached without a
 * lifecycle.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.databinding.Bindable
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.folder.Tag
import app.ui2.ViewUtils
import zalderel.comicz.BR
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

internal class TagsActivityViewModel(application: Application) : BaseViewModel(application) {

    private var tagsLiveData: LiveData<List<Tag>>? = null

    /**
     * Each emission replaces every wrapper, so selected flags on the old wrappers are not carried
     * over.
     */
    private val tagsObserver = Observer<List<Tag>> { tags ->
        tagViewModels = tags.map { tag -> TagViewModel(application, tag) }.sorted()
    }

    var tagViewModels: List<TagViewModel> = listOf()
        @Bindable get
        private set(value) {
            field = value
            notifyPropertyChanged(BR.tagViewModels)
        }

    private var refreshJob: Job? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.refreshing)
            }
        }
    val isRefreshing
        @Bindable get() = refreshJob != null

    fun deleteTag(id: Long) {
        // Does nothing when no wrapper, or more than one, has this id.
        tagViewModels.singleOrNull { it.id == id }?.delete()
    }

    fun refresh() {
        if (isRefreshing) return

        // Starting lazily, and only after the assignment, makes the field hold the job before its
        // body runs, so the finally block clears it last; run eagerly on the main dispatcher, the
        // body could finish first and the later assignment would leave isRefreshing stuck true.
        refreshJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val storage = StorageStore.getInstance(getApplication())
                // Subscribes only on the first successful refresh; later calls find tagsLiveData
                // set and reuse it.
                tagsLiveData ?: storage.observeFolderDetails().apply {
                    tagsLiveData = this
                    observeForever(tagsObserver)
                }
            } catch (e: Throwable) {
                ViewUtils.showErrorToast(getApplication(), R.string.populate_tag_error_title, e)
            } finally {
                refreshJob = null
            }
        }
        refreshJob?.start()
    }

    override fun onCleared() {
        super.onCleared()
        tagsLiveData?.removeObserver(tagsObserver)
    }

}
