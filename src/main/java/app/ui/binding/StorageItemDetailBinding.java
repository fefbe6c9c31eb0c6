/*
 * Binds a storage item's detail card to a StorageItemViewModel and to three plain variables:
 * selected, expanded and count. It observes three objects at once: the item itself, plus the
 * HistoryItemViewModel and RatingViewModel the item currently returns. The last two are
 * re-registered on every rebind that touches them. Setters and change events set low bits in
 * dirtyFlags. executeBindings snapshots them, derives visibilities, progress and layout direction,
 * records branch results in higher bits, and writes only the view groups whose input bits are set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.folder.PageDirection;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.HistoryItemViewModel;
import zalderel.comicz.viewmodels.RatingViewModel;
import zalderel.comicz.viewmodels.StorageItemViewModel;
import zalderel.comicz.views.fragments.FileBrowserFragment;

import java.util.List;

public class StorageItemDetailBinding extends StorageItemViewBinding {

    /**
     * Two views are located by id rather than by binding tag: the guideline goes to slot 14 and
     * the progress indicator container to slot 15.
     */
    private static final SparseIntArray VIEW_ID_MAP;

    static {
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.guideline, 14);
        VIEW_ID_MAP.put(R.id.progressIndicatorContainer, 15);
    }

    /**
     * Low bits: 0x1 history (a history all-change or item field 35), 0x2 rating (a rating
     * all-change or item field 61), 0x4 item, 0x8 count, 0x10 expanded, 0x20 selected, 0x40 item
     * field 88, 0x80 full rebind. Bits from 0x100 upward are set only on executeBindings' local
     * copy, to record which side of a null or zero test was taken.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final FrameLayout container;
    @NonNull
    private final LinearLayout progressContainer;
    @NonNull
    private final TextView progressText;
    @NonNull
    private final TextView lastViewedAtText;
    @NonNull
    private final LinearProgressIndicator progressIndicator;
    @NonNull
    private final ImageView icon;
    @NonNull
    private final RatingBar ratingBar;
    @NonNull
    private final ChipGroup tagGroup;
    @NonNull
    private final TextView imageSizeText;
    @NonNull
    private final TextView dateTakenText;

    public StorageItemDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots, indices 0 to 15, matching the highest index the private constructor
        // reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, VIEW_ID_MAP));
    }

    private StorageItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots, 0 for history, 1 for rating and 2 for item, matching the cases
        // in onFieldChange.
        super(bindingComponent, root, 3
                , (android.view.View) bindings[14]
                , (com.google.android.material.card.MaterialCardView) bindings[15]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[1]
        );
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.progressContainer = (android.widget.LinearLayout) bindings[10];
        this.progressContainer.setTag(null);
        this.progressText = (android.widget.TextView) bindings[11];
        this.progressText.setTag(null);
        this.lastViewedAtText = (android.widget.TextView) bindings[12];
        this.lastViewedAtText.setTag(null);
        this.progressIndicator = (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[13];
        this.progressIndicator.setTag(null);
        this.icon = (android.widget.ImageView) bindings[2];
        this.icon.setTag(null);
        this.ratingBar = (android.widget.RatingBar) bindings[4];
        this.ratingBar.setTag(null);
        this.tagGroup = (com.google.android.material.chip.ChipGroup) bindings[5];
        this.tagGroup.setTag(null);
        this.imageSizeText = (android.widget.TextView) bindings[8];
        this.imageSizeText.setTag(null);
        this.dateTakenText = (android.widget.TextView) bindings[9];
        this.dateTakenText.setTag(null);
        // The views handed to the super constructor are reached through its fields and have their
        // tags cleared as well.
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.label.setTag(null);
        this.thumbnail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x80, which every group mask below includes, so the next pass refreshes
            // every view.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 33, 34, 91 and 96 map to selected, expanded, count and item; any other id returns
        // false.
        if (33 == variableId) {
            setSelected((Boolean) variable);
        } else if (34 == variableId) {
            setExpanded((Boolean) variable);
        } else if (91 == variableId) {
            setCount((Integer) variable);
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
            case 0:
                return onHistoryItemChanged((HistoryItemViewModel) object, fieldId);
            case 1:
                return onRatingChanged((RatingViewModel) object, fieldId);
            case 2:
                return onStorageItemChanged((StorageItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onHistoryItemChanged(HistoryItemViewModel HistoryItemViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onRatingChanged(RatingViewModel RatingViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 0 refreshes every item-dependent group. Fields 61, 35 and 88 reuse the rating, history
     * and tag-only bits, so each of them re-reads just its own group.
     */
    private boolean onStorageItemChanged(StorageItemViewModel StorageItemViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 61) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 88) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 35) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes the pending bits and clears them under the lock, so changes arriving during
            // this pass are kept for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Integer countValue = this.count;
        Boolean expandedValue = this.expanded;
        Boolean selectedValue = this.selected;
        StorageItemViewModel item = this.item;
        int countraw = 0;
        boolean expandedraw = false;
        boolean selectedraw = false;
        String modifiedTimeText = null;
        String imageSizeText = null;
        String dateTakenText = null;
        String sizeText = null;
        int iconResource = 0;
        int modifiedTimeVisibility = 0;
        int imageSizeVisibility = 0;
        int dateTakenVisibility = 0;
        int sizeVisibility = 0;
        HistoryItemViewModel historyItemViewModel = null;
        boolean historyMissing = false;
        boolean historyPresent = false;
        CharSequence lastViewedAtText = null;
        String progressText = null;
        int progressVisibility = 0;
        String displayName = null;
        RatingViewModel ratingViewModel = null;
        boolean ratingPresent = false;
        float ratingFloat = 0F;
        List tagViewModels = null;

        // Mask 0x88 covers count or a full rebind; safeUnbox turns a null count into 0.
        if ((dirtyFlags & 0x88L) != 0) {
            countraw = ViewDataBinding.safeUnbox(countValue);
        }
        // The display name depends on expanded, selected and item, hence mask 0xb4; null Booleans
        // unbox to false.
        if ((dirtyFlags & 0xb4L) != 0) {
            expandedraw = ViewDataBinding.safeUnbox(expandedValue);
            selectedraw = ViewDataBinding.safeUnbox(selectedValue);
        }
        // Mask 0xf7 is every low bit except count, so this block runs whenever any item-derived
        // group is dirty.
        if ((dirtyFlags & 0xf7L) != 0) {
            if ((dirtyFlags & 0x84L) != 0) {
                if (item != null) {
                    modifiedTimeText = item.getModifiedTimeText();
                    imageSizeText = item.getImageSizeText();
                    dateTakenText = item.getDateTakenText();
                    iconResource = item.getIcon();
                    sizeText = item.getSizeText();
                }
                // A null text hides its view with visibility 8 (GONE) instead of 0 (VISIBLE); when
                // item is null, all four texts stay null and all four views are hidden.
                boolean hasModifiedTime = modifiedTimeText != null;
                boolean hasImageSize = imageSizeText != null;
                boolean hasDateTaken = dateTakenText != null;
                boolean hasSize = sizeText != null;
                if ((dirtyFlags & 0x84L) != 0) {
                    dirtyFlags |= hasModifiedTime ? 0x200000L : 0x100000L;
                }
                if ((dirtyFlags & 0x84L) != 0) {
                    dirtyFlags |= hasImageSize ? 0x2000000L : 0x1000000L;
                }
                if ((dirtyFlags & 0x84L) != 0) {
                    dirtyFlags |= hasDateTaken ? 0x800000L : 0x400000L;
                }
                if ((dirtyFlags & 0x84L) != 0) {
                    dirtyFlags |= hasSize ? 0x800L : 0x400L;
                }
                modifiedTimeVisibility = hasModifiedTime ? 0 : 8;
                imageSizeVisibility = hasImageSize ? 0 : 8;
                dateTakenVisibility = hasDateTaken ? 0 : 8;
                sizeVisibility = hasSize ? 0 : 8;
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (item != null) {
                    historyItemViewModel = item.getHistoryItemViewModel();
                }
                // Re-registers slot 0 on whatever history object the item now returns, or drops
                // the registration when there is none. Later changes inside that object then
                // arrive as local field 0 and set 0x1.
                updateRegistration(0, historyItemViewModel);
                historyMissing = historyItemViewModel == null;
                historyPresent = historyItemViewModel != null;
                if ((dirtyFlags & 0x85L) != 0) {
                    dirtyFlags |= historyMissing ? 0x20000L : 0x10000L;
                }
                if ((dirtyFlags & 0x85L) != 0) {
                    // 0x28008000 combines 0x8000 and 0x20000000, the bits that later allow the
                    // page index and the page count to be read from the history object.
                    dirtyFlags |= historyPresent ? 0x28008000L : 0x14004000L;
                }
                if (historyItemViewModel != null) {
                    lastViewedAtText = historyItemViewModel.getLastViewedAtText();
                    progressText = historyItemViewModel.getProgressText();
                }
                // The whole progress container is hidden when the item has no history.
                progressVisibility = historyPresent ? 0 : 8;
            }
            if ((dirtyFlags & 0xb4L) != 0) {
                if (item != null) {
                    // Both flags are passed to the item, so toggling either one re-derives the
                    // shown name.
                    displayName = item.getDisplayName(expandedraw, selectedraw);
                }
            }
            if ((dirtyFlags & 0x86L) != 0) {
                if (item != null) {
                    ratingViewModel = item.getRatingViewModel();
                }
                // Same re-registration as for history, on slot 1; rating changes then set 0x2.
                updateRegistration(1, ratingViewModel);
                ratingPresent = ratingViewModel != null;
                if ((dirtyFlags & 0x86L) != 0) {
                    dirtyFlags |= ratingPresent ? 0x200L : 0x100L;
                }
                ratingFloat = ratingViewModel == null ? 0F : ratingViewModel.getRatingFloat();
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                if (item != null) {
                    tagViewModels = item.getTagViewModels();
                }
            }
        }
        boolean ratingNonZero = false;
        if ((dirtyFlags & 0x200L) != 0) {
            // Runs only when a rating object exists (bit 0x200). A null rating unboxes to 0, which
            // later hides the bar.
            ratingNonZero = ViewDataBinding.safeUnbox(ratingViewModel == null ? null : ratingViewModel.getRating()) != 0;
        }
        int pageViewIndex = 0;
        if ((dirtyFlags & 0x8000L) != 0) {
            // Converts to one-based: a stored index of 4 with 10 pages yields progress 5 against a
            // maximum of 10.
            pageViewIndex = (historyItemViewModel == null ? 0 : historyItemViewModel.getPageViewIndex()) + 1;
        }
        int numOfPageViews = 0;
        if ((dirtyFlags & 0x20000000L) != 0 && historyItemViewModel != null) {
            numOfPageViews = historyItemViewModel.getNumOfPageViews();
        }
        boolean leftToRight = false;
        if ((dirtyFlags & 0x10000L) != 0) {
            // Runs only when history is present (bit 0x10000), so the null branch here does not
            // decide the result.
            leftToRight = (historyItemViewModel == null ? null : historyItemViewModel.getPageDirection()) == PageDirection.LEFT_TO_RIGHT;
        }
        int ratingVisibility = 0;
        if ((dirtyFlags & 0x86L) != 0) {
            // The bar is visible only when a rating object exists and its rating is non-zero; for
            // example, a rating of 0 hides it.
            if (!ratingPresent) {
                ratingNonZero = false;
            }
            if ((dirtyFlags & 0x86L) != 0) {
                dirtyFlags |= ratingNonZero ? 0x80000L : 0x40000L;
            }
            ratingVisibility = ratingNonZero ? 0 : 8;
        }
        int layoutDirection = 0;
        if ((dirtyFlags & 0x85L) != 0) {
            // Without a history entry the progress shows 1 of 1, laid out left to right
            if (!historyPresent) {
                pageViewIndex = 1;
            }
            if (historyMissing) {
                leftToRight = true;
            }
            if (!historyPresent) {
                numOfPageViews = 1;
            }
            if ((dirtyFlags & 0x85L) != 0) {
                dirtyFlags |= leftToRight ? 0x2000L : 0x1000L;
            }
            // 0 is left to right and 1 is right to left, so a history whose direction is not
            // LEFT_TO_RIGHT fills the bar from the right.
            layoutDirection = leftToRight ? 0 : 1;
        } else {
            pageViewIndex = 0;
            numOfPageViews = 0;
        }
        if ((dirtyFlags & 0x85L) != 0) {
            this.progressContainer.setVisibility(progressVisibility);
            TextViewBindingAdapter.setText(this.progressText, progressText);
            TextViewBindingAdapter.setText(this.lastViewedAtText, lastViewedAtText);
            this.progressIndicator.setMax(numOfPageViews);
            this.progressIndicator.setProgress(pageViewIndex);
            // setLayoutDirection exists only from API 17.
            if (ViewDataBinding.getBuildSdkInt() >= 17) {
                this.progressIndicator.setLayoutDirection(layoutDirection);
            }
        }
        if ((dirtyFlags & 0x84L) != 0) {
            this.icon.setImageResource(iconResource);
            TextViewBindingAdapter.setText(this.imageSizeText, imageSizeText);
            this.imageSizeText.setVisibility(imageSizeVisibility);
            TextViewBindingAdapter.setText(this.dateTakenText, dateTakenText);
            this.dateTakenText.setVisibility(dateTakenVisibility);
            // title shows the modified time and label shows the size text, each hidden when its
            // text is null; icon and thumbnail receive the same resource.
            TextViewBindingAdapter.setText(this.title, modifiedTimeText);
            this.title.setVisibility(modifiedTimeVisibility);
            TextViewBindingAdapter.setText(this.label, sizeText);
            this.label.setVisibility(sizeVisibility);
            this.thumbnail.setImageResource(iconResource);
        }
        if ((dirtyFlags & 0x86L) != 0) {
            RatingBarBindingAdapter.setRating(this.ratingBar, ratingFloat);
            this.ratingBar.setVisibility(ratingVisibility);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // The chip group is passed to FileBrowserFragment.populateTagChips along with the
            // item's tag list, which is null when there is no item.
            FileBrowserFragment.populateTagChips(this.tagGroup, tagViewModels);
        }
        if ((dirtyFlags & 0xb4L) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, displayName);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // The same count goes to both the width helper and the height helper.
            FileBrowserFragment.setViewWidth(this.thumbnail, countraw);
            FileBrowserFragment.setViewHeight(this.thumbnail, countraw);
        }
    }

    @Override
    public void setSelected(@Nullable Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void setExpanded(@Nullable Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setCount(@Nullable Integer count) {
        this.count = count;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable StorageItemViewModel Item) {
        // Registers the new item at slot 2 before storing it. Its history and rating registrations
        // are refreshed in the next executeBindings, because 0x4 is in both of their masks.
        updateRegistration(2, Item);
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

}
