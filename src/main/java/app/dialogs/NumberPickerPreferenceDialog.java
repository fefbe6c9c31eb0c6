package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import zalderel.comicz.R;
import zalderel.comicz.views.NumberPickerPreference;

/**
 * Edits a NumberPickerPreference with a NumberPicker bounded by the preference's min and max,
 * labelled with its prefix and suffix.
 */
public class NumberPickerPreferenceDialog extends PreferenceDialogFragmentCompat {

    //region ** Constants **
    private static final String SAVE_STATE_VALUE = "key_value";
    private static final String SAVE_STATE_MAX = "key_max_value";
    private static final String SAVE_STATE_MIN = "key_min_value";
    private static final String SAVE_STATE_PREFIX = "key_prefix";
    private static final String SAVE_STATE_SUFFIX = "key_suffix";

    /**
     * Argument name under which newInstance stores the preference key.
     */
    private static final String KEY = "key";
    //endregion

    //region ** Private fields **
    /**
     * Number picker shown in the dialog.
     */
    private NumberPicker picker;

    /**
     * Maximum value.
     */
    private int maxValue;

    /**
     * Minimum value.
     */
    private int minValue;

    /**
     * Prefix.
     */
    private CharSequence prefix;

    /**
     * Suffix.
     */
    private CharSequence suffix;

    /**
     * Current value.
     */
    private int value;
    //endregion

    //region ** Properties **
    /**
     * Gets associated {@link NumberPickerPreference}.
     *
     * @return The preference edited by this dialog.
     */
    private NumberPickerPreference getNumberPickerPreference() {
        return (NumberPickerPreference) getPreference();
    }
    //endregion

    //region ** Creation methods **
    public static NumberPickerPreferenceDialog newInstance(String key) {
        // A null key fails here rather than later, when the preference is looked up.
        if (key == null) {
            throw new NullPointerException("key");
        }
        NumberPickerPreferenceDialog dialog_ = new NumberPickerPreferenceDialog();

        Bundle b = new Bundle(1);
        b.putString(KEY, key);
        dialog_.setArguments(b);

        return dialog_;
    }
    //endregion

    //region ** Event handlers **
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // clearFocus commits any number typed into the picker's text field, so getValue returns
        // it.
        picker.clearFocus();
        outState.putInt(SAVE_STATE_VALUE, picker.getValue());
        outState.putInt(SAVE_STATE_MAX, maxValue);
        outState.putInt(SAVE_STATE_MIN, minValue);
        outState.putCharSequence(SAVE_STATE_PREFIX, prefix);
        outState.putCharSequence(SAVE_STATE_SUFFIX, suffix);
    }
    //endregion

    //region ** Overrided methods **
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        picker = view.findViewById(R.id.numberpicker_picker);
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        // Set after the range because NumberPicker clamps the value into its current bounds. For
        // example, 15 with bounds 1 to 10 shows 10.
        picker.setValue((int) value);
        ((TextView) view.findViewById(R.id.prefix_text)).setText(prefix);
        ((TextView) view.findViewById(R.id.suffix_text)).setText(suffix);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A negative or cancelled close leaves the preference unchanged.
        if (positiveResult) {
            picker.clearFocus();

            int newValue = picker.getValue();
            // The new value is written only when callChangeListener(newValue) returns true.
            if (getNumberPickerPreference().callChangeListener(newValue)) {
                getNumberPickerPreference().setValue(newValue);
            }
        }
    }
    //endregion

    /**
     * Reads the preference's properties, or restores them from the saved state.
     *
     * @param savedInstanceState Saved state, or {@code null} on first creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Take the values from the preference unless restoring saved state
        if (savedInstanceState == null) {
            // First creation reads the preference. After recreation the saved state wins, so an
            // unconfirmed picker value survives a configuration change.
            value = getNumberPickerPreference().getValue();
            maxValue = getNumberPickerPreference().getMaxValue();
            minValue = getNumberPickerPreference().getMinValue();
            prefix = getNumberPickerPreference().getPrefix();
            suffix = getNumberPickerPreference().getSuffix();
        } else {
            value = savedInstanceState.getInt(SAVE_STATE_VALUE);
            maxValue = savedInstanceState.getInt(SAVE_STATE_MAX);
            minValue = savedInstanceState.getInt(SAVE_STATE_MIN);
            prefix = savedInstanceState.getCharSequence(SAVE_STATE_PREFIX);
            suffix = savedInstanceState.getCharSequence(SAVE_STATE_SUFFIX);
        }
    }
}
