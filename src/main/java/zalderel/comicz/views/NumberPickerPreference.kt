package zalderel.comicz.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference
import zalderel.comicz.R

/**
 * An int setting picked in app.dialogs.NumberPickerPreferenceDialog (android:dialogLayout
 * number_picker_preference_dialog) between app:minValue and app:maxValue, with app:prefix and
 * app:suffix shown around the number and in SettingsFragment's summaries. The default may be a string
 * resource: it is read as an int.
 */
class NumberPickerPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {
    val minValue: Int
    val maxValue: Int
    val prefix: CharSequence?
    val suffix: CharSequence?

    var value: Int = 0
        set(value) {
            field = value
            persistInt(value)
            notifyChanged()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference)
        minValue = a.getInt(R.styleable.NumberPickerPreference_minValue, 0)
        maxValue = a.getInt(R.styleable.NumberPickerPreference_maxValue, 0)
        prefix = a.getText(R.styleable.NumberPickerPreference_prefix)
        suffix = a.getText(R.styleable.NumberPickerPreference_suffix)
        a.recycle()
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, 0)

    override fun onSetInitialValue(defaultValue: Any?) {
        value = getPersistedInt(defaultValue as Int? ?: 0)
    }
}
