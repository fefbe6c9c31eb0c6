/*
 * Kotlin Function0 used as the lazy initializer in MainActivityViewModel. Each invoke builds a new
 * storage store view model around the application and the StorageStore instance returned for it.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import zalderel.comicz.storages.StorageStore;

final class StoreProvider extends Lambda implements Function0 {

    final Application application;

    @Override
    public final StorageStoreViewModel invoke() {
        return new StorageStoreViewModel(application, StorageStore.Companion.getInstance(application));
    }

    StoreProvider(Application application) {
        super(0);

        this.application = application;
    }
}
