package app.font;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.Executor;

/**
 * Dispatches a [FontLoader.FontLoadResult] to a [FontsContractCompat.FontRequestCallback] on the
 * provided [executor].
 */
class FontResultDispatcher {
    private final FontsContractCompat.FontRequestCallback callback;
    private final Executor executor;

    FontResultDispatcher(
            FontsContractCompat.FontRequestCallback callback,
            Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    private void dispatchError(int errorCode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onTypefaceRequestFailed(errorCode);
            }
        });
    }

    private void dispatchTypeface(android.graphics.Typeface typeface) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onTypefaceRetrieved(typeface);
            }
        });
    }

    /**
     * Each result produces exactly one callback: onTypefaceRetrieved on success, otherwise
     * onTypefaceRequestFailed with its code. Both run through executor, so the delivery thread is
     * whatever that executor chooses.
     */
    void dispatchResult(FontLoader.FontLoadResult result) {
        if (result.isSuccess()) {
            dispatchTypeface(result.typeface);
        } else {
            dispatchError(result.errorCode);
        }
    }
}
