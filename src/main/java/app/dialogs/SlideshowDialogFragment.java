/*
 * Slideshow settings dialog built from a data-bound layout whose view model belongs to this
 * fragment. Confirming the dialog reads the interval, random and reverse-order values from the
 * view model and saves them. It then sends those values as a fragment result under the request key
 * that newInstance stored in the arguments. Cancelling sends nothing.
 */
package app.dialogs;

import app.ui.binding.SlideshowDialogBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;

import zalderel.comicz.viewmodels.SlideshowDialogFragmentViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

final public class SlideshowDialogFragment
    extends BaseDialogFragment
{
    public static final Companion Companion = new Companion(null);

    private SlideshowDialogBinding binding;
    private final Lazy viewModel;

    public SlideshowDialogFragment()
    {
        // The fragment itself is the owner, so the view model lives only as long as this dialog's
        // store.
        final FragmentProvider fragmentProvider = new FragmentProvider(this);
        final Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerProvider(fragmentProvider));

        // Store, extras and factory all resolve the same owner lazy, and the view model is created
        // only on the first getValue call.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(SlideshowDialogFragmentViewModel.class),
            new ViewModelStoreProvider(owner),
            new CreationExtrasProvider(null, owner),
            new ViewModelFactoryProvider(this, owner)
        );
    }

    private SlideshowDialogFragmentViewModel getViewModel() {
        return (SlideshowDialogFragmentViewModel)this.viewModel.getValue();
    }

    private static String formatFloat(
        float value
    ) {
        return String.valueOf(value);
    }

    private static void onIntervalConfirmed(
        SlideshowDialogFragment self,
        DialogInterface dialogInterface,
        int id
    )
    {
        final Bundle bundle = new Bundle();
        // The key name marks milliseconds, so the interval is multiplied by 1000 and cast to long;
        // an interval of 3 becomes 3000, and the cast drops any fraction.
        bundle.putLong(
            "key_interval_msecs",
            (long)(
                self.getViewModel().getInterval() * 1000
            )
        );
        bundle.putBoolean(
            "key_random",
            self.getViewModel().getRandom()
        );
        bundle.putBoolean(
            "key_reverse_order",
            self.getViewModel().getReverseOrder()
        );

        // The view model saves its state before the result is handed back to the listener.
        self.getViewModel().save();

        // requireArguments throws if no arguments were set, and the null check fails if the key is
        // missing, so the fragment must come from newInstance.
        final String requestKey = self.requireArguments().getString("key_request_key");
        Objects.requireNonNull(requestKey);
        // Delivered to whichever listener is registered on the fragment manager under this same
        // key.
        FragmentKt.setFragmentResult(
            self,
            requestKey,
            bundle
        );
    }

    /**
     * Sets no result, so a listener waiting on the request key receives nothing on cancel.
     */
    private static void onCancelClicked(
        DialogInterface dialogInterface,
        int id
    ) {
        // User cancelled the dialog
    }

    @Override
    public Dialog onCreateDialog(
        Bundle savedInstanceState
    ) {
        // Use the Builder class for convenient dialog construction.
        binding = SlideshowDialogBinding.inflate(
            getLayoutInflater(),  // layoutInflater
            null, // root
            false // attachToRoot
        );
        // The slider label shows the plain float text, so a value of 1.5 is shown as "1.5".
        binding.slider.setLabelFormatter(value -> formatFloat(value));

        // Binding the view model here also triggers its lazy creation.
        binding.setViewModel(this.getViewModel());

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(2131886800);
        builder.setView(binding.getRoot());
        builder.setPositiveButton(2131886829, (DialogInterface dialog, int which) -> onIntervalConfirmed(this, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> SlideshowDialogFragment.onCancelClicked(dialog, which));

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * The public constructor taking the marker only delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * The caller must listen for results under this same request key; it is stored in the
         * bundle passed to setArguments.
         */
        public static final SlideshowDialogFragment newInstance(
            String requestKey
        ) {            
            final SlideshowDialogFragment fragment = new SlideshowDialogFragment();
            final Bundle bundle = new Bundle();
            // Stored in the arguments, so the key is restored when the framework recreates the
            // fragment.
            bundle.putString("key_request_key", requestKey);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }    
}
