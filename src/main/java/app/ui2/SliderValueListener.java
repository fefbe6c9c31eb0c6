/*
 * Bridges Material slider value changes to a data-binding inverse listener: every change calls
 * binding.onChange, ignoring the new value and the flag. The source is cast to Slider first, so a
 * source of another type throws.
 */
package app.ui2;

import androidx.databinding.InverseBindingListener;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

public final class SliderValueListener implements BaseOnChangeListener {
    public final InverseBindingListener binding;

    public SliderValueListener(InverseBindingListener binding) {
        this.binding = binding;
    }

    @Override
    public final void onValueChange(Object obj, float f, boolean z) {
        onSliderChanged((Slider) obj, f, z);
    }

    public final void onSliderChanged(Slider slider, float f, boolean z) {
        this.binding.onChange();
    }
}
