/*
 * Abstract binding that exposes a layout's toolbar and keeps a reference to the OAuth2 new-storage
 * activity view model; unlike the other bindings it declares no setter or inflate helper.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

import zalderel.comicz.viewmodels.OAuth2NewStorageActivityViewModel;

public abstract class OAuth2ToolbarBinding extends ViewDataBinding {
  public final MaterialToolbar toolbar;

  protected OAuth2NewStorageActivityViewModel viewModel;

  protected OAuth2ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}
