package app.ui.callback;

import android.view.View;

/**
 * A click listener that hands the click, with the id it was made with, to the binding that made it;
 * one callback serves every button of that binding.
 */
public final class ViewClickListener implements View.OnClickListener {
    final ViewClickCallback mListener;
    final int mSourceId;

    public ViewClickListener(ViewClickCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface ViewClickCallback {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
