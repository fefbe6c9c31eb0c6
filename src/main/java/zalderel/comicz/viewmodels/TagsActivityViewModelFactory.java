/*
 * ViewModel factory that creates the tags screen model with the application and calls refresh on
 * it before returning it. Any requested class other than exactly TagsActivityViewModel throws
 * IllegalArgumentException.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.jetbrains.annotations.NotNull;

public final class TagsActivityViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    public TagsActivityViewModelFactory(Application application) {
        this.application = application;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public <VM extends ViewModel> VM create(@NotNull Class<VM> modelClass) {
        if (modelClass == TagsActivityViewModel.class) {
            var viewModel = new TagsActivityViewModel(application);

            viewModel.refresh();

            return (VM) viewModel;

        } else {
            throw new IllegalArgumentException("modelClass");
        }
    }
}
