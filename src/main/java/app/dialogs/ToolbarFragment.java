/*
 * Fragment that inflates a layout containing a toolbar and turns its navigation button into a
 * refresh request. A tap calls onRefresh() on the hosting activity when it implements
 * SliderCallback and does nothing otherwise.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.ui2.SliderCallback;

import zalderel.comicz.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public static final ToolbarFragment newInstance() {
            return new ToolbarFragment();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Not attached here; the fragment manager adds the returned view to container.
        View view = inflater.inflate(2131492943, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, savedInstanceState);
        ToolbarFragment fragment = this;

        // requireView() works because onViewCreated runs after onCreateView returned the view. The
        // cast needs R.id.toolbar in the layout to be an androidx Toolbar, or it throws
        // ClassCastException.
        Toolbar toolbar = (Toolbar) requireView().findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view_ -> onNavigationClick(fragment, view_));
    }

    private static final void onNavigationClick(ToolbarFragment $fragment, View view) {
        Intrinsics.checkNotNullParameter($fragment, "this$0");
        FragmentActivity activity = $fragment.requireActivity();
        // An activity without SliderCallback ignores the tap, so this fragment can be hosted by
        // any activity.
        if (activity instanceof SliderCallback) {
            SliderCallback callback = (SliderCallback) activity;

            callback.onRefresh();
        }
    }
}
