/*
 * Predicate that StorageChooserDialog uses to find the storage service whose id is "dropbox.com",
 * so that entry can be removed from the chooser.
 */
package app.dialogs;

import zalderel.comicz.storages.StorageService;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StorageChooserDialog$DropboxFilter extends Lambda implements Function1 {
    /**
     * It holds no state, so one shared instance serves every call.
     */
    public static final StorageChooserDialog$DropboxFilter instance = new StorageChooserDialog$DropboxFilter();

    StorageChooserDialog$DropboxFilter() {
        super(1);
    }

    public final Boolean isDropbox(StorageService service) {
        Intrinsics.checkNotNullParameter(service, "it");
        return Intrinsics.areEqual(service.getServiceId(), "dropbox.com");
    }

    @Override
    public Object invoke(Object p1) {
        return this.isDropbox((StorageService)p1);
    }

}
