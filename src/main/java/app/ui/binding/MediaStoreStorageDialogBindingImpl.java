/*
 * Binds the media store storage dialog to its view model in both directions. executeBindings
 * pushes the chip enabled states, the display name and the selected media type into the views, and
 * textWatcher writes edited text back through setDisplayName. Changes arrive as bits in
 * mDirtyFlags from setViewModel and onChangeViewModel, and each view update runs only when its
 * mask matches. The view model is the only observed field, local field 0.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import app.dialogs.MediaStoreStorageDialogFragment;
import zalderel.comicz.viewmodels.MediaStoreStorageDialogFragmentViewModel;
import mediastore.MediaStoreStorage;

public class MediaStoreStorageDialogBindingImpl extends MediaStoreStorageDialogBinding {
  /**
   * Null, so all seven slots passed to mapBindings come from tagged views rather than an id
   * lookup.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final LinearLayout container;
  @NonNull
  private final TextInputEditText nameEditText;

  public MediaStoreStorageDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private MediaStoreStorageDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from the parameter order: audio 3, documents 6, images 4, group 2, video
    // 5; slot 1 is the name field and slot 0 the root.
    super(bindingComponent, root, 1
        , (Chip) bindings[3]
        , (Chip) bindings[6]
        , (Chip) bindings[4]
        , (ChipGroup) bindings[2]
        , (Chip) bindings[5]
        );
    this.audioChip.setTag(null);
    this.documentsChip.setTag(null);
    this.imagesChip.setTag(null);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.nameEditText = (TextInputEditText) bindings[1];
    this.nameEditText.setTag(null);
    this.chipGroup.setTag(null);
    this.videoChip.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the only bit that installs the text watcher, so the watcher is attached through
        // this call, which the constructor makes.
        mDirtyFlags = 0x8L;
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
      setViewModel((MediaStoreStorageDialogFragmentViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeViewModel((MediaStoreStorageDialogFragmentViewModel) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(MediaStoreStorageDialogFragmentViewModel ViewModel, int fieldId) {
    // Property 12 sets 0x2 and property 48 sets 0x4, while 0x1 comes from a full change or from a
    // new view model.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
    }
    else if (fieldId == 12) {
        synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
        return true;
    }
    else if (fieldId == 48) {
        synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
        return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable MediaStoreStorageDialogFragmentViewModel viewModel) {
    // The field 0 observer moves to the new view model; bit 0x1 lies in masks 0x9, 0xb and 0xd, so
    // every bound view refreshes.
    updateRegistration(0, viewModel);
    this.viewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(96);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Clearing inside the same lock keeps any change that lands during binding for the next
        // pass.
        mDirtyFlags = 0;
    }
    boolean viewModelAudioChipEnabled = false;
    boolean viewModelVideoChipEnabled = false;
    boolean viewModelDocumentsChipEnabled = false;
    boolean viewModelImagesChipEnabled = false;
    MediaStoreStorageDialogFragmentViewModel viewModel = this.viewModel;
    java.lang.String viewModelDisplayName = null;
    MediaStoreStorage.MediaType viewModelMediaStoreType = null;

    if ((dirtyFlags & 0xfL) != 0) {


        // Example: bit 0x2 alone matches 0xb but not 0x9 or 0xd, so only the name text is
        // rewritten; the chip states update only on 0x1 or 0x8.
        if ((dirtyFlags & 0x9L) != 0) {
            if (viewModel != null) {
                // read viewModel.audioChipEnabled
                viewModelAudioChipEnabled = viewModel.getAudioChipEnabled();
                // read viewModel.videoChipEnabled
                viewModelVideoChipEnabled = viewModel.getVideoChipEnabled();
                // read viewModel.documentsChipEnabled
                viewModelDocumentsChipEnabled = viewModel.getDocumentsChipEnabled();
                // read viewModel.imagesChipEnabled
                viewModelImagesChipEnabled = viewModel.getImagesChipEnabled();
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            if (viewModel != null) {
                // read viewModel.displayName
                viewModelDisplayName = viewModel.getDisplayName();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                // read viewModel.mediaStoreType
                viewModelMediaStoreType = viewModel.getMediaStoreType();
            }
        }
    }
    // With a null view model every chip is disabled, since the locals keep their false defaults.
    if ((dirtyFlags & 0x9L) != 0) {

        this.audioChip.setEnabled(viewModelAudioChipEnabled);
        this.documentsChip.setEnabled(viewModelDocumentsChipEnabled);
        this.imagesChip.setEnabled(viewModelImagesChipEnabled);
        this.videoChip.setEnabled(viewModelVideoChipEnabled);
    }
    if ((dirtyFlags & 0xbL) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEditText, viewModelDisplayName);
    }
    if ((dirtyFlags & 0x8L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textWatcher);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // A null media type is passed when no view model is set; how that is handled is up to
        // setMediaType.
        MediaStoreStorageDialogFragment.setMediaType(this.chipGroup, viewModelMediaStoreType);
    }
  }
  /**
   * Inverse listener installed on the name field: it reads the current text and stores it as the
   * display name if a view model is bound, otherwise the edit is dropped.
   */
  private InverseBindingListener textWatcher = new InverseBindingListener() {

    @Override
      public void onChange() {
        // Inverse of viewModel.displayName: writes the edited text back to the view model
        java.lang.String viewModelDisplayName = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameEditText);
        MediaStoreStorageDialogFragmentViewModel viewModel = MediaStoreStorageDialogBindingImpl.this.viewModel;
        if (viewModel != null) {
            viewModel.setDisplayName(viewModelDisplayName);
        }
      }
  };
}
