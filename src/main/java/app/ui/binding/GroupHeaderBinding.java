/*
 * Abstract data-binding holder for a group header layout. It exposes the one name TextView and
 * keeps the GroupHeaderViewModel that the subclass's setViewModel stores, and getViewModel returns
 * it. The static inflate overloads inflate the layout through ViewDataBinding.inflateInternal,
 * using either the default or a given binding component, and cast the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.GroupHeaderViewModel;

public abstract class GroupHeaderBinding extends ViewDataBinding {
	public final TextView nameView;
	/**
	 * Written by the subclass's setViewModel; stays null until a model is set.
	 */
	protected GroupHeaderViewModel groupHeaderViewModel;

	protected GroupHeaderBinding(Object bindingComponent, View root, int localFieldCount, TextView nameView) {
		super(bindingComponent, root, localFieldCount);
		this.nameView = nameView;
	}

	public abstract void setViewModel(@Nullable zalderel.comicz.viewmodels.GroupHeaderViewModel viewModel);

	public GroupHeaderViewModel getViewModel() {
		return groupHeaderViewModel;
	}

	public static GroupHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		// Uses the globally registered default DataBindingComponent, so callers without their own
		// component get the shared binding adapters.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	public static GroupHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
		// The cast throws ClassCastException if the inflated layout yields a binding of another
		// class.
		return (GroupHeaderBinding) inflateInternal(inflater, 2131492928, root, attachToRoot, component);
	}
}
