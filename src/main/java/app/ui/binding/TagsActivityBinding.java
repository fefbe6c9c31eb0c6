/*
 * Declares the views and variables shared by the tags screen binding. The floating action button,
 * chip group and toolbar are handed in by the subclass constructor, while the activity and view
 * model sit in protected fields that the subclass setters fill. The getters return whatever was
 * last stored, which is null before any setter runs.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class TagsActivityBinding extends ViewDataBinding {

    @Nullable
    protected androidx.appcompat.app.AppCompatActivity mActivity;
    @Nullable
    protected zalderel.comicz.viewmodels.TagsActivityViewModel mViewModel;

    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    @NonNull
    public final com.google.android.material.chip.ChipGroup chipGroup;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    /**
     * localFieldCount is the number of observable slots the subclass registers objects into; the
     * three views come from the subclass's mapBindings result.
     */
    protected TagsActivityBinding(Object bindingComponent, View root,
                                int localFieldCount,
                                com.google.android.material.floatingactionbutton.FloatingActionButton fab,
                                com.google.android.material.chip.ChipGroup chipGroup,
                                com.google.android.material.appbar.MaterialToolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.fab = fab;
        this.chipGroup = chipGroup;
        this.toolbar = toolbar;
    }

    public abstract void setActivity(@Nullable androidx.appcompat.app.AppCompatActivity activity);
    public abstract void setViewModel(@Nullable zalderel.comicz.viewmodels.TagsActivityViewModel viewModel);

    public androidx.appcompat.app.AppCompatActivity getActivity() {
        return mActivity;
    }

    public zalderel.comicz.viewmodels.TagsActivityViewModel getViewModel() {
        return mViewModel;
    }

}
