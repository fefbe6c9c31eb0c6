/*
 * Builds the rating dialog's view model for the file whose hash was given, refreshing it once
 * before returning it.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class FileRatingViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final byte[] fileHash;

    public FileRatingViewModelFactory(Application application, byte[] hash) {
        this.application = application;

        this.fileHash = hash;

    }

    @Override
    public ViewModel create(Class modelClass) {

        // Only the exact FileRatingDialogFragmentViewModel class is accepted. Any other class
        // throws IllegalArgumentException.
        if (modelClass != FileRatingDialogFragmentViewModel.class) {
            throw new IllegalArgumentException("modelClass");
        }

        FileRatingDialogFragmentViewModel viewModel = new FileRatingDialogFragmentViewModel(
                this.application,
                this.fileHash
        );

        viewModel.refresh();

        return viewModel;
    }
}
