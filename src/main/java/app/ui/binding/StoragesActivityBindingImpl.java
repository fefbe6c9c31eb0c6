/*
 * Binds the storages list to a StoragesActivityViewModel through its nested store view model. The
 * main view model is observed in slot 1 and the store object in slot 0. A new view model, or any
 * tracked change to either object, sets a bit in mDirtyFlags, and executeBindings then hands the
 * current storage list to StoragesActivity.bindStorages. The toolbar and add button are only
 * exposed, not bound to data.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.Nullable;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.StorageStoreViewModel;
import zalderel.comicz.viewmodels.StorageViewModel;
import zalderel.comicz.viewmodels.StoragesActivityViewModel;
import zalderel.comicz.views.activities.StoragesActivity;

import java.util.List;

public class StoragesActivityBindingImpl extends StoragesActivityBinding  {

    /**
     * The toolbar and add button are found by id and placed at indexes 2 and 3 of the bindings
     * array.
     */
    private static final SparseIntArray VIEW_ID_INDEXES;
    static {
        VIEW_ID_INDEXES = new SparseIntArray();
        VIEW_ID_INDEXES.put(R.id.toolbar, 2);
        VIEW_ID_INDEXES.put(R.id.addStorageButton, 3);
    }
    // variables
    private long mDirtyFlags = -1L;
    // views
    private final CoordinatorLayout rootLayout;

    public StoragesActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are 4 slots: root at 0, recycler view at 1, toolbar at 2, add button at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_ID_INDEXES));
    }
    private StoragesActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observation slots: 0 for the store view model, 1 for the main view model.
        super(bindingComponent, root, 2
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
                );
        this.rootLayout =  (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.storagesRecyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-pass bit. It lies in mask 0xf, so the first pass binds the list.
            mDirtyFlags = 0x8l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable 96, the view model, is accepted; any other id returns false.
        if (96 == variableId) {
            setViewModel((StoragesActivityViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeStoreViewModel((StorageStoreViewModel) object, fieldId);
        case 1 :
            return onChangeViewModel((StoragesActivityViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change sets 0x1 and field 87 sets 0x4. Both lie in mask 0xf, so either one
     * rebinds the whole list.
     */
    private boolean onChangeStoreViewModel(StorageStoreViewModel StoreViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    mDirtyFlags |= 0x4l;
            }
            return true;
        }
        return false;
    }
    /**
     * Only a whole-object change of the view model is tracked; any other field returns false and
     * causes no rebind.
     */
    private boolean onChangeViewModel(StoragesActivityViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(StoragesActivityViewModel ViewModel) {
        // Moves observation slot 1 to the new view model before storing it.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so changes made during the pass are kept for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoragesActivityViewModel ViewModel = mViewModel;
        StorageStoreViewModel StoreViewModel;
        List<StorageViewModel> ViewModelStoreViewModelStorageViewModels = null;

        // Mask 0xf covers all four bits, so any pending change runs this group.
        if ((dirtyFlags & 0xfl) != 0) {

                StoreViewModel = null;
                if (ViewModel != null) {
                    // read ViewModel.storeViewModel
                    StoreViewModel = ViewModel.getStoreViewModel();
                }
                // Re-registers slot 0 on every pass, so a store object newly returned by the view
                // model is observed and the previous one is released. It registers null when the
                // view model is null.
                updateRegistration(0, StoreViewModel);

                if (StoreViewModel != null) {
                    // read ViewModel.storeViewModel.storageViewModels
                    ViewModelStoreViewModelStorageViewModels = StoreViewModel.getStorageViewModels();
                }
        }
        if ((dirtyFlags & 0xfl) != 0) {
            // Receives a null list when the view model or its store object is null.
            StoragesActivity.bindStorages(this.storagesRecyclerView, ViewModelStoreViewModelStorageViewModels);
        }
    }
}
