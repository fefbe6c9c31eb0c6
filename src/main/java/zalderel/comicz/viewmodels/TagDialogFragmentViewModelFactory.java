/*
 * ViewModel factory for the tag dialog that builds a model for the given item id and refreshes it
 * before handing it back. Only the exact TagDialogFragmentViewModel class is accepted; any other
 * class, including a subclass, throws IllegalArgumentException.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.jetbrains.annotations.NotNull;

public final class TagDialogFragmentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final Long itemId;

    public TagDialogFragmentViewModelFactory(Application application, Long itemId) {
        this.application = application;
        this.itemId = itemId;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public <VM extends ViewModel> VM create(@NotNull Class<VM> modelClass) {
        if (modelClass == TagDialogFragmentViewModel.class) {
            var viewModel = new TagDialogFragmentViewModel(application, itemId);

            viewModel.refresh();

            return (VM) viewModel;
        }

        throw new IllegalArgumentException("modelClass");
    }
}
