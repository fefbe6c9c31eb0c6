/*
 * Backs a rating dialog for the file identified by a hash. refresh() subscribes once to the stored
 * record for that hash, and the observer keeps the record and copies its rating into the bindable
 * Float. save() writes the current rating back synchronously, and onCleared() removes the observer
 * attached in refresh().
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import zalderel.comicz.BR
import zalderel.comicz.storages.StorageStore
import kotlinx.coroutines.runBlocking
import app.folder.FileHashWithRating

class FileRatingDialogFragmentViewModel(
    application: Application,
    private val hash: ByteArray
) : BaseViewModel(application) {

    var rating: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.rating)
            }
        }

    var fileHashWithRating: FileHashWithRating? = null;

    private var fileHashWithRatingLiveData: LiveData<FileHashWithRating?>? = null;

    private val fileHashWithRatingObserver: Observer<FileHashWithRating?> = Observer { fileHashWithRating ->
        this.fileHashWithRating = fileHashWithRating;
        // When there is no stored record, the rating becomes 0f.
        rating = (fileHashWithRating?.rating ?: 0).toFloat();
    }

    override fun onCleared() {
        super.onCleared()
        fileHashWithRatingLiveData?.removeObserver(fileHashWithRatingObserver);
    }

    fun refresh() {
        val storage = StorageStore.getInstance(getApplication())

        if (fileHashWithRatingLiveData == null) {
            fileHashWithRatingLiveData = storage.observeFileHashes(hash);
            fileHashWithRatingLiveData!!.observeForever(fileHashWithRatingObserver)
        }
    }

    fun save(): Boolean {
        val storage = StorageStore.getInstance(getApplication())
        runBlocking {
            // toInt() truncates, so a rating of 3.5f is stored as 3. save() returns true in every
            // case.
            storage.saveRating(FileHashWithRating(hash, rating.toInt()));
        }

        return true;
    }
}
