/*
 * Abstract binding for the media store storage dialog, exposing its chip group, its four chips and
 * the dialog view model set through setViewModel. The inflate overloads create the concrete
 * binding from a fixed layout resource, and the short form uses the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import zalderel.comicz.viewmodels.MediaStoreStorageDialogFragmentViewModel;

public abstract class MediaStoreStorageDialogBinding extends ViewDataBinding {
  public final Chip audioChip;

  public final Chip documentsChip;

  public final Chip imagesChip;

  public final ChipGroup chipGroup;

  public final Chip videoChip;

  protected MediaStoreStorageDialogFragmentViewModel viewModel;

  protected MediaStoreStorageDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Chip audioChip, Chip documentsChip, Chip imagesChip,
        ChipGroup chipGroup, Chip videoChip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioChip = audioChip;
    this.documentsChip = documentsChip;
    this.imagesChip = imagesChip;
    this.chipGroup = chipGroup;
    this.videoChip = videoChip;
  }

  /**
   * Implemented by the subclass, which registers the view model for change callbacks and requests
   * a rebind.
   */
  public abstract void setViewModel(@Nullable MediaStoreStorageDialogFragmentViewModel viewModel);

  @NonNull
  public static MediaStoreStorageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MediaStoreStorageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag leave the root view unattached, so the caller must
    // place it.
    return ViewDataBinding.<MediaStoreStorageDialogBinding>inflateInternal(inflater, 2131492958, null, false, component);
  }
}
