/*
 * Shows a list dialog of storage services and sends the chosen service's id to the parent fragment
 * manager under a request key that the caller picks. Factory.newInstance puts the request key and
 * title in the arguments. onCreateDialog reads them, copies the services from StorageStore,
 * removes Dropbox when needed, and gives the list to ServiceAdapter to draw the rows. Picking a
 * row runs onServiceSelected; cancelling sends no result.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import zalderel.comicz.AppSettings;
import zalderel.comicz.R;
import zalderel.comicz.storages.StorageStore;
import zalderel.comicz.storages.StorageService;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.theme.ThemeColors;

public final class StorageChooserDialog extends BaseDialogFragment {
    public static final Factory FACTORY = new Factory(null);

    /**
     * Runs a Kotlin Function1 as a boolean test. The function must return a non-null Boolean,
     * because the result is cast to Boolean and unboxed.
     */
    public static boolean testPredicate(Function1 function1, Object p0) {
        return invokePredicate(function1, p0);
    }

    private static final boolean invokePredicate(Function1 function1, Object p0) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (Boolean)function1.invoke(p0);
    }

    /**
     * Runs when a row is clicked. which is looked up in the adapter that the dialog shows, so it
     * indexes the filtered list, not the store's full list. The id goes into the Bundle under
     * "key_storage_service_id". AlertDialog closes itself after an adapter item click, so nothing
     * here dismisses it.
     */
    private static final void onServiceSelected(ServiceAdapter adapter, StorageChooserDialog dialog, String requestKey, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Intrinsics.checkNotNullParameter(requestKey, "$requestKey");
        StorageService service = (StorageService)adapter.getItem(which);
        Bundle bundle = new Bundle();
        Intrinsics.checkNotNull(service);
        bundle.putString("key_storage_service_id", service.getServiceId());
        dialog.getParentFragmentManager().setFragmentResult(requestKey, bundle);
    }

    /**
     * Empty on purpose: the negative button dismisses the dialog by itself, and no fragment result
     * is set, so the requester gets nothing on cancel.
     */
    private static final void onCancelClicked(DialogInterface dialogInterface, int which) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseBundle arguments = this.requireArguments();
        String requestKey = arguments.getString("key_request_key");
        Intrinsics.checkNotNull(requestKey);
        Object title = arguments.get("key_title");
        Context context = this.requireContext();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // The title can be literal text or a string resource id. Factory stores an int, so it
        // takes the Integer branch; any other type leaves the dialog without a title.
        if (title instanceof String) {
            builder.setTitle((CharSequence)title);
        } else if (title instanceof Integer) {
            builder.setTitle(((Number)title).intValue());
        }
        Context builderContext = builder.getContext();
        Intrinsics.checkNotNullExpressionValue(builderContext, "context");
        // toMutableList returns a new list, so the removal below leaves the store's own list
        // unchanged.
        List services = CollectionsKt.toMutableList(StorageStore.Companion.getInstance(builderContext).getServices());
        AppSettings.Companion settings = AppSettings.Companion;
        Context appContext = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "requireContext()");
        // Dropbox is only offered when getOAuthConfig returns a value.
        if (settings.getOAuthConfig(appContext) == null) {
            StorageChooserDialog$DropboxFilter filter = StorageChooserDialog$DropboxFilter.instance;
            services.removeIf(new PredicateWrapper(filter));
        }
        Context adapterContext = builder.getContext();
        Intrinsics.checkNotNullExpressionValue(adapterContext, "context");
        ServiceAdapter adapter = new ServiceAdapter(adapterContext, services);
        StorageChooserDialog dialog = this;
        builder.setAdapter(adapter, (di, which) -> onServiceSelected(adapter, dialog, requestKey, di, which));
        builder.setNegativeButton(android.R.string.cancel, (di, which) -> onCancelClicked(di, which));
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "requireArguments().run {\u2026     }.create()\n        }");
        return alertDialog;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        /**
         * title is a string resource id. requestKey is the key the caller must listen on in the
         * parent fragment manager to get the chosen id.
         */
        public final StorageChooserDialog newInstance(String requestKey, int title) {
            Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            StorageChooserDialog dialogFragment = new StorageChooserDialog();
            Bundle bundle = new Bundle();
            bundle.putString("key_request_key", requestKey);
            bundle.putInt("key_title", title);
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }
    }

    /**
     * Draws each service with view_storage_service instead of a built-in row layout, which is why
     * 0 is passed as the resource to ArrayAdapter.
     */
    private static final class ServiceAdapter extends ArrayAdapter {

        public ServiceAdapter(Context context, List<StorageService> list) {
            super(context, 0, list);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(list, "services");
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Object item = this.getItem(position);
            Intrinsics.checkNotNull(item);
            StorageService service = (StorageService)item;
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_storage_service, viewGroup, false);
            }
            TextView textView = (TextView)view.findViewById(R.id.text);
            ImageView logoView = (ImageView)view.findViewById(R.id.logo);
            textView.setText(service.getStorageType());
            // getVersion is used as a drawable resource id, and 0 means no logo. In that case the
            // image is cleared, so a recycled row does not keep the previous service's logo.
            if (service.getVersion() != 0) {
                logoView.setImageDrawable(view.getContext().getResources()
                        .getDrawable(service.getVersion(), view.getContext().getTheme()));
                // Enabled services get a colorSecondary tint. The else branch clears it, so a
                // recycled row that showed a tinted logo does not carry the tint over to a
                // disabled service.
                if (service.isEnabled()) {
                    logoView.setColorFilter(ThemeColors.getColorFromView(logoView, R.attr.colorSecondary));
                } else {
                    logoView.clearColorFilter();
                }
            } else {
                logoView.setImageDrawable(null);
            }
            Intrinsics.checkNotNullExpressionValue(view, "convertView ?: LayoutInf\u2026          }\n            }");
            return view;
        }
    }

}
