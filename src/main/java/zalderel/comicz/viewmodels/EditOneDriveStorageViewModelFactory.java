/*
 * Supplies the OneDrive edit dialog's view model, built from the Application and StorageInfo the
 * factory was constructed with.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import zalderel.comicz.storages.StorageServiceCore;

public final class EditOneDriveStorageViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final StorageServiceCore.StorageInfo storageInfo;

    public EditOneDriveStorageViewModelFactory(Application application, StorageServiceCore.StorageInfo storageInfo) {
        this.application = application;
        this.storageInfo = storageInfo;
    }

    @Override
    public ViewModel create(Class modelClass) {

        // The class is compared by identity, so only this exact class is accepted. Any other
        // request, subclasses included, throws an AssertionError.
        if (modelClass == EditOneDriveStorageDialogFragmentViewModel.class) {
            return new EditOneDriveStorageDialogFragmentViewModel(this.application, this.storageInfo);
        }

        throw new AssertionError("modelClass");
    }
}
