package app.font;

import android.graphics.Typeface;

import java.util.concurrent.Executor;

/**
 * Dispatches a [FontLoader.FontLoadResult] to a [FontContract.FontRequestCallback] on the
 * provided [executor].
 */
class FontResultDispatcher {
    private final FontContract.FontRequestCallback callback;
    private final Executor executor;

    FontResultDispatcher(
            FontContract.FontRequestCallback callback,
            Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    private void dispatchError(int errorCode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    private void dispatchTypeface(android.graphics.Typeface typeface) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onTypeface(typeface);
            }
        });
    }

    /**
     * Each result produces exactly one callback: onTypeface on success, otherwise onError with its
     * code. Both run through executor, so the delivery thread is whatever that executor chooses.
     */
    void dispatchResult(FontLoader.FontLoadResult result) {
        if (result.isSuccess()) {
            dispatchTypeface(result.typeface);
        } else {
            dispatchError(result.errorCode);
        }
    }
}
