/*
 * Binds one storage entry to its views: the icon and its size, the name text, a rating card and
 * bar, tag chips and a progress bar. Three observable objects are watched: the item in slot 2 and
 * its history and rating view models in slots 0 and 1, which are re-registered whenever they are
 * read from the item. Setters and change callbacks only OR bits into mDirtyFlags and request a
 * rebind. executeBindings snapshots the mask, derives the values, adds derived bits that gate
 * later reads, and updates only the views whose input bits are set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.HistoryItemViewModel;
import zalderel.comicz.viewmodels.RatingViewModel;
import zalderel.comicz.viewmodels.StorageFileViewModel;
import zalderel.comicz.viewmodels.StorageItemViewModel;
import zalderel.comicz.views.fragments.FileBrowserFragment;

import java.util.List;

import app.folder.PageDirection;

public class StorageItemBindingImpl2 extends StorageSectionBinding {

  private final FrameLayout mboundView0;

  private final MaterialCardView mboundView2;

  private final RatingBar mboundView3;

  private final ChipGroup mboundView4;

  private final TextView mboundView5;

  private final LinearProgressIndicator mboundView6;

  /**
   * The input bits are 0x1 history, 0x2 rating, 0x4 item, 0x8 position, 0x10 expanded, 0x20
   * selected, 0x40 item field 88 and 0x80 full invalidation.
   */
  private long mDirtyFlags = -1L;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Only the help line is found by id and goes to slot 7; slots 0 to 6 are the tagged root and
    // bound views.
    viewIdMap.put(R.id.selectedHelpLine, 7);
  }


  public StorageItemBindingImpl2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIdMap));
  }
  private StorageItemBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observable slots are reserved, for history, rating and item.
    super(bindingComponent, root, 3
        , (android.view.View) bindings[7]
        , (android.widget.ImageView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (com.google.android.material.card.MaterialCardView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.RatingBar) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (com.google.android.material.chip.ChipGroup) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[6];
    this.mboundView6.setTag(null);
    this.icon.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0L) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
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
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeHistoryItemViewModel((HistoryItemViewModel) variable, fieldId);
      case 1 :
        return onChangeRatingViewModel((RatingViewModel) variable, fieldId);
      case 2 :
        return onChangeStorageItemViewModel((StorageItemViewModel) variable, fieldId);
    }
    return false;
  }
  /**
   * Only whole-object changes (field 0) of the history or rating objects mark a bit; other
   * properties are ignored.
   */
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
  /**
   * An item property change sets the bit of the value it affects: field 61 reuses the rating bit,
   * field 35 the history bit and field 88 the tag bit, so only those parts are read again from the
   * item.
   */
  private boolean onChangeStorageItemViewModel(StorageItemViewModel StorageItemViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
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
    else if (fieldId == 35) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setSelected(Boolean selected) {
    this.selected = selected;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }
  @Override
  public void setExpanded(Boolean expanded) {
    this.expanded = expanded;
    synchronized(this) {
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }
  @Override
  public void setPosition(Integer Position) {
    this.position = Position;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(91);
    super.requestRebind();
  }
  @Override
  public void setItem(StorageItemViewModel Item) {
    // Re-registers slot 2 on the new item; its history and rating objects are re-registered during
    // the next executeBindings.
    updateRegistration(2, Item);
    this.item = Item;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(96);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Integer position = this.position;
    java.lang.Boolean expanded = this.expanded;
    java.lang.Boolean selected = this.selected;
    StorageItemViewModel item = this.item;
    int positionValue;
    // safeUnbox turns a null position into 0, and the position is read only when position or full
    // invalidation is pending.
    if ((dirtyFlags & 0x88L) != 0L) {
      positionValue = safeUnbox(position);
    } else {
      positionValue = 0;
    }
    boolean expandedValue;
    boolean selectedValue;
    // Selected and expanded feed only the display name, so they share its 0xb4 mask (item,
    // expanded, selected, invalidate).
    if ((dirtyFlags & 0xb4L) != 0L) {
      expandedValue = safeUnbox(expanded);
      selectedValue = safeUnbox(selected);
    } else {
      expandedValue = false;
      selectedValue = false;
    }
    HistoryItemViewModel historyItemViewModel;
    boolean hasNoHistory;
    boolean hasHistory;
    int nameVisibility;
    String displayName;
    RatingViewModel ratingViewModel;
    boolean hasRatingViewModel;
    List tagViewModels;
    int progressVisibility;
    float rating;
    int iconResource;
    // 0xf7 is every input bit except position, so a change to the position alone skips all item
    // reads.
    if ((0xf7L & dirtyFlags) != 0L) {
      long historyFlags = dirtyFlags & 0x85L;
      if (historyFlags != 0L) {
        if (item != null) {
          historyItemViewModel = item.getHistoryItemViewModel();
        } else {
          historyItemViewModel = null;
        }
        // Registering null here drops the listener from the previous history object.
        updateRegistration(0, historyItemViewModel);
        hasNoHistory = historyItemViewModel == null;
        hasHistory = historyItemViewModel != null;
        if (historyFlags != 0L) {
          if (hasNoHistory) {
            dirtyFlags |= 0x8000L;
          } else {
            dirtyFlags |= 0x4000L;
          }
        }
        if ((dirtyFlags & 0x85L) != 0L) {
          // These are derived bits: with history, 0x2000 and 0x800000 allow the page index and
          // page count to be read below.
          dirtyFlags |= hasHistory ? 10493952L : 5246976L;
        }
        // 8 is View.GONE and 0 View.VISIBLE, so the progress bar shows only when history exists.
        progressVisibility = hasHistory ? 0 : 8;
      } else {
        historyItemViewModel = null;
        hasNoHistory = false;
        progressVisibility = 0;
        hasHistory = false;
      }
      long iconFlags = dirtyFlags & 0x84L;
      if (iconFlags != 0L) {
        // instanceof is false for null, so a null item keeps the name visible and gets icon
        // resource 0.
        boolean isFile = item instanceof StorageFileViewModel;
        if (iconFlags != 0L) {
          dirtyFlags |= isFile ? 524288L : 262144L;
        }
        iconResource = item != null ? item.getIcon() : 0;
        // files hide the name text
        nameVisibility = isFile ? 8 : 0;
      } else {
        nameVisibility = 0;
        iconResource = 0;
      }
      // The name is built from the item with the current expanded and selected states, and is null
      // when the item is null.
      displayName = (dirtyFlags & 0xb4L) != 0L && item != null ? item.getDisplayName(expandedValue, selectedValue) : null;
      long ratingViewModelFlags = dirtyFlags & 0x86L;
      if (ratingViewModelFlags != 0L) {
        if (item != null) {
          ratingViewModel = item.getRatingViewModel();
        } else {
          ratingViewModel = null;
        }
        updateRegistration(1, ratingViewModel);
        hasRatingViewModel = ratingViewModel != null;
        // 0x200 marks that a rating object exists and gates the nonzero-rating test below.
        if (ratingViewModelFlags != 0L) {
          if (hasRatingViewModel) {
            dirtyFlags |= 0x200L;
          } else {
            dirtyFlags |= 0x100L;
          }
        }
        rating = ratingViewModel != null ? ratingViewModel.getRatingFloat() : 0.0F;
      } else {
        ratingViewModel = null;
        rating = 0.0F;
        hasRatingViewModel = false;
      }
      tagViewModels = (dirtyFlags & 0xc4L) != 0L && item != null ? item.getTagViewModels() : null;
    } else {
      // These neutral values are never applied, because every view update below other than the
      // position one needs a bit from 0xf7.
      displayName = null;
      tagViewModels = null;
      ratingViewModel = null;
      historyItemViewModel = null;
      rating = 0.0F;
      nameVisibility = 0;
      hasNoHistory = false;
      hasHistory = false;
      hasRatingViewModel = false;
      progressVisibility = 0;
      iconResource = 0;
    }
    boolean hasRating;
    // A null or zero rating counts as no rating, since safeUnbox maps null to 0.
    if ((dirtyFlags & 0x200L) != 0L
        && safeUnbox(ratingViewModel != null ? ratingViewModel.getRating() : null) != 0) {
      hasRating = true;
    } else {
      hasRating = false;
    }
    int pageViewIndex;
    if ((dirtyFlags & 0x2000L) != 0L) {
      if (historyItemViewModel != null) {
        pageViewIndex = historyItemViewModel.getPageViewIndex();
      } else {
        pageViewIndex = 0;
      }
      // Adds one to the stored index, so index 4 gives progress 5.
      pageViewIndex++;
    } else {
      pageViewIndex = 0;
    }
    int numOfPageViews = (dirtyFlags & 0x800000L) != 0L && historyItemViewModel != null ? historyItemViewModel.getNumOfPageViews() : 0;
    boolean isLeftToRight;
    // The page direction is read only when history exists, which sets bit 0x4000.
    if ((dirtyFlags & 0x4000L) != 0L
        && (historyItemViewModel != null ? historyItemViewModel.getPageDirection() : null) == PageDirection.LEFT_TO_RIGHT) {
      isLeftToRight = true;
    } else {
      isLeftToRight = false;
    }
    long ratingFlags = dirtyFlags & 0x86L;
    int ratingVisibility;
    if (ratingFlags != 0L) {
      // Without a rating object the card stays hidden whatever the earlier test found.
      if (!hasRatingViewModel) {
        hasRating = false;
      }
      if (ratingFlags != 0L) {
        dirtyFlags |= hasRating ? 131072L : 65536L;
      }
      ratingVisibility = hasRating ? 0 : 8;
    } else {
      ratingVisibility = 0;
    }
    long progressFlags = dirtyFlags & 0x85L;
    int progress;
    int layoutDirection;
    if (progressFlags != 0L) {
      // Without history the bar becomes 1 of 1 and left to right, but progressVisibility hides it.
      progress = hasHistory ? pageViewIndex : 1;
      if (hasNoHistory) {
        isLeftToRight = true;
      }
      if (!hasHistory) {
        numOfPageViews = 1;
      }
      if (progressFlags != 0L) {
        dirtyFlags |= isLeftToRight ? 2048L : 1024L;
      }
      // 0 is left-to-right, 1 right-to-left
      layoutDirection = isLeftToRight ? 0 : 1;
    } else {
      numOfPageViews = 0;
      progress = 0;
      layoutDirection = 0;
    }
    // A rating of 0 or a missing rating object hides the card (8), and any other rating shows it.
    if ((dirtyFlags & 0x86L) != 0L) {
        this.mboundView2.setVisibility(ratingVisibility);
        RatingBarBindingAdapter.setRating(this.mboundView3, rating);
    }
    if ((dirtyFlags & 0xc4L) != 0L) {
        // Tag chips are rebuilt when the item is replaced or its field 88 changes.
        FileBrowserFragment.populateTagChips(this.mboundView4, tagViewModels);
    }
    if ((0xb4L & dirtyFlags) != 0L) {
        TextViewBindingAdapter.setText(this.mboundView5, displayName);
    }
    if ((dirtyFlags & 0x84L) != 0L) {
        this.mboundView5.setVisibility(nameVisibility);
        this.icon.setImageResource(iconResource);
    }
    if ((dirtyFlags & 0x85L) != 0L) {
        // setLayoutDirection exists only from API level 17.
        if (getBuildSdkInt() >= 17) {
            this.mboundView6.setLayoutDirection(layoutDirection);
        }
        this.mboundView6.setVisibility(progressVisibility);
        // Max is set before progress so that the new progress is not clamped against the previous
        // maximum.
        this.mboundView6.setMax(numOfPageViews);
        this.mboundView6.setProgress(progress);
    }
    if ((dirtyFlags & 0x88L) != 0L) {
        // Width and height both come from the unboxed position, which is 0 when it is null.
        FileBrowserFragment.setViewWidth(this.icon, positionValue);
        FileBrowserFragment.setViewHeight(this.icon, positionValue);
    }
  }
}
