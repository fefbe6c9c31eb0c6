/*
 * Declares the typed binding for the SMB storage dialog. Both static factories inflate it without
 * a parent and cast the result of inflateInternal. Callers then pass an
 * SmbStorageDialogFragmentViewModel to setViewModel, and the concrete subclass stores it in
 * viewModel, which its bindings and inverse listeners read.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.SmbStorageDialogFragmentViewModel;

public abstract class SmbStorageDialogBinding extends ViewDataBinding {

    protected SmbStorageDialogBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable SmbStorageDialogFragmentViewModel viewModel);

    @NonNull
    public static SmbStorageDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SmbStorageDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (SmbStorageDialogBinding) inflateInternal(inflater, 2131493027, null, false, bindingComponent);
    }

    /**
     * Null means no view model yet; bound views then receive null text and default flags.
     */
    protected SmbStorageDialogFragmentViewModel viewModel;
}
