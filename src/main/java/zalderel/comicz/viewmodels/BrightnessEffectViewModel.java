package zalderel.comicz.viewmodels;

import app.image.ImageEffect;
import app.image.ImageLibParamFilterA;

import android.app.Application;

import java.text.NumberFormat;

public final class BrightnessEffectViewModel
		extends ImageEffectViewModel {

	/**
	 * Defaults to 0, the same value reset() restores.
	 */
	private float brightness;

	/**
	 * @param application The application.
	 */
	public BrightnessEffectViewModel(Application application, ViewerActivityViewModel viewerActivityViewModel) {
		super(application, viewerActivityViewModel);
	}

	/**
	 * Creates a paint filter object for configured effects.
	 */
	@Override
	public ImageEffect createFilter() {

		return new ImageLibParamFilterA(brightness);
	}

	/**
	 * Returns the brightness value.
	 */
	public final float getBrightness() {
		return brightness;
	}

	/**
	 * Returns the brightness value as text.
	 */
	public final String getBrightnessText() {
		// Formatted in the default locale, so 0.5 shows as "0,5" where a comma is the decimal
		// separator.
		return NumberFormat.getInstance().format(brightness);
	}

	/**
	 * Returns the display name ID of the effect.
	 */
	@Override
	public int getDisplayName() {
		return 2131886596;
	}

	/**
	 * Returns the icon ID of the effect.
	 */
	@Override
	public int getIcon() {
		return 2131230864;
	}

	/**
	 * Restores default values.
	 */
	public final void reset() {
		setBrightness(0.0f);
	}

	/**
	 * Sets the brightness value.
	 */
	public final void setBrightness(float value) {
		// Only a real change notifies the two bound properties and then the viewer activity view
		// model.
		if (brightness != value) {
			brightness = value;
			notifyPropertyChanged(5);
			notifyPropertyChanged(6);
			getViewerActivityViewModel().notifyEffectsChanged();
		}
	}
}
