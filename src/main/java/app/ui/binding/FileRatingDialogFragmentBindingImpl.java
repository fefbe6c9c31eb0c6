/*
 * Binds a single RatingBar in both directions to a FileRatingDialogFragmentViewModel. setViewModel
 * and the view model's change callbacks set bits in mDirtyFlags. executeBindings clears those
 * bits, reads rating and writes it into the bar, and an inverse listener installed on the first
 * full pass copies user changes back. The view model is observed in slot 0.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.Nullable;

import androidx.databinding.adapters.RatingBarBindingAdapter;

import zalderel.comicz.viewmodels.FileRatingDialogFragmentViewModel;

public class FileRatingDialogFragmentBindingImpl extends FileRatingDialogFragmentBinding  {

    /**
     * No view needs an id mapping, so mapBindings does no lookup by id.
     */
    private static final SparseIntArray VIEW_ID_INDEXES;
    static {
        VIEW_ID_INDEXES = null;
    }
    // Listener Stub Implementations
    private InverseBindingListener ratingCallback = new InverseBindingListener() {
        // Reads mViewModel when the bar changes, so the current view model receives the new
        // rating. With no view model set, the change is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.rating
            float callbackArg_0 = ratingBar.getRating();
            // viewModel
            FileRatingDialogFragmentViewModel ViewModel = mViewModel;
            // viewModel != null
            boolean ViewModelJavaLangObjectNull = false;

            ViewModelJavaLangObjectNull = (ViewModel) != (null);
            if (ViewModelJavaLangObjectNull) {
                ViewModel.setRating(callbackArg_0);
            }
        }
    };
    // variables
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout ratingLayout;
    private final RatingBar ratingBar;

    public FileRatingDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 is the slot count: the root layout at 0 and the rating bar at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, VIEW_ID_INDEXES));
    }
    private FileRatingDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is 1 observation slot, used for the view model.
        super(bindingComponent, root, 1
                );
        this.ratingLayout =  (android.widget.LinearLayout) bindings[0];
        this.ratingLayout.setTag(null);
        this.ratingBar =  (android.widget.RatingBar) bindings[1];
        this.ratingBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 is the full-pass bit. It is inside mask 0x7, so the rating is reread, and it
            // alone installs the rating listener.
            mDirtyFlags = 0x4l;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable 96, the view model, is accepted; any other id returns false.
        if (96 == variableId) {
            setViewModel((FileRatingDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeViewModel((FileRatingDialogFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change sets 0x1 and field 60 sets 0x2. Both lie in mask 0x7, so either one
     * rereads rating and pushes it into the bar; any other field returns false.
     */
    private boolean onChangeViewModel(FileRatingDialogFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        else if (fieldId == 60) {
            synchronized(this) {
                    mDirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(FileRatingDialogFragmentViewModel ViewModel) {
        // Swaps observation slot 0 to the new view model before storing it, so the old one's
        // changes stop arriving.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so changes made during the pass are kept for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FileRatingDialogFragmentViewModel ViewModel = mViewModel;
        // Stays 0 when the view model is null, which shows an empty bar.
        float ViewModelRating = 0;

        if ((dirtyFlags & 0x7l) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.rating
                    ViewModelRating = ViewModel.getRating();
                }
        }
        if ((dirtyFlags & 0x7l) != 0) {
            RatingBarBindingAdapter.setRating(this.ratingBar, ViewModelRating);
        }
        if ((dirtyFlags & 0x4l) != 0) {
            // Installed only when 0x4 is set, that is after invalidateAll, so the listener stays
            // in place across later passes and view model swaps.
            RatingBarBindingAdapter.setListeners(this.ratingBar, null, ratingCallback);
        }
    }
}
