/*
 * Wraps one Author for list display. It exposes the author's fields read-only, adds a bindable
 * selection flag and a fire-and-forget delete, and orders authors by sort key.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import zalderel.comicz.BR
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.folder.Author

class AuthorViewModel(application: Application, model: Author) :
    BaseViewModelWithModel<Author>(application, model), Comparable<AuthorViewModel> {

    val id: Long get() = model.id;
    val name: String get() = model.name;
    val sortKey: String? get() = model.sortKey;
    val count: Long? get() = model.count;

    var selected: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.selected)
            }
        }

    fun delete() {
        MainScope().launch {
            val storage = StorageStore.getInstance(getApplication())
            storage.deleteAuthorFile(id)
        }
    }

    /**
     * Falls back to the name when sortKey is null. String comparison is case-sensitive, so a
     * sortKey of "Zed" sorts before a name of "adams".
     */
    override fun compareTo(other: AuthorViewModel): Int =
        (this.sortKey ?: this.name).compareTo(other.sortKey ?: other.name);
}
