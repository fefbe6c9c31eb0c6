/*
 * Binds a storage row's name text to a StorageViewModel, on top of StorageItemBinding3's icon and
 * action button. Setting the view model, a change of all its properties, or a change of its field
 * 12 each lead to the same single update: getDisplayName is read into nameView. The icon and
 * button are only located and passed up; no value is bound to them here.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.StorageViewModel;

public class StorageNameBinding extends StorageItemBinding3 {

    private static final SparseIntArray VIEW_ID_MAP;

    static {
        // The icon and action button are located by id into slots 2 and 3; the root and the name
        // view take slots 0 and 1.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.icon, 2);
        VIEW_ID_MAP.put(R.id.actionButton, 3);
    }

    private long dirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final TextView nameView;

    public StorageNameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, matching the indices 0 to 3 read by the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_ID_MAP));
    }

    private StorageNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, for the view model.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (android.widget.Button) bindings[3]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (android.widget.TextView) bindings[1];
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 marks a full rebind and falls inside mask 0x7, so the name is refreshed.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 96 is the only one accepted; other ids return false.
        if (96 == variableId) {
            setStorageViewModel((StorageViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStorageViewModel((StorageViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStorageViewModel(StorageViewModel StorageViewModel, int fieldId) {
        // Field 0 sets 0x1 and field 12 sets 0x2. Both fall inside mask 0x7, so either one
        // refreshes the name; any other field returns false and leaves the view alone.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the bits under the lock, so bits set during the update are kept
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelGetDisplayName = null;
        StorageViewModel viewModel = this.storageViewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            // Without a view model, null is passed to nameView as its text.
            if (viewModel != null) {
                // read viewModel.displayName
                viewModelGetDisplayName = viewModel.getDisplayName();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.nameView, viewModelGetDisplayName);
        }
    }

    @Override
    public void setStorageViewModel(@Nullable StorageViewModel StorageViewModel) {
        // Moves the slot 0 listener to the new view model before storing it, then marks 0x1 and
        // schedules a rebind.
        updateRegistration(0, StorageViewModel);
        this.storageViewModel = StorageViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }
}
