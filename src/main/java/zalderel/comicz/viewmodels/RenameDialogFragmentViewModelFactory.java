/*
 * Creates the rename dialog view model seeded with the name captured at factory construction, for
 * use by a ViewModelProvider.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class RenameDialogFragmentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final String name;

    public RenameDialogFragmentViewModelFactory(Application application, String name) {
        this.application = application;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        // A mismatched class throws IllegalArgumentException instead of producing a model.
        if (modelClass != RenameDialogFragmentViewModel.class)
            throw new IllegalArgumentException("modelClass");

        // The name passed here is the value given when this factory was built.
        return new RenameDialogFragmentViewModel(application, name);
    }

}
