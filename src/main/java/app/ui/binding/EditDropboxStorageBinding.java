/*
 * Declares the abstract binding for the storage editing dialog layout, holding the view model that
 * the subclass binds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import zalderel.comicz.viewmodels.EditDropboxStorageDialogFragmentViewModel;

public abstract class EditDropboxStorageBinding extends androidx.databinding.ViewDataBinding {

  protected EditDropboxStorageDialogFragmentViewModel viewModel;

  protected EditDropboxStorageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(EditDropboxStorageDialogFragmentViewModel viewModel);

  /**
   * Uses the default binding component, and the layout is inflated with no parent and not
   * attached, so the caller places the root view.
   */
  public static EditDropboxStorageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static EditDropboxStorageBinding inflate(LayoutInflater inflater,
      Object component) {
    return (EditDropboxStorageBinding) inflateInternal(inflater, 2131492917, null, false, component);
  }
}
