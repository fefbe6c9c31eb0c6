/*
 * Declares the binding type for the file rating dialog layout. It holds the dialog's view model
 * and offers static inflate helpers, leaving setViewModel and the view updates to a concrete
 * subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import zalderel.comicz.viewmodels.FileRatingDialogFragmentViewModel;

public abstract class FileRatingDialogFragmentBinding extends androidx.databinding.ViewDataBinding {

    // bound data
    protected FileRatingDialogFragmentViewModel mViewModel;

    protected FileRatingDialogFragmentBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }

    public static FileRatingDialogFragmentBinding inflate(LayoutInflater inflater) {
        // Uses the default DataBindingComponent, so binding adapters come from the app-wide
        // default.
        return inflateInternal(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FileRatingDialogFragmentBinding inflateInternal(LayoutInflater inflater, Object bindingComponent) {
        // Inflates with no parent and without attaching, so the returned root is not yet in any
        // view hierarchy.
        return (FileRatingDialogFragmentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131492921, null, false, bindingComponent);
    }

    public abstract void setViewModel(FileRatingDialogFragmentViewModel ViewModel);

    public FileRatingDialogFragmentViewModel getViewModel() {
        return mViewModel;
    }
}
