/*
 * Declares the typed binding for a storage section view. It holds a mapped view exposed as
 * rootView and an icon image view, both passed in by the subclass. Callers inflate it with an
 * optional parent, then set item, position, expanded and selected through abstract setters that
 * the subclass implements. The getters return the stored values, which are null until set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.StorageItemViewModel;

public abstract class StorageSectionBinding extends ViewDataBinding {

    protected StorageSectionBinding(Object bindingComponent, View root, int localFieldCount
            , View root1, ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        // The public field rootView holds root1, a mapped view that is distinct from the binding
        // root passed to super.
        this.rootView = root1;
        this.icon = icon;
    }

    public abstract void setItem(@Nullable StorageItemViewModel item);

    public abstract void setPosition(@Nullable Integer position);

    public abstract void setExpanded(@Nullable Boolean expanded);

    public abstract void setSelected(@Nullable Boolean selected);

    public StorageItemViewModel getItem() {
        return item;
    }

    public Integer getPosition() {
        return position;
    }

    public Boolean getExpanded() {
        return expanded;
    }

    /**
     * Returns the boxed value, so callers must handle null until setSelected has been called.
     */
    public Boolean isSelected() {
        return selected;
    }

    /**
     * Both accessors return the public final fields directly: the thumbnail is icon, and the menu
     * anchor is rootView.
     */
    public ImageView getThumbnailImageView() {
        return icon;
    }

    public View getMenuAnchor() {
        return rootView;
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final ImageView icon;

    @NonNull
    public static StorageSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StorageSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (StorageSectionBinding) inflateInternal(inflater, 2131493029, root, attachToRoot, bindingComponent);
    }

    /**
     * Written by the subclass setters. The boxed types let null mean a value was never set.
     */
    protected StorageItemViewModel item;
    protected Integer position;
    protected Boolean expanded;
    protected Boolean selected;
}
