/*
 * Keeps the SMB storage dialog's form in step with an SmbStorageDialogFragmentViewModel, in both
 * directions. It covers six text fields, a flat-view check box, a server-name error, and the
 * enabled state of three input layouts. View-model property changes reach onModelFieldChange,
 * which sets one bit per property in mDirtyFlags. executeBindings then snapshots those bits and
 * writes only the views whose masks match. User edits return through seven inverse listeners that
 * copy each view's current value into the current view model. While isEditModel is true, the three
 * layouts are disabled.
 */
package app.ui.binding;

import app.dialogs.SmbStorageDialogFragment;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import zalderel.comicz.viewmodels.SmbStorageDialogFragmentViewModel;

public class SmbStorageDialogBindingImpl extends SmbStorageDialogBinding {

    /**
     * Null because every bound view is found by tag in mapBindings, not by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Views are named by their index in the mapped array. Index 0 is the root scroll view, and
     * indexes 2, 4 and 6 are input layouts bound for enabled state (and, for index 2, the error).
     * The rest hold values.
     */
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final TextInputEditText mboundView1;
    @NonNull
    private final CheckBox mboundView10;
    @NonNull
    private final TextInputLayout mboundView2;
    @NonNull
    private final TextInputEditText mboundView3;
    @NonNull
    private final TextInputLayout mboundView4;
    @NonNull
    private final TextInputEditText mboundView5;
    @NonNull
    private final TextInputLayout mboundView6;
    @NonNull
    private final TextInputEditText mboundView7;
    @NonNull
    private final TextInputEditText mboundView8;
    @NonNull
    private final TextInputEditText mboundView9;

    /**
     * Reads the display name text and passes it to setDisplayName. Every inverse listener here
     * follows this pattern and does nothing while no view model is set.
     */
    private InverseBindingListener displayNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String displayNameValue = TextViewBindingAdapter.getTextString(mboundView1);

            final SmbStorageDialogFragmentViewModel viewModel = SmbStorageDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setDisplayName(displayNameValue);
            }
        }
    };

    /**
     * Reads isChecked from the check box at index 10. CompoundButtonBindingAdapter.setListeners,
     * attached on full invalidation, calls this whenever the box toggles.
     */
    private InverseBindingListener flatViewListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView10.isChecked();

            final SmbStorageDialogFragmentViewModel viewModel = SmbStorageDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setFlatView(checked);
            }
        }
    };

    /**
     * Server name, share name and path are each copied from their own text field into the matching
     * setter on every reported change.
     */
    private InverseBindingListener serverNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String serverNameValue = TextViewBindingAdapter.getTextString(mboundView3);

            final SmbStorageDialogFragmentViewModel viewModel = SmbStorageDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setServerName(serverNameValue);
            }
        }
    };

    private InverseBindingListener shareNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String shareNameValue = TextViewBindingAdapter.getTextString(mboundView5);

            final SmbStorageDialogFragmentViewModel viewModel = SmbStorageDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setShareName(shareNameValue);
            }
        }
    };

    private InverseBindingListener pathListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String pathValue = TextViewBindingAdapter.getTextString(mboundView7);

            final SmbStorageDialogFragmentViewModel viewModel = SmbStorageDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setPath(pathValue);
            }
        }
    };

    /**
     * Username and password go to the view model exactly as getTextString returns them, without
     * trimming or checks.
     */
    private InverseBindingListener usernameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userNameValue = TextViewBindingAdapter.getTextString(mboundView8);

            final SmbStorageDialogFragmentViewModel viewModel = SmbStorageDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setUsername(userNameValue);
            }
        }
    };

    private InverseBindingListener passwordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String passwordValue = TextViewBindingAdapter.getTextString(mboundView9);

            final SmbStorageDialogFragmentViewModel viewModel = SmbStorageDialogBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setPassword(passwordValue);
            }
        }
    };

    /**
     * Ten bits: 0x1 for a new model or id 0, 0x2 to 0x100 one per property id, and 0x200 for full
     * invalidation. The field starts as all ones until invalidateAll replaces it with 0x200.
     */
    private long mDirtyFlags = -1L;

    public SmbStorageDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven mapped views, indexes 0 to 10, one for each field below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private SmbStorageDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, used for the view model.
        super(bindingComponent, root, 1);

        // Tags are cleared once mapBindings has located each view, and setRootTag then marks the
        // root with this binding.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (CheckBox) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (TextInputLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextInputLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextInputEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextInputLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextInputEditText) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextInputEditText) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (TextInputEditText) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Queues the first full bind, which fills every field and attaches all seven listeners.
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
            // 0x200 is part of every mask in executeBindings, so a full invalidation refreshes
            // every view and re-attaches every listener.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable SmbStorageDialogFragmentViewModel viewModel) {
        // Registers the model in slot 0, replacing any earlier one, so its property notifications
        // reach onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces variable 96 to observers of this binding before the rebind is requested.
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 96 is accepted; other ids return false.
        if (96 == variableId) {
            setViewModel((SmbStorageDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only slot 0 is registered, so every other slot is ignored.
            case 0:
                return onModelFieldChange((SmbStorageDialogFragmentViewModel) object, fieldId);
        }
        return false;
    }

    // Each observed property id of the view model marks its own dirty bit.
    private boolean onModelFieldChange(SmbStorageDialogFragmentViewModel dirtyViewModel, int fieldId) {
        // Id to bit, and what each feeds: 12 display name, 74 server-name error, 73 server name,
        // 76 share name, 56 path, 95 username, 55 password, 26 flat view. Id 0 sets 0x1, which
        // every mask includes, like a model swap.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 74) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 73) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 76) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 56) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 95) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 55) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 26) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        // Copy and clear under the lock so a change made during this pass sets a fresh bit and is
        // bound on the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Defaults used when viewModel is null: every text null, flat view unchecked, and edit
        // mode false, which leaves the layouts enabled.
        boolean _editModel = false;
        boolean _enabledFields = false;
        String _password = null;
        String _path = null;
        String _displayName = null;
        boolean _flatView = false;
        String _serverName = null;
        String _shareName = null;
        String _username = null;
        String _serverNameErrorText = null;

        final SmbStorageDialogFragmentViewModel viewModel = this.viewModel;

        // 0x3ff covers all ten bits. Example: a change to id 73 leaves flags 0x8, which matches
        // only mask 0x209, so only getServerName is called and only mboundView3 is written.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // isEditModel has no bit of its own, so the enabled state is recomputed only on full
            // invalidation, a model swap or id 0. A change announced under any single id leaves it
            // as it is.
            if ((dirtyFlags & 0x201L) != 0) {
                if (viewModel != null) {
                    _editModel = viewModel.isEditModel();
                }

                // Enabled is the inverse of edit mode: isEditModel() true gives false, which
                // disables the three layouts.
                _enabledFields = !_editModel;
            }
            if ((dirtyFlags & 0x203L) != 0) {
                if (viewModel != null) {
                    _displayName = viewModel.getDisplayName();
                }
            }
            if ((dirtyFlags & 0x281L) != 0) {
                if (viewModel != null) {
                    _password = viewModel.getPassword();
                }
            }
            if ((dirtyFlags & 0x221L) != 0) {
                if (viewModel != null) {
                    _path = viewModel.getPath();
                }
            }
            if ((dirtyFlags & 0x301L) != 0) {
                if (viewModel != null) {
                    _flatView = viewModel.getFlatView();
                }
            }
            if ((dirtyFlags & 0x209L) != 0) {
                if (viewModel != null) {
                    _serverName = viewModel.getServerName();
                }
            }
            if ((dirtyFlags & 0x211L) != 0) {
                if (viewModel != null) {
                    _shareName = viewModel.getShareName();
                }
            }
            if ((dirtyFlags & 0x241L) != 0) {
                if (viewModel != null) {
                    _username = viewModel.getUsername();
                }
            }
            if ((dirtyFlags & 0x205L) != 0) {
                if (viewModel != null) {
                    _serverNameErrorText = viewModel.getServerNameErrorText();
                }
            }
        }

        if ((dirtyFlags & 0x203L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, _displayName);
        }
        // Listeners are attached only on full invalidation, never on an ordinary property change.
        if ((dirtyFlags & 0x200L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, displayNameListener);
            CompoundButtonBindingAdapter.setListeners(this.mboundView10, null, flatViewListener);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, serverNameListener);
            TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, shareNameListener);
            TextViewBindingAdapter.setTextWatcher(this.mboundView7, null, null, null, pathListener);
            TextViewBindingAdapter.setTextWatcher(this.mboundView8, null, null, null, usernameListener);
            TextViewBindingAdapter.setTextWatcher(this.mboundView9, null, null, null, passwordListener);
        }
        // The flat-view box follows bit 0x100 (id 26) or a model change.
        if ((dirtyFlags & 0x301L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mboundView10, _flatView);
        }
        // The three input layouts at indexes 2, 4 and 6 share one enabled flag, so they are always
        // enabled or disabled together.
        if ((dirtyFlags & 0x201L) != 0) {

            this.mboundView2.setEnabled(_enabledFields);
            this.mboundView4.setEnabled(_enabledFields);
            this.mboundView6.setEnabled(_enabledFields);
        }
        // The server-name error goes to the layout at index 2. showError receives null when there
        // is no view model or no error text.
        if ((dirtyFlags & 0x205L) != 0) {

            SmbStorageDialogFragment.showError(this.mboundView2, _serverNameErrorText);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, _serverName);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView5, _shareName);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView7, _path);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView8, _username);
        }
        // Password text is written back on bit 0x80 (id 55), a model change or full invalidation,
        // like the other fields.
        if ((dirtyFlags & 0x281L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView9, _password);
        }
    }
}
