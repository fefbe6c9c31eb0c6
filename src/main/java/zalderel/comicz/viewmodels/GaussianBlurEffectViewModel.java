/*
 * Holds the blur radius for the viewer's Gaussian blur effect, starting at the blur filter's
 * default, and turns it into a filter on demand. Changing the radius raises two bound-property
 * notifications and tells the shared viewer model that the effects changed, so the viewer rebuilds
 * its filters through createFilter.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.R;

import app.image.BlurFilter;
import app.image.ImageEffect;

public final class GaussianBlurEffectViewModel extends ImageEffectViewModel {

    private float radius = BlurFilter.Companion.getDefaultRadius();

    public GaussianBlurEffectViewModel(Application application, ViewerActivityViewModel viewerActivityViewModel) {
        super(application, viewerActivityViewModel);
    }

    @Override
    public int getDisplayName() {
        return R.string.title_image_effect_gaussian_blur;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_image_effect_normal;
    }

    public float getRadius() {
        return radius;
    }

    public String getRadiusText() {
        return String.valueOf((int) radius);
    }

    public void reset() {
        setRadius(BlurFilter.Companion.getDefaultRadius());
    }

    public void setRadius(float value) {
        // Setting the same value returns early, so no notification or effect rebuild is triggered.
        if (radius != value) {
            radius = value;
            notifyPropertyChanged(57);
            notifyPropertyChanged(58);
            getViewerActivityViewModel().notifyEffectsChanged();
        }
    }

    @Override
    public ImageEffect createFilter() {
        // The float radius is truncated toward zero and then raised to at least 1. For example,
        // 0.6 becomes 0 and then 1, and 7.9 becomes 7.
        var radius = (int) this.radius;
        if (radius < 1) radius = 1;

        return new BlurFilter(radius);
    }
}
