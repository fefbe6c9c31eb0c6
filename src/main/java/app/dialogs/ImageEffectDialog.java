package app.dialogs;

import I2.ImageEffectBinding;
import I2.ViewerPagesBinding;

import Y0.MaterialColors;

import a1.MaterialAlertDialogBuilder;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g0.FragmentViewModelLazyKt;

import g3.Lazy;
import g3.LazyKt;
import g3.LazyThreadSafetyMode;

import zalderel.comicz.viewmodels.ImageEffectViewModel;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;

import java.util.List;

import k0.CreationExtras;

import u3.Function0;

import v3.DefaultConstructorMarker;
import v3.Intrinsics;
import v3.Lambda;
import v3.Reflection;

/**
 * Dialog for reordering and tuning image effects. Its state lives in the activity's
 * ViewerActivityViewModel, not in the dialog. OK saves that state, while Cancel, back and outside
 * taps reload it. Every dismissal then forces a change notification.
 */
public final class ImageEffectDialog extends BaseDialogFragment {
    private final Lazy<ViewerActivityViewModel> viewModelLazy;

    public static final Companion Companion = new Companion(null);

    // Factory for creating ImageEffectDialog instances
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final ImageEffectDialog newInstance() {
            return new ImageEffectDialog();
        }
    }

    public ImageEffectDialog() {
        // The view model is shared with the hosting activity
        final class ActivityOwnerSource extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
            ActivityOwnerSource() {
                super(0);
            }

            @Override
            public final ViewModelStoreOwner invoke() {
                FragmentActivity fragmentActivity = ImageEffectDialog.this.w1();
                Intrinsics.e(fragmentActivity, "requireActivity()");
                return fragmentActivity;
            }
        }
        ActivityOwnerSource ownerSource = new ActivityOwnerSource();
        // NONE means no locking, so the owner must be first read from one thread. It is resolved
        // only on first access because the fragment has no activity while it is being constructed.
        Lazy<ViewModelStoreOwner> owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProducer(ownerSource));
        // Store, extras and factory all come from the same lazily resolved owner, so the dialog
        // gets the owner's instance rather than one of its own.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.b(ViewerActivityViewModel.class),
                new ViewModelStoreProducer(owner), new ExtrasProducer(null, owner), new FactoryProducer(this, owner));
    }

    /**
     * Static accessor so the anonymous drag callback can reach the shared view model.
     */
    private static ViewerActivityViewModel viewModelOf(ImageEffectDialog $this) {
        return $this.getViewModel();
    }

    private ViewerActivityViewModel getViewModel() {
        return (ViewerActivityViewModel) viewModelLazy.getValue();
    }

    private static final void onSaveClick(ImageEffectDialog dialog, DialogInterface dialog_, int which) {
        Intrinsics.f(dialog, "this$0");
        dialog.getViewModel().saveEffectSettings();
    }

    /**
     * Runs the same loadEffectSettings step as onCancel, because a button click dismisses the
     * dialog without cancelling it.
     */
    private static final void onRevertClick(ImageEffectDialog dialog, DialogInterface dialog_, int which) {
        Intrinsics.f(dialog, "this$0");
        dialog.getViewModel().loadEffectSettings();
    }

    /**
     * A listener is still passed so the builder creates the neutral button. AlertDialog buttons
     * dismiss on click, which the listener set in onStart avoids.
     */
    private static final void onNeutralClick(DialogInterface dialog_, int which) {
        // The neutral button's real handler is set in onStart.
    }

    /**
     * Shows ViewerSettingsDialog on top while this dialog stays open, because this listener
     * replaces the dismissing one.
     */
    private static final void onInfoClick(ImageEffectDialog dialog, View view) {
        Intrinsics.f(dialog, "this$0");
        ViewerSettingsDialog.Companion.newInstance().e2(dialog.L(), (String) null);
    }

    @Override
    public void onStart() {
        Dialog dialog = W1();

        if (dialog != null) {
            Window window = dialog.getWindow();
            Intrinsics.c(window);
            // Set before super.onStart shows the window, so it appears without taking focus from
            // the activity.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.onStart();

        if (dialog != null) {
            Window window = dialog.getWindow();
            Intrinsics.c(window);
            View decorView = window.getDecorView();
            // Copies the activity's system UI flags, then makes the window focusable again so the
            // buttons and list take input.
            decorView.setSystemUiVisibility(w1().getWindow().getDecorView().getSystemUiVisibility());
            window = dialog.getWindow();
            Intrinsics.c(window);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        if (dialog != null) {
            // button3 is AlertDialog's neutral button. It exists only once the dialog is shown,
            // hence this runs after super.onStart.
            Button button = dialog.findViewById(android.R.id.button3);
            if (button != null) {
                ImageEffectDialog dialogRef = this;
                button.setOnClickListener(view -> onInfoClick(dialogRef, view));
            }
        }
    }

    private ViewerPagesBinding binding;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = G();


        // Inflated without a parent because the builder supplies the container.
        binding = ViewerPagesBinding.inflate(inflater, null, false);
        Intrinsics.e(binding, "inflate(layoutInflater, null, false)");
        binding.setViewModel(getViewModel());


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(y1());
        builder.X(2131886702);
        boolean isMaterialDialog = builder.A() instanceof l1.h_2;

        // Setup recycler view
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(y1(), RecyclerView.VERTICAL, false));
        // EffectAdapter keeps the list it is given and does not copy it.
        recyclerView.setAdapter(new EffectAdapter(getViewModel().getEffectViewModels()));

        // Vertical drags only. Swipe flags of 0 turn swiping off, which is why the swipe handler
        // below does nothing.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean y(
                    RecyclerView recyclerView_,
                    RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                Intrinsics.f(recyclerView_, "recyclerView");
                Intrinsics.f(viewHolder, "viewHolder");
                Intrinsics.f(target, "target");

                // Positions are read before anything moves. The same pair then goes to the adapter
                // and to the view model, so the model's order matches the rows shown.
                int sourcePosition = viewHolder.j();
                int targetPosition = target.j();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.p(sourcePosition, targetPosition);
                }

                // Called even if the list has no adapter, so the model order changes either way.
                viewModelOf(ImageEffectDialog.this).moveImageEffect(sourcePosition, targetPosition);

                return true;
            }

            @Override
            public void B(RecyclerView.ViewHolder viewHolder, int direction) {
                Intrinsics.f(viewHolder, "viewHolder");
                // pass
            }
        };

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.m(recyclerView);

        // Set the content view
        builder.y(binding.n());

        // Set the positive button
        ImageEffectDialog dialogRef = this;
        builder.S(android.R.string.ok, (dialog, which) -> onSaveClick(dialogRef, dialog, which));

        // Set the negative button
        builder.N(android.R.string.cancel, (dialog, which) -> onRevertClick(dialogRef, dialog, which));

        // Set the neutral button
        builder.P(2131886703, (dialog, which) -> onNeutralClick(dialog, which));

        AlertDialog dialog = builder.a();
        Intrinsics.e((Object) dialog, "MaterialAlertDialogBuild\u2026     }\n        }.create()");
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog_) {
        Intrinsics.f(dialog_, "dialog");

        super.onCancel(dialog_);
        // Back or an outside tap gets here, but button clicks do not. super runs first, so
        // listeners in the host hear of the cancel before the settings are reloaded.
        getViewModel().loadEffectSettings();
    }

    @Override
    public void onDismiss(DialogInterface dialog_) {
        Intrinsics.f(dialog_, "dialog");

        super.onDismiss(dialog_);
        // Runs on every dismissal, whichever button or cancel caused it, after the base class has
        // notified its listeners.
        getViewModel().forceNotifyEffectChanged();
    }

    /**
     * Defers to the source so the activity is looked up only when the view model is first
     * requested.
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
     * Uses the owner's store, so the view model belongs to the owner and outlives this dialog.
     */
    private static final class ViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        private final Lazy<ViewModelStoreOwner> owner;

        ViewModelStoreProducer(Lazy<ViewModelStoreOwner> owner) {
            super(0);
            this.owner = owner;
        }

        @Override
        public final ViewModelStore invoke() {
            return FragmentViewModelLazyKt.a(owner).q();
        }
    }

    /**
     * Non-null extras from the source win. Otherwise the owner's defaults are used, or Empty if
     * the owner offers none. With the null source passed here, the owner always decides.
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
            ViewModelStoreOwner storeOwner = FragmentViewModelLazyKt.a(owner);
            HasDefaultViewModelProviderFactory defaultOwner;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
                defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            } else {
                defaultOwner = null;
            }
            if (defaultOwner != null) {
                extras = defaultOwner.a();
            } else {
                extras = CreationExtras.Empty.INSTANCE;
            }
            return extras;
        }
    }

    /**
     * Uses the owner's default factory when it has a non-null one, and otherwise falls back to the
     * fragment.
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
            ViewModelStoreOwner storeOwner = FragmentViewModelLazyKt.a(owner);
            HasDefaultViewModelProviderFactory defaultOwner;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
                defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            } else {
                defaultOwner = null;
            }
            ViewModelProvider.Factory factory;
            if (defaultOwner != null) {
                factory = defaultOwner.A();
                if (factory != null) {
                    return factory;
                }
            }
            factory = fragment.A();
            return factory;
        }
    }

    private static final class EffectViewHolder extends RecyclerView.ViewHolder {
        private final ImageEffectBinding binding;

        public EffectViewHolder(ImageEffectBinding binding, View itemView) {
            super(itemView);
            Intrinsics.f(binding, "binding");
            Intrinsics.f(itemView, "itemView");
            this.binding = binding;
        }

        public final ImageEffectBinding getBinding() {
            return binding;
        }
    }

    /**
     * Each row is bound to the view model at its position in the list.
     */
    private static final class EffectAdapter extends RecyclerView.Adapter {
        private final List<ImageEffectViewModel> viewModels;

        public EffectAdapter(List<ImageEffectViewModel> viewModels) {
            Intrinsics.f(viewModels, "viewModels");
            this.viewModels = viewModels;
        }

        @Override
        public int getItemCount() {
            return viewModels.size();
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.f(parent, "parent");
            ImageEffectBinding binding = ImageEffectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.e((Object) binding, "inflate(\n               \u2026.context), parent, false)");
            View itemView = binding.n();
            Intrinsics.e(itemView, "binding.root");
            return new EffectViewHolder(binding, itemView);
        }

        public void bindItem(EffectViewHolder holder, int position) {
            Intrinsics.f(holder, "holder");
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
         * Resolved from the view's own theme on each bind, since every bind replaces the drawable.
         */
        private void applyColorFilter(ImageView imageView) {
            // Resolve the color attribute against the view's theme
            int color = MaterialColors.getColor(imageView, 2130968838);

            // Apply the color filter to the ImageView
            imageView.setColorFilter(color);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((EffectViewHolder) holder, position);
        }
    }
}
