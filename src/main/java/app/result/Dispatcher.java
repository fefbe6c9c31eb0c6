package app.result;

public abstract class Dispatcher {
    public abstract void cancel();

    /**
     * Shorthand for dispatchWithCallback with null options.
     */
    public void dispatch(Object obj) {
        dispatchWithCallback(obj, null);
    }

    public abstract void dispatchWithCallback(Object obj, D.c_2 options);
}
