/*
 * Builds a bottom sheet whose controls are data-bound to a ViewerActivityViewModel taken from the
 * hosting activity's ViewModelStore rather than the dialog's own. The constructor chains
 * ActivityOwner, OwnerProvider, StoreProvider, CreationExtrasProvider and FactoryProvider into a
 * lazy delegate; nothing is resolved until getViewModel runs in onCreateDialog. onCreateDialog
 * inflates the binding, sets its page from getGridSizeD, selects that tab, installs the slider
 * label formatters and the tab listener, and wraps the root in a BottomSheetDialog. The tab
 * listener keeps page in step with the selected tab, and onStop passes page to setGridSizeB.
 */
package app.dialogs;

import app.ui.binding.ViewerControlsBinding;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentViewModelLazyKt;

import zalderel.comicz.AppSettings;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;

import java.text.NumberFormat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Bottom sheet of viewer controls. The selected tab comes from settings when the dialog is built,
 * and onStop writes the current page back.
 */
public final class ViewerSettingsDialog extends BottomSheetDialogFragment {
    /**
     * Kotlin-style companion holder; the null DefaultConstructorMarker only selects the public
     * constructor.
     */
    public static final Factory FACTORY = new Factory(null);
    /**
     * Resolved at most once, on the first getValue. The owner lazy uses LazyThreadSafetyMode.NONE,
     * which does no locking, so reads are expected on a single thread.
     */
    private final Lazy viewModelDelegate;
    /**
     * Set in onCreateDialog. Until then it is null, and every reader below throws
     * UninitializedPropertyAccessException, as a Kotlin lateinit property would.
     */
    private ViewerControlsBinding binding;

    public ViewerSettingsDialog() {
        final class ActivityOwner extends Lambda implements Function0 {
            ActivityOwner() {
                super(0);
            }

            @Override
            public final ViewModelStoreOwner invoke() {
                // requireActivity throws if the fragment is not attached, so the view model must
                // not be read before attachment.
                FragmentActivity activity = ViewerSettingsDialog.this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                return activity;
            }
        }
        ActivityOwner ownerProducer = new ActivityOwner();
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewerSettingsDialog$OwnerProvider(ownerProducer));
        // No extras producer is passed, so CreationExtrasProvider always goes down its owner path,
        // which here is the activity.
        this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ViewerActivityViewModel.class), new ViewerSettingsDialog$StoreProvider(ownerLazy), new ViewerSettingsDialog$CreationExtrasProvider(null, ownerLazy), new ViewerSettingsDialog$FactoryProvider(this, ownerLazy));
    }

    // Lets the tab listener reach the binding.
    public static final ViewerControlsBinding getBinding(ViewerSettingsDialog dialog) {
        // Returns null before onCreateDialog has run; the tab listener checks for that.
        return dialog.binding;
    }

    private final ViewerActivityViewModel getViewModel() {
        return (ViewerActivityViewModel) this.viewModelDelegate.getValue();
    }

    /**
     * Each of the four formatters renders a slider value with the default locale's NumberFormat,
     * which keeps at most three fraction digits and groups thousands. For example, 1234.5f becomes
     * "1,234.5" in an English locale, and 0.1f, widened to 0.10000000149 as a double, still prints
     * "0.1".
     */
    private static final String formatLabelFirst(float f) {
        return NumberFormat.getInstance().format(Float.valueOf(f));
    }

    private static final String formatLabelSecond(float f) {
        return NumberFormat.getInstance().format(Float.valueOf(f));
    }

    private static final String formatLabelThird(float f) {
        return NumberFormat.getInstance().format(Float.valueOf(f));
    }

    private static final String formatLabelFourth(float f) {
        return NumberFormat.getInstance().format(Float.valueOf(f));
    }

    @Override
    public void onStart() {
        Dialog dialog = this.getDialog();
        // The window stays unfocusable while it is shown; afterwards it takes the activity's system UI visibility.
        if (dialog != null) {
            //noinspection ConstantConditions
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // DialogFragment shows the dialog in super.onStart, which is why the flag is added before
        // this call and the copy and clear come after it.
        super.onStart();

        if (dialog != null) {
            //noinspection ConstantConditions
            dialog.getWindow().getDecorView().setSystemUiVisibility(this.requireActivity().getWindow().getDecorView().getSystemUiVisibility());
            //noinspection ConstantConditions
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onStop() {
        // super.onStop runs first. binding must already exist here, which holds once
        // onCreateDialog has run.
        super.onStop();

        AppSettings.Companion settings = AppSettings.Companion;
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        ViewerControlsBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // page holds the last tab index set in onCreateDialog or by onTabSelected; for example,
        // after the user taps the third tab it is 2.
        settings.setGridSizeB(context, binding.getPage());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog;
        ViewerControlsBinding viewerControlsBinding = null;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // Inflated with no parent and attachToRoot false, because the root is handed to the
        // BottomSheetDialog below.
        ViewerControlsBinding inflate = ViewerControlsBinding.inflate(layoutInflater, null, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater, null, false)");
        this.binding = inflate;
        if (inflate == null) {
            // throwUninitializedPropertyAccessException always throws, so the fallback assignment
            // after it never runs; the same holds for each check below.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = viewerControlsBinding;
        }
        AppSettings.Companion settings = AppSettings.Companion;
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // getGridSizeD supplies the index of the starting tab.
        inflate.setPage(settings.getGridSizeD(context));
        ViewerControlsBinding viewerControlsBinding2 = this.binding;
        if (viewerControlsBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            viewerControlsBinding2 = viewerControlsBinding;
        }
        // getTabAt returns null for an index outside the tab range, such as 5 with three tabs or a
        // negative value. In that case no tab is selected here.
        TabLayout.Tab tabViewOffsets = viewerControlsBinding2.tabLayout.getTabAt(viewerControlsBinding2.getPage());
        if (tabViewOffsets != null) {
            ViewerControlsBinding viewerControlsBinding3 = this.binding;
            if (viewerControlsBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                viewerControlsBinding3 = viewerControlsBinding;
            }
            viewerControlsBinding3.tabLayout.selectTab(tabViewOffsets, true);
        }
        ViewerControlsBinding viewerControlsBinding4 = this.binding;
        if (viewerControlsBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            viewerControlsBinding4 = viewerControlsBinding;
        }
        viewerControlsBinding4.brightnessSlider.setLabelFormatter(ViewerSettingsDialog::formatLabelFirst);
        ViewerControlsBinding viewerControlsBinding5 = this.binding;
        if (viewerControlsBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            viewerControlsBinding5 = viewerControlsBinding;
        }
        viewerControlsBinding5.contrastSlider.setLabelFormatter(ViewerSettingsDialog::formatLabelSecond);
        ViewerControlsBinding viewerControlsBinding6 = this.binding;
        if (viewerControlsBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            viewerControlsBinding6 = viewerControlsBinding;
        }
        viewerControlsBinding6.zoomSlider.setLabelFormatter(ViewerSettingsDialog::formatLabelThird);
        ViewerControlsBinding viewerControlsBinding7 = this.binding;
        if (viewerControlsBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            viewerControlsBinding7 = viewerControlsBinding;
        }
        viewerControlsBinding7.volumeSlider.setLabelFormatter(ViewerSettingsDialog::formatLabelFourth);
        ViewerControlsBinding viewerControlsBinding8 = this.binding;
        if (viewerControlsBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            viewerControlsBinding8 = viewerControlsBinding;
        }
        // First read of the view model: it runs the lazy chain and needs the fragment to be
        // attached.
        viewerControlsBinding8.setViewModel(this.getViewModel());
        ViewerControlsBinding viewerControlsBinding9 = this.binding;
        if (viewerControlsBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            viewerControlsBinding9 = viewerControlsBinding;
        }
        // Added after the initial selectTab, so that selection does not pass through the listener.
        // Only onTabSelected writes page; the other two just check their argument.
        viewerControlsBinding9.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intrinsics.checkNotNullParameter(tab, "tab");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intrinsics.checkNotNullParameter(tab, "tab");
                ViewerControlsBinding my_variable = ViewerSettingsDialog.getBinding(ViewerSettingsDialog.this);
                if (my_variable == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    my_variable = viewerControlsBinding;
                }
                // Tab positions count from 0, the same index getTabAt uses above, so the stored
                // page reopens the same tab next time.
                my_variable.setPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Intrinsics.checkNotNullParameter(tab, "tab");
            }
        });

        // A new BottomSheetDialog is made on each onCreateDialog call, and the binding created
        // above becomes its whole content.
        dialog = new BottomSheetDialog(this.requireContext());
        ViewDataBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = viewerControlsBinding;
        }
        dialog.setContentView(binding.getRoot());
        return dialog;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final ViewerSettingsDialog newInstance() {
            ViewerSettingsDialog dialogFragment = new ViewerSettingsDialog();
            // An empty Bundle is set so the fragment has arguments, even though none are read.
            dialogFragment.setArguments(new Bundle());
            return dialogFragment;
        }
    }

}
