/*
 * Keeps the file browser screen's views in step with a FileBrowserFragmentViewModel, a
 * FileBrowserFragment and two nested view models reached through the view model. Setters and
 * change callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits, reads only the properties whose bits are set, and pushes them into the
 * views, mostly through static methods on FileBrowserFragment. The rating checkbox and rating bar
 * also send user edits back into the view model through two inverse listeners. Three observation
 * slots are used: 0 for the folder view model, 1 for the storage view model and 2 for the main
 * view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.Nullable;

import com.google.android.material.chip.ChipGroup;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.folder.GroupByMode;
import app.folder.SortField;
import app.folder.ViewType;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.BaseViewModel;
import zalderel.comicz.viewmodels.FileBrowserFragmentViewModel;
import zalderel.comicz.viewmodels.StorageFolderViewModel;
import zalderel.comicz.viewmodels.StorageItemViewModel;
import zalderel.comicz.viewmodels.StorageViewModel;
import zalderel.comicz.viewmodels.TagViewModel;
import zalderel.comicz.views.fragments.FileBrowserFragment;

import java.util.List;

public class FileBrowserFragmentBindingImpl extends FileBrowserFragmentBinding  {

    /**
     * Lets mapBindings place views it finds by id: the view with id filterTagsScrollView goes to
     * index 11 of the bindings array.
     */
    private static final SparseIntArray VIEW_ID_INDEXES;
    static {
        VIEW_ID_INDEXES = new SparseIntArray();
        VIEW_ID_INDEXES.put(R.id.filterTagsScrollView, 11);
    }
    // Listener Stub Implementations
    private InverseBindingListener filterRatingCheckBoxCallback = new InverseBindingListener() {
        // Writes the checkbox state back into the view model. viewModel is read when the callback
        // fires, so a replaced view model gets later changes without reinstalling the listener.
        // With no view model the change is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.filterRatingEnabled
            boolean callbackArg_0 = filterRatingCheckBox.isChecked();
            // componentCallbacks
            FileBrowserFragmentViewModel ComponentCallbacks = viewModel;
            // componentCallbacks != null
            boolean ComponentCallbacksJavaLangObjectNull = false;

            ComponentCallbacksJavaLangObjectNull = (ComponentCallbacks) != (null);
            if (ComponentCallbacksJavaLangObjectNull) {
                ComponentCallbacks.setFilterRatingEnabled(callbackArg_0);
            }
        }
    };
    private InverseBindingListener filterRatingCallback = new InverseBindingListener() {
        // Writes the bar's rating back into the view model. It reads viewModel at call time and
        // drops the change when none is set, like the checkbox callback.
        @Override
        public void onChange() {
            // Inverse of viewModel.filterRating
            float callbackArg_0 = filterRatingBar.getRating();
            // componentCallbacks
            FileBrowserFragmentViewModel ComponentCallbacks = viewModel;
            // componentCallbacks != null
            boolean ComponentCallbacksJavaLangObjectNull = false;

            ComponentCallbacksJavaLangObjectNull = (ComponentCallbacks) != (null);
            if (ComponentCallbacksJavaLangObjectNull) {
                ComponentCallbacks.setFilterRating(callbackArg_0);
            }
        }
    };
    // variables
    private long mDirtyFlags = -1L;
    // views
    private final CoordinatorLayout rootLayout;
    private final ChipGroup filterTagsChipGroup;
    private final TextView emptyStateView;
    private final CheckBox filterRatingCheckBox;
    private final RatingBar filterRatingBar;

    /**
     * Public entry point. It collects the 12 binding slots from the inflated root, then hands them
     * to the private constructor, which casts each slot to its view type.
     */
    public FileBrowserFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, VIEW_ID_INDEXES));
    }
    private FileBrowserFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observation slots, matching the indexes passed to updateRegistration
        // and switched on in onFieldChange. Slots 1 to 7 and 11 go to the base class in the order
        // its constructor takes them.
        super(bindingComponent, root, 3
                , (moe.feng.common.view.breadcrumbs.BreadcrumbsView) bindings[3]
                , (android.widget.Button) bindings[11]
                , (android.widget.FrameLayout) bindings[7]
                , (com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
                , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
                );
        // Clearing the tags removes the markers mapBindings used to find each view, so the views
        // keep no binding tag afterwards.
        this.breadcrumbs.setTag(null);
        this.contentContainer.setTag(null);
        this.recyclerView.setTag(null);
        this.rootLayout =  (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.filterTagsChipGroup =  (com.google.android.material.chip.ChipGroup) bindings[10];
        this.filterTagsChipGroup.setTag(null);
        this.emptyStateView =  (android.widget.TextView) bindings[6];
        this.emptyStateView.setTag(null);
        this.filterRatingCheckBox =  (android.widget.CheckBox) bindings[8];
        this.filterRatingCheckBox.setTag(null);
        this.filterRatingBar =  (android.widget.RatingBar) bindings[9];
        this.filterRatingBar.setTag(null);
        this.infoText.setTag(null);
        this.refreshLayout.setTag(null);
        this.toolbar.setTag(null);
        // Links the root view to this binding so the binding can be found from the view.
        setRootTag(root);
        // Schedules the first full pass. Until it runs, hasPendingBindings reports true.
        invalidateAll();
    }

    /**
     * Replaces the flags with the single bit 0x100000 instead of ORing it in. Every group mask in
     * executeBindings contains that bit, so the next pass rereads every property. It is also the
     * only bit that installs the two inverse listeners.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x100000l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Looks only at this binding's own flags; any set bit counts as pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by id: 29 sets the fragment, 96 sets the view model, and any other id
     * returns false so the caller knows it was not taken. A value of the wrong type fails the cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (29 == variableId) {
            setFragment((FileBrowserFragment) variable);
        } else if (96 == variableId) {
            setViewModel((FileBrowserFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 for the folder view model, 1 for the
     * storage view model, 2 for the main view model. The result says whether the change touched a
     * bound property; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeFolderViewModel((StorageFolderViewModel) object, fieldId);
        case 1 :
            return onChangeStorageViewModel((StorageViewModel) object, fieldId);
        case 2 :
            return onChangeViewModel((FileBrowserFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole folder object reported a change. It sets bit 0x1, which only the
     * toolbar title group (mask 0x100005) tests. Other fields of this object are ignored.
     */
    private boolean onChangeFolderViewModel(StorageFolderViewModel FolderViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-object change (0x2) and field 12 (0x10) both fall in the subtitle mask 0x100016, so
     * either one rereads displayName. Any other field returns false.
     */
    private boolean onChangeStorageViewModel(StorageViewModel StorageViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2l;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x10l;
            }
            return true;
        }
        return false;
    }
    // Maps property changes of the view model to their dirty bits
    private boolean onChangeViewModel(FileBrowserFragmentViewModel ViewModel, int fieldId) {
        // Field 0 is a change of the whole view model. It sets 0x4, which every read-and-update
        // mask contains, so all properties are reread; the listener-install mask 0x100000 does not
        // contain it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4l;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        else if (fieldId == 86) {
            synchronized(this) {
                    mDirtyFlags |= 0x2l;
            }
            return true;
        }
        else if (fieldId == 84) {
            synchronized(this) {
                    mDirtyFlags |= 0x20l;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x40l;
            }
            return true;
        }
        else if (fieldId == 62) {
            synchronized(this) {
                    mDirtyFlags |= 0x80l;
            }
            return true;
        }
        else if (fieldId == 42) {
            // Field 42 sets 0x100, which both the list mask 0x10ff0c and the empty-state mask
            // 0x100104 contain. One change therefore redraws the list and recomputes the empty
            // view's visibility.
            synchronized(this) {
                    mDirtyFlags |= 0x100l;
            }
            return true;
        }
        else if (fieldId == 97) {
            synchronized(this) {
                    mDirtyFlags |= 0x200l;
            }
            return true;
        }
        else if (fieldId == 83) {
            synchronized(this) {
                    mDirtyFlags |= 0x400l;
            }
            return true;
        }
        else if (fieldId == 92) {
            synchronized(this) {
                    mDirtyFlags |= 0x800l;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000l;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000l;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000l;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000l;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000l;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000l;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000l;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000l;
            }
            return true;
        }
        return false;
    }

    /**
     * The fragment is not observed, so only bit 0x8 is set. The list and breadcrumb groups test
     * that bit because both pass the fragment along to their update methods.
     */
    @Override
    public void setFragment(FileBrowserFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x8l;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setViewModel(FileBrowserFragmentViewModel ViewModel) {
        // Moves observation slot 2 from the previous view model to the new one before storing it,
        // so the old one's later changes no longer reach onFieldChange.
        updateRegistration(2, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Runs one binding pass. The flags are copied and cleared under the lock, so a change that
        // arrives during the pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FileBrowserFragment Fragment = fragment;
        FileBrowserFragmentViewModel ViewModel = viewModel;

        // These defaults (null text and lists, false, 0) are used when the view model is null.
        // Each read group below has the same mask as its view update further down, so a default
        // only reaches a view whose group actually ran.
        String FolderViewModelName = null;
        String StorageViewModelDisplayName = null;
        String ViewModelStatsText = null;
        boolean ViewModelFilterRatingEnabled = false;
        List<BaseViewModel> ViewModelItemViewModels = null;
        boolean ViewModelShowFilterTagsBottomSheet = false;
        String ViewModelBreadcrumb = null;
        float ViewModelFilterRating = 0;
        GroupByMode ViewModelGroupType = null;
        SortField ViewModelSortType = null;
        boolean ViewModelShowThumbnail = false;
        int ViewModelThumbnailSizeInPixels = 0;
        boolean ViewModelHideAuthor = false;
        boolean ViewModelHideFileExtension = false;
        List<TagViewModel> ViewModelFilterTagViewModels = null;
        boolean ViewModelRefreshing = false;
        int ViewModelItemViewModelsEmptyVisibility = 0;
        ViewType ViewModelViewType = null;

        // 0x1fffff covers bits 0x1 through 0x100000, so any pending change enters the read phase.
        if ((dirtyFlags & 0x1fffffl) != 0) {

            // The list group reads every value updateRecyclerView needs at once. A change to any
            // one of them (bits 0x4, 0x8 and 0x100 to 0x8000) redraws the list with all current
            // settings.
            if ((dirtyFlags & 0x10ff0cl) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.sortType
                        ViewModelSortType = ViewModel.getSortType();
                        // read ViewModel.hideFileExtension
                        ViewModelHideFileExtension = ViewModel.getHideFileExtension();
                        // read ViewModel.showThumbnail
                        ViewModelShowThumbnail = ViewModel.getShowThumbnail();
                        // read ViewModel.viewType
                        ViewModelViewType = ViewModel.getViewType();
                        // read ViewModel.itemViewModels
                        ViewModelItemViewModels = ViewModel.getItemViewModels();
                        // read ViewModel.groupType
                        ViewModelGroupType = ViewModel.getGroupType();
                        // read ViewModel.thumbnailSizeInPixels
                        ViewModelThumbnailSizeInPixels = ViewModel.getThumbnailSizeInPixels();
                        // read ViewModel.hideAuthor
                        ViewModelHideAuthor = ViewModel.getHideAuthor();
                    }
                    // The empty view's visibility is derived inside the list group because it uses
                    // the same itemViewModels; its mask 0x100104 is a subset of 0x10ff0c.
                    if ((dirtyFlags & 0x100104l) != 0) {
                        boolean ViewModelItemViewModelsEmpty = false;
                        // A null list counts as not empty. So a missing view model gives GONE, an
                        // empty list gives VISIBLE, and a list of 3 items gives GONE.
                        if (ViewModelItemViewModels != null) {
                            // read ViewModel.itemViewModels.empty
                            ViewModelItemViewModelsEmpty = ViewModelItemViewModels.isEmpty();
                        }
                        if ((dirtyFlags & 0x100104l) != 0) {
                            dirtyFlags |= ViewModelItemViewModelsEmpty ? 0x400000l : 0x200000l;
                        }
                        // read ViewModel.itemViewModels.empty ? View.VISIBLE : View.GONE
                        ViewModelItemViewModelsEmptyVisibility = ViewModelItemViewModelsEmpty ? View.VISIBLE : View.GONE;
                    }
            }

            if ((dirtyFlags & 0x100005l) != 0) {

                    StorageItemViewModel FolderViewModel = null;
                    if (ViewModel != null) {
                        // read ViewModel.folderViewModel
                        FolderViewModel = ViewModel.getFolderViewModel();
                    }
                    // Re-registers slot 0 every time this group runs. If the view model now
                    // returns a different folder object, the old one stops being observed and the
                    // new one's changes reach onChangeFolderViewModel. A null view model registers
                    // null.
                    updateRegistration(0, FolderViewModel);

                    if (FolderViewModel != null) {
                        // read ViewModel.folderViewModel.name
                        FolderViewModelName = FolderViewModel.getName();
                    }
            }
            if ((dirtyFlags & 0x110004l) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.showFilterTagsBottomSheet
                        ViewModelShowFilterTagsBottomSheet = ViewModel.getShowFilterTagsBottomSheet();
                    }
            }
            if ((dirtyFlags & 0x140004l) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.filterRating
                        ViewModelFilterRating = ViewModel.getFilterRating();
                    }
            }
            if ((dirtyFlags & 0x100016l) != 0) {

                    StorageViewModel StorageViewModel = null;
                    if (ViewModel != null) {
                        // read ViewModel.storageViewModel
                        StorageViewModel = ViewModel.getStorageViewModel();
                    }
                    // Does the same re-registration for the storage object in slot 1, whose
                    // whole-object and field-12 changes feed the subtitle.
                    updateRegistration(1, StorageViewModel);

                    if (StorageViewModel != null) {
                        // read ViewModel.storageViewModel.displayName
                        StorageViewModelDisplayName = StorageViewModel.getDisplayName();
                    }
            }
            if ((dirtyFlags & 0x100024l) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.statsText
                        ViewModelStatsText = ViewModel.getStatsText();
                    }
            }
            if ((dirtyFlags & 0x120004l) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.filterRatingEnabled
                        ViewModelFilterRatingEnabled = ViewModel.getFilterRatingEnabled();
                    }
            }
            if ((dirtyFlags & 0x10004cl) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.breadcrumb
                        ViewModelBreadcrumb = ViewModel.getBreadcrumb();
                    }
            }
            if ((dirtyFlags & 0x100084l) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.refreshing
                        ViewModelRefreshing = ViewModel.isRefreshing();
                    }
            }
            if ((dirtyFlags & 0x180004l) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.filterTagViewModels
                        ViewModelFilterTagViewModels = ViewModel.getFilterTagViewModels();
                    }
            }
        }
        // Second phase: push values into the views. Each check repeats the mask of the matching
        // read group, so a view is touched only when its inputs may have changed.
        if ((dirtyFlags & 0x10004cl) != 0) {
            // Fragment stays null here if setFragment was never called; it is passed through
            // unchanged.
            FileBrowserFragment.updateBreadcrumbs(this.breadcrumbs, Fragment, ViewModelBreadcrumb);
        }
        if ((dirtyFlags & 0x110004l) != 0) {
            FileBrowserFragment.setBottomSheetExpanded(this.contentContainer, ViewModelShowFilterTagsBottomSheet);
        }
        if ((dirtyFlags & 0x10ff0cl) != 0) {
            FileBrowserFragment.updateRecyclerView(this.recyclerView, Fragment, ViewModelItemViewModels, ViewModelViewType, ViewModelSortType, ViewModelThumbnailSizeInPixels, ViewModelShowThumbnail, ViewModelHideFileExtension, ViewModelHideAuthor, ViewModelGroupType);
        }
        if ((dirtyFlags & 0x180004l) != 0) {
            FileBrowserFragment.setTagChips(this.filterTagsChipGroup, ViewModelFilterTagViewModels);
        }
        if ((dirtyFlags & 0x100104l) != 0) {
            this.emptyStateView.setVisibility(ViewModelItemViewModelsEmptyVisibility);
        }
        // The rating bar is enabled with the same value as the checkbox, so the bar takes input
        // only while the filter flag is true.
        if ((dirtyFlags & 0x120004l) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.filterRatingCheckBox, ViewModelFilterRatingEnabled);
            this.filterRatingBar.setEnabled(ViewModelFilterRatingEnabled);
        }
        // Runs only on the full pass after invalidateAll. The listeners stay in place across later
        // passes and view model swaps.
        if ((dirtyFlags & 0x100000l) != 0) {
            // Passes no plain change listener, only the inverse callback that writes back into the
            // view model.
            CompoundButtonBindingAdapter.setListeners(this.filterRatingCheckBox, null, filterRatingCheckBoxCallback);
            RatingBarBindingAdapter.setListeners(this.filterRatingBar, null, filterRatingCallback);
        }
        if ((dirtyFlags & 0x140004l) != 0) {
            // RatingBarBindingAdapter.setRating skips the call when the bar already shows that
            // value. This stops a loop between the bar's write-back listener and filterRating.
            RatingBarBindingAdapter.setRating(this.filterRatingBar, ViewModelFilterRating);
        }
        if ((dirtyFlags & 0x100024l) != 0) {
            TextViewBindingAdapter.setText(this.infoText, ViewModelStatsText);
        }
        if ((dirtyFlags & 0x100084l) != 0) {
            this.refreshLayout.setRefreshing(ViewModelRefreshing);
        }
        if ((dirtyFlags & 0x100005l) != 0) {
            // A null view model or a null folder object leaves the title null.
            toolbar.setTitle(FolderViewModelName);
        }
        if ((dirtyFlags & 0x100016l) != 0) {
            // Likewise, the subtitle is null when the view model or its storage object is null.
            toolbar.setSubtitle(StorageViewModelDisplayName);
        }
    }
}
