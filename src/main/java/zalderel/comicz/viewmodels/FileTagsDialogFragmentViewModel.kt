/*
 * Builds the tag rows for one file's tag dialog and writes the checked ones back. refresh() joins
 * the tag list with the tag ids already linked to this file's hash, so a change in either source
 * delivers a fresh pair to tagsObserver. The observer rebuilds the sorted rows with their checked
 * state each time. onCleared() detaches the observer that refresh() attached, and save() only
 * works once a pair has arrived.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.runBlocking
import app.folder.Tag

class FileTagsDialogFragmentViewModel(application: Application, private val hash: ByteArray) : BaseViewModel(application) {
    var tagViewModels: List<TagViewModel>? = null
        private set (value) {
            field = value
            notifyPropertyChanged(88)
        }
    private var tagsLiveData: LiveData<Pair<List<Tag>, List<Long>>>? = null
    private val tagsObserver: Observer<Pair<List<Tag>, List<Long>>> = Observer {
        val tags = it.first
        // A set makes each lookup constant time and drops duplicate ids, so tags [1, 2, 3] with
        // selected ids [3, 3] give only tag 3 checked.
        val selectedTagIds = it.second.toSet()
        tagViewModels = tags.map {
            return@map TagViewModel(application, it)
                .apply {
                    selected = selectedTagIds.contains(it.id)
                }
        }.sorted()
    }

    override fun onCleared() {
        super.onCleared()
        this.tagsLiveData?.removeObserver(this.tagsObserver)
    }

    fun refresh() {
        val storageStore = StorageStore.getInstance(getApplication())
        // The guard keeps repeated calls from attaching a second observer; after the first call,
        // updates come through the LiveData chain.
        if (tagsLiveData == null) {
            val tagsLiveData = storageStore.observeFolders().switchMap { tags ->
                return@switchMap storageStore.observeFileIds(hash).map { selectedTagIds ->
                    Pair(tags, selectedTagIds)
                }
            }
            this.tagsLiveData = tagsLiveData
            tagsLiveData.observeForever(this.tagsObserver)
        }
    }

    fun save(): Boolean {
        // Before the first pair arrives there are no rows, so nothing is written and the caller
        // gets false.
        if (tagViewModels == null) {
            return false

        }
        val storageStore = StorageStore.getInstance(getApplication())
        runBlocking {
            // Only checked rows are passed, so the list is empty when nothing is checked.
            val tagIds = tagViewModels!!.filter { it.selected }.map { it.id }
            storageStore.insertFileHashes(hash, tagIds)
        }
        return true
    }
}
