/*
 * Builds the SMB storage dialog view model for the StorageServiceCore.StorageInfo captured when
 * the factory was made, so the provider-created instance edits or shows that storage entry.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import zalderel.comicz.storages.StorageServiceCore;

public final class SmbStorageDialogFragmentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final StorageServiceCore.StorageInfo storage;

    public SmbStorageDialogFragmentViewModelFactory(Application application, StorageServiceCore.StorageInfo storage) {
        this.application = application;
        this.storage = storage;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        // AssertionError signals the mismatch as an Error, so handlers catching Exception do not
        // catch it.
        if (modelClass != SmbStorageDialogFragmentViewModel.class)
            throw new AssertionError("modelClass");

        // Each call builds a new model from the same stored storage reference.
        return new SmbStorageDialogFragmentViewModel(application, storage);
    }

}
