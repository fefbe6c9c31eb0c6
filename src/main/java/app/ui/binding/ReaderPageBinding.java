/*
 * Concrete page binding with no variables: it finds the root layout and four page views, and its
 * binding pass only clears the dirty mark. mapBindings fills a five-slot array, with slot 0
 * holding the root and slots 1 to 4 filled through the id map. setVariable and onFieldChange
 * refuse every id, so only invalidateAll marks the binding dirty.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.Nullable;

import zalderel.comicz.views.SubsamplingScaleImageView;

public class ReaderPageBinding extends PageViewBinding {
    private static final SparseIntArray viewIdMap;
    private long mDirtyFlags;
    private final RelativeLayout rootLayout;

    public ReaderPageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ReaderPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the id map below: the view mapped to 1 becomes imageView, 2 becomes
        // scaleImageView, 3 becomes progressBar and 4 becomes titleView.
        super(bindingComponent, root, 0, (TextView)bindings[4], (ImageView)bindings[1], (ProgressBar)bindings[3], (SubsamplingScaleImageView)bindings[2]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Replaces the -1 written above with the single dirty bit and schedules the first binding
        // pass.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    /**
     * There is nothing to push to the views, and clearing the flag lets hasPendingBindings report
     * false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    static {
        viewIdMap = new SparseIntArray();
        ReaderPageBinding.viewIdMap.put(2131296591, 1);
        ReaderPageBinding.viewIdMap.put(2131296730, 2);
        ReaderPageBinding.viewIdMap.put(2131296617, 3);
        ReaderPageBinding.viewIdMap.put(2131296525, 4);
    }
}
