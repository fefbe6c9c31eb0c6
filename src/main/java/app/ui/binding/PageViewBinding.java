/*
 * Holds the views of one page layout (a title text, a plain image, a progress bar and a zoomable
 * subsampled image) as public fields that a subclass fills in. The inflate helpers pass the layout
 * id to inflateInternal, and the three-argument form supplies the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.views.SubsamplingScaleImageView;

public abstract class PageViewBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final ProgressBar progressBar;
    public final SubsamplingScaleImageView scaleImageView;
    public final TextView titleView;

    /**
     * The int goes to the base class as the count of observed local fields. Subclasses pass the
     * already-located views in title, image, progress, scale-image order.
     */
    protected PageViewBinding(final Object o, final View view, final int n, final TextView titleView, final ImageView imageView, final ProgressBar progressBar, final SubsamplingScaleImageView scaleImageView) {
        super(o, view, n);
        this.titleView = titleView;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.scaleImageView = scaleImageView;
    }

    public static PageViewBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        return inflate(layoutInflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }

    public static PageViewBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b, final Object o) {
        return inflateInternal(layoutInflater, 2131493002, viewGroup, b, o);
    }
}
