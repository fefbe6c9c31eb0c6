/*
 * Declares the typed binding for the author dialog. Both static factories inflate it through
 * inflateInternal with no parent and no attaching, then cast the result, so the caller must place
 * the root view itself. After inflating, callers pass a view model to setViewModel, which the
 * concrete subclass stores in viewModel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.AuthorDialogFragmentViewModel;

public abstract class AuthorDialogBinding extends ViewDataBinding {

    protected AuthorDialogBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable AuthorDialogFragmentViewModel viewModel);

    @NonNull
    public static AuthorDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AuthorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (AuthorDialogBinding) inflateInternal(inflater, 2131492893, null, false, bindingComponent);
    }

    /**
     * Written only by the subclass's setViewModel and read by its bindings and inverse listeners.
     * While it is null, the views are bound to null values.
     */
    protected AuthorDialogFragmentViewModel viewModel;
}
