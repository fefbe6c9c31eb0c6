/*
 * Fills the tags screen: TagsActivity.addChips rebuilds the ChipGroup from the current activity
 * and the view model's tag list. setActivity, setViewModel and change notifications from the view
 * model each set a bit in mDirtyFlags and request a rebind. executeBindings takes and clears those
 * bits under the lock. Because its mask 0xf covers every bit, any change rebuilds all the chips.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import zalderel.comicz.R;
import zalderel.comicz.views.activities.TagsActivity;

import java.util.List;

public class TagsActivityBindingImpl extends TagsActivityBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The toolbar and fab carry ids but no expressions, so mapBindings finds them by id and
        // places them at indexes 2 and 3, while the root and ChipGroup fill 0 and 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.fab, 3);
    }

    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    /**
     * Bits: 0x1 view model, 0x2 activity, 0x4 field id 88 on the view model, and 0x8 full
     * invalidation.
     */
    private long mDirtyFlags = -1L;

    public TagsActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private TagsActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Index 3 is the fab and 2 the toolbar, matching sViewsWithIds; one observable slot holds
        // the view model.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (com.google.android.material.chip.ChipGroup) bindings[1]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and chipGroup get their tags cleared, as they are the views found through
        // layout tags rather than by id.
        this.chipGroup.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private boolean onViewModelChanged(zalderel.comicz.viewmodels.TagsActivityViewModel Model, int fieldId) {
        // Field id 88 sets 0x4, not 0x2, which is kept for setActivity.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 88) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable androidx.appcompat.app.AppCompatActivity activity) {
        // The activity is not observed, so changes inside it do not trigger a rebind; only calling
        // this again does.
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable zalderel.comicz.viewmodels.TagsActivityViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        androidx.appcompat.app.AppCompatActivity activity = mActivity;

        List tagViewModels = null;
        zalderel.comicz.viewmodels.TagsActivityViewModel Model = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {
            // A null view model leaves tagViewModels null, and addChips still runs with it, with
            // the activity possibly null too.
            if (Model != null) {
                tagViewModels = Model.getTagViewModels();
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            TagsActivity.addChips(this.chipGroup, activity, tagViewModels);
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the activity and 96 the view model; any other id returns false.
        if (1 == variableId) {
            setActivity((androidx.appcompat.app.AppCompatActivity) variable);
        } else if (96 == variableId) {
            setViewModel((zalderel.comicz.viewmodels.TagsActivityViewModel) variable);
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
        return onViewModelChanged((zalderel.comicz.viewmodels.TagsActivityViewModel) object, fieldId);
    }

}
