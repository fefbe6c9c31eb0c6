/*
 * Keeps the navigation drawer menu in step with the main view model by tracking change bits in
 * mDirtyFlags. setMainViewModel and the two onChange handlers OR bits in. executeBindings takes
 * and clears those bits under the lock, reads only the view model values whose bits are set, and
 * hands them to MainActivity's static menu helpers. The main view model is observed as local field
 * 1, and its nested store view model as local field 0, which is re-registered each time the
 * storage branch runs.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;

import zalderel.comicz.viewmodels.MainActivityViewModel;
import zalderel.comicz.viewmodels.StorageStoreViewModel;
import zalderel.comicz.viewmodels.StorageViewModel;
import zalderel.comicz.views.activities.MainActivity;

import java.util.List;

public class MainActivityBindingImpl extends MainActivityBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The view with this id lands in slot 2 of the bindings array, which the private constructor
    // casts to FragmentContainerView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131296462, 2);
  }

  public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 2 matches the ids 0 and 1 handled by onFieldChange; slot 0 is the
    // DrawerLayout root and slot 1 the NavigationView.
    super(bindingComponent, root, 2
        , (FragmentContainerView) bindings[2]
        , (DrawerLayout) bindings[0]
        , (NavigationView) bindings[1]
        );
    this.drawerLayout.setTag(null);
    this.navigationView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones value set at construction with 0x80, a bit that lies inside every
        // mask in executeBindings, so both menu updates rerun.
        mDirtyFlags = 0x80L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only this one variable id is accepted; any other id returns false.
    if (96 == variableId) {
      setMainViewModel((MainActivityViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Returning true reports the change as relevant to the base class; unknown local ids fall
    // through to false.
    switch (localFieldId) {
        case 0 :
            return onChangeStoreViewModel((StorageStoreViewModel) variable, fieldId);
        case 1 :
            return onChangeMainViewModel((MainActivityViewModel) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeStoreViewModel(StorageStoreViewModel StoreViewModel, int fieldId) {
    // Bits 0x1 and 0x4 lie only in mask 0x8f, so store view model changes rebuild the storage menu
    // without touching menu visibility.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
    }
    else if (fieldId == 87) {
        synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
        return true;
    }
    return false;
  }
  private boolean onChangeMainViewModel(MainActivityViewModel MainViewModel, int fieldId) {
    // Example: property 47 sets 0x10; 0x10 & 0x8f is 0 and 0x10 & 0xfa is 0x10, so only
    // updateMenuVisibility runs. Bits 0x2 and 0x8 are in both masks.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
        return true;
    }
    else if (fieldId == 2) {
        synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
        return true;
    }
    else if (fieldId == 47) {
        synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
        return true;
    }
    else if (fieldId == 16) {
        synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
        return true;
    }
    else if (fieldId == 15) {
        synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
        return true;
    }
    return false;
  }

  @Override
  public void setMainViewModel(@Nullable MainActivityViewModel mainViewModel) {
    // Moves the local field 1 observer from any previous model to this one before the field is
    // replaced.
    updateRegistration(1, mainViewModel);
    this.mainViewModel = mainViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(96);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copy and clear happen under one lock, so a change that arrives mid-pass sets fresh bits
        // for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean mainViewModelManageHistory = false;
    MainActivityViewModel mainViewModel = this.mainViewModel;
    StorageStoreViewModel storeViewModel = null;
    boolean mainViewModelEnableTagsFeatureForFiles = false;
    List<StorageViewModel> storeViewModelStorageViewModels = null;
    boolean mainViewModelAppLocked = false;
    boolean mainViewModelEnableTagsFeatureForArchivedFolders = false;

    if ((dirtyFlags & 0xffL) != 0) {


        if ((dirtyFlags & 0x8fL) != 0) {
            if (mainViewModel != null) {
                // read mainViewModel.storeViewModel
                storeViewModel = mainViewModel.getStoreViewModel();
            }
            // Re-pointed on each storage pass so that a replaced store view model is observed;
            // with a null main view model this receives null and the list stays null.
            updateRegistration(0, storeViewModel);
            if (storeViewModel != null) {
                // read storeViewModel.storageViewModels
                storeViewModelStorageViewModels = storeViewModel.getStorageViewModels();
            }
        }
        // Read whenever any bit is set, because both helper calls take appLocked.
        if (mainViewModel != null) {
            // read mainViewModel.appLocked
            mainViewModelAppLocked = mainViewModel.getAppLocked();
        }
        if ((dirtyFlags & 0xfaL) != 0) {
            if (mainViewModel != null) {
                // read mainViewModel.enableTagsFeatureForFiles
                mainViewModelEnableTagsFeatureForFiles = mainViewModel.getEnableTagsFeatureForFiles();
                // read mainViewModel.enableTagsFeatureForArchivedFolders
                mainViewModelEnableTagsFeatureForArchivedFolders = mainViewModel.getEnableTagsFeatureForArchivedFolders();
                // read mainViewModel.manageHistory
                mainViewModelManageHistory = mainViewModel.getManageHistory();
            }
        }
    }
    if ((dirtyFlags & 0xfaL) != 0) {
        // A null main view model sends all four flags as false.
        MainActivity.updateMenuVisibility(navigationView, mainViewModelAppLocked, mainViewModelManageHistory, mainViewModelEnableTagsFeatureForFiles, mainViewModelEnableTagsFeatureForArchivedFolders);
    }
    if ((dirtyFlags & 0x8fL) != 0) {
        MainActivity.updateStorageMenu(navigationView, getRoot().getContext(), storeViewModelStorageViewModels, mainViewModelAppLocked);
    }
  }
}
