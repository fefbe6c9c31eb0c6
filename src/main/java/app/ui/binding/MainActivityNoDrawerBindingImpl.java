/*
 * Keeps the navigation menu of a drawer-less main layout in step with the main view model. Change
 * handlers and setMainViewModel OR bits into mDirtyFlags. executeBindings snapshots and clears
 * those bits, reads the view model values they select, and calls MainActivity's static helpers for
 * menu visibility and the storage menu. The main view model is observed as local field 1, and its
 * store view model as local field 0.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;

import zalderel.comicz.viewmodels.MainActivityViewModel;
import zalderel.comicz.viewmodels.StorageStoreViewModel;
import zalderel.comicz.viewmodels.StorageViewModel;
import zalderel.comicz.views.activities.MainActivity;

import java.util.List;

public class MainActivityNoDrawerBindingImpl extends MainActivityBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The view with this id ends up in slot 2, which becomes the fragment container; the other two
    // slots hold views whose binding tags the constructor clears.
    sViewsWithIds.put(2131296462, 2);
  }
  // views
  @NonNull
  private final LinearLayout container;

  public MainActivityNoDrawerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private MainActivityNoDrawerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // null goes in for drawerLayout, so this binding's drawerLayout is always null; the root
    // LinearLayout from slot 0 is kept privately as container instead.
    super(bindingComponent, root, 2
        , (FragmentContainerView) bindings[2]
        , null
        , (NavigationView) bindings[1]
        );
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.navigationView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 falls inside both 0x8f and 0xfa, so invalidation refreshes both menu visibility and
        // the storage menu.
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
    // Any id other than this one is rejected with false.
    if (96 == variableId) {
      setMainViewModel((MainActivityViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeStoreViewModel((StorageStoreViewModel) variable, fieldId);
        case 1 :
            return onChangeMainViewModel((MainActivityViewModel) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeStoreViewModel(StorageStoreViewModel StoreViewModel, int fieldId) {
    // Bits 0x1 and 0x4 from the store view model are covered by mask 0x8f only, so they rebuild
    // the storage menu but leave visibility alone.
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
    // Example: property 15 sets 0x40; 0x40 & 0xfa is 0x40 and 0x40 & 0x8f is 0, so only
    // updateMenuVisibility runs. Bits 0x2 and 0x8 sit in both masks.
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
    // The local field 1 observer is moved before the field changes, so later property changes are
    // reported from the new model.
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
        // Snapshot and clear under the lock; a change arriving mid-pass sets bits again and is
        // handled on the next pass.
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
            // Runs whenever the storage branch does, so a swapped store view model gets the local
            // field 0 observer.
            updateRegistration(0, storeViewModel);
            if (storeViewModel != null) {
                // read storeViewModel.storageViewModels
                storeViewModelStorageViewModels = storeViewModel.getStorageViewModels();
            }
        }
        // Read whenever any bit is set, since both helper calls need appLocked.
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
        // The context comes from the root view; the list is null when either the main or the store
        // view model is null.
        MainActivity.updateStorageMenu(navigationView, getRoot().getContext(), storeViewModelStorageViewModels, mainViewModelAppLocked);
    }
  }
}
