/*
 * Keeps the dialog's text field and the view model's name in step in both directions. Model
 * notifications set bits in mDirtyFlags under the object lock and request a rebind.
 * executeBindings then takes and clears those bits and refreshes only what they touch: the error
 * text on the layout and the name in the field. In the other direction, a watcher attached on a
 * full rebind writes each text change back through setName.
 */
package app.ui.binding;

import app.dialogs.SmbStorageDialogFragment;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.Nullable;

import zalderel.comicz.viewmodels.RenameDialogFragmentViewModel;

public class RenameDialogBindingImpl extends RenameDialogBinding {
    private static final SparseIntArray viewIdMap;
    private InverseBindingListener nameWatcher;
    // one bit per bound property; 0x8 requests a full rebind
    private long mDirtyFlags;
    private final TextInputEditText nameInput;
    private final TextInputLayout nameLayout;
    private final LinearLayout rootLayout;

    public RenameDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private RenameDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, is used for the view model.
        super(bindingComponent, root, 1);
        // Runs on each text change; while no model is set, the edit is not stored anywhere.
        this.nameWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                final String textString = TextViewBindingAdapter.getTextString(RenameDialogBindingImpl.this.nameInput);
                final RenameDialogFragmentViewModel model = RenameDialogBindingImpl.this.model;
                if (model != null) {
                    model.setName(textString);
                }
            }
        };
        this.mDirtyFlags = -1L;
        (this.rootLayout = (LinearLayout)bindings[0]).setTag((Object)null);
        (this.nameLayout = (TextInputLayout)bindings[1]).setTag((Object)null);
        (this.nameInput = (TextInputEditText)bindings[2]).setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Writing 8 alone is enough, because the masks 0xB, 0xD and 0x8 all include it, so
            // both values are refreshed and the watcher is attached.
            this.mDirtyFlags = 8L;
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
            setViewModel((RenameDialogFragmentViewModel) variable);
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
                return this.onChangeNameModel((RenameDialogFragmentViewModel)o, n2);
            }
        }
    }

    @Override
    public void setViewModel(final RenameDialogFragmentViewModel model) {
        // Moves the property listener to the new model, or drops it for null, so the model's later
        // notifications arrive in onFieldChange with local id 0.
        this.updateRegistration(0, model);
        this.model = model;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(96);
        super.requestRebind();
    }

    /**
     * Turns a model notification into a dirty bit. Id 0 (the whole object changed) sets 0x1; 50
     * sets 0x2, which the masks in executeBindings tie to the error text; 49 sets 0x4, which is
     * tied to the name. Any other id returns false, and no rebind follows.
     */
    private boolean onChangeNameModel(final RenameDialogFragmentViewModel renameDialogFragmentViewModel, final int n) {
        if (n == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (n == 50) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (n == 49) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a notification that lands
            // during binding sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final RenameDialogFragmentViewModel model = this.model;
        String nameErrorText = null;
        String name = null;
        Label_0068: {
            // 0xB is 0x8|0x2|0x1 and 0xD is 0x8|0x4|0x1. A name-only change gives 0x4, and 0x4&0xB
            // is 0, so the error text stays as it is and only the field text is set.
            if ((mDirtyFlags & 0xFL) != 0x0L) {
                Label_0055: {
                    if ((mDirtyFlags & 0xBL) != 0x0L && model != null) {
                        nameErrorText = model.getNameErrorText();
                        break Label_0055;
                    }
                    nameErrorText = null;
                }
                if ((mDirtyFlags & 0xDL) != 0x0L && model != null) {
                    name = model.getName();
                    break Label_0068;
                }
                name = null;
            }
        }
        if ((mDirtyFlags & 0xBL) != 0x0L) {
            SmbStorageDialogFragment.showError(this.nameLayout, nameErrorText);
        }
        if ((mDirtyFlags & 0xDL) != 0x0L) {
            // setText leaves the field alone when the text is unchanged, so a value that has just
            // come from the watcher does not loop back through it.
            TextViewBindingAdapter.setText(this.nameInput, name);
        }
        if ((mDirtyFlags & 0x8L) != 0x0L) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, this.nameWatcher);
        }
    }

    static {
        viewIdMap = null;
    }
}
