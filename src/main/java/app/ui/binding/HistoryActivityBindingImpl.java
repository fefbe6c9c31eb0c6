/*
 * Binding for the history screen that locates views and stores the view model but writes no view
 * properties. A static id table lets mapBindings place the toolbar and the list at indexes 1 and
 * 2, after the root at 0. setViewModel only keeps the reference. executeBindings only clears the
 * dirty mask, so hasPendingBindings reports true from invalidateAll until the next pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import zalderel.comicz.viewmodels.HistoryActivityViewModel;

//@formatter:off
public class HistoryActivityBindingImpl extends HistoryActivityBinding  {

	/**
	 * Each entry maps a layout view id to its slot in the bindings array: the first id goes to
	 * slot 1 and the second to slot 2.
	 */
	private static final SparseIntArray sViewIds = new SparseIntArray();

	static {
		sViewIds.put(2131296882, 1);
		sViewIds.put(2131296603, 2);
	}

	private final CoordinatorLayout rootLayout;

	private long dirtyFlags = -1L;

	public HistoryActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Three slots: the root and the two id-mapped views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewIds));
	}

	private HistoryActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 2 feeds historyList and slot 1 feeds toolbar, matching the id table above.
		super(bindingComponent, root, 1,
				(RecyclerView) bindings[2],
				(MaterialToolbar) bindings[1]);
		this.rootLayout = (CoordinatorLayout) bindings[0];
		// Only the root's tag is cleared; the two id-mapped children keep theirs.
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 2;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Variable id 96 is routed to setViewModel; every other id returns false.
		if (96 == variableId) {
			setViewModel((HistoryActivityViewModel) variable);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int bindingId) {
		switch (index) {
			case 0:
				return onChangeViewModel((HistoryActivityViewModel) obj, bindingId);
		}
		return false;
	}

	private boolean onChangeViewModel(HistoryActivityViewModel model, int bindingId) {
		switch (bindingId) {
			case 0:
				synchronized (this) {
					dirtyFlags |= 1;
				}
				return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable HistoryActivityViewModel viewModel) {
		// Plain assignment with no observable registration, dirty bit or rebind request, so
		// setting the model alone schedules no binding pass.
		this.historyActivityViewModel = viewModel;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// Clearing the mask is the whole pass, after which hasPendingBindings returns false.
			this.dirtyFlags = 0;
		}
	}
}
