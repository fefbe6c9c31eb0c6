/*
 * Creates the settings fragment view model and calls refresh on it once before the
 * ViewModelProvider stores and returns it.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class SettingsFragmentViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public SettingsFragmentViewModelFactory(Application application) {
        this.application = application;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        // Only SettingsFragmentViewModel is accepted; other classes raise AssertionError, an Error
        // rather than an Exception.
        if (modelClass != SettingsFragmentViewModel.class)
            throw new AssertionError("modelClass");

        SettingsFragmentViewModel model = new SettingsFragmentViewModel(this.application);

        // Because refresh is called here, callers receive a model on which refresh has already
        // run.
        model.refresh();

        return model;
    }
}
