/*
 * Binds an edit dialog's three text inputs to an EditOneDriveStorageDialogFragmentViewModel, and
 * one of them also binds back the other way. Setting the view model, or a change the view model
 * reports, marks bits in dirtyFlags and requests a rebind. executeBindings then snapshots those
 * bits and copies only the affected values into the views. Typing in nameInput flows back through
 * nameWatcher into setDisplayName. The constructor captures the views before calling
 * invalidateAll, because only that first full pass installs the watcher.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;

import zalderel.comicz.viewmodels.EditOneDriveStorageDialogFragmentViewModel;

public class EditOneDriveStorageBinding2 extends EditOneDriveStorageBinding {

    /**
     * No views are mapped by id, so the four views are found only through their binding tags when
     * mapBindings runs.
     */
    private static final SparseIntArray VIEW_ID_MAP;

    static {
        VIEW_ID_MAP = null;
    }

    /**
     * This is the inverse half of the two-way binding: it reads the current text of nameInput and
     * stores it as the display name. It does nothing while no view model is set, so text typed
     * then is kept only in the view.
     */
    private androidx.databinding.InverseBindingListener nameWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.displayName
            String displayNameInt = TextViewBindingAdapter.getTextString(nameInput);
            EditOneDriveStorageDialogFragmentViewModel viewModel = EditOneDriveStorageBinding2.this.viewModel;
            if (viewModel != null) {
                viewModel.setDisplayName(displayNameInt);
            }
        }
    };
    /**
     * Bit 0x1 means the view model was replaced or reported a change of all its properties, 0x2
     * means its field 12 changed, and 0x4 means a full rebind. The field starts at -1, but the
     * constructor's invalidateAll resets it to 0x4.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextInputEditText nameInput;
    @NonNull
    private final TextInputEditText driveNameInput;
    @NonNull
    private final TextInputEditText ownerNameInput;

    public EditOneDriveStorageBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root layout at 0 and the three inputs at 1 to 3, as the private
        // constructor reads them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_ID_MAP));
    }

    private EditOneDriveStorageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, for the view model registered in setViewModel.
        super(bindingComponent, root, 1);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each view's binding tag is cleared once the view is captured.
        this.rootLayout.setTag(null);
        this.nameInput = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.nameInput.setTag(null);
        this.driveNameInput = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.driveNameInput.setTag(null);
        this.ownerNameInput = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.ownerNameInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x4 alone already makes executeBindings refresh every
            // view and attach the watcher.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 96 is the only one accepted; any other id returns false so the caller knows
        // it was not handled.
        if (96 == variableId) {
            setViewModel((EditOneDriveStorageDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((EditOneDriveStorageDialogFragmentViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(EditOneDriveStorageDialogFragmentViewModel EditOneDriveStorageDialogFragmentViewModel, int fieldId) {
        // Field 0 signals that every property changed, so all three inputs are refreshed. Field 12
        // sets 0x2, which only the display-name branch checks, so the drive and owner inputs keep
        // their text.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the bits under the lock, so bits set by listeners while the
            // views are being written survive for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelGetDisplayName = null;
        String viewModelGetOwnerName = null;
        String viewModelGetDriveName = null;
        EditOneDriveStorageDialogFragmentViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelGetDisplayName = viewModel.getDisplayName();
            }
            // Mask 0x5 leaves out 0x2, so a field 12 change on its own re-reads only the display
            // name.
            if ((dirtyFlags & 0x5L) != 0) {
                if (viewModel != null) {
                    viewModelGetOwnerName = viewModel.getOwnerName();
                    viewModelGetDriveName = viewModel.getDriveName();
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, viewModelGetDisplayName);
        }
        // The watcher is attached only when bit 0x4 is set, which happens through invalidateAll;
        // ordinary view model changes leave it as it is.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, this.nameWatcher);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.driveNameInput, viewModelGetDriveName);
            TextViewBindingAdapter.setText(this.ownerNameInput, viewModelGetOwnerName);
        }
    }

    @Override
    public void setViewModel(@Nullable EditOneDriveStorageDialogFragmentViewModel ViewModel) {
        // Moves the slot 0 change listener to the new view model before storing it, then marks 0x1
        // and schedules executeBindings.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

}
