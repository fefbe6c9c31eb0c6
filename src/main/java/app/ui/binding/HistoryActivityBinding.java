/*
 * Abstract binding for the history screen layout. It holds its RecyclerView and MaterialToolbar,
 * plus a HistoryActivityViewModel field that the subclass's setViewModel fills and getViewModel
 * returns.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.HistoryActivityViewModel;

public abstract class HistoryActivityBinding extends ViewDataBinding {
	/**
	 * Public and final, so screen code reaches the list and toolbar directly through the binding.
	 */
	public final RecyclerView historyList;

	public final MaterialToolbar toolbar;

	protected HistoryActivityViewModel historyActivityViewModel;

	protected HistoryActivityBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView historyList, MaterialToolbar toolbar) {
		super(bindingComponent, root, localFieldCount);
		this.historyList = historyList;
		this.toolbar = toolbar;
	}

	public abstract void setViewModel(@Nullable HistoryActivityViewModel viewModel);

	public HistoryActivityViewModel getViewModel() {
		return historyActivityViewModel;
	}
}
