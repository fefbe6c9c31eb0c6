/*
 * Builds the SAF storage dialog view model for the StorageServiceCore.StorageInfo supplied at
 * factory construction, so the provider-created instance works on that storage entry.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import zalderel.comicz.storages.StorageServiceCore;

public final class SafStorageDialogFragmentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final StorageServiceCore.StorageInfo storage;

    public SafStorageDialogFragmentViewModelFactory(Application application, StorageServiceCore.StorageInfo storage) {
        this.application = application;
        this.storage = storage;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        // A mismatched class raises AssertionError, which is an Error and so is not caught by
        // handlers that catch Exception.
        if (modelClass != SafStorageDialogFragmentViewModel.class)
            throw new AssertionError("modelClass");

        // Every call builds a new model from the same stored storage reference.
        return new SafStorageDialogFragmentViewModel(application, storage);
    }
}
