/*
 * Shows an alert dialog that lists image effects in a vertical list the user can reorder by
 * dragging. The dialog is bound to a ViewerActivityViewModel held in the hosting activity's view
 * model store. Each drag step moves the row in the adapter and then moves the effect in the view
 * model. OK saves the effect settings, while the Cancel button and a back or outside-touch cancel
 * both call loadEffectSettings(). Every close ends in onDismiss, which forces an effect-change
 * notification. The neutral button is rewired in onStart to open a ViewerSettingsDialog on top of
 * this one.
 */
package app.dialogs;

import app.ui.binding.ImageEffectBinding;
import app.ui.binding.ViewerPagesBinding;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentViewModelLazyKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import zalderel.comicz.viewmodels.ImageEffectViewModel;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;

import java.util.List;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ImageEffectDialog extends BaseDialogFragment {
    /**
     * Resolved on the first getValue(). Because the store comes from the activity, the activity
     * and this dialog get the same instance; reading it before the fragment is attached throws.
     */
    private final Lazy<ViewerActivityViewModel> viewModelLazy;

    public static final Companion Companion = new Companion(null);

    // Factory for creating ImageEffectDialog instances
    public static final class Companion {
        /**
         * The marker argument is ignored; this only runs the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Puts nothing in the fragment arguments, so a recreated dialog needs no saved arguments;
         * all its state comes from the shared view model.
         */
        public static final ImageEffectDialog newInstance() {
            return new ImageEffectDialog();
        }
    }

    /**
     * Only builds the lazy chain; requireActivity() is not called until the view model is first
     * read. One owner Lazy is shared by the store, extras and factory producers, so the activity
     * is looked up once.
     */
    public ImageEffectDialog() {
        // The view model is shared with the hosting activity
        final class ActivityOwnerSource extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
            ActivityOwnerSource() {
                super(0);
            }

            @Override
            public final ViewModelStoreOwner invoke() {
                // Throws IllegalStateException if the fragment is not attached, which is why this
                // runs lazily and not in the constructor.
                FragmentActivity fragmentActivity = ImageEffectDialog.this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(fragmentActivity, "requireActivity()");
                return fragmentActivity;
            }
        }
        ActivityOwnerSource ownerSource = new ActivityOwnerSource();
        // NONE skips locking, so this Lazy must be read from a single thread, normally the main
        // thread.
        Lazy<ViewModelStoreOwner> owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProducer(ownerSource));
        // The extras producer gets a null source, so it falls back to the activity's default
        // creation extras.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ViewerActivityViewModel.class),
                new ViewModelStoreProducer(owner), new ExtrasProducer(null, owner), new FactoryProducer(this, owner));
    }

    /**
     * Static accessor used by the anonymous touch callback inside onCreateDialog.
     */
    private static ViewerActivityViewModel viewModelOf(ImageEffectDialog $this) {
        return $this.getViewModel();
    }

    private ViewerActivityViewModel getViewModel() {
        return (ViewerActivityViewModel) viewModelLazy.getValue();
    }

    /**
     * Positive button: calls saveEffectSettings(). AlertDialog then dismisses, so onDismiss runs
     * after this.
     */
    private static final void onSaveClick(ImageEffectDialog dialog, DialogInterface dialog_, int which) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.getViewModel().saveEffectSettings();
    }

    /**
     * Negative button: calls loadEffectSettings(), the same call onCancel makes, so the Cancel
     * button and a cancel by back or outside touch are handled alike before onDismiss runs.
     */
    private static final void onRevertClick(ImageEffectDialog dialog, DialogInterface dialog_, int which) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.getViewModel().loadEffectSettings();
    }

    private static final void onNeutralClick(DialogInterface dialog_, int which) {
        // The neutral button's real handler is set in onStart.
    }

    /**
     * Shows the settings dialog with no tag in the same fragment manager that hosts this dialog.
     */
    private static final void onInfoClick(ImageEffectDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        ViewerSettingsDialog.FACTORY.newInstance().show(dialog.getParentFragmentManager(), (String) null);
    }

    @Override
    public void onStart() {
        // Null when the fragment shows no dialog, which is why every step below checks it.
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            // Added before super.onStart() shows the window, so the dialog does not take focus
            // while it appears.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.onStart();

        if (dialog != null) {
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            View decorView = window.getDecorView();
            // Copies the activity's system UI visibility flags onto the dialog's decor view, so
            // the dialog keeps the same system bar state as the activity.
            decorView.setSystemUiVisibility(requireActivity().getWindow().getDecorView().getSystemUiVisibility());
            window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            // Focus is allowed again only after the flags are copied, so the dialog can take
            // input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        if (dialog != null) {
            // button3 is the neutral button in AlertDialog layouts. It can only be found after
            // super.onStart() has shown the dialog and created its buttons.
            Button button = dialog.findViewById(android.R.id.button3);
            if (button != null) {
                ImageEffectDialog dialogRef = this;
                // Replacing the button's click listener bypasses AlertDialog's own handler, so
                // this button opens the settings dialog without closing this one.
                button.setOnClickListener(view -> onInfoClick(dialogRef, view));
            }
        }
    }

    /**
     * Set in onCreateDialog and never cleared in this class.
     */
    private ViewerPagesBinding binding;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater();


        // Inflated with no parent because the builder's setView supplies the container.
        binding = ViewerPagesBinding.inflate(inflater, null, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, null, false)");
        // Gives the layout's binding expressions the same shared view model.
        binding.setViewModel(getViewModel());


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(2131886702);
        boolean isMaterialDialog = builder.getContext() instanceof ContextThemeWrapper;

        // Setup recycler view
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // The adapter reads effect view models by position from this list, so it must match the
        // order the view model reports.
        recyclerView.setAdapter(new EffectAdapter(getViewModel().getEffectViewModels()));

        // Drag flags UP|DOWN allow vertical reordering; swipe flags 0 disable swiping, so onSwiped
        // is never triggered.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(
                    RecyclerView recyclerView_,
                    RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                Intrinsics.checkNotNullParameter(recyclerView_, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                Intrinsics.checkNotNullParameter(target, "target");

                int sourcePosition = viewHolder.getBindingAdapterPosition();
                int targetPosition = target.getBindingAdapterPosition();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    // Notifying the adapter first animates the row. Example: dragging the row at 2
                    // over the row at 1 gives notifyItemMoved(2, 1) and then moveImageEffect(2,
                    // 1). onMove fires once per step, so a long drag arrives as a series of
                    // adjacent swaps.
                    adapter.notifyItemMoved(sourcePosition, targetPosition);
                }

                viewModelOf(ImageEffectDialog.this).moveImageEffect(sourcePosition, targetPosition);

                // Returning true tells ItemTouchHelper the move was accepted, so the drag
                // continues from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // pass
            }
        };

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // Set the content view
        builder.setView(binding.getRoot());

        // Set the positive button
        ImageEffectDialog dialogRef = this;
        // The lambdas capture dialogRef, so each handler gets this fragment even though the click
        // comes from the AlertDialog.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onSaveClick(dialogRef, dialog, which));

        // Set the negative button
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onRevertClick(dialogRef, dialog, which));

        // Set the neutral button
        builder.setNeutralButton(2131886703, (dialog, which) -> onNeutralClick(dialog, which));

        // DialogFragment shows this dialog itself in onStart, where the neutral button is rewired.
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue((Object) dialog, "MaterialAlertDialogBuild\u2026     }\n        }.create()");
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog_) {
        Intrinsics.checkNotNullParameter(dialog_, "dialog");

        super.onCancel(dialog_);
        getViewModel().loadEffectSettings();
    }

    @Override
    public void onDismiss(DialogInterface dialog_) {
        Intrinsics.checkNotNullParameter(dialog_, "dialog");

        super.onDismiss(dialog_);
        getViewModel().forceNotifyEffectChanged();
    }

    /**
     * Defers the owner lookup to the first invoke, which the owner Lazy performs at most once.
     */
    private static final class OwnerProducer extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
        private final Function0<ViewModelStoreOwner> ownerSource;

        OwnerProducer(Function0<ViewModelStoreOwner> ownerSource) {
            super(0);
            this.ownerSource = ownerSource;
        }

        @Override
        public final ViewModelStoreOwner invoke() {
            return ownerSource.invoke();
        }
    }

    /**
     * Supplies the activity's ViewModelStore, so the view model outlives this dialog.
     */
    private static final class ViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        private final Lazy<ViewModelStoreOwner> owner;

        ViewModelStoreProducer(Lazy<ViewModelStoreOwner> owner) {
            super(0);
            this.owner = owner;
        }

        @Override
        public final ViewModelStore invoke() {
            return ((ViewModelStoreOwner) owner.getValue()).getViewModelStore();
        }
    }

    /**
     * Uses extrasSource's result if that is non-null, otherwise the owner's default creation
     * extras, otherwise CreationExtras.Empty. In this class it is built with a null source, so it
     * goes straight to the owner.
     */
    private static final class ExtrasProducer extends Lambda<CreationExtras> implements Function0<CreationExtras> {
        private final Function0<CreationExtras> extrasSource;
        private final Lazy<ViewModelStoreOwner> owner;

        ExtrasProducer(Function0<CreationExtras> extrasSource, Lazy<ViewModelStoreOwner> owner) {
            super(0);
            this.extrasSource = extrasSource;
            this.owner = owner;
        }

        @Override
        public final CreationExtras invoke() {
            Function0<CreationExtras> source = extrasSource;
            CreationExtras extras;
            if (source != null) {
                extras = source.invoke();
                if (extras != null) {
                    return extras;
                }
            }
            ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();
            HasDefaultViewModelProviderFactory defaultOwner;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
                defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            } else {
                defaultOwner = null;
            }
            if (defaultOwner != null) {
                extras = defaultOwner.getDefaultViewModelCreationExtras();
            } else {
                extras = CreationExtras.Empty.INSTANCE;
            }
            return extras;
        }
    }

    /**
     * Prefers the activity's default factory. It falls back to this fragment's default factory
     * when the owner has no default factory or that returns null.
     */
    private static final class FactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        private final Fragment fragment;
        private final Lazy<ViewModelStoreOwner> owner;

        FactoryProducer(Fragment fragment, Lazy<ViewModelStoreOwner> owner) {
            super(0);
            this.fragment = fragment;
            this.owner = owner;
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();
            HasDefaultViewModelProviderFactory defaultOwner;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
                defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            } else {
                defaultOwner = null;
            }
            ViewModelProvider.Factory factory;
            if (defaultOwner != null) {
                factory = defaultOwner.getDefaultViewModelProviderFactory();
                if (factory != null) {
                    return factory;
                }
            }
            factory = fragment.getDefaultViewModelProviderFactory();
            return factory;
        }
    }

    /**
     * Keeps the row binding so bindItem reaches the row's views without findViewById.
     */
    private static final class EffectViewHolder extends RecyclerView.ViewHolder {
        private final ImageEffectBinding binding;

        public EffectViewHolder(ImageEffectBinding binding, View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.binding = binding;
        }

        public final ImageEffectBinding getBinding() {
            return binding;
        }
    }

    /**
     * Uses the raw Adapter type; the cast in onBindViewHolder holds because onCreateViewHolder
     * returns only EffectViewHolder.
     */
    private static final class EffectAdapter extends RecyclerView.Adapter {
        private final List<ImageEffectViewModel> viewModels;

        public EffectAdapter(List<ImageEffectViewModel> viewModels) {
            Intrinsics.checkNotNullParameter(viewModels, "viewModels");
            this.viewModels = viewModels;
        }

        @Override
        public int getItemCount() {
            // Read from the list on every call, so the count follows the list's current size.
            return viewModels.size();
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // Inflated against parent for its layout params but not attached; RecyclerView adds
            // the row itself.
            ImageEffectBinding binding = ImageEffectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue((Object) binding, "inflate(\n               \u2026.context), parent, false)");
            View itemView = binding.getRoot();
            Intrinsics.checkNotNullExpressionValue(itemView, "binding.root");
            return new EffectViewHolder(binding, itemView);
        }

        /**
         * Sets the row's view model, then loads its icon resource with the view's theme and tints
         * it.
         */
        public void bindItem(EffectViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ImageEffectViewModel viewModel = viewModels.get(position);
            holder.getBinding().setViewModel(viewModel);

            ImageView imageView = holder.getBinding().imageView;

            // Load the drawable from resources
            Drawable backgroundDrawable = imageView.getContext().getResources().getDrawable(viewModel.getIcon(), imageView.getContext().getTheme());

            // Set the drawable as the image source
            imageView.setImageDrawable(backgroundDrawable);

            // Set the filter color
            applyColorFilter(imageView);
        }

        /**
         * MaterialColors.getColor resolves the theme attribute against the view's context and
         * throws if the theme does not define it. setColorFilter(int) then tints every opaque
         * pixel of the icon with that colour.
         */
        private void applyColorFilter(ImageView imageView) {
            // Resolve the color attribute against the view's theme
            int color = MaterialColors.getColor(imageView, 2130968838);

            // Apply the color filter to the ImageView
            imageView.setColorFilter(color);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Delegates to bindItem after narrowing the holder type.
            bindItem((EffectViewHolder) holder, position);
        }
    }
}
