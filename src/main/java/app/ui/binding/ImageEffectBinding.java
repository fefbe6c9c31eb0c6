/*
 * Abstract binding for an image-effect row. It exposes the ImageView and holds the
 * ImageEffectViewModel that the subclass's setViewModel stores. The static inflate overloads
 * inflate the layout through inflateInternal, with the default or a given binding component, and
 * cast the result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.ImageEffectViewModel;

public abstract class ImageEffectBinding extends ViewDataBinding {
	public final ImageView imageView;
	/**
	 * Written by the subclass's setViewModel. The subclass's checkbox listener also reads it to
	 * write the checked state back.
	 */
	protected ImageEffectViewModel imageEffectViewModel;

	protected ImageEffectBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView) {
		super(bindingComponent, root, localFieldCount);
		this.imageView = imageView;
	}

	public abstract void setViewModel(@Nullable zalderel.comicz.viewmodels.ImageEffectViewModel viewModel);

	public static ImageEffectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	public static ImageEffectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
		// The cast throws ClassCastException if the layout yields a binding of another class.
		return (ImageEffectBinding) inflateInternal(inflater, 2131492931, root, attachToRoot, component);
	}
}
