package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModelKt;

import app.ui2.ViewUtils;

import zalderel.comicz.storages.StorageStore;
import zalderel.comicz.storages.StorageService;
import zalderel.comicz.storages.StorageServiceCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Presents the storage store as a list of per-storage view models and routes add, move, remove and
 * update requests to the model. Model failures are shown to the user rather than thrown. When the
 * model reports a "storages" change, the list is rebuilt from the model's sessions and
 * republished.
 */
public final class StorageStoreViewModel extends BaseViewModelWithModel<StorageStore> {

    private List<StorageViewModel> storageViewModels;

    public StorageStoreViewModel(Application application, StorageStore model) {
        super(application, model);

        Iterable<StorageService.StorageSession> storages = model.getStorages();

        // Capacity is sized from the session count when the model returns a Collection, otherwise
        // it starts at 10.
        List<StorageViewModel> storageViewModels = new ArrayList<>(storages instanceof Collection ? ((Collection<?>) storages).size() : 10);
        for (StorageService.StorageSession session : storages) {
            // Every child shares this view model's coroutine scope, so their work is tied to this
            // view model's lifetime.
            storageViewModels.add(new StorageViewModel(application, ViewModelKt.getViewModelScope(this), session));
        }

        this.storageViewModels = storageViewModels;
    }

    /**
     * The comparison is by reference. onModelChanged always passes a freshly built list, so every
     * rebuild notifies.
     */
    private void setStorageViewModels(List<StorageViewModel> storageViewModels) {
        if (this.storageViewModels != storageViewModels) {
            this.storageViewModels = storageViewModels;
            this.notifyPropertyChanged(87);
        }
    }

    /**
     * Errors are reported through ViewUtils and swallowed, so callers get no result or exception.
     * The list changes only if the model then reports "storages".
     */
    public void add(StorageServiceCore.StorageInfo storageInfo) {
        try {
            this.getModel().insertStorage(storageInfo);
        } catch (Throwable e) {
            ViewUtils.ViewHelpers.showError(this.getApplication(), e);
        }
    }

    public List<StorageViewModel> getStorageViewModels() {
        return storageViewModels;
    }

    public void move(int fromIndex, int toIndex) {
        try {
            this.getModel().moveStorage(fromIndex, toIndex);
        } catch (Throwable e) {
            ViewUtils.ViewHelpers.showError(this.getApplication(), e);
        }
    }

    /**
     * Re-announces the list property without rebuilding it, for callers that changed state inside
     * the existing children.
     */
    public void notifyUpdate() {
        this.notifyPropertyChanged(87);
    }

    public void remove(long storageId) {
        try {
            this.getModel().removeStorage(storageId);
        } catch (Throwable e) {
            ViewUtils.ViewHelpers.showError(this.getApplication(), e);
        }
    }

    /**
     * Update goes through the model's addStorage call, with the same error handling as the other
     * edits.
     */
    public void update(StorageServiceCore.StorageInfo storageInfo) {
        try {
            this.getModel().addStorage(storageInfo);
        } catch (Throwable e) {
            ViewUtils.ViewHelpers.showError(this.getApplication(), e);
        }
    }

    @Override
    protected void onModelChanged(StorageStore model, String property) {

        if (Objects.equals(property, "storages")) {

            Iterable<StorageService.StorageSession> storages = model.getStorages();

            List<StorageViewModel> storageViewModels = new ArrayList<>(storages instanceof Collection ? ((Collection<?>) storages).size() : 10);
            for (StorageService.StorageSession session : storages) {
                storageViewModels.add(new StorageViewModel(this.getApplication(), ViewModelKt.getViewModelScope(this), session));
            }

            this.setStorageViewModels(storageViewModels);
        } else {
            super.onModelChanged(model, property);
        }
    }
}
