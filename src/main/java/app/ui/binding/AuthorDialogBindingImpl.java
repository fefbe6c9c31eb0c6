/*
 * Keeps the author dialog's name field, sort key field and name error in step with an
 * AuthorDialogFragmentViewModel, in both directions. View-model property changes arrive through
 * onFieldChange, set bits in mDirtyFlags and request a rebind. executeBindings then snapshots
 * those bits and pushes only the affected values into the views. Text the user types flows back
 * through the two inverse listeners, which write it into whichever view model is current. The view
 * model must be set through setViewModel, because that call registers it for change callbacks.
 */
package app.ui.binding;

import app.dialogs.SmbStorageDialogFragment;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import zalderel.comicz.viewmodels.AuthorDialogFragmentViewModel;

public class AuthorDialogBindingImpl extends AuthorDialogBinding {

    /**
     * Null because no view is looked up by id; mapBindings locates the four bound views by the
     * tags that layout processing put on them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextInputEditText mboundView2;
    @NonNull
    private final TextInputEditText mboundView3;
    @NonNull
    private final TextInputLayout nameLayout;

    /**
     * Copies the name field's current text into setName on each change that the attached watcher
     * reports. It does nothing while no view model is set, so edits made before setViewModel are
     * not stored anywhere.
     */
    private InverseBindingListener nameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nameValue = TextViewBindingAdapter.getTextString(mboundView2);

            final AuthorDialogFragmentViewModel viewModel = AuthorDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setName(nameValue);
            }
        }
    };

    private InverseBindingListener sortKeyListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String sortKeyValue = TextViewBindingAdapter.getTextString(mboundView3);

            final AuthorDialogFragmentViewModel viewModel = AuthorDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setSortKey(sortKeyValue);
            }
        }
    };

    /**
     * Bits: 0x1 for a new view model or property id 0, 0x2, 0x4 and 0x8 for single properties, and
     * 0x10 for full invalidation. The field starts as all ones, but the constructor's
     * invalidateAll replaces that with 0x10.
     */
    private long mDirtyFlags = -1L;

    public AuthorDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private AuthorDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, index 0, which setViewModel fills with the view model.
        super(bindingComponent, root, 1);
        this.mboundView0 = (LinearLayout) bindings[0];
        // mapBindings has already found the views, so their layout tags are cleared. setRootTag
        // then stores this binding on the root view.
        this.mboundView0.setTag(null);
        this.nameLayout = (TextInputLayout) bindings[1];
        this.nameLayout.setTag(null);
        this.mboundView2 = (TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Queues the first full bind, which is also the pass that attaches both text watchers.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags rather than ORing into them. The full bit 0x10 is part of every
            // mask in executeBindings, so the next pass re-reads every property and re-attaches
            // the watchers.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable AuthorDialogFragmentViewModel viewModel) {
        // Registers the new model in slot 0, replacing whatever was there, so its property changes
        // reach onFieldChange. Bit 0x1 then makes every value be re-read.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that variable 96 changed; setVariable accepts the
        // same id.
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 96 is accepted. Any other id returns false, meaning the variable is not part of
        // this layout.
        if (96 == variableId) {
            setViewModel((AuthorDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot returns false and triggers no rebind.
        switch (localFieldId) {
            case 0:
                return onModelFieldChange((AuthorDialogFragmentViewModel) object, fieldId);
        }
        return false;
    }

    // Each observed property id of the view model marks its own dirty bit.
    private boolean onModelFieldChange(AuthorDialogFragmentViewModel dirtyViewModel, int fieldId) {
        // Id 0 sets the same bit as swapping the view model, so it refreshes every view. Returning
        // true asks the base class to schedule a rebind.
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
        } else if (fieldId == 81) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        // Copying and clearing the flags under the lock means a change that arrives while views
        // are being written sets a fresh bit and causes another pass, instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        String _name = null;
        String _sortKey = null;
        // Read once into a local so the whole pass uses one view model. If it is null, every value
        // stays null and the views are bound to null.
        AuthorDialogFragmentViewModel _authorDialogFragmentViewModel = viewModel;
        String _nameErrorText = null;
        // Example: after property 81 changes, the flags are 0x8. The test against 0x1f passes, but
        // only the sort-key mask 0x19 matches, so only getSortKey is called and only the second
        // field is written.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                if (_authorDialogFragmentViewModel != null) {
                    _name = _authorDialogFragmentViewModel.getName();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (_authorDialogFragmentViewModel != null) {
                    _sortKey = _authorDialogFragmentViewModel.getSortKey();
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (_authorDialogFragmentViewModel != null) {
                    _nameErrorText = _authorDialogFragmentViewModel.getNameErrorText();
                }
            }
        }

        if ((dirtyFlags & 0x13L) != 0) {

            SmbStorageDialogFragment.showError(this.nameLayout, _nameErrorText);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, _name);
        }
        // The watchers are attached only when the full bit is set, so an ordinary property change
        // never re-sets them.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, nameListener);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, sortKeyListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, _sortKey);
        }
    }
}
