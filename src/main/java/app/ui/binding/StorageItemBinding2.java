/*
 * Declares the abstract binding for one storage list item, with four views fixed at construction
 * and item, position, selected and expanded variables that a subclass stores and binds. The
 * getters return the last stored values. Two accessors expose the icon as the thumbnail view and
 * the root view as a menu anchor, so callers need no layout view names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.card.MaterialCardView;

import zalderel.comicz.viewmodels.StorageItemViewModel;

public abstract class StorageItemBinding2 extends androidx.databinding.ViewDataBinding {

  protected StorageItemViewModel item;

  /**
   * These are boxed types, so each stays null until its setter runs.
   */
  protected Integer position;

  protected Boolean selected;

  protected Boolean expanded;

  public final View rootView;

  public final MaterialCardView cardView;

  public final TextView nameText;

  public final ImageView icon;

  protected StorageItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      View rootView, MaterialCardView cardView, TextView nameText, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.cardView = cardView;
    this.nameText = nameText;
    this.icon = icon;
  }

  public abstract void setPosition(Integer position);

  public abstract void setSelected(Boolean selected);

  public abstract void setExpanded(Boolean expanded);

  public abstract void setItem(StorageItemViewModel item);

  public Integer getPosition() {
    return position;
  }

  public Boolean isSelected() {
    return selected;
  }

  public Boolean getExpanded() {
    return expanded;
  }

  public StorageItemViewModel getItem() {
    return item;
  }

  public ImageView getThumbnailImageView() {
    return icon;
  }

  public View getMenuAnchor() {
    return rootView;
  }

  /**
   * Inflates with the default binding component, and root and attachToRoot act as in
   * LayoutInflater.inflate.
   */
  public static StorageItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static StorageItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (StorageItemBinding2) inflateInternal(inflater, 2131493030, root, attachToRoot, component);
  }
}
