/*
 * Two-way binds a TagViewModel to a single Chip that is the layout root. getName sets the chip
 * text and getSelected its checked state, while user toggles flow back through setSelected. Dirty
 * bits are 1 for a whole model, 2 for property 49, 4 for property 68 and 8 for invalidateAll.
 * executeBindings snapshots and clears them, re-reads the name on bits 1, 2 or 8 and the selection
 * on bits 1, 4 or 8, and attaches the listener only on a bit 8 pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.chip.Chip;

import zalderel.comicz.viewmodels.TagViewModel;

public class TagBindingImpl extends TagBinding {

	private static final SparseIntArray sViewIds = null;

	private final Chip chipView;

	private long dirtyFlags = -1L;

	public TagBindingImpl(DataBindingComponent bindingComponent, View root) {
		// One slot: the root Chip at index 0.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewIds));
	}

	private TagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1);
		chipView = (Chip) bindings[0];
		chipView.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			// Bit 8 is in both 0xb and 0xd, so it refreshes the text and the checked state, and it
			// also attaches the listener.
			dirtyFlags = 8;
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
			setViewModel((TagViewModel) variable);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int bindingId) {
		switch (index) {
			case 0:
				return onChangeViewModel((TagViewModel) obj, bindingId);
		}
		return false;
	}

	private boolean onChangeViewModel(TagViewModel model, int bindingId) {
		switch (bindingId) {
			// Id 0 refreshes both values, id 49 only the text and id 68 only the checked state.
			// Other ids return false.
			case 0:
				synchronized (this) {
					dirtyFlags |= 1;
				}
				return true;
			case 49:
				synchronized (this) {
					dirtyFlags |= 2;
				}
				return true;
			case 68:
				synchronized (this) {
					dirtyFlags |= 4;
				}
				return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable TagViewModel viewModel) {
		// Moves observation in slot 0 to the new model so its property changes reach
		// onChangeViewModel.
		updateRegistration(0, viewModel);
		this.tagViewModel = viewModel;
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
			dirtyFlags = this.dirtyFlags;
			// Snapshot and clear under the lock, so flags raised during the writes trigger a new
			// pass.
			this.dirtyFlags = 0;
		}
		TagViewModel model = this.tagViewModel;
		String name = null;
		boolean selected = false;

		// Example: a mask of 4 gives (4 & 0xb) = 0, so the name is neither read nor written; (4 &
		// 0xd) = 4, so the selection is read and applied.
		if ((dirtyFlags & 0xf) != 0) {
			if ((dirtyFlags & 0xb) != 0) {
				if (model != null) {
					name = model.getName();
				}
			}
			if ((dirtyFlags & 0xd) != 0) {
				if (model != null) {
					selected = model.getSelected();
				}
			}
		}
		if ((dirtyFlags & 0xb) != 0) {
			TextViewBindingAdapter.setText(this.chipView, name);
		}
		if ((dirtyFlags & 0xd) != 0) {
			// Chip is a CompoundButton, so the compound-button adapter sets its checked state and
			// writes only when it differs.
			CompoundButtonBindingAdapter.setChecked(this.chipView, selected);
		}
		if ((dirtyFlags & 8) != 0) {
			// Hooks up only the inverse listener and leaves no plain checked-change listener.
			CompoundButtonBindingAdapter.setListeners(this.chipView, null, checkedListener);
		}
	}

	/**
	 * Copies the chip's checked state into the model after a user toggle; with no model the toggle
	 * is not stored.
	 */
	private InverseBindingListener checkedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean checked = chipView.isChecked();
			TagViewModel vm = tagViewModel;
			if (vm != null) {
				vm.setSelected(checked);
			}
		}
	};
}
