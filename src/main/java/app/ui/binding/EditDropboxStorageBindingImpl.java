/*
 * Binds an edit dialog's view model to two text fields: executeBindings copies displayName and
 * ddisplayName from the view model into the two edit fields, and a text watcher writes edits of
 * the first field back through setDisplayName. Setters and property callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock and refreshes only the views those bits cover. Bit 0x1 marks a new or wholly changed
 * view model, 0x2 a change to its property 12, and 0x4 a full invalidation, which also attaches
 * the watcher.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;

import zalderel.comicz.viewmodels.EditDropboxStorageDialogFragmentViewModel;

public class EditDropboxStorageBindingImpl extends EditDropboxStorageBinding {

    /**
     * Null here means mapBindings finds views only through their binding tags; no view is looked
     * up by plain id.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = null;
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextInputEditText displayNameEdit;
    @NonNull
    private final TextInputEditText ddisplayNameEdit;
    /**
     * Runs on each text change in displayNameEdit and pushes the text into the current view model;
     * with no view model set, the typed text is dropped.
     */
    private InverseBindingListener displayNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.displayName
            //         is viewModel.setDisplayName(text)
            java.lang.String text = TextViewBindingAdapter.getTextString(displayNameEdit);
            EditDropboxStorageDialogFragmentViewModel viewModel = EditDropboxStorageBindingImpl.this.viewModel;
            boolean hasViewModel = false;



            hasViewModel = (viewModel) != (null);
            if (hasViewModel) {




                viewModel.setDisplayName(((java.lang.String) (text)));
            }
        }
    };

    /**
     * Three binding slots are mapped: slot 0 is the root layout, and slots 1 and 2 are the two
     * edit fields.
     */
    public EditDropboxStorageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }
    private EditDropboxStorageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the view model, registered under local id 0.
        super(bindingComponent, root, 1
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The binding tags have served their purpose once mapBindings has run, so each view's tag
        // is cleared.
        this.rootLayout.setTag(null);
        this.displayNameEdit = (TextInputEditText) bindings[1];
        this.displayNameEdit.setTag(null);
        this.ddisplayNameEdit = (TextInputEditText) bindings[2];
        this.ddisplayNameEdit.setTag(null);
        setRootTag(root);
        // Every view is marked for refresh, so the first executeBindings fills both fields and
        // attaches the watcher.
        invalidateAll();
    }

    /**
     * The bits are replaced rather than ORed, because 0x4 alone is part of every mask in
     * executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public void setViewModel(@Nullable EditDropboxStorageDialogFragmentViewModel ViewModel) {
        // Moves the property listener from the old view model to the new one, so the new one's
        // changes reach onFieldChange with local id 0; passing null only unregisters it.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 96 belongs to this layout; false tells the caller that no such variable
        // exists here.
        if (96 == variableId) {
            setViewModel((EditDropboxStorageDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((EditDropboxStorageDialogFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(EditDropboxStorageDialogFragmentViewModel ViewModel, int fieldId) {
        // Field id 0 means every property changed, so it is treated like a new view model (0x1);
        // property 12 instead sets 0x2, which refreshes only the first field.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared in one locked step, so a change that arrives while views
        // update sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDisplayName = null;
        EditDropboxStorageDialogFragmentViewModel viewModel = this.viewModel;
        java.lang.String viewModelDdisplayName = null;

        // Any of the three bits re-reads displayName, but ddisplayName is read only under 0x1 or
        // 0x4; a property-12 change (0x2) leaves it null here and also skips its setText below.
        if ((dirtyFlags & 0x7L) != 0) {

                    // read viewModel != null ? viewModel.displayName : null
                    viewModelDisplayName = viewModel != null ? viewModel.getDisplayName() : null;

                    // read viewModel != null ? viewModel.ddisplayName : null
                    viewModelDdisplayName = (dirtyFlags & 0x5L) != 0 && viewModel != null ? viewModel.getDdisplayName() : null;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The adapter's setText leaves the view alone when the text is unchanged, so the
            // watcher's write-back does not loop into resetting the field.
            TextViewBindingAdapter.setText(this.displayNameEdit, viewModelDisplayName);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The watcher is attached only on full invalidation (0x4), so it is registered once
            // and not on every property change.
            TextViewBindingAdapter.setTextWatcher(this.displayNameEdit, null, null, null, displayNameListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.ddisplayNameEdit, viewModelDdisplayName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
