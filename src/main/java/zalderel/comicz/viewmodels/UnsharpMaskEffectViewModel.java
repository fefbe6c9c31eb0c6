/*
 * Holds the unsharp-mask parameters (radius, amount k and threshold) for a viewer image effect.
 * Each parameter starts from the filter's defaults. Every change notifies bindings and the viewer
 * view model, and createFilter turns the current values into an UnsharpMaskFilter.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import app.image.ImageEffect;
import app.image.UnsharpMaskFilter;

import java.text.NumberFormat;

public final class UnsharpMaskEffectViewModel extends ImageEffectViewModel {

    private float radius;

    private float k;

    private float threshold;

    public UnsharpMaskEffectViewModel(Application application, ViewerActivityViewModel viewerActivityViewModel) {
        super(application, viewerActivityViewModel);

        this.radius = UnsharpMaskFilter.Companion.getDefaultRadius();
        this.k = UnsharpMaskFilter.Companion.getDefaultAmount();
        this.threshold = UnsharpMaskFilter.Companion.getDefaultThreshold();
    }

    public float getK() {
        return this.k;
    }

    public String getKText() {
        return NumberFormat.getInstance().format(Float.valueOf(this.k));
    }

    public float getRadius() {
        return this.radius;
    }

    public String getRadiusText() {
        // The radius text is truncated toward zero, not rounded: 3.9f shows "3".
        return String.valueOf((int) this.radius);
    }

    public float getThreshold() {
        return this.threshold;
    }

    public String getThresholdText() {
        return NumberFormat.getInstance().format(Float.valueOf(this.threshold));
    }

    /**
     * Each setter raises the value id and its text id, then asks the viewer to rebuild effects.
     * Only a real change does any of this.
     */
    public void setK(float k) {
        if (this.k != k) {
            this.k = k;
            this.notifyPropertyChanged(43);
            this.notifyPropertyChanged(44);
            this.getViewerActivityViewModel().notifyEffectsChanged();
        }
    }

    public void setRadius(float radius) {
        if (this.radius != radius) {
            this.radius = radius;
            this.notifyPropertyChanged(57);
            this.notifyPropertyChanged(58);
            this.getViewerActivityViewModel().notifyEffectsChanged();
        }
    }

    public void setThreshold(float threshold) {
        if (this.threshold != threshold) {
            this.threshold = threshold;
            this.notifyPropertyChanged(89);
            this.notifyPropertyChanged(90);
            this.getViewerActivityViewModel().notifyEffectsChanged();
        }
    }

    /**
     * Each parameter is reset through its own setter, so a reset can trigger up to three separate
     * effect rebuilds.
     */
    public void reset() {
        this.setRadius(UnsharpMaskFilter.Companion.getDefaultRadius());
        this.setK(UnsharpMaskFilter.Companion.getDefaultAmount());
        this.setThreshold(UnsharpMaskFilter.Companion.getDefaultThreshold());
    }

    @Override
    public ImageEffect createFilter() {
        // The radius is truncated to an integer and held to at least 1. For example, 3.9 gives 3,
        // while 0.7 gives 0, which is then raised to 1.
        int r = (int) this.radius;
        if (r < 1) {
            r = 1;
        }
        return new UnsharpMaskFilter(r, this.k, this.threshold);
    }

    @Override
    public int getDisplayName() {
        return 2131886858;
    }

    @Override
    public int getIcon() {
        return 2131230941;
    }
}
