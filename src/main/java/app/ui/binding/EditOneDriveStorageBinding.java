/*
 * Declares the abstract binding for the OneDrive edit dialog: it holds the bindable view model and
 * leaves setViewModel to a subclass. Its inflate methods build the layout with no parent and
 * without attaching it, using the default binding component unless one is passed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.EditOneDriveStorageDialogFragmentViewModel;

public abstract class EditOneDriveStorageBinding extends ViewDataBinding {
    @Bindable
    protected EditOneDriveStorageDialogFragmentViewModel viewModel;

    protected EditOneDriveStorageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable EditOneDriveStorageDialogFragmentViewModel viewModel);

    @NonNull
    public static EditOneDriveStorageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EditOneDriveStorageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The cast holds only if the layout with this fixed id binds to a subclass of this class.
        return (EditOneDriveStorageBinding)inflateInternal(inflater, 2131492918 , null, false, bindingComponent);
    }
}
