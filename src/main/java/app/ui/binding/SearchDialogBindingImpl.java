/*
 * Binds the search dialog's keyword field, three chips and a check box to a view model in both
 * directions. The model reports property changes through onFieldChange, which records one bit per
 * property in mDirtyFlags and requests a rebind. executeBindings then reads and pushes only the
 * values whose masks meet those bits. User edits go back the other way through five inverse
 * listeners, each of which reads its widget and calls the matching setter on the current model.
 * The keyword error text is shown on the keyword layout.
 */
package app.ui.binding;

import app.dialogs.SmbStorageDialogFragment;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.Nullable;

import zalderel.comicz.viewmodels.SearchDialogFragmentViewModel;

public class SearchDialogBindingImpl extends SearchDialogBinding {
    private static final SparseIntArray viewIdMap;
    private InverseBindingListener includeArchivedFoldersListener;
    private InverseBindingListener includeFilesListener;
    private InverseBindingListener includeFoldersListener;
    private InverseBindingListener keywordsWatcher;
    // one bit per bound property; 0x80 requests a full rebind
    private long mDirtyFlags;
    private InverseBindingListener searchArchivedFoldersListener;
    private final Chip includeArchivedFoldersChip;
    private final Chip includeFilesChip;
    private final Chip includeFoldersChip;
    private final TextInputEditText keywordsInput;
    private final TextInputLayout keywordsLayout;
    private final CheckBox searchArchivedFoldersCheckBox;
    private final LinearLayout rootLayout;

    public SearchDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The seven slots hold the root layout, the keyword layout and field, three chips and the
        // check box, all collected with a null id map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private SearchDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, is used for the view model.
        super(bindingComponent, root, 1);
        // Copies the keyword text into the model on each change; the text is dropped while no
        // model is set.
        this.keywordsWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                final String textString = TextViewBindingAdapter.getTextString(SearchDialogBindingImpl.this.keywordsInput);
                final SearchDialogFragmentViewModel model = SearchDialogBindingImpl.this.model;
                if (model != null) {
                    model.setKeywords(textString);
                }
            }
        };
        // This chip listener and the three listeners below follow one pattern: read isChecked and
        // hand it to the matching setter if a model is present.
        this.includeFoldersListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                final boolean checked = SearchDialogBindingImpl.this.includeFoldersChip.isChecked();
                final SearchDialogFragmentViewModel model = SearchDialogBindingImpl.this.model;
                if (model != null) {
                    model.setIncludeFolders(checked);
                }
            }
        };
        this.includeArchivedFoldersListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                final boolean checked = SearchDialogBindingImpl.this.includeArchivedFoldersChip.isChecked();
                final SearchDialogFragmentViewModel model = SearchDialogBindingImpl.this.model;
                if (model != null) {
                    model.setIncludeArchivedFolders(checked);
                }
            }
        };
        this.includeFilesListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                final boolean checked = SearchDialogBindingImpl.this.includeFilesChip.isChecked();
                final SearchDialogFragmentViewModel model = SearchDialogBindingImpl.this.model;
                if (model != null) {
                    model.setIncludeFiles(checked);
                }
            }
        };
        this.searchArchivedFoldersListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                final boolean checked = SearchDialogBindingImpl.this.searchArchivedFoldersCheckBox.isChecked();
                final SearchDialogFragmentViewModel model = SearchDialogBindingImpl.this.model;
                if (model != null) {
                    model.setSearchArchivedFolders(checked);
                }
            }
        };
        this.mDirtyFlags = -1L;
        (this.rootLayout = (LinearLayout)bindings[0]).setTag((Object)null);
        (this.keywordsLayout = (TextInputLayout)bindings[1]).setTag((Object)null);
        (this.keywordsInput = (TextInputEditText)bindings[2]).setTag((Object)null);
        (this.includeFoldersChip = (Chip)bindings[3]).setTag((Object)null);
        (this.includeArchivedFoldersChip = (Chip)bindings[4]).setTag((Object)null);
        (this.includeFilesChip = (Chip)bindings[5]).setTag((Object)null);
        (this.searchArchivedFoldersCheckBox = (CheckBox)bindings[6]).setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 128 is 0x80, and every mask in executeBindings includes it, so this one bit rereads
            // all values and attaches all five listeners.
            this.mDirtyFlags = 128L;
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
            setViewModel((SearchDialogFragmentViewModel) variable);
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
                return this.onChangeSearchModel((SearchDialogFragmentViewModel)o, n2);
            }
        }
    }

    @Override
    public void setViewModel(final SearchDialogFragmentViewModel model) {
        // Registers the model as observed local field 0, dropping any listener on the previous
        // model, so the new model's notifications arrive in onFieldChange.
        this.updateRegistration(0, model);
        this.model = model;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Notifies under the same id that setVariable accepts, then schedules a pass to apply the
        // 0x1 bit set above.
        this.notifyPropertyChanged(96);
        super.requestRebind();
    }

    /**
     * Maps model notifications to bits that match the masks in executeBindings: 0 sets 0x1 (whole
     * model), 46 sets 0x2 (keyword error text), 45 sets 0x4 (keywords), 39 sets 0x8 (include
     * folders), 37 sets 0x10 (include archived folders), 38 sets 0x20 (include files) and 67 sets
     * 0x40 (search archived folders). Unknown ids return false.
     */
    private boolean onChangeSearchModel(final SearchDialogFragmentViewModel searchDialogFragmentViewModel, final int n) {
        if (n == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (n == 46) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (n == 45) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        if (n == 39) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (n == 37) {
            synchronized(this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        if (n == 38) {
            synchronized(this) {
                this.mDirtyFlags |= 0x20L;
                return true;
            }
        }
        if (n == 67) {
            synchronized(this) {
                this.mDirtyFlags |= 0x40L;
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
            // Clearing inside the lock keeps any bit set while binding runs, so it is applied on
            // the next pass.
            this.mDirtyFlags = 0L;
        }
        final SearchDialogFragmentViewModel model = this.model;
        boolean searchArchivedFolders = false;
        boolean includeArchivedFolders = false;
        boolean includeFiles = false;
        boolean includeFolders = false;
        String keywordsErrorText = null;
        String keywords = null;
        // 0xFF covers all eight bits; with no model, every value keeps its default of false or
        // null.
        if ((mDirtyFlags & 0xFFL) != 0x0L) {
            // 0xC1 is 0x80|0x40|0x1. For example, a change to search archived folders alone (0x40)
            // meets only this mask among the getters, so just this one getter runs and just the
            // check box is updated.
            if ((mDirtyFlags & 0xC1L) != 0x0L && model != null) {
                searchArchivedFolders = model.getSearchArchivedFolders();
            }
            if ((mDirtyFlags & 0x83L) != 0x0L && model != null) {
                keywordsErrorText = model.getKeywordsErrorText();
            }
            if ((mDirtyFlags & 0x85L) != 0x0L && model != null) {
                keywords = model.getKeywords();
            }
            if ((mDirtyFlags & 0xA1L) != 0x0L && model != null) {
                includeFiles = model.getIncludeFiles();
            }
            if ((mDirtyFlags & 0x89L) != 0x0L && model != null) {
                includeFolders = model.getIncludeFolders();
            }
            if ((mDirtyFlags & 0x91L) != 0x0L && model != null) {
                includeArchivedFolders = model.getIncludeArchivedFolders();
            }
        }
        if ((mDirtyFlags & 0x83L) != 0x0L) {
            // The error text, or null when there is no model, goes to the layout around the
            // keyword field.
            SmbStorageDialogFragment.showError(this.keywordsLayout, keywordsErrorText);
        }
        if ((mDirtyFlags & 0x85L) != 0x0L) {
            // setText skips the field when the text already matches, so text that the watcher has
            // just stored does not loop back.
            TextViewBindingAdapter.setText(this.keywordsInput, keywords);
        }
        // The listeners read this.model when they fire, so they are attached only on a full
        // rebind, not on each model change.
        if ((mDirtyFlags & 0x80L) != 0x0L) {
            TextViewBindingAdapter.setTextWatcher(this.keywordsInput, null, null, null, this.keywordsWatcher);
            CompoundButtonBindingAdapter.setListeners(this.includeFoldersChip, null, this.includeFoldersListener);
            CompoundButtonBindingAdapter.setListeners(this.includeArchivedFoldersChip, null, this.includeArchivedFoldersListener);
            CompoundButtonBindingAdapter.setListeners(this.includeFilesChip, null, this.includeFilesListener);
            CompoundButtonBindingAdapter.setListeners(this.searchArchivedFoldersCheckBox, null, this.searchArchivedFoldersListener);
        }
        if ((mDirtyFlags & 0x89L) != 0x0L) {
            // setChecked changes a chip only when its state differs, which stops a toggle echoed
            // back from the model from firing the listener again.
            CompoundButtonBindingAdapter.setChecked(this.includeFoldersChip, includeFolders);
        }
        if ((mDirtyFlags & 0x91L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.includeArchivedFoldersChip, includeArchivedFolders);
        }
        if ((mDirtyFlags & 0xA1L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.includeFilesChip, includeFiles);
        }
        if ((mDirtyFlags & 0xC1L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.searchArchivedFoldersCheckBox, searchArchivedFolders);
        }
    }

    static {
        viewIdMap = null;
    }
}
