package zalderel.comicz.viewmodels;

import app.image.ImageEffect;
import app.image.ImageLibParamFilterB;

import android.app.Application;

import java.text.NumberFormat;

/**
 * Provides control over paint filter parameters that change the contrast of images.
 */
public final class ContrastEffectViewModel
		extends ImageEffectViewModel {

	/**
	 * Starts at 1.0. reset() uses the same value, so both must change together.
	 */
	private float contrast = 1.0f;

	public ContrastEffectViewModel(Application application, ViewerActivityViewModel viewerActivityViewModel) {
		super(application, viewerActivityViewModel);
	}

	/**
	 * Creates a paint filter object for configured effects.
	 */
	@Override
	public ImageEffect createFilter() {
		return new ImageLibParamFilterB(contrast);
	}

	/**
	 * Returns the contrast value.
	 */
	public final float getContrast() {
		return contrast;
	}

	/**
	 * Returns the contrast value as text.
	 */
	public final String getContrastText() {
		// Formatted in the default locale, so 1.5 shows as "1,5" where a comma is the decimal
		// separator.
		return NumberFormat.getInstance().format(contrast);
	}

	/**
	 * Returns the display name ID of the effect.
	 */
	@Override
	public int getDisplayName() {
		return 2131886615;
	}

	/**
	 * Returns the icon ID of the effect.
	 */
	@Override
	public int getIcon() {
		return 2131230877;
	}

	/**
	 * Restores default values.
	 */
	public final void reset() {
		setContrast(1.0f);
	}

	/**
	 * Sets the contrast value.
	 */
	public final void setContrast(float value) {
		// Equal values notify nothing. A change notifies two bound properties, then the viewer
		// activity view model.
		if (contrast != value) {
			contrast = value;
			notifyPropertyChanged(7);
			notifyPropertyChanged(8);
			getViewerActivityViewModel().notifyEffectsChanged();
		}
	}

}
