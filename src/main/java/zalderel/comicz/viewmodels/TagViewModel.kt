/*
 * Wraps one Tag for data binding: its id, name, sortKey and count read straight through to the
 * model, a selection flag notifies bindings, delete() removes the tag through the storage
 * singleton, and compareTo gives the order used when lists of these wrappers are sorted.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import zalderel.comicz.BR
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.folder.Tag

class TagViewModel(application: Application, model: Tag) : BaseViewModelWithModel<Tag>(application, model), Comparable<TagViewModel> {

    val id get() = model.id

    val name get() = model.name

    val sortKey get() = model.sortKey

    val count get() = model.count

    /**
     * Notifies bindings only on a real change, so setting the same value again fires no update.
     */
    var selected = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.selected)
            }
        }

    fun delete() {
        // A new main-thread scope is made per call and not tied to this view model, so delete
        // returns at once and clearing the view model does not cancel it.
        MainScope().launch {
            val storage = StorageStore.getInstance(getApplication())
            storage.deleteTagByStorageId(id)
        }
    }

    /**
     * Compares sortKey, or name when sortKey is null, on both sides.
     */
    override fun compareTo(other: TagViewModel): Int {
        return (sortKey ?: name).compareTo(other.sortKey ?: other.name)
    }

}
