/*
 * Builds the media store storage dialog view model for the StorageServiceCore.StorageInfo given at
 * factory construction, so the provider-created instance is tied to that one storage entry.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import zalderel.comicz.storages.StorageServiceCore;

public final class MediaStoreStorageDialogFragmentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final StorageServiceCore.StorageInfo storage;

    public MediaStoreStorageDialogFragmentViewModelFactory(Application application, StorageServiceCore.StorageInfo storage) {
        this.application = application;
        this.storage = storage;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        // AssertionError is an Error rather than an Exception, so a wrong modelClass here is not
        // caught by handlers that catch Exception.
        if (modelClass != MediaStoreStorageDialogFragmentViewModel.class)
            throw new AssertionError("modelClass");

        // Each call creates a new model from the same stored storage reference.
        return new MediaStoreStorageDialogFragmentViewModel(application, storage);
    }

}
