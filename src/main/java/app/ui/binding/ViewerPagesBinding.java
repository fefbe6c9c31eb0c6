/*
 * Abstract binding for the viewer pages layout, exposing its recycler view and a viewer view model
 * set by the subclass, with inflate overloads that build it from a fixed layout resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import zalderel.comicz.viewmodels.ViewerActivityViewModel;

public abstract class ViewerPagesBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  protected ViewerActivityViewModel viewModel;

  protected ViewerPagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * ViewerPagesBindingImpl only stores the reference here.
   */
  public abstract void setViewModel(@Nullable ViewerActivityViewModel viewModel);

  @NonNull
  public static ViewerPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, so both overloads give the same result when no
    // custom component is needed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewerPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewerPagesBinding>inflateInternal(inflater, 2131492933, root, attachToRoot, component);
  }
}
