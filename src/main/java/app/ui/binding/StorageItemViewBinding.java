/*
 * Declares the abstract binding for one storage list item: four bindable variables (selected,
 * expanded, item and count), whose setters are left to a subclass, with plain getters for each. It
 * also holds final references to the item's card, text and image views. A subclass passes those
 * views to the constructor, which stores each once. The inflate methods create the item layout
 * under an optional parent, using the default binding component unless one is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import zalderel.comicz.viewmodels.StorageItemViewModel;

public abstract class StorageItemViewBinding extends ViewDataBinding {
    /**
     * These variables are boxed, so each can be null until its setter is called.
     */
    @Bindable
    protected Boolean selected;
    @Bindable
    protected Boolean expanded;
    @Bindable
    protected StorageItemViewModel item;
    @Bindable
    protected Integer count;

    /**
     * Each view argument is stored in the public final field of the same name.
     */
    protected StorageItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount, View rootView, MaterialCardView card, TextView title, TextView subtitle, TextView label, ImageView thumbnail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootView = rootView;
        this.card = card;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.thumbnail = thumbnail;
    }

    public abstract void setSelected(@Nullable Boolean selected);
    public abstract void setExpanded(@Nullable Boolean expanded);
    public abstract void setItem(@Nullable StorageItemViewModel item);
    public abstract void setCount(@Nullable Integer count);

    public Boolean isSelected() {
        return selected;
    }

    public Boolean getExpanded() {
        return expanded;
    }

    public StorageItemViewModel getItem() {
        return item;
    }

    public Integer getCount() {
        return count;
    }

    public ImageView getThumbnailImageView() {
        return thumbnail;
    }

    /**
     * Returns the rootView field passed to the constructor, not the binding's own root view.
     */
    public View getMenuAnchor() {
        return rootView;
    }

    @NonNull
    public static StorageItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StorageItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // As with LayoutInflater, root is used only for layout parameters when attachToRoot is
        // false.
        return (StorageItemViewBinding)inflateInternal(inflater, 2131493031 , root, attachToRoot, bindingComponent);
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final MaterialCardView card;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView label;
    @NonNull
    public final ImageView thumbnail;
}
