/*
 * Supplies the Dropbox edit dialog's view model, built from the Application and StorageInfo given
 * at construction.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import zalderel.comicz.storages.StorageServiceCore;

public final class EditDropboxStorageViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final StorageServiceCore.StorageInfo storageInfo;

    public EditDropboxStorageViewModelFactory(Application application, StorageServiceCore.StorageInfo storageInfo) {
        this.application = application;
        this.storageInfo = storageInfo;
    }

    @Override
    public ViewModel create(Class modelClass) {

        // The class is compared by identity, so only this exact class is served. Any other class,
        // subclasses included, ends in an AssertionError.
        if (modelClass == EditDropboxStorageDialogFragmentViewModel.class) {
            return new EditDropboxStorageDialogFragmentViewModel(this.application, this.storageInfo);
        }

        throw new AssertionError("modelClass");
    }
}
