/*
 * Declares the binding type for the file tags dialog layout. It holds the dialog's view model and
 * provides inflate helpers; a subclass supplies setViewModel and the view updates.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import zalderel.comicz.viewmodels.FileTagsDialogFragmentViewModel;

public abstract class FileTagsDialogFragmentBinding extends androidx.databinding.ViewDataBinding {

    // bound data
    protected FileTagsDialogFragmentViewModel mViewModel;

    protected FileTagsDialogFragmentBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }

    public static FileTagsDialogFragmentBinding inflate(LayoutInflater inflater) {
        // Uses the default DataBindingComponent for adapter lookup.
        return inflateInternal(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FileTagsDialogFragmentBinding inflateInternal(LayoutInflater inflater, Object bindingComponent) {
        // Returns an unattached binding: no parent is given and attachToParent is false.
        return (FileTagsDialogFragmentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131492924, null, false, bindingComponent);
    }

    public abstract void setViewModel(FileTagsDialogFragmentViewModel ViewModel);

    public FileTagsDialogFragmentViewModel getViewModel() {
        return mViewModel;
    }
}
