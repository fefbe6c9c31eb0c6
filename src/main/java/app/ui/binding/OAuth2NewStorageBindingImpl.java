/*
 * Drives the OAuth2 new-storage screen from its view model. Queued exceptions and storage info are
 * handed, along with the web view, to OAuth2NewStorageActivity's static helpers. The toolbar title
 * comes from the nested service view model's name resource. The activity view model is observed as
 * local field 1 and the service view model as local field 0, and change bits gathered in
 * mDirtyFlags select which of the three updates executeBindings runs.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.MaterialToolbar;

import zalderel.comicz.storages.StorageServiceCore;
import zalderel.comicz.viewmodels.OAuth2NewStorageActivityViewModel;
import zalderel.comicz.viewmodels.StorageServiceViewModel;
import zalderel.comicz.views.activities.OAuth2NewStorageActivity;

import java.util.Queue;

public class OAuth2NewStorageBindingImpl extends OAuth2NewStorageBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final CoordinatorLayout coordinatorLayout;

  public OAuth2NewStorageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private OAuth2NewStorageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count is 2; slot 0 is the coordinator root, slot 1 the toolbar and slot 2 the
    // web view.
    super(bindingComponent, root, 2
        , (WebView) bindings[2]
        , (MaterialToolbar) bindings[1]
        );
    this.webView.setTag(null);
    this.coordinatorLayout = (CoordinatorLayout) bindings[0];
    this.coordinatorLayout.setTag(null);
    this.toolbar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is in all three masks, 0x16, 0x1a and 0x13, so invalidation reruns every update.
        mDirtyFlags = 0x10L;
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
    if (96 == variableId) {
      setViewModel((OAuth2NewStorageActivityViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeServiceViewModel((StorageServiceViewModel) variable, fieldId);
        case 1 :
            return onChangeViewModel((OAuth2NewStorageActivityViewModel) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeServiceViewModel(StorageServiceViewModel ServiceViewModel, int fieldId) {
    // A full change on the service view model sets 0x1, which reaches only the toolbar title
    // branch.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
    }
    return false;
  }
  private boolean onChangeViewModel(OAuth2NewStorageActivityViewModel ViewModel, int fieldId) {
    // Property 0 and a new model set 0x2. Property 75 sets 0x1, the same bit a service view model
    // change uses, so it reruns only the title branch. Property 18 sets 0x4 for the exceptions
    // branch, and property 85 sets 0x8 for the storage info branch.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
        return true;
    }
    else if (fieldId == 75) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
    }
    else if (fieldId == 18) {
        synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
        return true;
    }
    else if (fieldId == 85) {
        synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
        return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable OAuth2NewStorageActivityViewModel viewModel) {
    updateRegistration(1, viewModel);
    this.viewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(96);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing under one lock means a change that lands during binding is kept for the
    // next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    StorageServiceCore.StorageInfo viewModelStorageInfo = null;
    OAuth2NewStorageActivityViewModel viewModel = this.viewModel;
    int serviceViewModelNameId = 0;
    Queue viewModelExceptions = null;
    StorageServiceViewModel serviceViewModel = null;

    if ((dirtyFlags & 0x1fL) != 0) {


        if ((dirtyFlags & 0x16L) != 0) {
            if (viewModel != null) {
                // read viewModel.exceptions
                viewModelExceptions = viewModel.getExceptions();
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModel != null) {
                // read viewModel.storageInfo
                viewModelStorageInfo = viewModel.getStorageInfo();
            }
        }
        // Re-registering local field 0 here keeps the observer on whichever service view model the
        // activity model currently returns.
        if ((dirtyFlags & 0x13L) != 0) {
            if (viewModel != null) {
                // read viewModel.serviceViewModel
                serviceViewModel = viewModel.getServiceViewModel();
            }
            updateRegistration(0, serviceViewModel);
            if (serviceViewModel != null) {
                // read serviceViewModel.nameId
                serviceViewModelNameId = serviceViewModel.getNameId();
            }
        }
    }
    if ((dirtyFlags & 0x16L) != 0) {

        // Example: an exceptions change alone gives bit 0x4; 0x4 & 0x16 is non-zero while 0x4 &
        // 0x1a and 0x4 & 0x13 are 0, so only reportErrors runs.
        OAuth2NewStorageActivity.reportErrors(this.webView, viewModelExceptions);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        OAuth2NewStorageActivity.returnStorageInfo(this.webView, viewModelStorageInfo);
    }
    // nameId stays 0 when there is no service view model, and that 0 is what setTitle receives.
    if ((dirtyFlags & 0x13L) != 0) {

        this.toolbar.setTitle(serviceViewModelNameId);
    }
  }
}
