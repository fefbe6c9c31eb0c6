/*
 * Ties the folder dialog's display-name field, directory-name field, flat-view check box and name
 * layout to a view model. Each model notification sets one bit in mDirtyFlags and requests a
 * rebind. executeBindings calls only the getters whose mask meets the set bits and updates only
 * the matching views. The display-name field and the check box also write back to the model
 * through inverse listeners attached on a full rebind, while the directory name flows only from
 * model to view.
 */
package app.ui.binding;

import app.dialogs.SmbStorageDialogFragment;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.Nullable;

import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModel;

public class SafStorageDialogBindingImpl extends SafStorageDialogBinding {
    private static final SparseIntArray viewIdMap;
    private InverseBindingListener displayNameWatcher;
    private InverseBindingListener flatViewListener;
    // one bit per bound property; 0x20 requests a full rebind
    private long mDirtyFlags;
    private final TextInputEditText displayNameInput;
    private final TextInputEditText directoryNameInput;
    private final CheckBox flatViewCheckBox;
    private final LinearLayout rootLayout;

    public SafStorageDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private SafStorageDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 of the mapped views is the name layout kept by the base class, and one observed
        // local field holds the model.
        super(bindingComponent, root, 1, (TextInputLayout)bindings[2]);
        this.displayNameWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                final String textString = TextViewBindingAdapter.getTextString(SafStorageDialogBindingImpl.this.displayNameInput);
                final SafStorageDialogFragmentViewModel model = SafStorageDialogBindingImpl.this.model;
                if (model != null) {
                    model.setDisplayName(textString);
                }
            }
        };
        // Copies the box's checked state into the model on each toggle; the toggle is ignored
        // while no model is set.
        this.flatViewListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                final boolean checked = SafStorageDialogBindingImpl.this.flatViewCheckBox.isChecked();
                final SafStorageDialogFragmentViewModel model = SafStorageDialogBindingImpl.this.model;
                if (model != null) {
                    model.setFlatView(checked);
                }
            }
        };
        this.mDirtyFlags = -1L;
        this.nameLayout.setTag((Object)null);
        (this.rootLayout = (LinearLayout)bindings[0]).setTag((Object)null);
        (this.displayNameInput = (TextInputEditText)bindings[1]).setTag((Object)null);
        (this.directoryNameInput = (TextInputEditText)bindings[3]).setTag((Object)null);
        (this.flatViewCheckBox = (CheckBox)bindings[4]).setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 32 is 0x20, and every mask in executeBindings includes it, so this one bit rereads
            // all values and attaches both listeners.
            this.mDirtyFlags = 32L;
        }

        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (96 == variableId) {
            setViewModel((SafStorageDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        switch (n) {
            default: {
                return false;
            }
            case 0: {
                return this.onChangeDialogModel((SafStorageDialogFragmentViewModel)o, n2);
            }
        }
    }

    @Override
    public void setViewModel(final SafStorageDialogFragmentViewModel model) {
        this.updateRegistration(0, model);
        this.model = model;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(96);
        super.requestRebind();
    }

    /**
     * Maps model notifications to bits, as the masks in executeBindings confirm: 0 sets 0x1 (whole
     * model), 12 sets 0x2 (display name), 11 sets 0x4 (directory error text), 10 sets 0x8
     * (directory name) and 26 sets 0x10 (flat view). Other ids return false.
     */
    private boolean onChangeDialogModel(final SafStorageDialogFragmentViewModel safStorageDialogFragmentViewModel, final int n) {
        if (n == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (n == 12) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (n == 11) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        if (n == 10) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (n == 26) {
            synchronized(this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final SafStorageDialogFragmentViewModel model = this.model;
        String displayName = null;
        String directoryTreeUriErrorText = null;
        String directoryName = null;
        boolean nameEnabled = false;
        boolean flatView = false;
        // 0x3F is all six bits, so if any bit is set the needed getters are read; with no model,
        // each value keeps its default of null or false.
        if ((mDirtyFlags & 0x3FL) != 0x0L) {
            if ((mDirtyFlags & 0x23L) != 0x0L && model != null) {
                displayName = model.getDisplayName();
            }
            if ((mDirtyFlags & 0x25L) != 0x0L && model != null) {
                directoryTreeUriErrorText = model.getDirectoryTreeUriErrorText();
            }
            if ((mDirtyFlags & 0x29L) != 0x0L && model != null) {
                directoryName = model.getDirectoryName();
            }
            // Edit mode has no bit of its own, so it is reread only when the whole model changes
            // or on a full rebind.
            if ((mDirtyFlags & 0x21L) != 0x0L) {
                boolean editMode = false;
                if (model != null) {
                    editMode = model.getEditMode();
                }
                // The value is inverted: the name layout is enabled outside edit mode, and also
                // when there is no model.
                nameEnabled = !editMode;
            }
            if ((mDirtyFlags & 0x31L) != 0x0L && model != null) {
                flatView = model.getFlatView();
            }
        }
        if ((mDirtyFlags & 0x21L) != 0x0L) {
            this.nameLayout.setEnabled(nameEnabled);
        }
        if ((mDirtyFlags & 0x25L) != 0x0L) {
            // The directory error text is shown on the same name layout that is enabled above. For
            // example, flags of 0x4 give a nonzero 0x4&0x25 and a zero 0x4&0x21, so only the error
            // is refreshed.
            SmbStorageDialogFragment.showError(this.nameLayout, directoryTreeUriErrorText);
        }
        if ((mDirtyFlags & 0x23L) != 0x0L) {
            TextViewBindingAdapter.setText(this.displayNameInput, displayName);
        }
        // The listeners read this.model when they fire, so they need attaching only on a full
        // rebind, not on each model change.
        if ((mDirtyFlags & 0x20L) != 0x0L) {
            TextViewBindingAdapter.setTextWatcher(this.displayNameInput, null, null, null, this.displayNameWatcher);
            CompoundButtonBindingAdapter.setListeners(this.flatViewCheckBox, null, this.flatViewListener);
        }
        if ((mDirtyFlags & 0x29L) != 0x0L) {
            TextViewBindingAdapter.setText(this.directoryNameInput, directoryName);
        }
        if ((mDirtyFlags & 0x31L) != 0x0L) {
            // setChecked touches the box only when its state differs, so a toggle echoed back from
            // the model does not fire the listener again.
            CompoundButtonBindingAdapter.setChecked(this.flatViewCheckBox, flatView);
        }
    }

    static {
        viewIdMap = null;
    }
}
