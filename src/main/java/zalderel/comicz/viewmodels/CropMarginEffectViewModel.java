package zalderel.comicz.viewmodels;

import app.image.ImageEffect;
import app.image.ThresholdCropFilter;

import android.app.Application;

import java.text.NumberFormat;

public final class CropMarginEffectViewModel
		extends ImageEffectViewModel {

	private float threshold;

	/**
	 * @param application The application.
	 */
	public CropMarginEffectViewModel(Application application, ViewerActivityViewModel viewerActivityViewModel) {
		super(application, viewerActivityViewModel);

		// Starts from the filter's default threshold, which reset() also restores, so the two stay
		// in step.
		threshold = ThresholdCropFilter.Companion.getDefaultThreshold();
	}

	/**
	 * Creates a paint filter object for configured effects.
	 */
	@Override
	public ImageEffect createFilter() {

		return new ThresholdCropFilter(threshold);
	}

	/**
	 * Returns the threshold value.
	 */
	public final float getThreshold() {
		return threshold;
	}

	/**
	 * Returns the threshold value as text.
	 */
	public final String getThresholdText() {
		// Uses the default locale's number format, so the decimal separator follows the device
		// language.
		return NumberFormat.getInstance().format(threshold);
	}

	/**
	 * Returns the display name ID of the effect.
	 */
	@Override
	public int getDisplayName() {
		return 2131886617;
	}

	/**
	 * Returns the icon ID of the effect.
	 */
	@Override
	public int getIcon() {
		return 2131230878;
	}

	/**
	 * Restores default values.
	 */
	public final void reset() {
		setThreshold(ThresholdCropFilter.Companion.getDefaultThreshold());
	}

	/**
	 * Sets the threshold value.
	 */
	public final void setThreshold(float value) {
		// Only a changed value notifies the two bound properties and then the viewer activity view
		// model, in that order.
		if (threshold != value) {
			threshold = value;
			notifyPropertyChanged(89);
			notifyPropertyChanged(90);
			getViewerActivityViewModel().notifyEffectsChanged();
		}
	}
}
