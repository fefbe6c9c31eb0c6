/*
 * Base type whose dispatch(obj) forwards to dispatchWithCallback with null options, while
 * subclasses supply cancel and dispatchWithCallback.
 */
package app.result;

import androidx.core.app.ActivityOptionsCompat;

public abstract class Dispatcher {
    public abstract void cancel();

    public void dispatch(Object obj) {
        dispatchWithCallback(obj, null);
    }

    public abstract void dispatchWithCallback(Object obj, ActivityOptionsCompat options);
}
