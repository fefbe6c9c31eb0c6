/*
 * Base binding for the slideshow dialog layout, exposing its slider publicly and holding the view
 * model that a concrete binding receives through setViewModel. Unlike the other dialog bindings
 * here, inflate takes a parent view group and an attach flag and passes both to inflateInternal.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.slider.Slider;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.SlideshowDialogFragmentViewModel;

public abstract class SlideshowDialogBinding extends ViewDataBinding {
    public final Slider slider;
    protected SlideshowDialogFragmentViewModel model;

    protected SlideshowDialogBinding(final Object o, final View view, final int n, final Slider slider) {
        super(o, view, n);
        this.slider = slider;
    }

    public static SlideshowDialogBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        return inflate(layoutInflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }

    /**
     * When b is true, the inflated root is attached to viewGroup straight away.
     */
    public static SlideshowDialogBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b, final Object o) {
        return inflateInternal(layoutInflater, 2131493026, viewGroup, b, o);
    }

    public abstract void setViewModel(SlideshowDialogFragmentViewModel p0);
}
