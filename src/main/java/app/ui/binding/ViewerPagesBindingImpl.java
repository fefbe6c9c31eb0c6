/*
 * Binding for the viewer pages layout that locates the recycler view by id and otherwise binds
 * nothing. executeBindings only clears mDirtyFlags, and setViewModel stores the model without
 * registering it or requesting a rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import zalderel.comicz.viewmodels.ViewerActivityViewModel;

public class ViewerPagesBindingImpl extends ViewerPagesBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The recycler view is found by this id and placed at slot 1, the slot the constructor casts
    // to RecyclerView.
    sViewsWithIds.put(2131296590, 1);
  }
  // views
  @NonNull
  private final LinearLayout container;

  public ViewerPagesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private ViewerPagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field is declared, matching the single case in onFieldChange.
    super(bindingComponent, root, 1
        , (RecyclerView) bindings[1]
        );
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * All ones only until the constructor's invalidateAll replaces it.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 only marks the binding as pending; executeBindings reads no bits, so this has no
        // effect on the views.
        mDirtyFlags = 0x2L;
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
      setViewModel((ViewerActivityViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Only local field 0 is handled, setting 0x1 on a full change; other local ids return false.
    switch (localFieldId) {
        case 0 :
            return onChangeViewModel((ViewerActivityViewModel) variable, fieldId);
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    // Clearing the flags makes hasPendingBindings return false after each pass.
    synchronized(this) {
            mDirtyFlags = 0x0L;
        }
  }
  private boolean onChangeViewModel(ViewerActivityViewModel ViewModel, int fieldId) {
    // field id 0 stands for a change of all properties
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ViewerActivityViewModel viewModel) {
    // No dirty bit is set and no rebind is requested, so hasPendingBindings is unaffected by this
    // call.
    this.viewModel = viewModel;
  }
}
