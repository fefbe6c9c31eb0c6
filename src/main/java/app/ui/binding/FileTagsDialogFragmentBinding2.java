/*
 * Binds a FileTagsDialogFragmentViewModel to a layout made of a LinearLayout root and one
 * ChipGroup, whose chips TagsDialogFragment.bindChips rebuilds from the view model's tag list.
 * Setting the view model, or a change notification from it, sets a bit in mDirtyFlags and requests
 * a rebind. executeBindings then takes and clears the flags under the lock and, if any of its
 * three bits is set, reads the tags and rebuilds the chips. The constructor ends with
 * invalidateAll, so the first pass always binds.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.viewmodels.FileTagsDialogFragmentViewModel;
import zalderel.comicz.views.fragments.TagsDialogFragment;

import java.util.List;

public class FileTagsDialogFragmentBinding2 extends FileTagsDialogFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.google.android.material.chip.ChipGroup mboundView1;
    
    /**
     * Bit 0x1 marks a new or fully changed view model, 0x2 a change reported with field id 88, and
     * 0x4 a full invalidation. The starting value -1 marks every bit dirty until the constructor's
     * invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FileTagsDialogFragmentBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns two views: index 0 is the root LinearLayout and index 1 the
        // ChipGroup. No view is looked up by id, since sViewsWithIds is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    
    private FileTagsDialogFragmentBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // One observable slot is reserved, and slot 0 holds the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.chip.ChipGroup) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onViewModelChanged(FileTagsDialogFragmentViewModel viewModel, int fieldId) {
        // Field id 0 reports every property of the view model as changed. Any id other than 0 or
        // 88 returns false, so that change is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 88) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void setViewModel(@Nullable FileTagsDialogFragmentViewModel viewModel) {
        // Moves the change listener from the previous view model to this one, so only the current
        // one reaches onFieldChange; a null view model just removes it.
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
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags inside the lock keeps any change flagged during this
            // pass for the next rebind instead of losing it.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        List tagViewModels = null;
        FileTagsDialogFragmentViewModel viewModel = this.mViewModel;
        if ((dirtyFlags & 0x7L) != 0L) {
            // With a null view model, tagViewModels stays null and bindChips below is still called
            // with that null list.
            if (viewModel != null) {
                tagViewModels = viewModel.getTagViewModels();
            }
        }
        // Rebuilds the tag chips whenever the view model or its tag list changes
        if ((dirtyFlags & 0x7L) != 0L) {
            TagsDialogFragment.bindChips(this.mboundView1, tagViewModels);
        }
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (96 == variableId) {
            setViewModel((FileTagsDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        // Slot 0 is the only slot, so every accepted change comes from the view model.
        return onViewModelChanged((FileTagsDialogFragmentViewModel) object, fieldId);
    }

}
