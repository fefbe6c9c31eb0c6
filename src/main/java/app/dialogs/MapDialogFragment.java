package app.dialogs;

import app.ui.binding.ViewerPagerBinding;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentViewModelLazyKt;

import kotlin.jvm.functions.Function0;

import zalderel.comicz.AppSettings;
import zalderel.comicz.viewmodels.FileWithPropertiesViewModel;
import zalderel.comicz.viewmodels.PageViewViewModel;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Bottom sheet that tracks a tab position in the binding, writes it to AppSettings in onStop, and
 * opens the selected page's map URI.
 */
final public class MapDialogFragment extends BottomSheetDialogFragment
{
    public static final Companion Companion = new Companion(null);

    private ViewerPagerBinding binding;
    /**
     * Resolved only on the first getValue(), so the owner is not looked up during construction.
     */
    private final Lazy viewModel;

    public MapDialogFragment() {
        // the view model is shared with the hosting activity
        final class ActivityProvider
            extends Lambda
            implements Function0
        {
            ActivityProvider() {
                super(0);
            }
            @Override
            public final ViewModelStoreOwner invoke() {
                final FragmentActivity activity = MapDialogFragment.this.requireActivity();
                return activity;
            }
        }

        final ActivityProvider activityProvider = new ActivityProvider();
        // NONE mode adds no locking, so this lazy must only be read from a single thread.
        final Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerProvider(activityProvider));

        // Store, extras and factory all read the same owner lazy, so the view model always comes
        // from one owner.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(ViewerActivityViewModel.class),
            new ViewModelStoreProvider(owner),
            new CreationExtrasProvider(null, owner),
            new ViewModelFactoryProvider(this, owner)
        );
    }

    private ViewerActivityViewModel getViewModel() {
        return (ViewerActivityViewModel)viewModel.getValue();        
    }

    /**
     * Any link in this chain may be null; if any is missing, the click does nothing.
     */
    private static void openMap(MapDialogFragment self, View view) {
        final PageViewViewModel pageViewViewModel = self.getViewModel().getSelectedPageViewViewModel();
        if (pageViewViewModel == null)
            return;
        final FileWithPropertiesViewModel fileWithPropertiesViewModel = pageViewViewModel.getFileWithPropsViewModel();
        if (fileWithPropertiesViewModel == null) 
            return;

        final Uri location = fileWithPropertiesViewModel.getMapUrl();
        if (location == null) 
            return;

        // A generic ACTION_VIEW intent, so any app that handles the URI can open it.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(location);
        self.startActivity(intent);        
    }

    @Override
    public void onStart()
    {
        // The dialog window is kept unfocusable while starting, takes over the
        // activity's system UI visibility and is made focusable again afterwards.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            // Throws if the dialog has no window at this point.
            Objects.requireNonNull(window);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // Runs between adding and clearing the flag, so the window stays unfocusable while it
        // starts.
        super.onStart();

        if (dialog != null) {
            final Window window = dialog.getWindow();
            Objects.requireNonNull(window);
            // Done after super.onStart() so the sheet copies the activity's visibility as it is at that
            // moment.
            window.getDecorView().setSystemUiVisibility(this.requireActivity().getWindow().getDecorView().getSystemUiVisibility());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the position last set by the tab listener; onCreateView must already have created
        // the binding.
        AppSettings.Companion.setGridSizeA(requireContext(), binding.getPosition());
    }

    @Override
    public void onViewCreated(
        View view,
        Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        final Dialog dialog = getDialog();
        // Cast auf die BottomSheetDialog um die
        // Funktionalität des Objekts zu erhalten
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog
            ? (com.google.android.material.bottomsheet.BottomSheetDialog)dialog : null;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.getBehavior();
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container, 
        Bundle savedInstanceState
    ) {
        binding = ViewerPagerBinding.inflate(
            inflater,
            container,
            false
        );

        // Must be set before the tab lookup below, which reads the position back.
        binding.setPosition(AppSettings.Companion.getGridSizeC(requireContext()));

        // getTabAt may return null when no tab exists at that position; selection is then skipped.
        final TabLayout.Tab tab = binding.tabLayout.getTabAt(binding.getPosition());
        if (tab != null) {
            binding.tabLayout.selectTab(tab, true);
        }
        // access this viewmodel in layout:
        binding.setViewModel(this.getViewModel());
        // Only onTabSelected updates the position; the other two deliberately do nothing.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the binding's position in step with the tab the user picks, so onStop saves
                // it.
                binding.setPosition(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        binding.button.setOnClickListener(view -> openMap(this, view));

        return binding.getRoot();
    }

    public static final class Companion
    {
        public Companion(DefaultConstructorMarker constructorMarker) 
        {
            this();
        }

        private Companion()
        {}
    }    
}
