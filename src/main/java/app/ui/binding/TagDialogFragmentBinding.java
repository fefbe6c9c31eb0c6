/*
 * Declares the binding type for the tag dialog layout. It stores the dialog's view model and
 * provides inflate helpers, leaving setViewModel to a subclass. No getter is offered, so callers
 * cannot read the view model back from this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import zalderel.comicz.viewmodels.TagDialogFragmentViewModel;

public abstract class TagDialogFragmentBinding extends androidx.databinding.ViewDataBinding {

    // bound data
    protected TagDialogFragmentViewModel mViewModel;

    protected TagDialogFragmentBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }

    public static TagDialogFragmentBinding inflate(LayoutInflater inflater) {
        // Uses the default DataBindingComponent for adapter lookup.
        return inflateInternal(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static TagDialogFragmentBinding inflateInternal(LayoutInflater inflater, Object bindingComponent) {
        // Inflates unattached, with no parent view.
        return (TagDialogFragmentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131493036, null, false, bindingComponent);
    }

    public abstract void setViewModel(TagDialogFragmentViewModel ViewModel);
}
