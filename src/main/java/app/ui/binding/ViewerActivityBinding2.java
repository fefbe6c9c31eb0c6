/*
 * Binds the viewer screen's views to a ViewerActivityViewModel and a page position, and keeps them
 * in step as observed properties change. The setters and the four onChange handlers only OR bits
 * into dirtyFlags and request a rebind. executeBindings later takes a snapshot of those bits,
 * reads only the view model values the set bits cover, and pushes them into the views. Four
 * observed objects sit in registration slots 0 to 3: the folder view model, the selected page view
 * model, that page's file-properties view model and the view model itself. The first three are
 * re-registered on each pass that reads them. Several updates go through static helpers on
 * ViewerActivity for the film strip, pager, toolbar navigation and page direction.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import app.folder.FitMode;
import app.folder.IconSize;
import app.folder.PageDirection;
import storage.StorageProvider;
import zalderel.comicz.R;
import zalderel.comicz.viewmodels.FileWithPropertiesViewModel;
import zalderel.comicz.viewmodels.PageViewViewModel;
import zalderel.comicz.viewmodels.StorageFileViewModel;
import zalderel.comicz.viewmodels.StorageFolderViewModel;
import zalderel.comicz.viewmodels.StorageItemViewModel;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;
import zalderel.comicz.views.activities.ViewerActivity;

import java.util.List;

/**
 * Its own fields hold 26 views from binding slots 11 through 36: four LinearLayouts and the
 * TextViews around them. The superclass holds the slots it is passed in the constructor.
 */
public class ViewerActivityBinding2 extends ViewerActivityBinding {

    /**
     * Shown only when position is 0. rotationLayout, exifLayout and gpsLayout follow the same rule
     * for positions 1, 2 and 3.
     */
    @NonNull
    private final LinearLayout dimensionLayout;
    @NonNull
    private final TextView fileNameText;
    @NonNull
    private final TextView sizeText;
    @NonNull
    private final TextView modifiedTimeText;
    @NonNull
    private final TextView imageDimensionText;
    @NonNull
    private final LinearLayout rotationLayout;
    @NonNull
    private final TextView resolutionText;
    @NonNull
    private final TextView resolutionUnitText;
    @NonNull
    private final TextView imageDescriptionText;
    @NonNull
    private final TextView cameraMakeText;
    @NonNull
    private final TextView cameraModelText;
    @NonNull
    private final TextView softwareText;
    @NonNull
    private final TextView artistText;
    @NonNull
    private final TextView copyrightText;
    @NonNull
    private final LinearLayout exifLayout;
    @NonNull
    private final TextView exifVersionText;
    @NonNull
    private final TextView colorSpaceText;
    @NonNull
    private final TextView dateTimeOriginalText;
    @NonNull
    private final TextView dateTimeDigitizedText;
    @NonNull
    private final TextView fNumberText;
    @NonNull
    private final TextView apertureText;
    @NonNull
    private final TextView exposureTimeText;
    @NonNull
    private final TextView focalLengthText;
    @NonNull
    private final LinearLayout gpsLayout;
    @NonNull
    private final TextView longitudeText;
    @NonNull
    private final TextView latitudeText;

    /**
     * Views found by resource id rather than by a binding tag, mapped to slots 38 to 41 of the
     * 42-slot array that mapBindings fills.
     */
    private static final SparseIntArray idToIndex = new SparseIntArray();
    static {
        idToIndex.put(R.id.open_next_folder_button, 38);
        idToIndex.put(R.id.open_previous_folder_button, 39);
        idToIndex.put(R.id.page_move_buttons_layout, 40);
        idToIndex.put(R.id.tabLayout, 41);
    }

    /**
     * mapBindings walks the inflated view tree and returns an array of 42 slots, indexes 0 to 41,
     * with each found view at its binding index. The private constructor then casts those slots to
     * their view types.
     */
    public ViewerActivityBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 42, null, idToIndex));
    }

    private ViewerActivityBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed-object slots, matching the registration ids 0 to 3 used
        // by updateRegistration and dispatched in onFieldChange. Each cast depends on the layout
        // putting that view type at that slot; a mismatch throws ClassCastException here.
        super(bindingComponent, root, 4
                , (CoordinatorLayout) bindings[0]
                , (RecyclerView) bindings[10]
                , (Button) bindings[38]
                , (Button) bindings[37]
                , (TextView) bindings[5]
                , (Slider) bindings[9]
                , (ViewPager2) bindings[1]
                , (Button) bindings[39]
                , (LinearLayout) bindings[40]
                , (LinearLayout) bindings[8]
                , (TabLayout) bindings[41]
        , (LinearLayout) bindings[4]
                , (AppBarLayout) bindings[6]
                , (MaterialToolbar) bindings[7]
                , (AppBarLayout) bindings[2]
                , (MaterialToolbar) bindings[3]
        );
        // Each setTag(null) removes the tag by which mapBindings found that view. The same is done
        // for every tagged view below.
        this.coordinatorLayout.setTag(null);
        this.recyclerView.setTag(null);
        this.dimensionLayout = (LinearLayout) bindings[11];
        this.dimensionLayout.setTag(null);
        this.exifLayout = (LinearLayout) bindings[25];
        this.exifLayout.setTag(null);
        this.rotationLayout = (LinearLayout) bindings[16];
        this.rotationLayout.setTag(null);
        this.gpsLayout = (LinearLayout) bindings[34];
        this.gpsLayout.setTag(null);
        this.fileNameText = (TextView) bindings[12];
        this.fileNameText.setTag(null);
        this.sizeText = (TextView) bindings[13];
        this.sizeText.setTag(null);
        this.modifiedTimeText = (TextView) bindings[14];
        this.modifiedTimeText.setTag(null);
        this.imageDimensionText = (TextView) bindings[15];
        this.imageDimensionText.setTag(null);
        this.resolutionText = (TextView) bindings[17];
        this.resolutionText.setTag(null);
        this.resolutionUnitText = (TextView) bindings[18];
        this.resolutionUnitText.setTag(null);
        this.imageDescriptionText = (TextView) bindings[19];
        this.imageDescriptionText.setTag(null);
        this.cameraMakeText = (TextView) bindings[20];
        this.cameraMakeText.setTag(null);
        this.cameraModelText = (TextView) bindings[21];
        this.cameraModelText.setTag(null);
        this.softwareText = (TextView) bindings[22];
        this.softwareText.setTag(null);
        this.artistText = (TextView) bindings[23];
        this.artistText.setTag(null);
        this.copyrightText = (TextView) bindings[24];
        this.copyrightText.setTag(null);
        this.exifVersionText = (TextView) bindings[26];
        this.exifVersionText.setTag(null);
        this.colorSpaceText = (TextView) bindings[27];
        this.colorSpaceText.setTag(null);
        this.dateTimeOriginalText = (TextView) bindings[28];
        this.dateTimeOriginalText.setTag(null);
        this.dateTimeDigitizedText = (TextView) bindings[29];
        this.dateTimeDigitizedText.setTag(null);
        this.fNumberText = (TextView) bindings[30];
        this.fNumberText.setTag(null);
        this.apertureText = (TextView) bindings[31];
        this.apertureText.setTag(null);
        this.exposureTimeText = (TextView) bindings[32];
        this.exposureTimeText.setTag(null);
        this.focalLengthText = (TextView) bindings[33];
        this.focalLengthText.setTag(null);
        this.longitudeText = (TextView) bindings[35];
        this.longitudeText.setTag(null);
        this.latitudeText = (TextView) bindings[36];
        this.latitudeText.setTag(null);
        this.button1.setTag(null);
        this.textView.setTag(null);
        this.slider.setTag(null);
        this.viewPager.setTag(null);
        this.layout4.setTag(null);
        this.layout2.setTag(null);
        this.appBarLayout.setTag(null);
        this.toolbar.setTag(null);
        this.appBarLayout2.setTag(null);
        this.toolbar2.setTag(null);
        // Ties this binding to its root view so it can be looked up from that view later.
        setRootTag(root);
        // Must run last, after every field is assigned, because the first binding pass reads them
        // all. It marks everything dirty and schedules that pass.
        invalidateAll();
    }

    /**
     * Pending-change bits, read and cleared as one snapshot by executeBindings. 0x1 is the folder
     * view model, 0x2 and 0x4 the selected page and its file properties, 0x8 the view model
     * itself, 0x10 the position, 0x20 through 0x8000 single view model properties, and 0x10000
     * means rebind everything. Every mask tested in executeBindings includes 0x10000. Bits from
     * 0x20000 upward appear only in the local snapshot, as markers for branches taken. The -1
     * start value is replaced by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1L;

    /**
     * The position is stored before bit 0x10 is set, so a pass that sees the bit also sees the new
     * value. Only the four detail layouts' visibility depends on it. notifyPropertyChanged(72)
     * tells listeners on this binding that variable 72 changed, and requestRebind schedules a
     * binding pass instead of running one here.
     */
    @Override
    public void setPosition(int position) {
        mPosition = position;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    /**
     * updateRegistration(3, ...) moves the slot-3 listener from the previous view model to this
     * one, so its property changes reach onChangeViewerActivityViewModel. Bit 0x8 is in every view
     * model mask, that is every mask but the position mask 0x10010, so a new view model rebinds
     * nearly every view. A null view model yields defaults of null, 0 and false.
     */
    @Override
    public void setViewModel(@Nullable ViewerActivityViewModel ViewModel) {
        updateRegistration(3, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    /**
     * Assigns instead of OR-ing, which drops any single bits already set. Nothing is lost, because
     * 0x10000 selects every update on its own.
     */
    public void invalidateAll(){
        synchronized(this) {
            dirtyFlags = 65536L;
        }
        requestRebind();
    }

    /**
     * True whenever any bit is set. executeBindings resets the field to 0 under the same lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches by variable id; 72 and 96 are the same ids the setters pass to
     * notifyPropertyChanged. A null Integer for position becomes 0 through safeUnbox. Any other id
     * returns false, so the caller learns this layout has no such variable. A value of the wrong
     * type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (72 == variableId) {
            setPosition(safeUnbox((Integer) variable));
        } else if (96 == variableId) {
            setViewModel((ViewerActivityViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Called when an object registered under a slot reports a change. localFieldId is the slot
     * given to updateRegistration: 0 for the folder view model, 1 for the selected page view
     * model, 2 for file properties and 3 for the view model. A true return means a dirty bit was
     * set and a rebind is wanted. Unknown slots or field ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStorageFolderViewModel((StorageFolderViewModel) object, fieldId);
            case 1 :
                return onChangePageViewViewModel((PageViewViewModel) object, fieldId);
            case 2 :
                return onChangeFileWithPropertiesViewModel((FileWithPropertiesViewModel) object, fieldId);
            case 3 :
                return onChangeViewerActivityViewModel((ViewerActivityViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each view model property id to its own dirty bit, so only the views that read that
     * property are refreshed. Field id 0 stands for the whole object and sets 0x8, the same bit as
     * setViewModel. Ids 28 and 70 reuse bits 0x1 and 0x2 from slots 0 and 1, which makes
     * executeBindings fetch and re-register the folder view model and the selected page view model
     * again.
     */
    private boolean onChangeViewerActivityViewModel(ViewerActivityViewModel ViewModel, int fieldId)
    {
        if (fieldId == 0){
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        // 0x20 feeds the page direction updates under masks 0x10028 and 0x11028.
        if (fieldId == 52){
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }

        else if (fieldId == 54){
            // 0x40 is read by the page list check (0x100c8) and the slider range and enabled state
            // (0x10048).
            synchronized(this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }

        else if (fieldId == 71){
            // 0x80 refreshes everything tied to the selected page index: the slider value, the
            // page counter and the pager adapter.
            synchronized(this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }

        else if (fieldId == 13){
            // 0x100 drives only notifyPagesChanged.
            synchronized(this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }

        else if (fieldId == 66){
            // 0x200 drives only the pager scale mode.
            synchronized(this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }

        else if (fieldId == 77){
            // 0x400 drives the control layouts' visibility, and together with 0x2000 the film
            // strip's visibility.
            synchronized(this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }

        else if (fieldId == 28){
            // Shares 0x1 with slot 0, so the folder view model is fetched again, its listener
            // moved, and the secondary toolbar title rewritten.
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 84){
            // 0x800 refreshes only the secondary toolbar subtitle.
            synchronized(this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 70){
            // Shares 0x2 with slot 1, so the selected page and its file properties are fetched and
            // registered again.
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 27){
            // 0x1000 drives only updateToolbarNavigation.
            synchronized(this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 21){
            // 0x2000 is in both film strip masks: 0x12408 for visibility and 0x1e008 for its
            // contents.
            synchronized(this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 19){
            // 0x4000, like 0x8000 below, refreshes only the film strip contents through
            // updateFilmStrip.
            synchronized(this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 69){
            synchronized(this) {
                dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0 holds the object returned by getFolderViewModel. Only its whole-object notification,
     * field id 0, is acted on, and it rewrites the secondary toolbar title.
     */
    private boolean onChangeStorageFolderViewModel(StorageFolderViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds the selected page view model. Both bits set here belong to mask 0x1000e, so
     * either one fetches the file-properties object again and rewrites all detail texts.
     */
    private boolean onChangePageViewViewModel(PageViewViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds the file properties. A whole-object change rewrites every detail text, the
     * primary toolbar title and subtitle, and the map button's enabled state.
     */
    private boolean onChangeFileWithPropertiesViewModel(FileWithPropertiesViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two stages. First it derives local values from the view model for each set dirty
     * bit. Then it writes to views under the same masks, so a view is touched only when a value it
     * depends on may have changed. Defaults picked for clear masks are never written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen in one locked step. A setter that runs during this pass sets
        // its bit for the next pass, and that bit is neither lost nor wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once, so the whole pass works with one position and one view model even if a setter
        // runs meanwhile.
        int position = mPosition;
        ViewerActivityViewModel ViewModel = mViewModel;
        long positionDirtyFlags = dirtyFlags & 0x10010L;
        int rotationLayoutVisibility;
        int exifLayoutVisibility;
        int dimensionLayoutVisibility;
        int gpsLayoutVisibility;
        // Only positions 0 to 3 show a layout; any other value, such as -1, hides all four.
        if (positionDirtyFlags != 0L) {
            int positionIs2;
            if (position == 2) {
                positionIs2 = 1;
            } else {
                positionIs2 = 0;
            }
            int positionIs0;
            if (position == 0) {
                positionIs0 = 1;
            } else {
                positionIs0 = 0;
            }
            int positionIs3;
            if (position == 3) {
                positionIs3 = 1;
            } else {
                positionIs3 = 0;
            }
            int positionIs1;
            if (position == 1) {
                positionIs1 = 1;
            } else {
                positionIs1 = 0;
            }
            if (positionDirtyFlags != 0L) {
                dirtyFlags |= positionIs2 != 0 ? 16777216L : 8388608L;
            }
            if ((dirtyFlags & 0x10010L) != 0L) {
                dirtyFlags |= positionIs0 != 0 ? 17179869184L : 8589934592L;
            }
            if ((dirtyFlags & 0x10010L) != 0L) {
                dirtyFlags |= positionIs3 != 0 ? 68719476736L : 34359738368L;
            }
            if ((dirtyFlags & 0x10010L) != 0L) {
                dirtyFlags |= positionIs1 != 0 ? 4194304L : 2097152L;
            }
            // These are View visibility constants: 0 is VISIBLE, 4 INVISIBLE and 8 GONE. For
            // positions 0 to 3 exactly one layout is VISIBLE. For example, position 2 gives
            // exifLayout 0 and the other three 8.
            rotationLayoutVisibility = 8;
            exifLayoutVisibility = positionIs2 != 0 ? 0 : 8;
            dimensionLayoutVisibility = positionIs0 != 0 ? 0 : 8;
            if (positionIs3 != 0) {
                gpsLayoutVisibility = 0;
            } else {
                gpsLayoutVisibility = 8;
            }
            if (positionIs1 != 0) {
                rotationLayoutVisibility = 0;
            }
        } else {
            // These zeros are never written, because the layouts are only updated under the same
            // 0x10010 mask.
            exifLayoutVisibility = 0;
            dimensionLayoutVisibility = 0;
            rotationLayoutVisibility = 0;
            gpsLayoutVisibility = 0;
        }
        String noPageCounterText = null;
        boolean viewModelShowControlUi;
        int hasPageViewViewModels;
        int hasSelectedPage;
        int pageLayoutDirection;
        String statsText;
        boolean fileWithPropsViewModelCanOpenInMap;
        String fileWithPropsViewModelSoftware;
        String fileWithPropsViewModelExifVersion;
        String fileWithPropsViewModelApertureText;
        String fileWithPropsViewModelDateTimeDigitizedText;
        String fileWithPropsViewModelResolutionText;
        String fileWithPropsViewModelFocalLengthText;
        String fileWithPropsViewModelCameraManufacture;
        String fileWithPropsViewModelCopyright;
        String fileWithPropsViewModelImageDimensionText;
        String fileWithPropsViewModelColorSpaceText;
        String fileWithPropsViewModelSizeText;
        String fileWithPropsViewModelExposureTimeText;
        String fileWithPropsViewModelLongitudeText;
        String fileWithPropsViewModelDimensionExifGpsText;
        String fileWithPropsViewModelFNumberText;
        String fileWithPropsViewModelDateTimeOriginalText;
        String fileWithPropsViewModelCameraModel;
        String fileWithPropsViewModelResolutionUnitText;
        String fileWithPropsViewModelImageDescription;
        String fileWithPropsViewModelArtist;
        String fileWithPropsViewModelLatitudeText;
        boolean ViewModelEffectsChanged;
        FitMode ViewModelScaleMode;
        List<StorageProvider.Folder> ViewModelFolders;
        StorageProvider.Folder ViewModelFolder;
        String folderViewModelName;
        int viewModelSelectedFileViewModelIndex;
        PageDirection ViewModelPageDirection;
        int ViewModelPreloadPageViews;
        List<StorageFileViewModel> ViewModelFileViewModels;
        String fileWithPropsViewModelModifiedTimeText;
        List<PageViewViewModel> ViewModelPageViewViewModels;
        int ViewModelSelectedPageViewViewModelIndex;
        IconSize ViewModelFilmStripMode;
        String fileWithPropsViewModelFileName;
        int controlLayoutVisibility;
        // 0x1ffef is every bit except 0x10, so a change to position alone skips all view model
        // reads.
        if ((dirtyFlags & 0x1ffefL) != 0L) {
            if ((dirtyFlags & 0x10009L) != 0L) {
                StorageItemViewModel ViewModelFolderViewModel;
                if (ViewModel != null) {
                    ViewModelFolderViewModel = ViewModel.getFolderViewModel();
                } else {
                    ViewModelFolderViewModel = null;
                }
                // Moves slot 0's listener to the folder view model just returned, so its later
                // changes arrive as onFieldChange case 0. With null, slot 0 observes nothing.
                updateRegistration(0, ViewModelFolderViewModel);
                if (ViewModelFolderViewModel != null) {
                    folderViewModelName = ViewModelFolderViewModel.getName();
                } else {
                    folderViewModelName = null;
                }
            } else {
                folderViewModelName = null;
            }
            // Each read below is guarded by the mask of the views that use it. A null view model
            // leaves the null, 0 or false default.
            if ((dirtyFlags & 0x10808L) != 0L && ViewModel != null) {
                statsText = ViewModel.getStatsText();
            } else {
                statsText = null;
            }
            // The three film strip values are read together because updateFilmStrip takes all of
            // them.
            if ((dirtyFlags & 0x1e008L) != 0L && ViewModel != null) {
                viewModelSelectedFileViewModelIndex = ViewModel.getSelectedFileViewModelIndex();
                ViewModelFilmStripMode = ViewModel.getFilmStripMode();
                ViewModelFileViewModels = ViewModel.getFileViewModels();
            } else {
                ViewModelFilmStripMode = null;
                ViewModelFileViewModels = null;
                viewModelSelectedFileViewModelIndex = 0;
            }
            // Read for two uses: the control layouts under 0x10408 and the film strip visibility
            // under 0x12408.
            long showControlUiDirtyFlags = dirtyFlags & 0x12408L;
            if (showControlUiDirtyFlags != 0L) {
                if (ViewModel != null) {
                    viewModelShowControlUi = ViewModel.getShowControlUi();
                } else {
                    viewModelShowControlUi = false;
                }
                if (showControlUiDirtyFlags != 0L) {
                    // Marker 0x40000 means the control UI is shown; it is tested again when
                    // showFilmStrip is decided.
                    if (viewModelShowControlUi) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x10408L) != 0L) {
                    dirtyFlags |= viewModelShowControlUi ? 1048576L : 524288L;
                }
                // Hidden controls become INVISIBLE (4) rather than GONE, so the layouts keep their
                // space.
                if ((dirtyFlags & 0x10408L) != 0L && !viewModelShowControlUi) {
                    controlLayoutVisibility = 4;
                } else {
                    controlLayoutVisibility = 0;
                }
            } else {
                viewModelShowControlUi = false;
                controlLayoutVisibility = 0;
            }
            // A non-null file-properties object fills every value and breaks out of the labeled
            // block. Every other path falls through and sets all values to null and the map flag
            // to false, so old file details are cleared from the views. That includes no dirty
            // bit, no view model and no selected page.
            readFileProperties: {
                if ((dirtyFlags & 0x1000eL) != 0L) {
                    PageViewViewModel selectedPageViewViewModel;
                    if (ViewModel != null) {
                        selectedPageViewViewModel = ViewModel.getSelectedPageViewViewModel();
                    } else {
                        selectedPageViewViewModel = null;
                    }
                    // Slots 1 and 2 follow the chain from view model to selected page to file
                    // properties. Re-registering both on each pass keeps the listeners on the
                    // current page rather than a previous one.
                    updateRegistration(1, selectedPageViewViewModel);
                    FileWithPropertiesViewModel fileWithPropsViewModel;
                    if (selectedPageViewViewModel != null) {
                        fileWithPropsViewModel = selectedPageViewViewModel.getFileWithPropsViewModel();
                    } else {
                        fileWithPropsViewModel = null;
                    }
                    updateRegistration(2, fileWithPropsViewModel);
                    if (fileWithPropsViewModel != null) {
                        fileWithPropsViewModelFileName = fileWithPropsViewModel.getName();
                        fileWithPropsViewModelCanOpenInMap = fileWithPropsViewModel.getCanOpenInMap();
                        fileWithPropsViewModelSoftware = fileWithPropsViewModel.getSoftware();
                        fileWithPropsViewModelExifVersion = fileWithPropsViewModel.getExifVersion();
                        fileWithPropsViewModelApertureText = fileWithPropsViewModel.getApertureText();
                        fileWithPropsViewModelDateTimeDigitizedText = fileWithPropsViewModel.getDateTimeDigitizedText();
                        fileWithPropsViewModelResolutionText = fileWithPropsViewModel.getResolutionText();
                        fileWithPropsViewModelFocalLengthText = fileWithPropsViewModel.getFocalLengthText();
                        fileWithPropsViewModelCameraManufacture = fileWithPropsViewModel.getCameraManufacture();
                        fileWithPropsViewModelCopyright = fileWithPropsViewModel.getCopyright();
                        fileWithPropsViewModelImageDimensionText = fileWithPropsViewModel.getImageDimensionText();
                        fileWithPropsViewModelColorSpaceText = fileWithPropsViewModel.getColorSpaceText();
                        fileWithPropsViewModelSizeText = fileWithPropsViewModel.getSizeText();
                        fileWithPropsViewModelExposureTimeText = fileWithPropsViewModel.getExposureTimeText();
                        fileWithPropsViewModelLongitudeText = fileWithPropsViewModel.getLongitudeText();
                        fileWithPropsViewModelDimensionExifGpsText = fileWithPropsViewModel.getDimensionExifGpsText();
                        fileWithPropsViewModelFNumberText = fileWithPropsViewModel.getFNumberText();
                        fileWithPropsViewModelDateTimeOriginalText = fileWithPropsViewModel.getDateTimeOriginalText();
                        fileWithPropsViewModelCameraModel = fileWithPropsViewModel.getCameraModel();
                        fileWithPropsViewModelResolutionUnitText = fileWithPropsViewModel.getResolutionUnitText();
                        fileWithPropsViewModelImageDescription = fileWithPropsViewModel.getImageDescription();
                        fileWithPropsViewModelArtist = fileWithPropsViewModel.getArtist();
                        fileWithPropsViewModelLatitudeText = fileWithPropsViewModel.getLatitudeText();
                        fileWithPropsViewModelModifiedTimeText = fileWithPropsViewModel.getModifiedTimeText();
                        break readFileProperties;
                    }
                }
                fileWithPropsViewModelFileName = null;
                fileWithPropsViewModelModifiedTimeText = null;
                fileWithPropsViewModelSoftware = null;
                fileWithPropsViewModelExifVersion = null;
                fileWithPropsViewModelApertureText = null;
                fileWithPropsViewModelDateTimeDigitizedText = null;
                fileWithPropsViewModelResolutionText = null;
                fileWithPropsViewModelFocalLengthText = null;
                fileWithPropsViewModelCameraManufacture = null;
                fileWithPropsViewModelCopyright = null;
                fileWithPropsViewModelImageDimensionText = null;
                fileWithPropsViewModelColorSpaceText = null;
                fileWithPropsViewModelSizeText = null;
                fileWithPropsViewModelExposureTimeText = null;
                fileWithPropsViewModelLongitudeText = null;
                fileWithPropsViewModelDimensionExifGpsText = null;
                fileWithPropsViewModelFNumberText = null;
                fileWithPropsViewModelDateTimeOriginalText = null;
                fileWithPropsViewModelCameraModel = null;
                fileWithPropsViewModelResolutionUnitText = null;
                fileWithPropsViewModelImageDescription = null;
                fileWithPropsViewModelArtist = null;
                fileWithPropsViewModelLatitudeText = null;
                fileWithPropsViewModelCanOpenInMap = false;
            }
            if ((dirtyFlags & 0x10108L) != 0L && ViewModel != null) {
                ViewModelEffectsChanged = ViewModel.getEffectsChanged();
            } else {
                ViewModelEffectsChanged = false;
            }
            if ((dirtyFlags & 0x10208L) != 0L && ViewModel != null) {
                ViewModelScaleMode = ViewModel.getScaleMode();
            } else {
                ViewModelScaleMode = null;
            }
            // The page list and selected index are read together because the page counter and the
            // pager adapter need both.
            if ((dirtyFlags & 0x100c8L) != 0L) {
                if (ViewModel != null) {
                    ViewModelPageViewViewModels = ViewModel.getPageViewViewModels();
                    ViewModelSelectedPageViewViewModelIndex = ViewModel.getSelectedPageViewViewModelIndex();
                } else {
                    ViewModelPageViewViewModels = null;
                    ViewModelSelectedPageViewViewModelIndex = 0;
                }
                // Only a null list counts as no pages here; an empty list still counts as present.
                if (ViewModelPageViewViewModels != null) {
                    hasPageViewViewModels = 1;
                } else {
                    hasPageViewViewModels = 0;
                }
                // Marker 0x4000000000 (list present, slider inputs dirty) later enables the
                // slider. Marker 0x10000000000 (list present, counter inputs dirty) later builds
                // the page counter text.
                if ((dirtyFlags & 0x10048L) != 0L) {
                    if (hasPageViewViewModels != 0) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                if ((dirtyFlags & 0x100c8L) != 0L) {
                    if (hasPageViewViewModels != 0) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                long selectedIndexDirtyFlags = dirtyFlags & 0x10088L;
                if (selectedIndexDirtyFlags != 0L) {
                    // An index of -1 means no page is selected, and the slider value then falls
                    // back to 0.
                    if (ViewModelSelectedPageViewViewModelIndex != -1) {
                        hasSelectedPage = 1;
                    } else {
                        hasSelectedPage = 0;
                    }
                    if (selectedIndexDirtyFlags != 0L) {
                        dirtyFlags |= hasSelectedPage != 0 ? 67108864L : 33554432L;
                    }
                } else {
                    hasSelectedPage = 0;
                }
            } else {
                ViewModelPageViewViewModels = null;
                ViewModelSelectedPageViewViewModelIndex = 0;
                hasPageViewViewModels = 0;
                hasSelectedPage = 0;
            }
            // Folders, folder and direction are read together for updateToolbarNavigation.
            // Direction is also used on its own under 0x10028.
            if ((dirtyFlags & 0x11028L) != 0L) {
                if (ViewModel != null) {
                    ViewModelPageDirection = ViewModel.getPageDirection();
                    ViewModelFolders = ViewModel.getFolders();
                    ViewModelFolder = ViewModel.getFolder();
                } else {
                    ViewModelFolders = null;
                    ViewModelFolder = null;
                    ViewModelPageDirection = null;
                }
                long pageDirectionDirtyFlags = dirtyFlags & 0x10028L;
                if (pageDirectionDirtyFlags != 0L) {
                    // Gives View layout direction values: 1 is right-to-left and 0 left-to-right.
                    // Any other PageDirection, or null, gives 0.
                    if (ViewModelPageDirection == PageDirection.RIGHT_TO_LEFT) {
                        pageLayoutDirection = 1;
                    } else {
                        pageLayoutDirection = 0;
                    }
                    if (pageDirectionDirtyFlags != 0L) {
                        dirtyFlags |= pageLayoutDirection != 0 ? 1073741824L : 536870912L;
                    }
                } else {
                    pageLayoutDirection = 0;
                }
            } else {
                ViewModelFolders = null;
                ViewModelFolder = null;
                ViewModelPageDirection = null;
                pageLayoutDirection = 0;
            }
            if ((dirtyFlags & 0x10008L) != 0L && ViewModel != null) {
                ViewModelPreloadPageViews = ViewModel.getPreloadPageViews();
            } else {
                ViewModelPreloadPageViews = 0;
            }
        } else {
            // Nothing but possibly position is dirty here. These defaults are never written,
            // because every view write below needs a bit this pass did not see.
            ViewModelFileViewModels = null;
            ViewModelPageDirection = null;
            ViewModelPageViewViewModels = null;
            folderViewModelName = null;
            ViewModelFilmStripMode = null;
            fileWithPropsViewModelModifiedTimeText = null;
            fileWithPropsViewModelSizeText = null;
            fileWithPropsViewModelFileName = null;
            statsText = null;
            fileWithPropsViewModelSoftware = null;
            fileWithPropsViewModelExifVersion = null;
            fileWithPropsViewModelApertureText = null;
            fileWithPropsViewModelDateTimeDigitizedText = null;
            fileWithPropsViewModelResolutionText = null;
            fileWithPropsViewModelFocalLengthText = null;
            fileWithPropsViewModelCameraManufacture = null;
            fileWithPropsViewModelCopyright = null;
            fileWithPropsViewModelImageDimensionText = null;
            fileWithPropsViewModelColorSpaceText = null;
            fileWithPropsViewModelExposureTimeText = null;
            fileWithPropsViewModelLongitudeText = null;
            fileWithPropsViewModelDimensionExifGpsText = null;
            fileWithPropsViewModelFNumberText = null;
            fileWithPropsViewModelDateTimeOriginalText = null;
            fileWithPropsViewModelCameraModel = null;
            fileWithPropsViewModelResolutionUnitText = null;
            fileWithPropsViewModelImageDescription = null;
            fileWithPropsViewModelArtist = null;
            fileWithPropsViewModelLatitudeText = null;
            ViewModelScaleMode = null;
            ViewModelFolders = null;
            ViewModelFolder = null;
            viewModelSelectedFileViewModelIndex = 0;
            pageLayoutDirection = 0;
            ViewModelSelectedPageViewViewModelIndex = 0;
            hasPageViewViewModels = 0;
            hasSelectedPage = 0;
            ViewModelPreloadPageViews = 0;
            viewModelShowControlUi = false;
            controlLayoutVisibility = 0;
            fileWithPropsViewModelCanOpenInMap = false;
            ViewModelEffectsChanged = false;
        }
        int sliderValue;
        // For example, selected index 4 gives slider value 4, and index -1 gives 0.
        if ((dirtyFlags & 0x10088L) != 0L && hasSelectedPage != 0) {
            sliderValue = ViewModelSelectedPageViewViewModelIndex;
        } else {
            sliderValue = 0;
        }
        int pageCount;
        boolean sliderEnabled;
        // 0x14000000000 is either list-present marker, so the size is taken only from a non-null
        // list. The slider needs at least two pages, so with a single page it stays disabled.
        if ((dirtyFlags & 0x14000000000L) != 0L) {
            if (ViewModelPageViewViewModels != null) {
                pageCount = ViewModelPageViewViewModels.size();
            } else {
                pageCount = 0;
            }
            if ((dirtyFlags & 0x4000000000L) != 0L && pageCount > 1) {
                sliderEnabled = true;
            } else {
                sliderEnabled = false;
            }
        } else {
            pageCount = 0;
            sliderEnabled = false;
        }
        String pageCounterString;
        // The counter shows the 1-based selected index over the page count: index 4 of 12 pages
        // gives 5/12.
        if ((dirtyFlags & 0x10000000000L) != 0L) {
            String pageNumberPrefix = ViewModelSelectedPageViewViewModelIndex + 1 + "/";
            pageCounterString = pageNumberPrefix + pageCount;
        } else {
            pageCounterString = null;
        }
        int showFilmStrip;
        // The film strip needs the control UI shown (marker 0x40000) and a mode other than
        // DO_NOT_SHOW. The mode is fetched again here because the earlier read happens only under
        // 0x1e008. When only 0x400 changed, the local would still be null and null never equals
        // DO_NOT_SHOW.
        if ((dirtyFlags & 0x40000L) != 0L
                && (ViewModelFilmStripMode = ViewModel != null ? ViewModel.getFilmStripMode() : ViewModelFilmStripMode) != IconSize.DO_NOT_SHOW) {
            showFilmStrip = 1;
        } else {
            showFilmStrip = 0;
        }
        long filmStripDirtyFlags = dirtyFlags & 0x12408L;
        int filmStripVisibility;
        if (filmStripDirtyFlags != 0L) {
            // A hidden control UI also hides the film strip, which then becomes INVISIBLE (4) like
            // the controls.
            if (!viewModelShowControlUi) {
                showFilmStrip = 0;
            }
            if (filmStripDirtyFlags != 0L) {
                dirtyFlags |= showFilmStrip != 0 ? 268435456L : 134217728L;
            }
            filmStripVisibility = showFilmStrip != 0 ? 0 : 4;
        } else {
            filmStripVisibility = 0;
        }
        long sliderEnabledDirtyFlags = dirtyFlags & 0x10048L;
        if (sliderEnabledDirtyFlags != 0L) {
            // No page list at all disables the slider, whatever pageCount gave.
            if (hasPageViewViewModels == 0) {
                sliderEnabled = false;
            }
            if (sliderEnabledDirtyFlags != 0L) {
                dirtyFlags |= sliderEnabled ? 4294967296L : 2147483648L;
            }
        } else {
            sliderEnabled = false;
        }
        long pageCounterDirtyFlags = dirtyFlags & 0x100c8L;
        // Without a page list the counter gets noPageCounterText, which is null.
        String pageCounterValue = pageCounterDirtyFlags != 0L && hasPageViewViewModels != 0 ? pageCounterString : noPageCounterText;
        // Only for an enabled slider is pageCount set to size minus one, the last page index; 12
        // pages give 11. 0x100000000 is the slider-enabled marker set just above.
        if ((dirtyFlags & 0x100000000L) != 0L) {
            if (ViewModelPageViewViewModels != null) {
                pageCount = ViewModelPageViewViewModels.size();
            }
            pageCount--;
        } else {
            pageCount = 0;
        }
        long sliderRangeDirtyFlags = dirtyFlags & 0x10048L;
        int sliderValueTo;
        if (sliderRangeDirtyFlags != 0L) {
            // A disabled slider gets an upper bound of 1 instead. For a single page, size minus
            // one would have been 0.
            sliderValueTo = !sliderEnabled ? 1 : pageCount;
        } else {
            sliderValueTo = 0;
        }

        // Write phase: each view is updated only under the mask its values were derived under.
        if ((dirtyFlags & 0x12408L) != 0L) {
            this.recyclerView.setVisibility(filmStripVisibility);
        }
        if ((dirtyFlags & 0x10028L) != 0L) {
            // The page direction goes to the film strip, to the tooltips under layout4, and to the
            // layout direction of the slider and the pager.
            ViewerActivity.updatePageDirection(this.recyclerView, ViewModelPageDirection);
            ViewerActivity.updateTooltips(this.layout4, ViewModelPageDirection);
            // setLayoutDirection exists only from API 17, so older platforms keep their default
            // direction.
            if (ViewDataBinding.getBuildSdkInt() >= 17) {
                this.slider.setLayoutDirection(pageLayoutDirection);
                this.viewPager.setLayoutDirection(pageLayoutDirection);
            }
        }
        if ((dirtyFlags & 0x1e008L) != 0L) {
            // The view model is passed along with the film strip mode, file list and selected
            // index, so the helper gets everything it needs in one call.
            ViewerActivity.updateFilmStrip(this.recyclerView, ViewModel, ViewModelFilmStripMode, ViewModelFileViewModels, viewModelSelectedFileViewModelIndex);
        }
        if ((0x10010L & dirtyFlags) != 0L) {
            this.dimensionLayout.setVisibility(dimensionLayoutVisibility);
            this.rotationLayout.setVisibility(rotationLayoutVisibility);
            this.exifLayout.setVisibility(exifLayoutVisibility);
            this.gpsLayout.setVisibility(gpsLayoutVisibility);
        }
        // All detail texts, the map button and the primary toolbar change together under 0x1000e.
        // Switching page replaces every value, with nulls where the new page has none.
        if ((dirtyFlags & 0x1000eL) != 0L) {
            TextViewBindingAdapter.setText(this.fileNameText, fileWithPropsViewModelFileName);
            TextViewBindingAdapter.setText(this.sizeText, fileWithPropsViewModelSizeText);
            TextViewBindingAdapter.setText(this.modifiedTimeText, fileWithPropsViewModelModifiedTimeText);
            TextViewBindingAdapter.setText(this.imageDimensionText, fileWithPropsViewModelImageDimensionText);
            TextViewBindingAdapter.setText(this.resolutionText, fileWithPropsViewModelResolutionText);
            TextViewBindingAdapter.setText(this.resolutionUnitText, fileWithPropsViewModelResolutionUnitText);
            TextViewBindingAdapter.setText(this.imageDescriptionText, fileWithPropsViewModelImageDescription);
            TextViewBindingAdapter.setText(this.cameraMakeText, fileWithPropsViewModelCameraManufacture);
            TextViewBindingAdapter.setText(this.cameraModelText, fileWithPropsViewModelCameraModel);
            TextViewBindingAdapter.setText(this.softwareText, fileWithPropsViewModelSoftware);
            TextViewBindingAdapter.setText(this.artistText, fileWithPropsViewModelArtist);
            TextViewBindingAdapter.setText(this.copyrightText, fileWithPropsViewModelCopyright);
            TextViewBindingAdapter.setText(this.exifVersionText, fileWithPropsViewModelExifVersion);
            TextViewBindingAdapter.setText(this.colorSpaceText, fileWithPropsViewModelColorSpaceText);
            TextViewBindingAdapter.setText(this.dateTimeOriginalText, fileWithPropsViewModelDateTimeOriginalText);
            TextViewBindingAdapter.setText(this.dateTimeDigitizedText, fileWithPropsViewModelDateTimeDigitizedText);
            TextViewBindingAdapter.setText(this.fNumberText, fileWithPropsViewModelFNumberText);
            TextViewBindingAdapter.setText(this.apertureText, fileWithPropsViewModelApertureText);
            TextViewBindingAdapter.setText(this.exposureTimeText, fileWithPropsViewModelExposureTimeText);
            TextViewBindingAdapter.setText(this.focalLengthText, fileWithPropsViewModelFocalLengthText);
            TextViewBindingAdapter.setText(this.longitudeText, fileWithPropsViewModelLongitudeText);
            TextViewBindingAdapter.setText(this.latitudeText, fileWithPropsViewModelLatitudeText);
            this.button1.setEnabled(fileWithPropsViewModelCanOpenInMap);
            this.toolbar.setTitle(fileWithPropsViewModelFileName);
            this.toolbar.setSubtitle(fileWithPropsViewModelDimensionExifGpsText);
        }
        // The counter text and the pager adapter share the page list and selected index under mask
        // 0x100c8.
        if (pageCounterDirtyFlags != 0L) {
            TextViewBindingAdapter.setText(this.textView, pageCounterValue);
            ViewerActivity.updatePagerAdapter(this.viewPager, ViewModel, ViewModelPageViewViewModels, ViewModelSelectedPageViewViewModelIndex);
        }
        // Range and enabled state are written before the value below. When both change in one
        // pass, the new value is set against the new range.
        if (sliderRangeDirtyFlags != 0L) {
            this.slider.setValueTo(sliderValueTo);
            this.slider.setEnabled(sliderEnabled);
        }
        if ((dirtyFlags & 0x10088L) != 0L) {
            this.slider.setValue(sliderValue);
        }
        if ((0x10008L & dirtyFlags) != 0L) {
            // The preload count becomes ViewPager2's offscreen page limit, the number of pages
            // kept on each side of the current one.
            this.viewPager.setOffscreenPageLimit(ViewModelPreloadPageViews);
        }
        if ((dirtyFlags & 0x10108L) != 0L) {
            // The effects-changed flag is passed to notifyPagesChanged, which is only called when
            // bit 0x100 or a full rebind is pending.
            ViewerActivity.notifyPagesChanged(this.viewPager, ViewModelEffectsChanged);
        }
        if ((dirtyFlags & 0x10208L) != 0L) {
            ViewerActivity.updatePagerScaleMode(this.viewPager, ViewModelScaleMode);
        }
        // All four control containers get the same visibility, so they show and hide as one.
        if ((dirtyFlags & 0x10408L) != 0L) {
            this.layout4.setVisibility(controlLayoutVisibility);
            this.layout2.setVisibility(controlLayoutVisibility);
            this.appBarLayout.setVisibility(controlLayoutVisibility);
            this.appBarLayout2.setVisibility(controlLayoutVisibility);
        }
        if ((0x11028L & dirtyFlags) != 0L) {
            // Toolbar navigation depends on the folder, the folder list and the page direction, so
            // a change in any of bits 0x20 or 0x1000 reaches it.
            ViewerActivity.updateToolbarNavigation(this.toolbar2, ViewModelFolder, ViewModelFolders, ViewModelPageDirection);
        }
        if ((dirtyFlags & 0x10009L) != 0L) {
            // The secondary toolbar title is the folder view model's name, or null when there is
            // none.
            this.toolbar2.setTitle(folderViewModelName);
        }
        if ((dirtyFlags & 0x10808L) != 0L) {
            // The stats text becomes the secondary toolbar subtitle, or null without a view model.
            this.toolbar2.setSubtitle(statsText);
        }
    }
}
