/*
 * Lets subclasses broadcast property changes to listeners registered through subscribe. Each
 * subscribe creates a Registration that adds the listener to a shared list, and disposing it
 * removes the listener again. One lock guards the list, and notifyChanged delivers to a snapshot
 * copy outside that lock.
 */
package app.viewer.util;

import java.util.ArrayList;
import java.util.List;

public abstract class ChangeNotifier implements Observable {

    private final Object lock = new Object();

    private List listeners;

    private class Registration implements Subscription {

        private final Listener listener;

        private boolean disposed;

        public Registration(Listener listener) {
            synchronized (lock) {
                // The list is created lazily, so notifyChanged returns early until someone
                // subscribes.
                if (listeners == null) {
                    listeners = new ArrayList();
                }
                this.listener = listener;
                listeners.add(listener);
            }
        }

        @Override
        public void dispose() {
            synchronized (lock) {
                if (!disposed) {
                    // remove drops one equal entry, so a listener subscribed twice needs both
                    // registrations disposed.
                    listeners.remove(listener);
                    disposed = true;
                }
            }
        }
    }

    public ChangeNotifier() {
        super();
    }

    @Override
    public Subscription subscribe(Listener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        return new Registration(listener);
    }

    protected final void notifyChanged(String propertyName) {
        List listeners;

        synchronized (lock) {
            if (this.listeners == null) {
                return;
            }
            // Calling listeners on a copy, outside the lock, lets them subscribe or dispose during
            // the callback. A listener disposed mid-notification may still receive that one call.
            listeners = new ArrayList(this.listeners);
        }

        for (Object listener: listeners) {
            ((Listener) listener).onChanged(this, propertyName);
        }
    }
}
