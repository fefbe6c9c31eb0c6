/*
 * Declares the authors screen binding, which keeps three view references (floating action button,
 * chip group, toolbar) fixed in the constructor and two bindable variables, an activity used as
 * the action bar and the view model, whose setters are left to the subclass while the getters
 * return whatever was last stored.
 */
package app.ui.binding;

import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import zalderel.comicz.viewmodels.AuthorsActivityViewModel;

public abstract class AuthorsActivityBinding extends androidx.databinding.ViewDataBinding {

  protected androidx.appcompat.app.AppCompatActivity mActionBar;

  public final FloatingActionButton fab;

  public final ChipGroup chipGroup;

  public final MaterialToolbar toolbar;

  protected AuthorsActivityViewModel mViewModel;

  protected AuthorsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fab, ChipGroup chipGroup, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.chipGroup = chipGroup;
    this.toolbar = toolbar;
  }

  public abstract void setActionBar(androidx.appcompat.app.AppCompatActivity actionBar);

  public abstract void setViewModel(AuthorsActivityViewModel viewModel);

  public androidx.appcompat.app.AppCompatActivity getActionBar() {
    return mActionBar;
  }

  public AuthorsActivityViewModel getViewModel() {
    return mViewModel;
  }
}
