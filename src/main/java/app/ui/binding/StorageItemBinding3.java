/*
 * Abstract binding for a storage item row with an icon, an action button and a bindable
 * StorageViewModel, plus static inflate helpers. Both helpers inflate
 * R.layout.storage_item_action_layout and return the binding the data binding library creates for
 * that layout. StorageNameBinding extends this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.StorageViewModel;

public abstract class StorageItemBinding3 extends ViewDataBinding {

    @Bindable
    protected StorageViewModel storageViewModel;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final Button actionButton;

    protected StorageItemBinding3(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView icon, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.actionButton = actionButton;
    }

    public static StorageItemBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates to the four-argument overload, passing DataBindingUtil's default component.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static StorageItemBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // attachToParent decides whether the inflated root is added to parent; the return value is
        // typed through inflateInternal's generic result.
        return ViewDataBinding.inflateInternal(inflater, R.layout.storage_item_action_layout, parent, attachToParent, bindingComponent);
    }

    public abstract void setStorageViewModel(@Nullable StorageViewModel StorageViewModel);

    public StorageViewModel getStorageViewModel() {
        return storageViewModel;
    }
}
