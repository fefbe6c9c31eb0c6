/*
 * Binds a storage list item. The item view model supplies the icon resource and the name, and the
 * position value goes to FileBrowserFragment helpers that set the icon's width and height. setItem
 * and setPosition each set their own bit in mDirtyFlags and request a rebind. executeBindings then
 * updates only the part whose bit is set. Only the item is registered for change callbacks; the
 * position is a plain value.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import zalderel.comicz.viewmodels.StorageItemViewModel;
import zalderel.comicz.views.fragments.FileBrowserFragment;

public class StorageItemBindingImpl extends StorageItemBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Bits: 0x1 item, 0x2 position, 0x4 full invalidation. The field starts as all ones until
     * invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    public StorageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three mapped views: 0 is the root layout, 1 the icon, 2 the name.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private StorageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // Clears layout tags on all three views, then marks the root with this binding.
        this.icon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 matches both masks in executeBindings, so a full invalidation rewrites icon,
            // name and size.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setItem(@Nullable StorageItemViewModel item) {
        // Registers the item in slot 0 so its change notifications reach onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable Integer position) {
        // No registration here: an Integer cannot send change callbacks, so a new position takes
        // effect only through this setter.
        this.position = position;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Announces id 36, the id setVariable maps to setPosition.
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts 96 for the item and 36 for the position; any other id returns false.
        if (96 == variableId) {
            setItem((StorageItemViewModel) variable);
        } else if (36 == variableId) {
            setPosition((Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onModelFieldChange((StorageItemViewModel) object, fieldId);
        }
        return false;
    }

    // Only a change of the whole item (id 0) is observed.
    private boolean onModelFieldChange(StorageItemViewModel dirtyViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        Integer _pos = position;
        StorageItemViewModel _item = item;
        int _itemIcon = 0;
        int _posItemViewTypeMETHOD = 0;
        String _itemName = null;
        if ((dirtyFlags & 0x6L) != 0) {
            // safeUnbox turns a null position into 0. For example, position 3 passes 3 to both
            // size helpers, while null passes 0.
            _posItemViewTypeMETHOD = safeUnbox(_pos);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Without an item, icon stays 0 and name stays null, and both are applied to the
            // views.
            if (_item != null) {
                _itemIcon = _item.getIcon();
                _itemName = _item.getName();
            }
        }

        // Mask 0x5 is the item bit or the full bit. A setItem call rewrites icon and name but
        // leaves the size alone, while a setPosition call (0x2) matches only 0x6.
        if ((dirtyFlags & 0x5L) != 0) {

            this.icon.setImageResource(_itemIcon);
            TextViewBindingAdapter.setText(this.name, _itemName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            FileBrowserFragment.setViewWidth(this.icon, _posItemViewTypeMETHOD);
            FileBrowserFragment.setViewHeight(this.icon, _posItemViewTypeMETHOD);
        }
    }
}
