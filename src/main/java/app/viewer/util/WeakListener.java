/*
 * Forwards change callbacks to a listener held only weakly, so subscribing does not keep that
 * listener alive.
 */
package app.viewer.util;

import java.lang.ref.WeakReference;

public class WeakListener implements Observable.Listener {

    private final WeakReference listenerRef;

    public WeakListener(Observable.Listener listener) {
        super();

        if (listener == null) {
            throw new NullPointerException("listener");
        }

        listenerRef = new WeakReference(listener);
    }

    @Override
    public final void onChanged(Observable sender, String propertyName) {
        Observable.Listener listener = (Observable.Listener) listenerRef.get();
        if (listener != null) {
            // After the wrapped listener is collected, calls do nothing, but the WeakListener
            // stays subscribed until its subscription is disposed.
            listener.onChanged(sender, propertyName);
        }
    }
}
