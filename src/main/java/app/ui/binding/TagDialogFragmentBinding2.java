/*
 * Two-way binds a TagDialogFragmentViewModel to a dialog layout with a TextInputLayout and two
 * text fields. The name and its error text come from the view model, the second field shows the
 * sort key, and edits in either field flow back through inverse listeners to setName and
 * setSortKey. Each property change sets one bit in mDirtyFlags. executeBindings takes and clears
 * those bits under the lock, then refreshes only the views whose inputs changed.
 */
package app.ui.binding;

import app.dialogs.SmbStorageDialogFragment;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import zalderel.comicz.viewmodels.TagDialogFragmentViewModel;

public class TagDialogFragmentBinding2 extends TagDialogFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView1;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView3;
    /**
     * Runs on each edit of the first field; when no view model is set, the edit is dropped rather
     * than stored.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the edited name back into the view model
            String nameInString = TextViewBindingAdapter.getTextString(mboundView2);
            TagDialogFragmentViewModel viewModel = TagDialogFragmentBinding2.this.mViewModel;
            if (viewModel != null) {
                viewModel.setName(nameInString);
            }
        }
    };
    /**
     * Same pattern for the second field: the text read back becomes the sort key.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the edited sort key back into the view model
            String sortKeyInString = TextViewBindingAdapter.getTextString(mboundView3);
            TagDialogFragmentViewModel viewModel = TagDialogFragmentBinding2.this.mViewModel;
            if (viewModel != null) {
                viewModel.setSortKey(sortKeyInString);
            }
        }
    };
    
    /**
     * Bits: 0x1 means the view model was replaced or all its fields changed, 0x2 field id 50, 0x4
     * field id 49, 0x8 field id 81, and 0x10 a full invalidation. The starting -1 is replaced by
     * 0x10 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public TagDialogFragmentBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views come back, at indexes 0 to 3: the root LinearLayout, the TextInputLayout and
        // the two TextInputEditText fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    
    private TagDialogFragmentBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onViewModelChanged(TagDialogFragmentViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 50) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 49) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 81) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void setViewModel(@Nullable TagDialogFragmentViewModel viewModel) {
        // Swaps slot 0's listener to the new view model so its notifications reach onFieldChange;
        // passing null only unregisters the old one.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x10, yet every mask in executeBindings includes it, so the next pass
            // rereads all three values and also hooks up the edit listeners.
            this.mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until a pass clears the flags, and again after any setter or
        // change callback.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String nameErrorText = null;
        java.lang.String name = null;
        java.lang.String sortKeyInString = null;
        TagDialogFragmentViewModel viewModel = this.mViewModel;

        // 0x1f covers all five bits, and each getter below runs only when its own mask matches.
        // Example: a change with field id 49 leaves 0x4, so 0x15 matches and only the name is read
        // and set, while 0x13 and 0x19 miss.
        if ((dirtyFlags & 0x1fL) != 0L) {

            if ((dirtyFlags & 0x13L) != 0L) {

                if (viewModel != null) {
                    nameErrorText = viewModel.getNameErrorText();
                }
            }

            if ((dirtyFlags & 0x15L) != 0L) {

                if (viewModel != null) {
                    name = viewModel.getName();
                }
            }

            if ((dirtyFlags & 0x19L) != 0L) {

                if (viewModel != null) {
                    sortKeyInString = viewModel.getSortKey();
                }
            }
        }

        // With no view model, nameErrorText stays null and is still passed to showError.
        if ((dirtyFlags & 0x13L) != 0L) {
            SmbStorageDialogFragment.showError(this.mboundView1, nameErrorText);
        }

        if ((dirtyFlags & 0x15L) != 0L) {
            // TextViewBindingAdapter.setText skips the write when the field already holds equal
            // text, so a value just typed and pushed back through the inverse listener does not
            // reset the cursor.
            TextViewBindingAdapter.setText(this.mboundView2, name);
        }

        // The text watchers are attached only on the initial full binding
        if ((dirtyFlags & 0x10L) != 0L) {
            // The three null arguments leave the before, on and after text listeners unset, so
            // only the inverse listener receives edits.
            TextViewBindingAdapter.setTextWatcher(
                this.mboundView2
                , null
                , null
                , null
                , mboundView2androidTextAttrChanged
                );
            TextViewBindingAdapter.setTextWatcher(
                this.mboundView3
                , null
                , null
                , null
                , mboundView3androidTextAttrChanged
                );
        }
        // Unlike the name, the sort key is written after the watchers are attached. On the first
        // pass, a changed value therefore passes through mboundView3's watcher and is sent back to
        // setSortKey.
        if ((dirtyFlags & 0x19L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView3, sortKeyInString);
        }
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 96 is accepted; any other id returns false, so the caller knows the
        // variable is not part of this layout.
        if (96 == variableId) {
            setViewModel((TagDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot, and the view model is the only observed object.
        if (localFieldId != 0) {
            return false;
        }
        return onViewModelChanged((TagDialogFragmentViewModel) object, fieldId);
    }

}
