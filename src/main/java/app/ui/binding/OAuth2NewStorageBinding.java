/*
 * Abstract binding for the OAuth2 new-storage screen, holding its web view and toolbar plus the
 * activity view model that the subclass assigns through setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

import zalderel.comicz.viewmodels.OAuth2NewStorageActivityViewModel;

public abstract class OAuth2NewStorageBinding extends ViewDataBinding {
  public final WebView webView;

  public final MaterialToolbar toolbar;

  protected OAuth2NewStorageActivityViewModel viewModel;

  protected OAuth2NewStorageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        WebView webView, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.toolbar = toolbar;
  }

  /**
   * The implementation also registers the model, so its property changes trigger rebinds.
   */
  public abstract void setViewModel(@Nullable OAuth2NewStorageActivityViewModel viewModel);
}
