/*
 * Binds a HistoryItemViewModel into a history row. It fills four texts and drives a linear
 * progress indicator whose max is the page count, whose progress is the one-based page index and
 * whose layout direction follows the page direction. setViewModel and whole-model change events
 * set bit 1 of a synchronized dirty mask, and invalidateAll sets bit 4. executeBindings snapshots
 * and clears the mask, reads every model property once, and writes all six views together. The
 * stored position is not read during binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.folder.PageDirection;
import zalderel.comicz.viewmodels.HistoryItemViewModel;

public class HistoryItemBindingImpl extends HistoryItemBinding {

	/**
	 * With no id table, all six views come from the bindings array by index.
	 */
	private static final SparseIntArray sViewIds = null;

	private final LinearLayout rootLayout;
	private final TextView lastViewedAtView;
	private final TextView storageNameView;
	private final TextView progressTextView;
	private final LinearProgressIndicator progressIndicator;
	private long dirtyFlags = -1L;

	public HistoryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Six slots: 0 root, 1 storage name, 2 last viewed, 3 folder name, 4 progress text, 5
		// progress indicator.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewIds));
	}

	private HistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 3 becomes the base class's public folderNameView; the other views stay private to
		// this class.
		super(bindingComponent, root, 1, (TextView) bindings[3]);
		this.folderNameView.setTag(null);
		rootLayout = (LinearLayout) bindings[0];
		rootLayout.setTag(null);
		storageNameView = (TextView) bindings[1];
		storageNameView.setTag(null);
		lastViewedAtView = (TextView) bindings[2];
		lastViewedAtView.setTag(null);
		progressTextView = (TextView) bindings[4];
		progressTextView.setTag(null);
		progressIndicator = (LinearProgressIndicator) bindings[5];
		progressIndicator.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			// Bit 4 is the full-refresh bit. It passes the 0x5 and 0x7 gates in executeBindings
			// just as a model change does.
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
		// Id 72 is routed to setPosition and id 96 to setViewModel; any other id returns false.
		if (72 == variableId) {
			setPosition((Integer) variable);
		} else if (96 == variableId) {
			setViewModel((HistoryItemViewModel) variable);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int bindingId) {
		switch (index) {
			case 0:
				return onChangeViewModel((HistoryItemViewModel) obj, bindingId);
		}
		return false;
	}

	private boolean onChangeViewModel(HistoryItemViewModel model, int bindingId) {
		switch (bindingId) {
			// Only property id 0 refreshes the row; any other id is ignored and returns false.
			case 0:
				synchronized (this) {
					dirtyFlags |= 1;
				}
				return true;
		}
		return false;
	}

	@Override
	public void setPosition(@Nullable Integer position) {
		// Only stores the value: no dirty bit and no rebind follow, so the row does not change
		// when the position alone is set.
		this.position = position;
	}

	@Override
	public void setViewModel(@Nullable HistoryItemViewModel viewModel) {
		// Moves observation in slot 0 to the new model before storing it and marking bit 1.
		updateRegistration(0, viewModel);
		historyItemViewModel = viewModel;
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
			// Snapshot and clear under the lock, so changes made during the view writes trigger
			// another pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		boolean viewModelPageDirectionJavaLangObjectNull = false;
		String viewModelFolderName = null;
		int viewModelNumOfPageViews = 0;
		int viewModelPageViewIndex = 0;
		zalderel.comicz.viewmodels.HistoryItemViewModel viewModel = historyItemViewModel;
		String viewModelStorageNameWithParentFolderName = null;
		CharSequence viewModelLastViewedAtText = null;
		String viewModelProgressText = null;
		app.folder.PageDirection viewModelPageDirection1 = null;

		// After construction the field only ever holds bits 1 and 4, so this outer gate and the
		// inner 0x5 gate pass together.
		if ((dirtyFlags & 0x7L) != 0) {
			if ((dirtyFlags & 0x5L) != 0) {
				// With a null model every read is skipped. The texts become null, the max stays 0,
				// the index 0 becomes progress 1 after the +1 below, and the null direction does
				// not equal LEFT_TO_RIGHT, which selects RTL.
				if (viewModel != null) {
					// read viewModel.storageNameWithParentFolderName
					viewModelStorageNameWithParentFolderName = viewModel.getStorageNameWithParentFolderName();
					// read viewModel.folderName
					viewModelFolderName = viewModel.getFolderName();
					// read viewModel.progressText
					viewModelProgressText = viewModel.getProgressText();
					// read viewModel.pageViewIndex
					viewModelPageViewIndex = viewModel.getPageViewIndex();
					// read viewModel.lastViewedAtText
					viewModelLastViewedAtText = viewModel.getLastViewedAtText();
					// read viewModel.pageDirection
					viewModelPageDirection1 = viewModel.getPageDirection();
					// read viewModel.numOfPageViews
					viewModelNumOfPageViews = viewModel.getNumOfPageViews();
				}


				// read viewModel.pageViewIndex + 1
				viewModelPageViewIndex = viewModelPageViewIndex + 1;

				// read viewModel.pageDirection == PageDirection.LEFT_TO_RIGHT
				viewModelPageDirectionJavaLangObjectNull = (viewModelPageDirection1) == (PageDirection.LEFT_TO_RIGHT);
				if ((dirtyFlags & 0x5L) != 0) {
					if (viewModelPageDirectionJavaLangObjectNull) {
						dirtyFlags |= 0x10L;
					} else {
						dirtyFlags |= 0x8L;
					}
				}
			}
		}
		// All views are written in one block, so any model change refreshes the whole row.
		if ((dirtyFlags & 0x5L) != 0) {
			TextViewBindingAdapter.setText(this.folderNameView, viewModelFolderName);
			TextViewBindingAdapter.setText(this.storageNameView, viewModelStorageNameWithParentFolderName);
			TextViewBindingAdapter.setText(this.lastViewedAtView, viewModelLastViewedAtText);
			TextViewBindingAdapter.setText(this.progressTextView, viewModelProgressText);
			// The max is set before the progress because ProgressBar clamps progress to its max.
			// Example: with a page count of 12 and index 9, max 12 then progress 10 shows 10 of
			// 12; with an old max of 5, progress 10 would be clamped to 5.
			this.progressIndicator.setMax(viewModelNumOfPageViews);
			// Progress is one-based: index 0 shows 1 of N, and the last index, N-1, fills the bar.
			this.progressIndicator.setProgress(viewModelPageViewIndex);
			// setLayoutDirection needs API 17. On older builds the call is skipped and the bar
			// keeps its default direction.
			if (getBuildSdkInt() >= 17) {
				// Any direction other than LEFT_TO_RIGHT, including null, gives RTL, so the bar
				// fills from the right.
				this.progressIndicator.setLayoutDirection(((viewModelPageDirectionJavaLangObjectNull) ? (View.LAYOUT_DIRECTION_LTR) : (View.LAYOUT_DIRECTION_RTL)));
			}
		}
	}
}
