/*
 * Supplies the history activity view model, built from the stored Application, to a
 * ViewModelProvider; the generic create signature lets the caller receive the requested type
 * directly.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class HistoryActivityViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public HistoryActivityViewModelFactory(Application application) {
        this.application = application;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The unchecked cast holds because this branch runs only when modelClass is exactly
        // HistoryActivityViewModel.
        if (modelClass == HistoryActivityViewModel.class)
            return (T) new HistoryActivityViewModel(application);
        else
            throw new IllegalArgumentException("modelClass");
    }
}
