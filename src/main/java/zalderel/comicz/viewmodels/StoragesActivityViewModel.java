/*
 * Owns the storages screen's StorageStoreViewModel, created once over the store returned by
 * StorageStore.Companion.getInstance.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.storages.StorageStore;

public final class StoragesActivityViewModel extends BaseViewModel {

    private final StorageStoreViewModel storeViewModel;

    public StoragesActivityViewModel(Application application) {
        super(application);


        this.storeViewModel = new StorageStoreViewModel(application, StorageStore.Companion.getInstance(application));
    }

    public StorageStoreViewModel getStoreViewModel() {
        return storeViewModel;
    }
}
