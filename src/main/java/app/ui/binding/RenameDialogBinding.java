/*
 * Base binding for the rename dialog layout, holding the view model that the concrete binding
 * reads the name from and writes it back to. inflate builds it with no parent and without
 * attaching, so the caller must place the root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.RenameDialogFragmentViewModel;

public abstract class RenameDialogBinding extends ViewDataBinding {
    protected RenameDialogFragmentViewModel model;

    protected RenameDialogBinding(final Object o, final View view, final int n) {
        super(o, view, n);
    }

    public static RenameDialogBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static RenameDialogBinding inflate(final LayoutInflater layoutInflater, final Object o) {
        return inflateInternal(layoutInflater, 2131493019, null, false, o);
    }

    public abstract void setViewModel(RenameDialogFragmentViewModel p0);

    /**
     * Returns null until setViewModel stores a model.
     */
    public RenameDialogFragmentViewModel getViewModel() {
        return model;
    }
}
