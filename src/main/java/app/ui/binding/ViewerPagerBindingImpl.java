/*
 * Fills a page of file properties for the viewer. It follows the view model to its selected
 * PageViewViewModel and then to a FileWithPropertiesViewModel. It writes 22 of that file's text
 * values into TextViews, enables the button from getCanOpenInMap and shows one of four sections by
 * tab position. Each object is observed in its own slot, and executeBindings re-registers the page
 * and file slots whenever it rereads the chain, so the listeners follow the current selection.
 * Callbacks and setters only set dirty bits.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.FileWithPropertiesViewModel;
import zalderel.comicz.viewmodels.PageViewViewModel;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;

public class ViewerPagerBindingImpl extends ViewerPagerBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // colorSpaceKey has an id but no expression, so mapBindings finds it by id and stores it
        // at index 28, which the constructor passes on as tabLayout.
        sViewsWithIds.put(R.id.colorSpaceKey, 28);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.TextView mboundView18;
    @NonNull
    private final android.widget.TextView mboundView19;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView20;
    @NonNull
    private final android.widget.TextView mboundView21;
    @NonNull
    private final android.widget.TextView mboundView22;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.LinearLayout mboundView24;
    @NonNull
    private final android.widget.TextView mboundView25;
    @NonNull
    private final android.widget.TextView mboundView26;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    
    /**
     * Bits: 0x1 file properties, 0x2 view model, 0x4 selected page, 0x8 position, 0x10 full
     * invalidation. In executeBindings, 0x18 drives the section visibility and 0x17 the chain and
     * its texts.
     */
    private long mDirtyFlags = -1L;

    public ViewerPagerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 slots: indexes 0 to 26 hold the tagged root, sections and TextViews, 27 the button,
        // and 28 the view with id colorSpaceKey.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    private ViewerPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 the file properties, 1 the view model, 2 the selected page.
        super(bindingComponent, root, 3, (android.widget.Button) bindings[27], (com.google.android.material.tabs.TabLayout) bindings[28]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.LinearLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.TextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.button.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    private boolean onViewModelChanged(ViewerActivityViewModel viewModel, int fieldId) {
        // Field id 0, every property changed, rebinds from the view model down. Field id 70 sets
        // the page bit, so the selected page and its file are reread while the view model stays
        // the same.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 70) {
            synchronized (this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    private boolean onPageChanged(PageViewViewModel viewModel, int fieldId) {
        // A full change on the page sets the page bit, and field id 20 sets the file bit. Both
        // bits are in 0x17, so either one leads to rereading the whole chain starting from the
        // view model.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                mDirtyFlags  |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onFileChanged(FileWithPropertiesViewModel viewModel, int fieldId) {
        // Only a full change, field id 0, on the file marks it dirty; a change to a single
        // property returns false and leaves the views as they are.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags  |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPosition(int position) {
        // Position feeds only the section visibility, through bit 0x8; the texts are not reread
        // for it.
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }
    
    @Override
    public void setViewModel(@Nullable ViewerActivityViewModel viewModel) {
        // Slot 1 watches the view model; slots 0 and 2 are set from executeBindings, not here.
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 lies in both 0x17 and 0x18, so the next pass rereads every value and resets
            // visibility.
            this.mDirtyFlags = 0x10L;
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
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Position and view model are read once, after the flags are cleared, and used for the
        // whole pass.
        int position = this.mPosition;
        PageViewViewModel pageViewViewModel = null;
        ViewerActivityViewModel viewModel = this.mViewModel;
        int mboundView1Visibility = 0;
        int mboundView15Visibility = 0;
        int mboundView24Visibility = 0;
        // These defaults are 0, which equals View.VISIBLE, but they are applied only under 0x18,
        // where all four are recomputed first.
        int mboundView6Visibility = 0;
        
        // Each property section is only visible on its own tab position
        if ((dirtyFlags & 0x18L) != 0) {
            boolean positionTwo = position == 2;
            boolean positionZero = position == 0;
            boolean positionThree = position == 3;
            boolean positionOne = position == 1;
            if ((dirtyFlags & 0x18L) != 0) {
                dirtyFlags |= positionTwo ? 256L : 128L;
            }
            if ((dirtyFlags & 0x18L) != 0) {
                dirtyFlags |= positionZero ? 4096L : 2048L;
            }
            if ((dirtyFlags & 0x18L) != 0) {
                dirtyFlags |= positionThree ? 64L : 32L;
            }
            if ((dirtyFlags & 0x18L) != 0) {
                dirtyFlags |= positionOne ? 1024L : 512L;
            }
            // Position 0 shows mboundView1, 1 mboundView6, 2 mboundView15 and 3 mboundView24, and
            // every other section is GONE. For position 2 only mboundView15 is VISIBLE; a position
            // outside 0 to 3, such as 4, hides all four.
            mboundView6Visibility = positionOne ? View.VISIBLE : View.GONE;
            mboundView15Visibility = positionTwo ? View.VISIBLE : View.GONE;
            mboundView1Visibility = positionZero ? View.VISIBLE : View.GONE;
            mboundView24Visibility = positionThree ? View.VISIBLE : View.GONE;
        }

        java.lang.String fileNameString = null;
        java.lang.String cameraModelString = null;
        java.lang.String imageDimensionsString = null;
        java.lang.String exifVersionString = null;
        java.lang.String softwareString = null;
        java.lang.String resolutionString = null;
        java.lang.String focalLengthString = null;
        java.lang.String latitudeString = null;
        java.lang.String copyrightString = null;
        java.lang.String descriptionString = null;
        java.lang.String modifiedTimeString = null;
        java.lang.String resolutionUnitString = null;
        boolean buttonBoolean = false;
        java.lang.String apertureString = null;
        java.lang.String longitudeString = null;
        java.lang.String fNumberString = null;
        java.lang.String colorSpaceString = null;
        java.lang.String artistString = null;
        java.lang.String cameraManufacturerString = null;
        java.lang.String dateTimeOriginalString = null;
        java.lang.String exposureTimeString = null;
        java.lang.String dateTimeDigitizedString = null;
        java.lang.String sizeString = null;
        // Runs on a file, view model, page or full invalidation bit, so a change anywhere along
        // the chain rereads it from the top.
        if ((dirtyFlags & 0x17L) != 0L) {
            
            // With a null view model, pageViewViewModel stays null, and the registration below
            // drops the old page's listener instead of keeping it.
            if (viewModel != null) {
                pageViewViewModel = viewModel.getSelectedPageViewViewModel();
            }
            // Registering before reading on keeps slot 2 on the page selected now; the same call
            // removes the listener from the previously selected page.
            updateRegistration(2, pageViewViewModel);

            FileWithPropertiesViewModel propFileSelected = null;
            
            if (pageViewViewModel != null) {
                propFileSelected = pageViewViewModel.getFileWithPropsViewModel();
            }
            // Same for slot 0: it moves to the current file, or is emptied when there is no page
            // or no file.
            updateRegistration(0, propFileSelected);
            
            // When no file is available, every string stays null and buttonBoolean stays false.
            // The texts below are then cleared and the button disabled, rather than keeping the
            // previous page's values.
            if (propFileSelected != null) {
                resolutionUnitString = propFileSelected.getResolutionUnitText();
                exposureTimeString = propFileSelected.getExposureTimeText();
                descriptionString = propFileSelected.getImageDescription();
                copyrightString = propFileSelected.getCopyright();
                buttonBoolean = propFileSelected.getCanOpenInMap();
                softwareString = propFileSelected.getSoftware();
                cameraManufacturerString = propFileSelected.getCameraManufacture();
                sizeString = propFileSelected.getSizeText();
                fNumberString = propFileSelected.getFNumberText();
                dateTimeOriginalString = propFileSelected.getDateTimeOriginalText();
                artistString = propFileSelected.getArtist();
                
                dateTimeDigitizedString = propFileSelected.getDateTimeDigitizedText();
                focalLengthString = propFileSelected.getFocalLengthText();
                colorSpaceString = propFileSelected.getColorSpaceText();
                resolutionString = propFileSelected.getResolutionText();
                modifiedTimeString = propFileSelected.getModifiedTimeText();
                fileNameString = propFileSelected.getName();

                cameraModelString = propFileSelected.getCameraModel();
                exifVersionString = propFileSelected.getExifVersion();
                
                apertureString = propFileSelected.getApertureText();
                longitudeString = propFileSelected.getLongitudeText();
                latitudeString = propFileSelected.getLatitudeText();
                imageDimensionsString = propFileSelected.getImageDimensionText();
            }
        }
        // Visibility uses only 0x18, so a change to the file or page leaves it alone.
        if ((dirtyFlags & 0x18L) != 0) {
            this.mboundView1.setVisibility(mboundView1Visibility);
            this.mboundView15.setVisibility(mboundView15Visibility);
            this.mboundView24.setVisibility(mboundView24Visibility);
            this.mboundView6.setVisibility(mboundView6Visibility);
        }
        // All 22 TextViews and the button are written together, so any change to the file rewrites
        // every one of them; setText skips fields whose text is unchanged.
        if ((dirtyFlags & 0x17L) != 0) {
            
            
            TextViewBindingAdapter.setText(this.mboundView10, cameraManufacturerString);
            TextViewBindingAdapter.setText(this.mboundView11, cameraModelString);
            
            TextViewBindingAdapter.setText(this.mboundView12, softwareString);
            TextViewBindingAdapter.setText(this.mboundView13, artistString);
            TextViewBindingAdapter.setText(this.mboundView14, copyrightString);
            TextViewBindingAdapter.setText(this.mboundView16, exifVersionString);
            TextViewBindingAdapter.setText(this.mboundView17, colorSpaceString);
            TextViewBindingAdapter.setText(this.mboundView18, dateTimeOriginalString);
            TextViewBindingAdapter.setText(this.mboundView19, dateTimeDigitizedString);
            TextViewBindingAdapter.setText(this.mboundView2, fileNameString);
            TextViewBindingAdapter.setText(this.mboundView20, fNumberString);
            TextViewBindingAdapter.setText(this.mboundView21, apertureString);
            TextViewBindingAdapter.setText(this.mboundView22, exposureTimeString);
            TextViewBindingAdapter.setText(this.mboundView23, focalLengthString);
            TextViewBindingAdapter.setText(this.mboundView25, longitudeString);

            TextViewBindingAdapter.setText(this.mboundView26, latitudeString);
            TextViewBindingAdapter.setText(this.mboundView3, sizeString);
            TextViewBindingAdapter.setText(this.mboundView4, modifiedTimeString);
            TextViewBindingAdapter.setText(this.mboundView5, imageDimensionsString);
            TextViewBindingAdapter.setText(this.mboundView7, resolutionString);
            TextViewBindingAdapter.setText(this.mboundView8, resolutionUnitString);
            TextViewBindingAdapter.setText(this.mboundView9, descriptionString);
            // Enabled only when getCanOpenInMap is true; it is also false when there is no file.
            this.button.setEnabled(buttonBoolean);
        }
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (72 == variableId) {
            // safeUnbox turns a null Integer into 0, so clearing the variable selects position 0
            // and shows the first section.
            setPosition(safeUnbox((Integer) variable));
        } else if (96 == variableId) {
            setViewModel((ViewerActivityViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 file, 1 view model, 2 page. An
        // unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onFileChanged((FileWithPropertiesViewModel) object, fieldId);
            case 1 :
                return onViewModelChanged((ViewerActivityViewModel) object, fieldId);
            case 2 :
                return onPageChanged((PageViewViewModel) object, fieldId);
        }
        return false;
    }

}
