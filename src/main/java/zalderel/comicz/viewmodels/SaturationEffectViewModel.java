/*
 * Holds the saturation level for a viewer image effect and turns it into a SaturationFilter. Each
 * change is announced to bindings and to the viewer view model so the effects are rebuilt. reset()
 * returns to the neutral level 1.0.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import app.image.ImageEffect;
import app.image.SaturationFilter;

import java.text.NumberFormat;

public final class SaturationEffectViewModel extends ImageEffectViewModel {

    private float saturation = 1.0f;

    public SaturationEffectViewModel(Application application, ViewerActivityViewModel viewerActivityViewModel) {
        super(application, viewerActivityViewModel);
    }

    public float getSaturation() {
        return saturation;
    }

    /**
     * Two property ids fire because both the value and its formatted text change. The viewer is
     * told last so effects are recomputed with the new value.
     */
    public void setSaturation(float saturation) {
        if (this.saturation != saturation) {
            this.saturation = saturation;
            this.notifyPropertyChanged(64);
            this.notifyPropertyChanged(65);

            this.getViewerActivityViewModel().notifyEffectsChanged();
        }
    }

    public String getSaturationText() {
        // Locale-dependent formatting with the default three fraction digits: 1.5f shows "1.5" in
        // an English locale and "1,5" in a German one, and 0.3333f shows "0.333".
        return NumberFormat.getInstance().format(Float.valueOf(this.saturation));
    }

    @Override
    public ImageEffect createFilter() {
        return new SaturationFilter(this.saturation);
    }

    @Override
    public int getDisplayName() {
        return 2131886779;
    }

    @Override
    public int getIcon() {
        return 2131230919;
    }

    /**
     * Going through the setter means a reset from a non-default value also notifies bindings and
     * the viewer. At 1.0 it does nothing.
     */
    public void reset() {
        this.setSaturation(1.0f);
    }
}
