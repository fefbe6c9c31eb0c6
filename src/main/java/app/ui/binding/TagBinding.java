/*
 * Abstract binding for a tag item whose root view is itself the bound view, so no child view
 * fields are exposed. It holds the TagViewModel that the subclass's setViewModel stores and
 * getViewModel returns. The static inflate overloads inflate the layout through inflateInternal,
 * with the default or a given binding component, and cast the result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.TagViewModel;

public abstract class TagBinding extends ViewDataBinding {
	protected TagViewModel tagViewModel;

	protected TagBinding(Object bindingComponent, View root, int localFieldCount) {
		super(bindingComponent, root, localFieldCount);
	}

	public abstract void setViewModel(@Nullable TagViewModel viewModel);

	public TagViewModel getViewModel() {
		return tagViewModel;
	}

	public static TagBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	public static TagBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
		// The cast throws ClassCastException if the layout yields a binding of another class.
		return (TagBinding) inflateInternal(inflater, 2131492926, root, attachToRoot, component);
	}
}
