/*
 * Binds a storage list item to a row of views: an icon set into two image views, a name line, a
 * reading-progress bar, a rating bar and a chip group of tags. Setters for position, selected,
 * expanded and item, and callbacks from the item and its nested history and rating view models,
 * only set bits in mDirtyFlags. executeBindings then takes those bits, reads only the values they
 * cover, adds derived bits, and updates the views whose masks match. The history and rating view
 * models are fetched from the item during binding and re-registered each time, so their own
 * changes return through onFieldChange.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.folder.PageDirection;
import zalderel.comicz.viewmodels.HistoryItemViewModel;
import zalderel.comicz.viewmodels.RatingViewModel;
import zalderel.comicz.viewmodels.StorageItemViewModel;
import zalderel.comicz.views.fragments.FileBrowserFragment;

import java.util.List;

public class StorageItemViewBindingImpl extends StorageItemBinding2 {

    /**
     * Two views are found by plain id rather than by binding tag and go to slots 7 and 8, which
     * become the super constructor's rootView and card arguments.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296401, 7);
        sViewsWithIds.put(2131296650, 8);
    }
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final ImageView iconView2;
    @NonNull
    private final LinearProgressIndicator progressBar;
    @NonNull
    private final RatingBar ratingBar;
    @NonNull
    private final ChipGroup tagGroup;

    public StorageItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are mapped: slot 0 is the root layout, slots 1 to 6 are tagged views, and
        // slots 7 and 8 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private StorageItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields are observed: the history view model (0), the rating view model (1)
        // and the item (2).
        super(bindingComponent, root, 3
            , (View) bindings[7]
            , (MaterialCardView) bindings[8]
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView2 = (ImageView) bindings[2];
        this.iconView2.setTag(null);
        this.progressBar = (LinearProgressIndicator) bindings[3];
        this.progressBar.setTag(null);
        this.ratingBar = (RatingBar) bindings[5];
        this.ratingBar.setTag(null);
        this.tagGroup = (ChipGroup) bindings[6];
        this.tagGroup.setTag(null);
        this.nameText.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x80 is part of every input mask in executeBindings, so a full invalidation refreshes
     * every view.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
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
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setExpanded(@Nullable java.lang.Boolean Expanded) {
        this.expanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable StorageItemViewModel StorageItem) {
        // Moves listener id 2 to the new item. The nested history and rating registrations are
        // renewed in the next executeBindings, because bit 0x4 is in both their masks.
        updateRegistration(2, StorageItem);
        this.item = StorageItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false so the caller can tell that this layout lacks the variable.
        if (33 == variableId) {
            setSelected((Boolean) variable);
        } else if (34 == variableId) {
            setExpanded((Boolean) variable);
        } else if (91 == variableId) {
            setPosition((Integer) variable);
        } else if (96 == variableId) {
            setItem((StorageItemViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHistoryItemViewModel((HistoryItemViewModel) object, fieldId);
            case 1 :
                return onChangeRatingViewModel((RatingViewModel) object, fieldId);
            case 2 :
                return onChangeStorageItemViewModel((StorageItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHistoryItemViewModel(HistoryItemViewModel HistoryItemViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRatingViewModel(RatingViewModel RatingViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStorageItemViewModel(StorageItemViewModel StorageItemViewModel, int fieldId) {
        // Field 0 redoes everything tied to the item. Item property 35 counts as a history change
        // (0x1), 61 as a rating change (0x2) and 88 as a tag change (0x40), so each one refreshes
        // only its own views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 88) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear happen in one locked step, so changes that arrive during binding set
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = this.position;
        java.lang.Boolean expanded = this.expanded;
        java.lang.Boolean selected = this.selected;
        StorageItemViewModel item = this.item;
        int historyVisibility = 0;

        int positionValue;
        // Position is unboxed only when it changed or everything is invalid; safeUnbox turns null
        // into 0.
        if ((dirtyFlags & 0x88L) != 0) {
            positionValue = ViewDataBinding.safeUnbox(position);
        } else {
            positionValue = 0;
        }
        boolean expandedValue;
        boolean selectedValue;
        // Both flags feed the display name, so they are read together under the name mask 0xb4
        // (item, expanded, selected or full).
        if ((dirtyFlags & 0xb4L) != 0) {
            expandedValue = ViewDataBinding.safeUnbox(expanded);
            selectedValue = ViewDataBinding.safeUnbox(selected);
        } else {
            expandedValue = false;
            selectedValue = false;
        }

        String displayName;
        int icon;
        RatingViewModel ratingViewModel;
        boolean hasRating;
        List tagViewModels;
        boolean historyMissing;
        HistoryItemViewModel historyItemViewModel;
        float rating;
        boolean hasHistory;
        // 0xf7 covers every input bit except position, that is, anything that affects values read
        // from the item.
        if ((dirtyFlags & 0xf7L) != 0) {
            long historyDirty = dirtyFlags & 0x85L;
            if (historyDirty != 0) {
                if (item != null) {
                    historyItemViewModel = item.getHistoryItemViewModel();
                } else {
                    historyItemViewModel = null;
                }
                // Moves listener id 0 to the current history view model, or drops it when there is
                // none, so changes on a previous one no longer reach this row.
                updateRegistration(0, historyItemViewModel);
                historyMissing = historyItemViewModel == null;
                hasHistory = historyItemViewModel != null;
                if (historyDirty != 0) {
                    // The derived bit 0x4000 (history present) later gates the page-direction
                    // read; 0x8000 marks history as missing.
                    if (historyMissing) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x85L) != 0) {
                    // With history, the added bits include 0x2000 and 0x200000, which gate the
                    // page-index and page-count reads below.
                    dirtyFlags |= hasHistory ? 2629632L : 1314816L;
                }
                // The progress bar is shown only while the item has a history view model.
                historyVisibility = hasHistory ? View.VISIBLE : View.GONE;
            } else {
                historyItemViewModel = null;
                historyMissing = false;
                historyVisibility = 0;
                hasHistory = false;
            }
            // getDisplayName receives the current expanded and selected values; with no item the
            // name stays null.
            displayName = (dirtyFlags & 0xb4L) != 0 && item != null ? item.getDisplayName(expandedValue, selectedValue) : null;
            if ((dirtyFlags & 0x84L) != 0 && item != null) {
                icon = item.getIcon();
            } else {
                icon = 0;
            }
            long ratingDirty = dirtyFlags & 0x86L;
            if (ratingDirty != 0) {
                if (item != null) {
                    ratingViewModel = item.getRatingViewModel();
                } else {
                    ratingViewModel = null;
                }
                // The same listener handover as for history, here under local id 1.
                updateRegistration(1, ratingViewModel);
                hasRating = ratingViewModel != null;
                if (ratingDirty != 0) {
                    if (hasRating) {
                            // 0x200 marks a rating view model as present, which enables the
                            // rating-value check below.
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // The bar shows the float rating; with no rating model it falls back to 0.
                rating = ratingViewModel != null ? ratingViewModel.getRatingFloat() : 0.0F;
            } else {
                ratingViewModel = null;
                rating = 0.0F;
                hasRating = false;
            }
            // Tags are re-read for item changes, property-88 changes or a full refresh (0xc4).
            tagViewModels = (dirtyFlags & 0xc4L) != 0 && item != null ? item.getTagViewModels() : null;
        } else {
            displayName = null;
            tagViewModels = null;
            ratingViewModel = null;
            historyItemViewModel = null;
            icon = 0;
            rating = 0.0F;
            historyMissing = false;
            hasHistory = false;
            hasRating = false;
        }

        // A rating counts as set only when a rating model exists (0x200) and getRating() is
        // non-zero. safeUnbox maps a null rating to 0, so a null or zero rating hides the bar.
        boolean ratingSet = (dirtyFlags & 0x200L) != 0
                && ViewDataBinding.safeUnbox(ratingViewModel != null ? ratingViewModel.getRating() : null) != 0;
        // the progress shows pages one-based
        int pageViewIndex;
        // For example, index 4 with 10 page views gives progress 5 of max 10, and the last index,
        // 9, fills the bar.
        if ((dirtyFlags & 0x2000L) != 0) {
            if (historyItemViewModel != null) {
                pageViewIndex = historyItemViewModel.getPageViewIndex();
            } else {
                pageViewIndex = 0;
            }
            pageViewIndex++;
        } else {
            pageViewIndex = 0;
        }
        int numOfPageViews = (dirtyFlags & 0x200000L) != 0 && historyItemViewModel != null ? historyItemViewModel.getNumOfPageViews() : 0;
        // Left-to-right applies only when history exists and its direction equals LEFT_TO_RIGHT;
        // any other direction, including null, gives right-to-left.
        boolean leftToRight = (dirtyFlags & 0x4000L) != 0
                && (historyItemViewModel != null ? historyItemViewModel.getPageDirection() : null) == PageDirection.LEFT_TO_RIGHT;

        long ratingDirtyFlags = dirtyFlags & 0x86L;
        int ratingVisibility;
        if (ratingDirtyFlags != 0) {
            // Without a rating model the bar is hidden, whatever the derived flag said.
            if (!hasRating) {
                ratingSet = false;
            }
            if (ratingDirtyFlags != 0) {
                dirtyFlags |= ratingSet ? 131072L : 65536L;
            }
            ratingVisibility = ratingSet ? View.VISIBLE : View.GONE;
        } else {
            ratingVisibility = 0;
        }
        long historyDirtyFlags = dirtyFlags & 0x85L;
        int layoutDirection;
        if (historyDirtyFlags != 0) {
            // With no history the bar gets progress 1 of max 1 and a left-to-right direction;
            // these values are not visible because the bar is GONE.
            if (!hasHistory) {
                pageViewIndex = 1;
            }
            if (historyMissing) {
                leftToRight = true;
            }
            if (!hasHistory) {
                numOfPageViews = 1;
            }
            if (historyDirtyFlags != 0) {
                dirtyFlags |= leftToRight ? 2048L : 1024L;
            }
            layoutDirection = leftToRight ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL;
        } else {
            layoutDirection = 0;
            numOfPageViews = 0;
            pageViewIndex = 0;
        }

        if ((dirtyFlags & 0x84L) != 0) {
            this.iconView2.setImageResource(icon);
            this.icon.setImageResource(icon);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // setLayoutDirection exists from API level 17, so older builds keep the bar's default
            // direction.
            if (getBuildSdkInt() >= 17) {
                    this.progressBar.setLayoutDirection(layoutDirection);
            }
            this.progressBar.setVisibility(historyVisibility);
            // Max is set before progress so the new progress is not clamped against the old max.
            this.progressBar.setMax(numOfPageViews);
            this.progressBar.setProgress(pageViewIndex);
        }
        if ((dirtyFlags & 0x86L) != 0) {
            RatingBarBindingAdapter.setRating(this.ratingBar, rating);
            this.ratingBar.setVisibility(ratingVisibility);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // Receives a null list when there is no item.
            FileBrowserFragment.populateTagChips(this.tagGroup, tagViewModels);
        }
        if ((dirtyFlags & 0xb4L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, displayName);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // Both dimensions take the same position value; a position of 3 passes 3 to each, and
            // a null position passes 0.
            FileBrowserFragment.setViewWidth(this.icon, positionValue);
            FileBrowserFragment.setViewHeight(this.icon, positionValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
