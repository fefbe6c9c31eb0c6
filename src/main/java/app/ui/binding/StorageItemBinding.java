/*
 * Declares the typed binding for a storage list item. The concrete subclass passes its icon and
 * name views up through the constructor. Callers inflate it with an optional parent and attach
 * flag, then set an item view model and a position through the abstract setters. The getters
 * return those protected fields as last set, or null before any set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.StorageItemViewModel;

public abstract class StorageItemBinding extends ViewDataBinding {

    protected StorageItemBinding(Object bindingComponent, View root, int localFieldCount
            , ImageView icon, TextView name) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.name = name;
    }

    public abstract void setItem(@Nullable StorageItemViewModel item);

    public abstract void setPosition(@Nullable Integer position);

    public StorageItemViewModel getItem() {
        return item;
    }

    public Integer getPosition() {
        return position;
    }

    public ImageView getIconImageView() {
        return icon;
    }

    /**
     * Unlike name, icon is not marked non-null. getIconImageView returns this same view.
     */
    public final ImageView icon;
    @NonNull
    public final TextView name;

    @NonNull
    public static StorageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StorageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (StorageItemBinding) inflateInternal(inflater, 2131493028, root, attachToRoot, bindingComponent);
    }

    protected StorageItemViewModel item;
    protected Integer position;
}
