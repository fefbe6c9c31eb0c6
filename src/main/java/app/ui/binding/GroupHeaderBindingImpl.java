/*
 * Copies GroupHeaderViewModel.getName into the name TextView. Changes are tracked in a dirty-flag
 * bitmask that is read and written only under synchronized(this). setViewModel and whole-model
 * change events set bit 1 and invalidateAll sets bit 2, and each then requests a rebind.
 * executeBindings takes the mask and clears it in one step. If either bit is set, it reads the
 * name, which is null when there is no model, and writes it to the view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import zalderel.comicz.viewmodels.GroupHeaderViewModel;

//@formatter:off
public class GroupHeaderBindingImpl extends GroupHeaderBinding  {

	/**
	 * With no id table, the two views are reached only by their index in the bindings array.
	 */
	private static final SparseIntArray sViewIds = null;
	private final LinearLayout rootLayout;

	/**
	 * Starts with every bit set; the constructor overwrites it through invalidateAll.
	 */
	private long dirtyFlags = -1L;

	public GroupHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
		// mapBindings fills two slots: index 0 is the root LinearLayout and index 1 is the name
		// TextView, as the private constructor reads them.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewIds));
	}

	private GroupHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A localFieldCount of 1 reserves observable slot 0, which setViewModel registers the
		// model in.
		super(bindingComponent, root, 1, (TextView) bindings[1]);
		rootLayout = (LinearLayout) bindings[0];
		rootLayout.setTag(null);
		this.nameView.setTag(null);
		setRootTag(root);
		// Marks the view dirty so the first pass writes the text even before any model exists,
		// which sets it to null.
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs. Bit 2 alone passes the (mask & 3) test exactly as a model
			// change does.
			dirtyFlags = 2;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any set bit means executeBindings still has work to do.
			return dirtyFlags != 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Variable id 96 is routed to setViewModel. Any other id returns false, telling the caller
		// this layout has no such variable.
		if (96 == variableId) {
			setViewModel((GroupHeaderViewModel) variable);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int bindingId) {
		switch (index) {
			case 0:
				// Only slot 0 is ever registered, so only the view model's change events reach
				// this switch.
				return onChangeViewModel((GroupHeaderViewModel) obj, bindingId);
		}
		return false;
	}

	private boolean onChangeViewModel(GroupHeaderViewModel model, int bindingId) {
		switch (bindingId) {
			// Only property id 0 marks the name dirty. Any other id returns false and schedules no
			// rebind.
			case 0:
				synchronized (this) {
					dirtyFlags |= 1;
				}
				return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable GroupHeaderViewModel viewModel) {
		// Moves slot 0's observation to the new model, so its change callbacks arrive in
		// onFieldChange.
		updateRegistration(0, viewModel);
		this.groupHeaderViewModel = viewModel;
		synchronized (this) {
			dirtyFlags |= 1;
		}
		notifyPropertyChanged(96);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Copying and clearing under the lock means flags raised while views are being written
			// go to the next pass instead of being lost.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		GroupHeaderViewModel model = this.groupHeaderViewModel;
		String name = null;

		// Example: after setViewModel the mask is 1, and after invalidateAll it is 2; both pass
		// the (mask & 3) test. A null model leaves name null, which clears the text.
		if ((dirtyFlags & 3) != 0) {
			if (model != null) {
				name = model.getName();
			}
		}
		if ((dirtyFlags & 3) != 0) {
			TextViewBindingAdapter.setText(this.nameView, name);
		}
	}
}
