package app.callback;

/**
 * Single-method callback, so implementations can be written as lambdas.
 */
public interface ResultListener {
    void onResult(sink.ByteSinkBase result);
}
