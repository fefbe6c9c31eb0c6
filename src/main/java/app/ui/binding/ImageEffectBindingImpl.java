/*
 * Two-way binds an ImageEffectViewModel into an effect row. getDisplayName supplies a string
 * resource id for a TextView and getEnabled drives a CheckBox; user toggles flow back through
 * setEnabled. Dirty bits are 1 for a whole-model change, 2 for property 17 and 4 for
 * invalidateAll. executeBindings snapshots and clears them, and reads and writes each value only
 * when its bits are set. The checkbox listener is attached only on a bit 4 pass, which the
 * constructor triggers.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import zalderel.comicz.viewmodels.ImageEffectViewModel;

public class ImageEffectBindingImpl extends ImageEffectBinding {

	private static final SparseIntArray sViewIds = new SparseIntArray();

	static {
		// One view id maps to slot 3, the ImageView; it is the only view found by id.
		sViewIds.put(2131296583, 3);
	}

	private final TextView displayNameView;
	private final LinearLayout rootLayout;
	private final CheckBox enabledCheckBox;
	private long dirtyFlags = -1L;

	public ImageEffectBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Four slots: 0 root, 1 display name, 2 checkbox, 3 image.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewIds));
	}

	private ImageEffectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1, (ImageView) bindings[3]);
		rootLayout = (LinearLayout) bindings[0];
		rootLayout.setTag(null);
		displayNameView = (TextView) bindings[1];
		displayNameView.setTag(null);
		enabledCheckBox = (CheckBox) bindings[2];
		enabledCheckBox.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			// Bit 4 refreshes both values and also attaches the checkbox listener.
			dirtyFlags = 4;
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
			setViewModel((ImageEffectViewModel) variable);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int bindingId) {
		switch (index) {
			case 0:
				return onChangeViewModel((ImageEffectViewModel) obj, bindingId);
		}
		return false;
	}

	private boolean onChangeViewModel(ImageEffectViewModel model, int bindingId) {
		switch (bindingId) {
			// Id 0 sets bit 1, which refreshes the name and the checkbox. Id 17 sets bit 2, which
			// refreshes only the checkbox. Other ids return false.
			case 0:
				synchronized (this) {
					dirtyFlags |= 1;
				}
				return true;
			case 17:
				synchronized (this) {
					dirtyFlags |= 2;
				}
				return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable ImageEffectViewModel viewModel) {
		// Moves observation in slot 0 to the new model so its property changes reach
		// onChangeViewModel.
		updateRegistration(0, viewModel);
		this.imageEffectViewModel = viewModel;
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
			// Snapshot and clear under the lock, so flags raised during the writes go to the next
			// pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// Defaults used when the model is null: resource id 0 and unchecked.
		int viewModelDisplayName = 0;
		boolean viewModelEnabled = false;
		zalderel.comicz.viewmodels.ImageEffectViewModel viewModel = imageEffectViewModel;

		if ((dirtyFlags & 0x7L) != 0) {
			// Example: a mask of 2 (only property 17 changed) fails (mask & 0x5), so the name is
			// not re-read, but passes (mask & 0x7), so enabled is.
			if ((dirtyFlags & 0x5L) != 0) {
				if (viewModel != null) {
					// read viewModel.displayName
					viewModelDisplayName = viewModel.getDisplayName();
				}
			}
			if ((dirtyFlags & 0x7L) != 0) {
				if (viewModel != null) {
					// read viewModel.enabled
					viewModelEnabled = viewModel.getEnabled();
				}
			}
		}
		if ((dirtyFlags & 0x5L) != 0) {
			// TextView.setText(int) resolves the value as a string resource.
			this.displayNameView.setText(viewModelDisplayName);
		}
		if ((dirtyFlags & 0x7L) != 0) {
			// The adapter writes only when the checkbox state differs, so a matching value does
			// not fire the inverse listener again.
			CompoundButtonBindingAdapter.setChecked(this.enabledCheckBox, viewModelEnabled);
		}
		if ((dirtyFlags & 0x4L) != 0) {
			// Attached once, on the invalidateAll pass. The null first argument means only the
			// inverse listener is installed, with no plain OnCheckedChangeListener.
			CompoundButtonBindingAdapter.setListeners(this.enabledCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkedListener);
		}
	}
	/**
	 * Assigned as a field initializer right after the super constructor returns, so it exists
	 * before the constructor body calls invalidateAll. It copies the box state into the model and
	 * drops the toggle when there is no model.
	 */
	private InverseBindingListener checkedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean checked = enabledCheckBox.isChecked();
			ImageEffectViewModel vm = imageEffectViewModel;
			if (vm != null) {
				vm.setEnabled(checked);
			}
		}
	};
}
