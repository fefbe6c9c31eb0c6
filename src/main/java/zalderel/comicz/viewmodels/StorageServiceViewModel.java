/*
 * Wraps a StorageService for binding. Each getter forwards to exactly one model call, with no
 * caching, so values always reflect the model's current state.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.storages.StorageService;

public final class StorageServiceViewModel extends BaseViewModelWithModel<StorageService> {

    public StorageServiceViewModel(Application application, StorageService model) {
        super(application, model);
    }

    public int getIconId() {
        return this.getModel().getVersion();
    }

    public boolean getIconTint() {
        return this.getModel().isEnabled();
    }

    public String getId() {
        return this.getModel().getServiceId();
    }

    public int getNameId() {
        return this.getModel().getStorageType();
    }

    public boolean isFastRemote() {
        return this.getModel().isLocked();
    }

    public boolean isRemote() {
        return this.getModel().isConfigured();
    }
}
