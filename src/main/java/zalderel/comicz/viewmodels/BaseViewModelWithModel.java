package zalderel.comicz.viewmodels;

import app.viewer.util.Observable;
import app.viewer.util.WeakListener;

import android.app.Application;

/**
 * Provides view models that wrap a model and propagates its notifications if the model is an observable.
 */
public class BaseViewModelWithModel<T> extends BaseViewModel implements Observable.Listener {

    private final T model;

    public BaseViewModelWithModel(Application application, T model) {
        super(application);

        // A null model is rejected before any subscription is made.
        if (model == null) {
            throw new NullPointerException("model");
        }

        this.model = model;

        if (model instanceof Observable) {
            // The subscription goes into getDisposables(), so it is disposed when this view model
            // is finalized.
            getDisposables().add(((Observable) model).subscribe(new WeakListener(this)));
        }
    }

    /**
     * Returns the model.
     */
    public T getModel() {
        return model;
    }

    @Override
    public void onChanged(Observable observable, String name) {
        // Unchecked cast: the notifying observable is taken to be the wrapped model.
        onModelChanged((T)observable, name);
    }

    /**
     * Called when the model reports that a property is changing.
     *
     * @param model The model.
     * @param name  Name of the property.
     */
    protected void onModelChanged(T model, String name) {
        // By default every bound property is refreshed. Override this to notify narrower fields.
        notifyChanged();
    }
}
