/*
 * Base binding for the search dialog layout, holding the view model that the concrete binding
 * exchanges keywords and search options with. inflate builds it through inflateInternal with no
 * parent and without attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.SearchDialogFragmentViewModel;

public abstract class SearchDialogBinding extends ViewDataBinding {
    protected SearchDialogFragmentViewModel model;

    protected SearchDialogBinding(final Object o, final View view, final int n) {
        super(o, view, n);
    }

    public static SearchDialogBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static SearchDialogBinding inflate(final LayoutInflater layoutInflater, final Object o) {
        return inflateInternal(layoutInflater, 2131493021, null, false, o);
    }

    /**
     * The concrete binding registers the model for change notifications and requests a rebind.
     */
    public abstract void setViewModel(SearchDialogFragmentViewModel p0);
}
