/*
 * Drives the storage activity's toolbar title and its root layout from an activity view model and
 * the service view model that it holds. onFieldChange routes notifications from local field 0 (the
 * service model) and local field 1 (the activity model) to bits in mDirtyFlags. executeBindings
 * reads only what those bits require, then shows exceptions, passes on storage info and sets the
 * title. The service model is registered again each time the title is recomputed, so a replaced
 * service model is followed.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.Nullable;

import app.activity.BaseActivity;
import zalderel.comicz.storages.StorageServiceCore;
import zalderel.comicz.viewmodels.OAuth2NewStorageActivityViewModel;
import zalderel.comicz.viewmodels.StorageServiceViewModel;

import java.util.Queue;

public class StorageActivityBinding extends OAuth2ToolbarBinding {
    private static final SparseIntArray viewIdMap;
    // one bit per bound property; 0x10 requests a full rebind
    private long mDirtyFlags;
    private final LinearLayout rootLayout;

    public StorageActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    private StorageActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two observed local fields, and slot 1 of the mapped views is the toolbar kept
        // by the base class.
        super(bindingComponent, root, 2, (MaterialToolbar)bindings[1]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 16 is 0x10, which is included in every mask in executeBindings, so it reruns all
            // three updates.
            this.mDirtyFlags = 16L;
        }

        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts no variable id, so a model can't be set through this generic path.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                return this.onChangeServiceModel((StorageServiceViewModel)object, fieldId);
            }
            case 1: {
                return this.onChangeActivityModel((OAuth2NewStorageActivityViewModel)object, fieldId);
            }
        }
    }

    /**
     * Maps activity-model ids to bits: 0 sets 0x2 (whole model), 18 sets 0x4 (exceptions), 85 sets
     * 0x8 (storage info) and 75 sets 0x1, the same bit a service-model change uses, so id 75
     * reruns the service lookup and the title.
     */
    private boolean onChangeActivityModel(final OAuth2NewStorageActivityViewModel activityModel, final int n) {
        if (n == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (n == 18) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        if (n == 85) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (n == 75) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Only a whole-object change of the service model counts, marking bit 0x1; property-level ids
     * are ignored.
     */
    private boolean onChangeServiceModel(final StorageServiceViewModel serviceModel, final int n) {
        if (n == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final OAuth2NewStorageActivityViewModel activityModel = this.viewModel;
        int n = 0;
        Queue<Throwable> exceptions = null;
        StorageServiceCore.StorageInfo storageInfo = null;
        if ((0x1FL & mDirtyFlags) != 0x0L) {
            if ((mDirtyFlags & 0x13L) != 0x0L) {
                // 0x13 is 0x10|0x2|0x1, so a full rebind, a new activity model or bit 0x1 from
                // either source fetches the service model again.
                final StorageServiceViewModel serviceViewModel = (activityModel != null) ? activityModel.getServiceViewModel() : null;
                // Registering the current service model, or null, moves the listener off any
                // earlier one, so later service-model notifications come only from the model now
                // in use.
                this.updateRegistration(0, serviceViewModel);
                if (serviceViewModel != null) {
                    // n stays 0 when there is no activity model or no service model.
                    n = serviceViewModel.getNameId();
                }
            }
            if ((mDirtyFlags & 0x16L) != 0x0L && activityModel != null) {
                exceptions = activityModel.getExceptions();
            }
            if ((mDirtyFlags & 0x1AL) != 0x0L && activityModel != null) {
                storageInfo = activityModel.getStorageInfo();
            }
        }
        if ((mDirtyFlags & 0x16L) != 0x0L) {
            // Receives null when there is no activity model, as does sendStorageInfo below.
            BaseActivity.showExceptions(this.rootLayout, exceptions);
        }
        if ((mDirtyFlags & 0x1AL) != 0x0L) {
            BaseActivity.sendStorageInfo(this.rootLayout, storageInfo);
        }
        if ((mDirtyFlags & 0x13L) != 0x0L) {
            this.toolbar.setTitle(n);
        }
    }

    static {
        viewIdMap = null;
    }
}
