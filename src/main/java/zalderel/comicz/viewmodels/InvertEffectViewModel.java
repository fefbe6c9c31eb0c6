/*
 * Invert entry among the viewer's image effects: it provides its title and icon resources and
 * returns a new parameterless ImageLibDelegateFilter on each createFilter call, leaving enabled
 * state and order to ImageEffectViewModel.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.R;

import app.image.ImageEffect;
import app.image.ImageLibDelegateFilter;

public final class InvertEffectViewModel extends ImageEffectViewModel {

    public InvertEffectViewModel(Application application,
                                 ViewerActivityViewModel viewerActivityViewModel) {
        super(application, viewerActivityViewModel);
    }

    @Override
    public int getDisplayName() {
        return R.string.title_image_effect_invert;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_image_effect_invert;
    }

    @Override
    public ImageEffect createFilter() {
        return new ImageLibDelegateFilter();
    }
}
