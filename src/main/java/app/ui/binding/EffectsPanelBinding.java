/*
 * Keeps an effects panel and a tree of image-effect view models in step in both directions: model
 * changes reach the widgets, and widget edits write back to the models. Changes from setPage,
 * setViewModel and the eight per-effect observers land as bits in mDirtyFlags; executeBindings
 * then takes and clears those bits in one locked step and refreshes only the views whose bits are
 * set. The page number chooses which single effect row is visible. Checkbox and slider edits go
 * back through the InverseBindingListener fields, and each reset button calls the matching
 * effect's reset(). Listeners are attached only on a full refresh, so invalidateAll must run once
 * before the panel works, as the constructor does.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.Nullable;

import app.ui.callback.ViewClickListener;
import app.ui2.ViewUtils;

import com.google.android.material.slider.Slider;

import zalderel.comicz.BR;
import zalderel.comicz.R;
import zalderel.comicz.viewmodels.BrightnessEffectViewModel;
import zalderel.comicz.viewmodels.ContrastEffectViewModel;
import zalderel.comicz.viewmodels.CropMarginEffectViewModel;
import zalderel.comicz.viewmodels.GaussianBlurEffectViewModel;
import zalderel.comicz.viewmodels.GrayscaleEffectViewModel;
import zalderel.comicz.viewmodels.ImageEffectViewModel;
import zalderel.comicz.viewmodels.InvertEffectViewModel;
import zalderel.comicz.viewmodels.SaturationEffectViewModel;
import zalderel.comicz.viewmodels.UnsharpMaskEffectViewModel;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;

/**
 * Implements ViewClickCallback so one method, _internalCallbackOnClick, can serve all six reset
 * buttons by switching on an integer source id.
 */
public class EffectsPanelBinding extends ViewerControlsBinding implements ViewClickListener.ViewClickCallback {
	/**
	 * Maps the layout id of views that carry no binding tag to their slot in the bindings array;
	 * only the tab strip is found this way, in slot 39.
	 */
	private static final SparseIntArray sViewIds;
	/**
	 * These sliders live only on this class. The brightness, contrast, zoom and volume sliders and
	 * the tab layout are handed to the superclass instead.
	 */
	private final Slider gaussianBlurRadiusSlider;
	private final Slider unsharpMaskKSlider;
	private final Slider unsharpMaskRadiusSlider;
	private final Slider unsharpMaskThresholdSlider;
	/**
	 * Each effect row has some of: a container row whose visibility follows the page, an enable
	 * checkbox, a value label and a reset button. Grayscale and invert have only the row and the
	 * checkbox.
	 */
	private final Button brightnessResetButton;
	private final CheckBox brightnessCheckBox0;
	private final LinearLayout brightnessRow;
	private final TextView brightnessText;
	private final Button contrastResetButton;
	private final CheckBox contrastCheckBox0;
	private final LinearLayout contrastRow;
	private final TextView contrastText;
	private final Button cropMarginResetButton;
	private final CheckBox cropMarginCheckBox0;
	private final TextView cropMarginThresholdText;
	private final LinearLayout cropMarginRow;
	private final LinearLayout gaussianRow;
	private final Button gaussianBlurResetButton;
	private final CheckBox gaussianBlurCheckBox;
	private final TextView gaussianBlurRadiusText;
	private final LinearLayout grayscaleRow;
	private final CheckBox grayscaleCheckBox;
	private final LinearLayout invertRow;
	private final CheckBox invertCheckBox;
	private final LinearLayout unsharpRow;
	private final Button unsharpMaskResetButton;
	private final CheckBox unsharpMaskCheckBox;
	private final TextView unsharpMaskRadiusText;
	private final TextView unsharpMaskKText;
	private final TextView unsharpMaskThresholdText;
	private final LinearLayout rootLayout;
	private final Button saturationResetButton;
	private final CheckBox saturationCheckBox;
	private final TextView saturationText;
	private final LinearLayout saturationRow;
	/**
	 * Each reset listener is built once in the constructor with a fixed source id. It is attached
	 * to its button only during a full refresh.
	 */
	private final View.OnClickListener brightnessResetClickListener;
	private final View.OnClickListener contrastResetClickListener;
	private final View.OnClickListener cropMarginResetClickListener;
	private final View.OnClickListener gaussianBlurResetClickListener;
	private final View.OnClickListener saturationResetClickListener;
	private final View.OnClickListener unsharpMaskResetClickListener;
	// Bit set of bindings that still have to be refreshed
	private long mDirtyFlags;
	
	static {
		// Holds one entry, so lookups for any other id miss; those views are matched through their
		// binding tags instead.
		sViewIds = new SparseIntArray();
		sViewIds.put (R.id.tabs, 39);
	}
	
	/**
	 * Scans the inflated tree into a 40-slot array, slots 0 to 39, where each slot is one bound or
	 * id-mapped view, then hands the array to the private constructor.
	 */
	public EffectsPanelBinding (DataBindingComponent bindingComponent, View root) {
		this (bindingComponent, root, EffectsPanelBinding.mapBindings (bindingComponent, root, 40, null, EffectsPanelBinding.sViewIds));
	}
	
	/**
	 * Casts each slot to its widget type. The slot numbers must match the layout's tag numbering,
	 * or a ClassCastException or a wrong widget binding follows.
	 */
	private EffectsPanelBinding (DataBindingComponent bindingComponent, View root, final Object [] bindings) {
		// The 9 is the count of observable local fields: ids 0 to 7 are the eight effect view
		// models and id 8 is the activity view model, matching the cases in onFieldChange.
		super (bindingComponent, root, 9
			, (com.google.android.material.slider.Slider) bindings [4]
			, (com.google.android.material.slider.Slider) bindings [9]
			, (com.google.android.material.slider.Slider) bindings [14]
			, (com.google.android.material.tabs.TabLayout) bindings [39]
			, (com.google.android.material.slider.Slider) bindings [23]
		);
		// Marks everything dirty until the first refresh. invalidateAll at the end of the
		// constructor then replaces this with the full-refresh bit alone.
		this.mDirtyFlags = -1L;
		// Clearing each tag removes the binding marker used during lookup, so the view's tag is
		// free for other use.
		this.brightnessSlider.setTag (null);
		this.contrastSlider.setTag (null);
		this.rootLayout = (android.widget.LinearLayout) bindings [0];
		this.rootLayout.setTag (null);
		this.brightnessRow = (android.widget.LinearLayout) bindings [1];
		this.brightnessRow.setTag (null);
		this.contrastResetButton = (android.widget.Button) bindings [10];
		this.contrastResetButton.setTag (null);
		this.saturationRow = (android.widget.LinearLayout) bindings [11];
		this.saturationRow.setTag (null);
		this.saturationCheckBox = (android.widget.CheckBox) bindings [12];
		this.saturationCheckBox.setTag (null);
		this.saturationText = (android.widget.TextView) bindings [13];
		this.saturationText.setTag (null);
		this.saturationResetButton = (android.widget.Button) bindings [15];
		this.saturationResetButton.setTag (null);
		this.grayscaleRow = (android.widget.LinearLayout) bindings [16];
		this.grayscaleRow.setTag (null);
		this.grayscaleCheckBox = (android.widget.CheckBox) bindings [17];
		this.grayscaleCheckBox.setTag (null);
		this.invertRow = (android.widget.LinearLayout) bindings [18];
		this.invertRow.setTag (null);
		this.invertCheckBox = (android.widget.CheckBox) bindings [19];
		this.invertCheckBox.setTag (null);
		this.brightnessCheckBox0 = (android.widget.CheckBox) bindings [2];
		this.brightnessCheckBox0.setTag (null);
		this.cropMarginRow = (android.widget.LinearLayout) bindings [20];
		this.cropMarginRow.setTag (null);
		this.cropMarginCheckBox0 = (android.widget.CheckBox) bindings [21];
		this.cropMarginCheckBox0.setTag (null);
		this.cropMarginThresholdText = (android.widget.TextView) bindings [22];
		this.cropMarginThresholdText.setTag (null);
		this.cropMarginResetButton = (android.widget.Button) bindings [24];
		this.cropMarginResetButton.setTag (null);
		this.gaussianRow = (android.widget.LinearLayout) bindings [25];
		this.gaussianRow.setTag (null);
		this.gaussianBlurCheckBox = (android.widget.CheckBox) bindings [26];
		this.gaussianBlurCheckBox.setTag (null);
		this.gaussianBlurRadiusText = (android.widget.TextView) bindings [27];
		this.gaussianBlurRadiusText.setTag (null);
		this.gaussianBlurRadiusSlider = (com.google.android.material.slider.Slider) bindings [28];
		this.gaussianBlurRadiusSlider.setTag (null);
		this.gaussianBlurResetButton = (android.widget.Button) bindings [29];
		this.gaussianBlurResetButton.setTag (null);
		this.brightnessText = (android.widget.TextView) bindings [3];
		this.brightnessText.setTag (null);
		this.unsharpRow = (android.widget.LinearLayout) bindings [30];
		this.unsharpRow.setTag (null);
		this.unsharpMaskCheckBox = (android.widget.CheckBox) bindings [31];
		this.unsharpMaskCheckBox.setTag (null);
		this.unsharpMaskRadiusText = (android.widget.TextView) bindings [32];
		this.unsharpMaskRadiusText.setTag (null);
		this.unsharpMaskRadiusSlider = (com.google.android.material.slider.Slider) bindings [33];
		this.unsharpMaskRadiusSlider.setTag (null);
		this.unsharpMaskKText = (android.widget.TextView) bindings [34];
		this.unsharpMaskKText.setTag (null);
		this.unsharpMaskKSlider = (com.google.android.material.slider.Slider) bindings [35];
		this.unsharpMaskKSlider.setTag (null);
		this.unsharpMaskThresholdText = (android.widget.TextView) bindings [36];
		this.unsharpMaskThresholdText.setTag (null);
		this.unsharpMaskThresholdSlider = (com.google.android.material.slider.Slider) bindings [37];
		this.unsharpMaskThresholdSlider.setTag (null);
		this.unsharpMaskResetButton = (android.widget.Button) bindings [38];
		this.unsharpMaskResetButton.setTag (null);
		this.brightnessResetButton = (android.widget.Button) bindings [5];
		this.brightnessResetButton.setTag (null);
		this.contrastRow = (android.widget.LinearLayout) bindings [6];
		this.contrastRow.setTag (null);
		this.contrastCheckBox0 = (android.widget.CheckBox) bindings [7];
		this.contrastCheckBox0.setTag (null);
		this.contrastText = (android.widget.TextView) bindings [8];
		this.contrastText.setTag (null);
		// The zoom slider carries the saturation value and the volume slider carries the
		// crop-margin threshold, as the slider bindings in executeBindings and the
		// saturationListener and cropMarginThresholdListener fields show.
		this.zoomSlider.setTag (null);
		this.volumeSlider.setTag (null);
		// Links the root view to this binding object before any rebind is requested.
		setRootTag (root);
		// The ids given here match the cases in _internalCallbackOnClick: 1 brightness, 2
		// contrast, 3 saturation, 4 crop margin, 5 Gaussian blur, 6 unsharp mask.
		this.contrastResetClickListener = new ViewClickListener (this, 2);
		this.brightnessResetClickListener = new ViewClickListener (this, 1);
		this.unsharpMaskResetClickListener = new ViewClickListener (this, 6);
		this.gaussianBlurResetClickListener = new ViewClickListener (this, 5);
		this.cropMarginResetClickListener = new ViewClickListener (this, 4);
		this.saturationResetClickListener = new ViewClickListener (this, 3);
		// Must run last, after every widget and listener field is set, because the full refresh it
		// schedules reads all of them and attaches the listeners.
		invalidateAll ();
	}
	
	/**
	 * Bit 0x200 is the page bit. It drives only the eight row visibilities, and it is the one bit
	 * left out of the 0x7fffffdffL mask that guards the view-model lookups.
	 */
	@Override
	public void setPage (int page) {
		// The field is written before the dirty bit is set, so the refresh that the bit triggers
		// reads the new page.
		this.page = page;
		synchronized (this) {
			mDirtyFlags |= 0x200L;
		}
		// Tells outside observers of this binding that the page property changed; the widget
		// refresh itself is driven by requestRebind.
		notifyPropertyChanged (BR.page);
		super.requestRebind ();
	}

	/**
	 * Replacing the view model sets bit 0x100. Every child mask includes that bit, so all eight
	 * effect view models are fetched again on the next pass.
	 */
	@Override
	public void setViewModel (ViewerActivityViewModel viewModel) {
		// Registers the new object as local field 8, so its later change events reach
		// onChangeViewModel.
		updateRegistration (8, viewModel);
		this.viewModel = viewModel;
		synchronized (this) {
			mDirtyFlags |= 0x100L;
		}
		notifyPropertyChanged (BR.viewModel);
		super.requestRebind ();
	}
	
	/**
	 * Leaves only bit 0x400000000 set. Every mask in executeBindings contains that bit, so one
	 * pass refreshes all views, fetches all children again and attaches all listeners.
	 */
	public void invalidateAll () {
		synchronized (this) {
			mDirtyFlags = 0x400000000L;
		}
		requestRebind ();
	}
	
	/**
	 * Runs when a reset button is clicked. Each case walks viewModel to the one effect child and
	 * calls reset(). A null view model or a null child makes the click do nothing.
	 */
	@Override
	public final void _internalCallbackOnClick (int sourceId, View callbackArg) {
		// An id outside 1 to 6 matches no case and is ignored.
		switch (sourceId) {
			case (1): {
				ViewerActivityViewModel viewModel = this.viewModel;
				if (viewModel != null) {
					BrightnessEffectViewModel vmBrightnessEffectViewModel = viewModel.getBrightnessEffectViewModel ();
					if (vmBrightnessEffectViewModel != null) {
						vmBrightnessEffectViewModel.reset ();
					}
				}
				break;
			}
			case (2): {
				ViewerActivityViewModel viewModel = this.viewModel;
				if (viewModel != null) {
					ContrastEffectViewModel vmContrastEffectViewModel = viewModel.getContrastEffectViewModel ();
					if (vmContrastEffectViewModel != null) {
						vmContrastEffectViewModel.reset ();
					}
				}
				break;
			}
			case (3): {
				ViewerActivityViewModel viewModel = this.viewModel;
				if (viewModel != null) {
					SaturationEffectViewModel vmSaturationEffectViewModel = viewModel.getSaturationEffectViewModel ();
					if (vmSaturationEffectViewModel != null) {
						vmSaturationEffectViewModel.reset ();
					}
				}
				break;
			}
			case (4): {
				ViewerActivityViewModel viewModel = this.viewModel;
				if (viewModel != null) {
					CropMarginEffectViewModel vmCropMarginEffectViewModel = viewModel.getCropMarginEffectViewModel ();
					if (vmCropMarginEffectViewModel != null) {
						vmCropMarginEffectViewModel.reset ();
					}
				}
				break;
			}
			case (5): {
				ViewerActivityViewModel viewModel = this.viewModel;
				if (viewModel != null) {
					GaussianBlurEffectViewModel vmGaussianBlurEffectViewModel = viewModel.getGaussianBlurEffectViewModel ();
					if (vmGaussianBlurEffectViewModel != null) {
						vmGaussianBlurEffectViewModel.reset ();
					}
				}
				break;
			}
			case (6): {
				ViewerActivityViewModel viewModel = this.viewModel;
				if (viewModel != null) {
					UnsharpMaskEffectViewModel vmUnsharpMaskEffectViewModel = viewModel.getUnsharpMaskEffectViewModel ();
					if (vmUnsharpMaskEffectViewModel != null) {
						vmUnsharpMaskEffectViewModel.reset ();
					}
				}
				break;
			}
		}
	}

	/**
	 * Runs in three stages: it snapshots the dirty bits, reads the needed values from the view
	 * models into locals, then pushes them into the widgets. Each stage is gated by masks that
	 * combine a property bit, the child's object bit, the view-model bit 0x100 and the
	 * full-refresh bit.
	 */
	@Override
	protected void executeBindings () {
		long dirtyFlags = 0;
		// The bits are copied and cleared under the same lock the setters use. A change that
		// arrives during this pass sets a fresh bit and schedules another pass instead of being
		// lost.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		// These defaults (0, false, null) are what the widgets receive for any value whose view
		// model or child is null on this pass.
		int saturationVisibility = 0;
		int unsharpMaskVisibility = 0;
		float vmBrightnessValue = 0;
		boolean vmContrastEffect = false;
		String vmBrightnessText = null;
		String vmSaturationValueLabel = null;
		float vmSaturation = 0;
		int page = this.page;
		boolean vmBrightnessEffect = false;
		String vmContrastLabel = null;
		boolean vmInvertEffect = false;
		float vmGaussianBlurRadius = 0;
		boolean vmUnsharpMaskEffect = false;
		int brightnessVisibility = 0;
		int cropMarginVisibility = 0;
		int gaussianBlurVisibility = 0;
		String vmGaussianBlurRadiusLabel = null;
		int grayscaleVisibility = 0;
		int invertVisibility = 0;
		float vmUnsharpKValue = 0;
		String vmUnsharpKLabel = null;
		float vmUnsharpRadius = 0;
		String vmUnsharpRadiusLabel = null;
		float vmUnsharpThreshold = 0;
		String vmUnsharpThresholdLabel = null;
		boolean vmCropMarginEffect = false;
		float vmCropMarginThreshold = 0;
		String vmCropMarginThresholdLabel = null;
		int contrastVisibility = 0;
		float vmContrastValue = 0;
		boolean vmGrayscaleEffect = false;
		boolean vmGaussianBlurEffect = false;
		// Read once into a local so every lookup in this pass uses the same view model, even if
		// setViewModel runs meanwhile.
		ViewerActivityViewModel vm = this.viewModel;
		UnsharpMaskEffectViewModel vmUnsharpMaskEffectViewModel = null;
		ImageEffectViewModel vmGrayscaleEffectViewModel = null;
		GaussianBlurEffectViewModel vmGaussianBlurEffectViewModel = null;
		ImageEffectViewModel vmInvertEffectViewModel = null;
		CropMarginEffectViewModel vmCropMarginEffectViewModel = null;
		BrightnessEffectViewModel vmBrightnessEffectViewModel = null;
		ContrastEffectViewModel vmContrastEffectViewModel = null;
		SaturationEffectViewModel vmSaturationEffectViewModel = null;
		boolean vmSaturationEffect = false;
		// Example: page 6 gives gaussianBlurVisibility VISIBLE and the other seven GONE. A page
		// outside 0 to 7 hides every row.
		if ((dirtyFlags & 0x400000200L) != 0L) {
			saturationVisibility = page == 2 ? View.VISIBLE : View.GONE;
			unsharpMaskVisibility = page == 7 ? View.VISIBLE : View.GONE;
			brightnessVisibility = page == 0 ? View.VISIBLE : View.GONE;
			cropMarginVisibility = page == 5 ? View.VISIBLE : View.GONE;
			gaussianBlurVisibility = page == 6 ? View.VISIBLE : View.GONE;
			grayscaleVisibility = page == 3 ? View.VISIBLE : View.GONE;
			invertVisibility = page == 4 ? View.VISIBLE : View.GONE;
			contrastVisibility = page == 1 ? View.VISIBLE : View.GONE;
		}
		// Skips all child lookups when only the page bit is set, since the page affects visibility
		// alone.
		if ((dirtyFlags & 0x7fffffdffL) != 0L) {
			// Mask 0x400001d01 is full refresh, the radius, radiusText and enabled bits (0x1000,
			// 0x800, 0x400), the view-model bit 0x100 and the Gaussian child's own bit 0x1. Any of
			// them makes the child fetched again and re-registered.
			if (((dirtyFlags & 0x400001d01L) != 0L)) {
				if (vm != null) {
					vmGaussianBlurEffectViewModel = vm.getGaussianBlurEffectViewModel ();
				}
				// Re-registering as local field 0 moves the observer to the current child, so a
				// replaced child's events come through. A null child is passed through as well.
				updateRegistration (0, vmGaussianBlurEffectViewModel);
			}
			if (((dirtyFlags & 0x400002102L) != 0L)) {
				if (vm != null) {
					vmInvertEffectViewModel = vm.getInvertEffectViewModel ();
				}
				updateRegistration (1, vmInvertEffectViewModel);
			}
			if (((dirtyFlags & 0x400004104L) != 0L)) {
				if (vm != null) {
					vmGrayscaleEffectViewModel = vm.getGrayscaleEffectViewModel ();
				}
				updateRegistration (2, vmGrayscaleEffectViewModel);
			}
			// The saturation mask covers saturationText, saturation and enabled (0x10000, 0x20000,
			// 0x8000) together with 0x100, the child bit 0x8 and full refresh.
			if (((dirtyFlags & 0x400038108L) != 0L)) {
				if (vm != null) {
					vmSaturationEffectViewModel = vm.getSaturationEffectViewModel ();
				}
				updateRegistration (3, vmSaturationEffectViewModel);
			}
			// The unsharp-mask mask 0x401fc0110 spans seven property bits, 0x40000 through
			// 0x1000000, plus 0x100, 0x10 and full refresh.
			if (((dirtyFlags & 0x401fc0110L) != 0L)) {
				if (vm != null) {
					vmUnsharpMaskEffectViewModel = vm.getUnsharpMaskEffectViewModel ();
				}
				updateRegistration (4, vmUnsharpMaskEffectViewModel);
			}
			if (((dirtyFlags & 0x40e000120L) != 0L)) {
				if (vm != null) {
					vmContrastEffectViewModel = vm.getContrastEffectViewModel ();
				}
				updateRegistration (5, vmContrastEffectViewModel);
			}
			if (((dirtyFlags & 0x470000140L) != 0L)) {
				if (vm != null) {
					vmBrightnessEffectViewModel = vm.getBrightnessEffectViewModel ();
				}
				updateRegistration (6, vmBrightnessEffectViewModel);
			}
			if (((dirtyFlags & 0x780000180L) != 0L)) {
				if (vm != null) {
					vmCropMarginEffectViewModel = vm.getCropMarginEffectViewModel ();
				}
				updateRegistration (7, vmCropMarginEffectViewModel);
			}
		}
		// From here each getter is called only when its own narrower mask matches. For example, a
		// lone radiusText change (0x800) reads getRadiusText() but leaves the radius and enabled
		// locals at their defaults.
		if ((dirtyFlags & 0x400001d01L) != 0L) {
			// These read masks are reused below as the write masks, so a value is pushed only on
			// the pass that read it, and a default never overwrites a widget that was not dirty.
			if ((((dirtyFlags & 0x400000901L) != 0L))) {
				if (vmGaussianBlurEffectViewModel != null) {
					// read vmGaussianBlurEffectViewModel.radiusText
					vmGaussianBlurRadiusLabel = vmGaussianBlurEffectViewModel.getRadiusText ();
				}
			}
			if ((((dirtyFlags & 0x400001101L) != 0L))) {
				if (vmGaussianBlurEffectViewModel != null) {
					// read vmGaussianBlurEffectViewModel.radius
					vmGaussianBlurRadius = vmGaussianBlurEffectViewModel.getRadius ();
				}
			}
			if ((((dirtyFlags & 0x400000501L) != 0L))) {
				if (vmGaussianBlurEffectViewModel != null) {
					// read vmGaussianBlurEffectViewModel.enabled
					vmGaussianBlurEffect = vmGaussianBlurEffectViewModel.getEnabled ();
				}
			}
		}
		// Invert and grayscale each have only the enabled property, so the inner test repeats the
		// outer one.
		if ((dirtyFlags & 0x400002102L) != 0L) {
			if ((((dirtyFlags & 0x400002102L) != 0L))) {
				if (vmInvertEffectViewModel != null) {
					// read vmInvertEffectViewModel.enabled
					vmInvertEffect = vmInvertEffectViewModel.getEnabled ();
				}
			}
		}
		if ((dirtyFlags & 0x400004104L) != 0L) {
			if ((((dirtyFlags & 0x400004104L) != 0L))) {
				if (vmGrayscaleEffectViewModel != null) {
					// read vmGrayscaleEffectViewModel.enabled
					vmGrayscaleEffect = vmGrayscaleEffectViewModel.getEnabled ();
				}
			}
		}
		if ((dirtyFlags & 0x400038108L) != 0L) {
			if ((((dirtyFlags & 0x400010108L) != 0L))) {
				if (vmSaturationEffectViewModel != null) {
					// read vmSaturationEffectViewModel.saturationText
					vmSaturationValueLabel = vmSaturationEffectViewModel.getSaturationText ();
				}
			}
			if ((((dirtyFlags & 0x400020108L) != 0L))) {
				if (vmSaturationEffectViewModel != null) {
					// read vmSaturationEffectViewModel.saturation
					vmSaturation = vmSaturationEffectViewModel.getSaturation ();
				}
			}
			if ((((dirtyFlags & 0x400008108L) != 0L))) {
				if (vmSaturationEffectViewModel != null) {
					// read vmSaturationEffectViewModel.enabled
					vmSaturationEffect = vmSaturationEffectViewModel.getEnabled ();
				}
			}
		}
		if ((dirtyFlags & 0x401fc0110L) != 0L) {
			if ((((dirtyFlags & 0x401000110L) != 0L))) {
				if (vmUnsharpMaskEffectViewModel != null) {
					// read vmUnsharpMaskEffectViewModel.threshold
					vmUnsharpThreshold = vmUnsharpMaskEffectViewModel.getThreshold ();
				}
			}
			if ((((dirtyFlags & 0x400080110L) != 0L))) {
				if (vmUnsharpMaskEffectViewModel != null) {
					// read vmUnsharpMaskEffectViewModel.radiusText
					vmUnsharpRadiusLabel = vmUnsharpMaskEffectViewModel.getRadiusText ();
				}
			}
			if ((((dirtyFlags & 0x400200110L) != 0L))) {
				if (vmUnsharpMaskEffectViewModel != null) {
					// read vmUnsharpMaskEffectViewModel.kText
					vmUnsharpKLabel = vmUnsharpMaskEffectViewModel.getKText ();
				}
			}
			if ((((dirtyFlags & 0x400800110L) != 0L))) {
				if (vmUnsharpMaskEffectViewModel != null) {
					// read vmUnsharpMaskEffectViewModel.thresholdText
					vmUnsharpThresholdLabel = vmUnsharpMaskEffectViewModel.getThresholdText ();
				}
			}
			if ((((dirtyFlags & 0x400040110L) != 0L))) {
				if (vmUnsharpMaskEffectViewModel != null) {
					// read vmUnsharpMaskEffectViewModel.enabled
					vmUnsharpMaskEffect = vmUnsharpMaskEffectViewModel.getEnabled ();
				}
			}
			if ((((dirtyFlags & 0x400100110L) != 0L))) {
				if (vmUnsharpMaskEffectViewModel != null) {
					// read vmUnsharpMaskEffectViewModel.radius
					vmUnsharpRadius = vmUnsharpMaskEffectViewModel.getRadius ();
				}
			}
			if ((((dirtyFlags & 0x400400110L) != 0L))) {
				if (vmUnsharpMaskEffectViewModel != null) {
					// read vmUnsharpMaskEffectViewModel.k
					vmUnsharpKValue = vmUnsharpMaskEffectViewModel.getK ();
				}
			}
		}
		if ((dirtyFlags & 0x40e000120L) != 0L) {
			if ((((dirtyFlags & 0x402000120L) != 0L))) {
				if (vmContrastEffectViewModel != null) {
					// read vmContrastEffectViewModel.enabled
					vmContrastEffect = vmContrastEffectViewModel.getEnabled ();
				}
			}
			if ((((dirtyFlags & 0x404000120L) != 0L))) {
				if (vmContrastEffectViewModel != null) {
					// read vmContrastEffectViewModel.contrastText
					vmContrastLabel = vmContrastEffectViewModel.getContrastText ();
				}
			}
			if ((((dirtyFlags & 0x408000120L) != 0L))) {
				if (vmContrastEffectViewModel != null) {
					// read vmContrastEffectViewModel.contrast
					vmContrastValue = vmContrastEffectViewModel.getContrast ();
				}
			}
		}
		if ((dirtyFlags & 0x470000140L) != 0L) {
			if ((((dirtyFlags & 0x440000140L) != 0L))) {
				if (vmBrightnessEffectViewModel != null) {
					// read vmBrightnessEffectViewModel.brightness
					vmBrightnessValue = vmBrightnessEffectViewModel.getBrightness ();
				}
			}
			if ((((dirtyFlags & 0x410000140L) != 0L))) {
				if (vmBrightnessEffectViewModel != null) {
					// read vmBrightnessEffectViewModel.enabled
					vmBrightnessEffect = vmBrightnessEffectViewModel.getEnabled ();
				}
			}
			if ((((dirtyFlags & 0x420000140L) != 0L))) {
				if (vmBrightnessEffectViewModel != null) {
					// read vmBrightnessEffectViewModel.brightnessText
					vmBrightnessText = vmBrightnessEffectViewModel.getBrightnessText ();
				}
			}
		}
		// Crop-margin bits: 0x80 for the object, then 0x80000000 enabled, 0x100000000
		// thresholdText and 0x200000000 threshold, with 0x100 and full refresh in every mask.
		if ((dirtyFlags & 0x780000180L) != 0L) {
			if ((((dirtyFlags & 0x600000180L) != 0L))) {
				if (vmCropMarginEffectViewModel != null) {
					// read vmCropMarginEffectViewModel.threshold
					vmCropMarginThreshold = vmCropMarginEffectViewModel.getThreshold ();
				}
			}
			if ((((dirtyFlags & 0x500000180L) != 0L))) {
				if (vmCropMarginEffectViewModel != null) {
					// read vmCropMarginEffectViewModel.thresholdText
					vmCropMarginThresholdLabel = vmCropMarginEffectViewModel.getThresholdText ();
				}
			}
			if ((((dirtyFlags & 0x480000180L) != 0L))) {
				if (vmCropMarginEffectViewModel != null) {
					// read vmCropMarginEffectViewModel.enabled
					vmCropMarginEffect = vmCropMarginEffectViewModel.getEnabled ();
				}
			}
		}
		// The enabled flag drives three widgets together: the slider, the checkbox state and the
		// reset button. A disabled effect therefore cannot be edited or reset.
		if ((((dirtyFlags & 0x410000140L) != 0L))) {
			this.brightnessSlider.setEnabled (vmBrightnessEffect);
			CompoundButtonBindingAdapter.setChecked (this.brightnessCheckBox0, vmBrightnessEffect);
			this.brightnessResetButton.setEnabled (vmBrightnessEffect);
		}
		if ((((dirtyFlags & 0x440000140L) != 0L))) {
			ViewUtils.setSliderValue (this.brightnessSlider, vmBrightnessValue);
		}
		// Listeners are attached only on a full refresh, the only time this bit is set. Later
		// passes leave them in place, so replacing the view model does not need new listeners,
		// because each listener reads the current viewModel field when it fires.
		if ((((dirtyFlags & 0x400000000L) != 0L))) {
			ViewUtils.bindSliderChange (this.brightnessSlider, this.brightnessChangeListener);
			ViewUtils.bindSliderChange (this.contrastSlider, this.contrastChangeListener);
			this.contrastResetButton.setOnClickListener (this.contrastResetClickListener);
			CompoundButtonBindingAdapter.setListeners (this.saturationCheckBox, null, this.saturationCheckListener);
			this.saturationResetButton.setOnClickListener (this.saturationResetClickListener);
			CompoundButtonBindingAdapter.setListeners (this.grayscaleCheckBox, null, this.grayscaleCheckListener);
			CompoundButtonBindingAdapter.setListeners (this.invertCheckBox, null, this.invertCheckListener);
			CompoundButtonBindingAdapter.setListeners (this.brightnessCheckBox0, null, this.brightnessCheckListener);
			CompoundButtonBindingAdapter.setListeners (this.cropMarginCheckBox0, null, this.cropMarginCheckListener);
			this.cropMarginResetButton.setOnClickListener (this.cropMarginResetClickListener);
			CompoundButtonBindingAdapter.setListeners (this.gaussianBlurCheckBox, null, this.gaussianBlurCheckListener);
			ViewUtils.bindSliderChange (this.gaussianBlurRadiusSlider, this.gaussianBlurRadiusListener);
			this.gaussianBlurResetButton.setOnClickListener (this.gaussianBlurResetClickListener);
			CompoundButtonBindingAdapter.setListeners (this.unsharpMaskCheckBox, null, this.unsharpMaskCheckListener);
			ViewUtils.bindSliderChange (this.unsharpMaskRadiusSlider, this.unsharpMaskRadiusListener);
			ViewUtils.bindSliderChange (this.unsharpMaskKSlider, this.unsharpMaskKListener);
			ViewUtils.bindSliderChange (this.unsharpMaskThresholdSlider, this.unsharpMaskThresholdListener);
			this.unsharpMaskResetButton.setOnClickListener (this.unsharpMaskResetClickListener);
			this.brightnessResetButton.setOnClickListener (this.brightnessResetClickListener);
			CompoundButtonBindingAdapter.setListeners (this.contrastCheckBox0, null, this.contrastCheckListener);
			// The zoom slider writes to saturation and the volume slider writes to the crop-margin
			// threshold, matching their value bindings further down.
			ViewUtils.bindSliderChange (this.zoomSlider, this.saturationListener);
			ViewUtils.bindSliderChange (this.volumeSlider, this.cropMarginThresholdListener);
		}
		if ((((dirtyFlags & 0x402000120L) != 0L))) {
			this.contrastSlider.setEnabled (vmContrastEffect);
			this.contrastResetButton.setEnabled (vmContrastEffect);
			CompoundButtonBindingAdapter.setChecked (this.contrastCheckBox0, vmContrastEffect);
		}
		if ((((dirtyFlags & 0x408000120L) != 0L))) {
			ViewUtils.setSliderValue (this.contrastSlider, vmContrastValue);
		}
		// All eight row visibilities are written together, so exactly one row, or none, stays
		// visible for a given page.
		if ((((dirtyFlags & 0x400000200L) != 0L))) {
			this.brightnessRow.setVisibility (brightnessVisibility);
			this.saturationRow.setVisibility (saturationVisibility);
			this.grayscaleRow.setVisibility (grayscaleVisibility);
			this.invertRow.setVisibility (invertVisibility);
			this.cropMarginRow.setVisibility (cropMarginVisibility);
			this.gaussianRow.setVisibility (gaussianBlurVisibility);
			this.unsharpRow.setVisibility (unsharpMaskVisibility);
			this.contrastRow.setVisibility (contrastVisibility);
		}
		// Saturation's enabled flag also enables or disables the zoom slider, which carries the
		// saturation value.
		if ((((dirtyFlags & 0x400008108L) != 0L))) {
			CompoundButtonBindingAdapter.setChecked (this.saturationCheckBox, vmSaturationEffect);
			this.saturationResetButton.setEnabled (vmSaturationEffect);
			this.zoomSlider.setEnabled (vmSaturationEffect);
		}
		if ((((dirtyFlags & 0x400010108L) != 0L))) {
			TextViewBindingAdapter.setText (this.saturationText, vmSaturationValueLabel);
		}
		if ((((dirtyFlags & 0x400004104L) != 0L))) {
			CompoundButtonBindingAdapter.setChecked (this.grayscaleCheckBox, vmGrayscaleEffect);
		}
		if ((((dirtyFlags & 0x400002102L) != 0L))) {
			CompoundButtonBindingAdapter.setChecked (this.invertCheckBox, vmInvertEffect);
		}
		// Crop margin's enabled flag also governs the volume slider, which carries the threshold.
		if ((((dirtyFlags & 0x480000180L) != 0L))) {
			CompoundButtonBindingAdapter.setChecked (this.cropMarginCheckBox0, vmCropMarginEffect);
			this.cropMarginResetButton.setEnabled (vmCropMarginEffect);
			this.volumeSlider.setEnabled (vmCropMarginEffect);
		}
		if ((((dirtyFlags & 0x500000180L) != 0L))) {
			TextViewBindingAdapter.setText (this.cropMarginThresholdText, vmCropMarginThresholdLabel);
		}
		if ((((dirtyFlags & 0x400000501L) != 0L))) {
			CompoundButtonBindingAdapter.setChecked (this.gaussianBlurCheckBox, vmGaussianBlurEffect);
			this.gaussianBlurRadiusSlider.setEnabled (vmGaussianBlurEffect);
			this.gaussianBlurResetButton.setEnabled (vmGaussianBlurEffect);
		}
		if ((((dirtyFlags & 0x400000901L) != 0L))) {
			TextViewBindingAdapter.setText (this.gaussianBlurRadiusText, vmGaussianBlurRadiusLabel);
		}
		if ((((dirtyFlags & 0x400001101L) != 0L))) {
			ViewUtils.setSliderValue (this.gaussianBlurRadiusSlider, vmGaussianBlurRadius);
		}
		if ((((dirtyFlags & 0x420000140L) != 0L))) {
			TextViewBindingAdapter.setText (this.brightnessText, vmBrightnessText);
		}
		// The unsharp-mask enabled flag gates all three of its sliders and its reset button at
		// once.
		if ((((dirtyFlags & 0x400040110L) != 0L))) {
			CompoundButtonBindingAdapter.setChecked (this.unsharpMaskCheckBox, vmUnsharpMaskEffect);
			this.unsharpMaskRadiusSlider.setEnabled (vmUnsharpMaskEffect);
			this.unsharpMaskKSlider.setEnabled (vmUnsharpMaskEffect);
			this.unsharpMaskThresholdSlider.setEnabled (vmUnsharpMaskEffect);
			this.unsharpMaskResetButton.setEnabled (vmUnsharpMaskEffect);
		}
		if ((((dirtyFlags & 0x400080110L) != 0L))) {
			TextViewBindingAdapter.setText (this.unsharpMaskRadiusText, vmUnsharpRadiusLabel);
		}
		if ((((dirtyFlags & 0x400100110L) != 0L))) {
			ViewUtils.setSliderValue (this.unsharpMaskRadiusSlider, vmUnsharpRadius);
		}
		if ((((dirtyFlags & 0x400200110L) != 0L))) {
			TextViewBindingAdapter.setText (this.unsharpMaskKText, vmUnsharpKLabel);
		}
		if ((((dirtyFlags & 0x400400110L) != 0L))) {
			ViewUtils.setSliderValue (this.unsharpMaskKSlider, vmUnsharpKValue);
		}
		if ((((dirtyFlags & 0x400800110L) != 0L))) {
			TextViewBindingAdapter.setText (this.unsharpMaskThresholdText, vmUnsharpThresholdLabel);
		}
		if ((((dirtyFlags & 0x401000110L) != 0L))) {
			ViewUtils.setSliderValue (this.unsharpMaskThresholdSlider, vmUnsharpThreshold);
		}
		if ((((dirtyFlags & 0x404000120L) != 0L))) {
			TextViewBindingAdapter.setText (this.contrastText, vmContrastLabel);
		}
		// Pushes the saturation value into the zoom slider; this is gated by the saturation value
		// bit 0x20000 and not by any zoom property.
		if ((((dirtyFlags & 0x400020108L) != 0L))) {
			ViewUtils.setSliderValue (this.zoomSlider, vmSaturation);
		}
		// Pushes the crop-margin threshold into the volume slider; the gate is the crop-margin
		// threshold bit 0x200000000.
		if ((((dirtyFlags & 0x600000180L) != 0L))) {
			ViewUtils.setSliderValue (this.volumeSlider, vmCropMarginThreshold);
		}
	}
	
	/**
	 * Reports true while any bit is set, including the full-refresh bit left by invalidateAll
	 * before the first pass runs.
	 */
	@Override
	public boolean hasPendingBindings () {
		synchronized (this) {
			if (this.mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only for the page and viewModel ids, so a caller can tell whether this binding
	 * accepted the variable.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		if (BR.page == variableId) {
			// safeUnbox turns a null Integer into 0, so a null page shows the row for page 0, the
			// brightness row.
			setPage(safeUnbox((Integer) variable));
		} else if (BR.viewModel == variableId) {
			setViewModel((ViewerActivityViewModel) variable);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Routes a change event by the local field id given to updateRegistration. The return value
	 * says whether a dirty bit was set for the change.
	 */
	@Override
	protected boolean onFieldChange (int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case (0): {
				return onChangeGaussianBlurViewModel ((GaussianBlurEffectViewModel) object, fieldId);
			}
			case (1): {
				return onChangeInvertViewModel ((InvertEffectViewModel) object, fieldId);
			}
			case (2): {
				return onChangeGrayscaleViewModel ((GrayscaleEffectViewModel) object, fieldId);
			}
			case (3): {
				return onChangeSaturationViewModel ((SaturationEffectViewModel) object, fieldId);
			}
			case (4): {
				return onChangeUnsharpMaskViewModel ((UnsharpMaskEffectViewModel) object, fieldId);
			}
			case (5): {
				return onChangeContrastViewModel ((ContrastEffectViewModel) object, fieldId);
			}
			case (6): {
				return onChangeBrightnessViewModel ((BrightnessEffectViewModel) object, fieldId);
			}
			case (7): {
				return onChangeCropMarginViewModel ((CropMarginEffectViewModel) object, fieldId);
			}
			// Id 8 is the activity view model registered in setViewModel; ids 0 to 7 are the
			// children registered in executeBindings.
			case (8): {
				return onChangeViewModel ((ViewerActivityViewModel) object, fieldId);
			}
		}
		// An unknown local id records nothing.
		return false;
	}
	
	/**
	 * Only a whole-object change (BR._all) is tracked on the activity view model. It sets bit
	 * 0x100, which makes all children fetched again. Any other field id returns false.
	 */
	private boolean onChangeViewModel (ViewerActivityViewModel viewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x100L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * BR._all sets the child's object bit 0x40, which re-reads every brightness property. Each
	 * named property sets only its own bit, so a brightnessText change touches just the label.
	 */
	private boolean onChangeBrightnessViewModel (BrightnessEffectViewModel vmBrightnessEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x40L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x10000000L;
			}
			return true;
		} else if (fieldId == BR.brightnessText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x20000000L;
			}
			return true;
		} else if (fieldId == BR.brightness) {
			synchronized (this) {
				this.mDirtyFlags |= 0x40000000L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Same scheme as brightness: object bit 0x20, then enabled, contrastText and contrast at
	 * 0x2000000, 0x4000000 and 0x8000000.
	 */
	private boolean onChangeContrastViewModel (ContrastEffectViewModel vmContrastEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x20L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x2000000L;
			}
			return true;
		} else if (fieldId == BR.contrastText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x4000000L;
			}
			return true;
		} else if (fieldId == BR.contrast) {
			synchronized (this) {
				this.mDirtyFlags |= 0x8000000L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The thresholdText and threshold ids are shared with unsharp mask. Here they map to
	 * crop-margin bits because the event arrives under local field 7.
	 */
	private boolean onChangeCropMarginViewModel (CropMarginEffectViewModel vmCropMarginEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x80L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x80000000L;
			}
			return true;
		} else if (fieldId == BR.thresholdText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x100000000L;
			}
			return true;
		} else if (fieldId == BR.threshold) {
			synchronized (this) {
				this.mDirtyFlags |= 0x200000000L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * BR.radiusText and BR.radius set 0x800 and 0x1000 here, while the same ids set 0x80000 and
	 * 0x100000 in the unsharp-mask handler; the local field id decides which.
	 */
	private boolean onChangeGaussianBlurViewModel (GaussianBlurEffectViewModel vmGaussianBlurEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x1L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x400L;
			}
			return true;
		} else if (fieldId == BR.radiusText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x800L;
			}
			return true;
		} else if (fieldId == BR.radius) {
			synchronized (this) {
				this.mDirtyFlags |= 0x1000L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Grayscale exposes only enabled, so any other named field returns false and causes no rebind.
	 */
	private boolean onChangeGrayscaleViewModel (GrayscaleEffectViewModel vmGrayscaleEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x4L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x4000L;
			}
			return true;
		}
		return false;
	}
	
	private boolean onChangeInvertViewModel (InvertEffectViewModel vmInvertEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x2L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x2000L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Saturation bits: 0x8 object, 0x8000 enabled, 0x10000 saturationText, 0x20000 saturation.
	 */
	private boolean onChangeSaturationViewModel (SaturationEffectViewModel vmSaturationEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x8L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x8000L;
			}
			return true;
		} else if (fieldId == BR.saturationText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x10000L;
			}
			return true;
		} else if (fieldId == BR.saturation) {
			synchronized (this) {
				this.mDirtyFlags |= 0x20000L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Seven properties each map to one bit from 0x40000 to 0x1000000, so a change to k alone
	 * updates only the k slider and not the k label.
	 */
	private boolean onChangeUnsharpMaskViewModel (UnsharpMaskEffectViewModel vmUnsharpMaskEffectViewModel, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				this.mDirtyFlags |= 0x10L;
			}
			return true;
		} else if (fieldId == BR.enabled) {
			synchronized (this) {
				this.mDirtyFlags |= 0x40000L;
			}
			return true;
		} else if (fieldId == BR.radiusText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x80000L;
			}
			return true;
		} else if (fieldId == BR.radius) {
			synchronized (this) {
				this.mDirtyFlags |= 0x100000L;
			}
			return true;
		} else if (fieldId == BR.kText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x200000L;
			}
			return true;
		} else if (fieldId == BR.k) {
			synchronized (this) {
				this.mDirtyFlags |= 0x400000L;
			}
			return true;
		} else if (fieldId == BR.thresholdText) {
			synchronized (this) {
				this.mDirtyFlags |= 0x800000L;
			}
			return true;
		} else if (fieldId == BR.threshold) {
			synchronized (this) {
				this.mDirtyFlags |= 0x1000000L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads the brightness slider's value and writes it to the brightness child. A null view model
	 * or child drops the edit. The model's own change event then flows back through the dirty-bit
	 * path.
	 */
	private InverseBindingListener brightnessChangeListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (brightnessSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				BrightnessEffectViewModel vmBrightnessEffectViewModel = viewModel.getBrightnessEffectViewModel ();
				if (vmBrightnessEffectViewModel != null) {
					vmBrightnessEffectViewModel.setBrightness (isValue);
				}
			}
		}
	};

	/**
	 * Copies the checkbox state into the brightness child's enabled flag. The enabled bit then
	 * turns the slider and reset button on or off on the next pass.
	 */
	private InverseBindingListener brightnessCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = brightnessCheckBox0.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmBrightnessEffectViewModel = viewModel.getBrightnessEffectViewModel ();
				if (vmBrightnessEffectViewModel != null) {
					vmBrightnessEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	private InverseBindingListener contrastChangeListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (contrastSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ContrastEffectViewModel vmContrastEffectViewModel = viewModel.getContrastEffectViewModel ();
				if (vmContrastEffectViewModel != null) {
					vmContrastEffectViewModel.setContrast (isValue);
				}
			}
		}
	};
	
	private InverseBindingListener contrastCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = contrastCheckBox0.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmContrastEffectViewModel = viewModel.getContrastEffectViewModel ();
				if (vmContrastEffectViewModel != null) {
					vmContrastEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	private InverseBindingListener cropMarginCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = cropMarginCheckBox0.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmCropMarginEffectViewModel = viewModel.getCropMarginEffectViewModel ();
				if (vmCropMarginEffectViewModel != null) {
					vmCropMarginEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	/**
	 * Typed as ImageEffectViewModel because only setEnabled, shared by every effect, is needed
	 * here.
	 */
	private InverseBindingListener gaussianBlurCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = gaussianBlurCheckBox.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmGaussianBlurEffectViewModel = viewModel.getGaussianBlurEffectViewModel ();
				if (vmGaussianBlurEffectViewModel != null) {
					vmGaussianBlurEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	private InverseBindingListener gaussianBlurRadiusListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (gaussianBlurRadiusSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				GaussianBlurEffectViewModel vmGaussianBlurEffectViewModel = viewModel.getGaussianBlurEffectViewModel ();
				if (vmGaussianBlurEffectViewModel != null) {
					vmGaussianBlurEffectViewModel.setRadius (isValue);
				}
			}
		}
	};
	
	private InverseBindingListener grayscaleCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = grayscaleCheckBox.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmGrayscaleEffectViewModel = viewModel.getGrayscaleEffectViewModel ();
				if (vmGrayscaleEffectViewModel != null) {
					vmGrayscaleEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	private InverseBindingListener invertCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = invertCheckBox.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmInvertEffectViewModel = viewModel.getInvertEffectViewModel ();
				if (vmInvertEffectViewModel != null) {
					vmInvertEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	/**
	 * Takes the value from the zoom slider and stores it as saturation, matching the binding that
	 * fills that slider from getSaturation.
	 */
	private InverseBindingListener saturationListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (zoomSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				SaturationEffectViewModel vmSaturationEffectViewModel = viewModel.getSaturationEffectViewModel ();
				if (vmSaturationEffectViewModel != null) {
					vmSaturationEffectViewModel.setSaturation (isValue);
				}
			}
		}
	};
	
	private InverseBindingListener saturationCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = saturationCheckBox.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmSaturationEffectViewModel = viewModel.getSaturationEffectViewModel ();
				if (vmSaturationEffectViewModel != null) {
					vmSaturationEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	/**
	 * Each unsharp-mask slider has its own listener that writes one property: k here, radius and
	 * threshold below.
	 */
	private InverseBindingListener unsharpMaskKListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (unsharpMaskKSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				UnsharpMaskEffectViewModel vmUnsharpMaskEffectViewModel = viewModel.getUnsharpMaskEffectViewModel ();
				if (vmUnsharpMaskEffectViewModel != null) {
					vmUnsharpMaskEffectViewModel.setK (isValue);
				}
			}
		}
	};
	
	private InverseBindingListener unsharpMaskRadiusListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (unsharpMaskRadiusSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				UnsharpMaskEffectViewModel vmUnsharpMaskEffectViewModel = viewModel.getUnsharpMaskEffectViewModel ();
				if (vmUnsharpMaskEffectViewModel != null) {
					vmUnsharpMaskEffectViewModel.setRadius (isValue);
				}
			}
		}
	};
	
	private InverseBindingListener unsharpMaskCheckListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			boolean isChecked = false;
			isChecked = unsharpMaskCheckBox.isChecked ();
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				ImageEffectViewModel vmUnsharpMaskEffectViewModel = viewModel.getUnsharpMaskEffectViewModel ();
				if (vmUnsharpMaskEffectViewModel != null) {
					vmUnsharpMaskEffectViewModel.setEnabled (isChecked);
				}
			}
		}
	};
	
	private InverseBindingListener unsharpMaskThresholdListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (unsharpMaskThresholdSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				UnsharpMaskEffectViewModel vmUnsharpMaskEffectViewModel = viewModel.getUnsharpMaskEffectViewModel ();
				if (vmUnsharpMaskEffectViewModel != null) {
					vmUnsharpMaskEffectViewModel.setThreshold (isValue);
				}
			}
		}
	};
	
	/**
	 * Takes the value from the volume slider and stores it as the crop-margin threshold, the other
	 * half of the binding that fills that slider from getThreshold.
	 */
	private InverseBindingListener cropMarginThresholdListener = new InverseBindingListener () {
		@Override
		public void onChange () {
			float isValue = 0;
			isValue = ViewUtils.getSliderValue (volumeSlider);
			ViewerActivityViewModel viewModel = EffectsPanelBinding.this.viewModel;
			if (viewModel != null) {
				CropMarginEffectViewModel vmCropMarginEffectViewModel = viewModel.getCropMarginEffectViewModel ();
				if (vmCropMarginEffectViewModel != null) {
					vmCropMarginEffectViewModel.setThreshold (isValue);
				}
			}
		}
	};
	
}
