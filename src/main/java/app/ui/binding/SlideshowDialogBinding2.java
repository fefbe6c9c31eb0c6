/*
 * Binds the slideshow dialog to a SlideshowDialogFragmentViewModel held in the inherited model
 * field. It drives a slider for the interval, a text view for the interval text, and two check
 * boxes for random and reverse order. Property changes set bits in mDirtyFlags through
 * onFieldChange, and executeBindings updates only the views whose mask matches. User changes go
 * back through three inverse listeners: the slider's through ViewUtils and the check boxes'
 * through the compound-button adapter. Turning random on also disables the reverse-order check
 * box.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.slider.Slider;

import app.ui2.ViewUtils;

import zalderel.comicz.viewmodels.SlideshowDialogFragmentViewModel;

public class SlideshowDialogBinding2 extends SlideshowDialogBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final CheckBox mboundView3;
    @NonNull
    private final CheckBox mboundView4;

    /**
     * Reads the slider's value through ViewUtils.getSliderValue and stores it with setInterval. It
     * is skipped while model is null.
     */
    private InverseBindingListener intervalListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float intervalValue = ViewUtils.getSliderValue(slider);

            final SlideshowDialogFragmentViewModel viewModel = model;
            if (viewModel != null) {
                viewModel.setInterval(intervalValue);
            }
        }
    };

    /**
     * Copies the random check box state into setRandom whenever the box toggles. The reverse-order
     * listener below does the same for setReverseOrder.
     */
    private InverseBindingListener randomListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView3.isChecked();

            final SlideshowDialogFragmentViewModel viewModel = model;
            if (viewModel != null) {
                viewModel.setRandom(checked);
            }
        }
    };

    private InverseBindingListener reverseOrderListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView4.isChecked();

            final SlideshowDialogFragmentViewModel viewModel = model;
            if (viewModel != null) {
                viewModel.setReverseOrder(checked);
            }
        }
    };

    /**
     * Bits: 0x1 for a new model or id 0, 0x2 for id 41, 0x4 for id 40, 0x8 for id 59, 0x10 for id
     * 63, and 0x20 for full invalidation. The field starts as all ones until invalidateAll sets
     * 0x20.
     */
    private long mDirtyFlags = -1L;

    public SlideshowDialogBinding2(DataBindingComponent bindingComponent, View root) {
        // Five mapped views, indexes 0 to 4. Index 2 is the slider, handed to the superclass
        // constructor; the others are kept here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SlideshowDialogBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (Slider) bindings[2]);

        // Clears layout tags now that mapBindings has found each view, then marks the root with
        // this binding.
        this.slider.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (CheckBox) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (CheckBox) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Queues the first full bind so that all three listeners get attached.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask below, so the next pass re-reads every property and
            // re-attaches the slider and check-box listeners.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable SlideshowDialogFragmentViewModel model) {
        // Registers the model in slot 0 so its notifications reach onFieldChange. Setting bit 0x1
        // makes every value be re-read on the next pass.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces variable 96 to observers of this binding; setVariable maps that id here.
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than 96 returns false and leaves the binding unchanged.
        if (96 == variableId) {
            setViewModel((SlideshowDialogFragmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only slot 0 is registered; other slots are ignored.
            case 0:
                return onModelFieldChange((SlideshowDialogFragmentViewModel) object, fieldId);
        }
        return false;
    }

    // Each observed property id of the view model marks its own dirty bit.
    private boolean onModelFieldChange(SlideshowDialogFragmentViewModel dirtyViewModel, int fieldId) {
        // Ids map to bits: 41 to the interval text (mask 0x23), 40 to the slider value (0x25), 59
        // to random and the reverse box's enabled state (0x29), and 63 to reverse order (0x31). Id
        // 0 acts like a model swap.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 41) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 40) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        // Snapshot and clear under the lock so changes arriving during this pass are kept for the
        // next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // These defaults apply when model is null: slider 0, no text, both boxes unchecked, and
        // the reverse box enabled because random is false.
        float _interval = 0f;
        String _intervalText = null;
        boolean _random = false;
        boolean _randomEnabled = false;
        boolean _reverseOrder = false;

        final SlideshowDialogFragmentViewModel viewModel = model;

        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x25L) != 0) {
                if (viewModel != null) {
                    _interval = viewModel.getInterval();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {
                if (viewModel != null) {
                    _intervalText = viewModel.getIntervalText();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (viewModel != null) {
                    _random = viewModel.getRandom();
                }

                // Derived rather than read from the model. For example, getRandom() true gives
                // false here, so the reverse-order box is disabled while random is on.
                _randomEnabled = !_random;
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    _reverseOrder = viewModel.getReverseOrder();
                }
            }
        }

        // Example: flags 0x4 from id 40 match only 0x25, so only the slider value is written and
        // the text and boxes stay as they are.
        if ((dirtyFlags & 0x25L) != 0) {
            ViewUtils.setSliderValue(this.slider, _interval);
        }
        // The listeners are attached only on full invalidation, not on each property change.
        if ((dirtyFlags & 0x20L) != 0) {

            ViewUtils.bindSliderChange(this.slider, intervalListener);
            CompoundButtonBindingAdapter.setListeners(this.mboundView3, null, randomListener);
            CompoundButtonBindingAdapter.setListeners(this.mboundView4, null, reverseOrderListener);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, _intervalText);
        }
        // The random box's checked state and the reverse box's enabled state change together, on
        // bit 0x8 or a model change.
        if ((dirtyFlags & 0x29L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mboundView3, _random);
            this.mboundView4.setEnabled(_randomEnabled);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mboundView4, _reverseOrder);
        }
    }
}
