/*
 * Change notification contract: listeners subscribe and dispose their subscriptions.
 */
package app.viewer.util;

public interface Observable {

    interface Listener {
        void onChanged(Observable sender, String propertyName);
    }

    interface Subscription {
        void dispose();
    }

    Subscription subscribe(Listener listener);
}
