/*
 * Base for one image effect in the viewer: subclasses supply a title, icon and filter, and this
 * class keeps the enabled flag and position shared by all of them, plus the owning viewer model.
 * Turning an effect on or off raises a bound-property notification and asks the viewer model to
 * re-apply the effects.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import app.image.ImageEffect;

public abstract class ImageEffectViewModel extends BaseViewModel {

    private boolean enabled;
    private final ViewerActivityViewModel viewerActivityViewModel;
    /**
     * Boxed so it can stay null until setOrder is called; setOrder itself fires no notification.
     */
    private Integer order;

    public ImageEffectViewModel(Application application,
                                ViewerActivityViewModel viewerActivityViewModel) {

        super(application);

        this.viewerActivityViewModel = viewerActivityViewModel;
    }

    public abstract int getDisplayName();
    public abstract int getIcon();
    public abstract ImageEffect createFilter();

    public final boolean getEnabled() {
        return enabled;
    }

    public final Integer getOrder() {
        return order;
    }

    public final ViewerActivityViewModel getViewerActivityViewModel() {
        return viewerActivityViewModel;
    }

    public final void setEnabled(boolean value) {
        if (enabled != value) {
            enabled = value;

            notifyPropertyChanged(17);

            viewerActivityViewModel.notifyEffectsChanged();
        }
    }

    public final void setOrder(Integer value) {
        order = value;
    }
}
