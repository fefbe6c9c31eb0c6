/*
 * Base binding for the main screen layout. It holds the fragment container, drawer and navigation
 * view that a concrete subclass passes in. It also keeps the main view model reference, which
 * subclasses assign in setMainViewModel and getMainViewModel returns.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;

import zalderel.comicz.viewmodels.MainActivityViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
  public final FragmentContainerView fragmentContainer;

  /**
   * Can be null, because the no-drawer subclass passes null here, so callers must check it before
   * use.
   */
  public final DrawerLayout drawerLayout;

  public final NavigationView navigationView;

  protected MainActivityViewModel mainViewModel;

  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FragmentContainerView fragmentContainer, DrawerLayout drawerLayout,
        NavigationView navigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
  }

  public abstract void setMainViewModel(@Nullable MainActivityViewModel mainViewModel);

  public MainActivityViewModel getMainViewModel() {
    return mainViewModel;
  }
}
