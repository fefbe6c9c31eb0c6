/*
 * Abstract binding for one history list row. It exposes the folder name TextView and holds two
 * bound variables, a nullable Integer position and a HistoryItemViewModel, which the subclass
 * setters write and the getters read back. The static inflate overloads inflate the row layout
 * through inflateInternal, with the default or a given binding component, and cast the result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.HistoryItemViewModel;

public abstract class HistoryItemBinding extends ViewDataBinding {
	/**
	 * A boxed Integer, so an unset position is null rather than 0.
	 */
	protected @Nullable
	Integer position;
	protected @Nullable
	HistoryItemViewModel historyItemViewModel;
	public final @NonNull
	TextView folderNameView;

	protected HistoryItemBinding(Object bindingComponent, View root, int localFieldCount, TextView folderNameView) {
		super(bindingComponent, root, localFieldCount);
		this.folderNameView = folderNameView;
	}

	public abstract void setPosition(@Nullable Integer position);

	public abstract void setViewModel(@Nullable HistoryItemViewModel viewModel);

	/**
	 * Returns null until setPosition has been called with a value.
	 */
	public Integer getPosition() {
		return position;
	}

	public HistoryItemViewModel getViewModel() {
		return historyItemViewModel;
	}

	public static HistoryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	public static HistoryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
		// The cast throws ClassCastException if the layout yields a binding of another class.
		return (HistoryItemBinding) inflateInternal(inflater, 2131492930, root, attachToRoot, component);
	}
}
