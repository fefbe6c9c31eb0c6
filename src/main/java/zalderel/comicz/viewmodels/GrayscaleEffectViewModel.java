/*
 * Grayscale entry among the viewer's image effects: it supplies a title and icon resource and
 * builds a new grayscale filter on each createFilter call, with no settings of its own, while
 * enabled state and order come from ImageEffectViewModel.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.R;

import app.image.GrayscaleFilter;
import app.image.ImageEffect;

public final class GrayscaleEffectViewModel extends ImageEffectViewModel {

    public GrayscaleEffectViewModel(Application application, ViewerActivityViewModel viewerActivityViewModel) {
        super(application, viewerActivityViewModel);
    }

    @Override
    public int getDisplayName() {
        return R.string.title_image_effect_grayscale;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_image_effect_grayscale;
    }

    @Override
    public ImageEffect createFilter() {
        return new GrayscaleFilter();
    }
}
