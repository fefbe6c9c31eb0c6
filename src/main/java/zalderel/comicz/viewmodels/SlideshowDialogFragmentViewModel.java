/*
 * Edits the slideshow interval, random order and reverse order. The values start from AppSettings
 * and are written back only when save() is called, so closing without saving leaves the stored
 * settings untouched.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.AppSettings;

public final class SlideshowDialogFragmentViewModel extends BaseViewModel {

    private float interval;

    private boolean random;

    private boolean reverseOrder;

    public SlideshowDialogFragmentViewModel(Application application) {
        super(application);

        this.interval = AppSettings.Companion.getSlideshowInterval(application);
        this.random = AppSettings.Companion.getSlideshowRandom(application);
        this.reverseOrder = AppSettings.Companion.getSlideshowReverseOrder(application);
    }

    public float getInterval() {
        return interval;
    }

    /**
     * Plain float-to-string conversion, not locale-aware: 2.5f shows "2.5" and 3.0f shows "3.0".
     */
    public String getIntervalText() {
        return String.valueOf(this.interval);
    }

    public boolean getRandom() {
        return random;
    }

    public boolean getReverseOrder() {
        return reverseOrder;
    }

    /**
     * This is the only path that persists the edits. It writes every field regardless of whether
     * it changed.
     */
    public void save() {
        AppSettings.Companion.setSlideshowInterval(this.getApplication(), this.interval);
        AppSettings.Companion.setSlideshowRandom(this.getApplication(), this.random);
        AppSettings.Companion.setSlideshowReverseOrder(this.getApplication(), this.reverseOrder);
    }

    /**
     * Exact float comparison. Two property ids fire together because getIntervalText derives from
     * the same field.
     */
    public void setInterval(float interval) {
        if (this.interval != interval) {
            this.interval = interval;
            this.notifyPropertyChanged(40);
            this.notifyPropertyChanged(41);
        }
    }

    public void setRandom(boolean random) {
        if (this.random != random) {
            this.random = random;
            this.notifyPropertyChanged(59);
        }
    }

    public void setReverseOrder(boolean reverseOrder) {
        if (this.reverseOrder != reverseOrder) {
            this.reverseOrder = reverseOrder;
            this.notifyPropertyChanged(63);
        }
    }
}
