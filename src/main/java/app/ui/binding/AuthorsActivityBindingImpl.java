/*
 * Binds the authors screen by passing the view model's author list and the action-bar activity to
 * AuthorsActivity.bindAuthorChips for the chip group. Setters and observable callbacks only set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears the mask under
 * the object lock and does the work, and the view model is the one observed object, held in slot
 * 0.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.Nullable;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.AuthorsActivityViewModel;
import zalderel.comicz.views.activities.AuthorsActivity;

import java.util.List;

public class AuthorsActivityBindingImpl extends AuthorsActivityBinding {

  private final CoordinatorLayout mboundView0;

  /**
   * Bit 0x1 is the view model, 0x2 the action bar, 0x4 view model field 3 and 0x8 full
   * invalidation; every bit starts set, so a new binding counts as pending.
   */
  private long mDirtyFlags = -1L;

  /**
   * Maps view ids to slots in the bindings array, toolbar to 2 and fab to 3; slots 0 and 1 hold
   * the root and the chip group, whose binding tags the constructor clears.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.toolbar, 2);
    viewIdMap.put(R.id.fab, 3);
  }

  public AuthorsActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
  }

  private AuthorsActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local observable slot is reserved, and the view model uses it.
    super(bindingComponent, root, 1
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
        , (com.google.android.material.chip.ChipGroup) bindings[1]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
        );
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.chipGroup.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs; 0x8 alone falls inside the 0xf mask, so the next pass rebinds
        // the chips.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0L) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (1 == variableId) {
      setActionBar((androidx.appcompat.app.AppCompatActivity) variable);
    } else if (96 == variableId) {
      setViewModel((AuthorsActivityViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((AuthorsActivityViewModel) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(AuthorsActivityViewModel ViewModel, int fieldId) {
    // Field id 0 reports a whole-object change and shares its bit with replacing the view model.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 3) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setActionBar(androidx.appcompat.app.AppCompatActivity ActionBar) {
    this.mActionBar = ActionBar;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  @Override
  public void setViewModel(AuthorsActivityViewModel ViewModel) {
    // Moves the listener from any previous view model to this one in slot 0, so later property
    // changes reach onChangeViewModel.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(96);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock keeps bits that another thread sets during the pass for
    // the next rebind.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.appcompat.app.AppCompatActivity actionBar = mActionBar;
    List viewModelAuthorViewModels = null;
    zalderel.comicz.viewmodels.AuthorsActivityViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0xfL) != 0) {
      if (viewModel != null) {
        // viewModel.authorViewModels
        viewModelAuthorViewModels = viewModel.getAuthorViewModels();
      }
    }
    // Any dirty bit rebinds the chips; with a null view model the list passed is null.
    if ((dirtyFlags & 0xfL) != 0) {
        AuthorsActivity.bindAuthorChips(this.chipGroup, actionBar, viewModelAuthorViewModels);
    }
  }
}
