/*
 * Builds the file-tags dialog view model for one file hash, and calls refresh on it before handing
 * it to the ViewModelProvider. The provider calls create only when it holds no stored instance for
 * the owner.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class FileTagsDialogFragmentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final byte[] hash;

    public FileTagsDialogFragmentViewModelFactory(Application application, byte[] hash) {
        this.application = application;
        this.hash = hash;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        // Any class other than FileTagsDialogFragmentViewModel is rejected with
        // IllegalArgumentException.
        if (modelClass != FileTagsDialogFragmentViewModel.class)
            throw new IllegalArgumentException("modelClass");
        FileTagsDialogFragmentViewModel model = new FileTagsDialogFragmentViewModel(application, hash);

        // refresh runs once here, so every caller that obtains the model through this factory gets
        // an instance on which refresh has already been called.
        model.refresh();

        return model;
    }

}
