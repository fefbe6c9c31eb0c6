/*
 * Base binding for the storage-folder dialog layout; it exposes the name input layout and holds
 * the view model that the concrete binding reads and writes. inflate builds it through
 * inflateInternal with no parent and without attaching, using the default component unless one is
 * given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModel;

public abstract class SafStorageDialogBinding extends ViewDataBinding {
    /**
     * Set once by the subclass from its mapped views; the concrete binding both enables this
     * layout and feeds it an error text.
     */
    public final TextInputLayout nameLayout;
    protected SafStorageDialogFragmentViewModel model;

    protected SafStorageDialogBinding(final Object o, final View view, final int n, final TextInputLayout nameLayout) {
        super(o, view, n);
        this.nameLayout = nameLayout;
    }

    public static SafStorageDialogBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static SafStorageDialogBinding inflate(final LayoutInflater layoutInflater, final Object o) {
        return inflateInternal(layoutInflater, 2131493020, null, false, o);
    }

    public abstract void setViewModel(SafStorageDialogFragmentViewModel p0);
}
