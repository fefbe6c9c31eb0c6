/*
 * Runs a Robolectric activity with the app theme and shows the root preference screen in a
 * fragment. It opens NumberPickerPreferenceDialog for the small thumbnail size, picks a value and
 * presses OK. Then it checks that the listener, the preference and AppSettings each see the new
 * value.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import zalderel.comicz.AppSettings;
import zalderel.comicz.R;
import zalderel.comicz.views.NumberPickerPreference;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerPreferenceDialogTest {
    /**
     * Screen must be a public static class with a no-argument constructor so the fragment manager
     * can recreate it.
     */
    public static class Screen extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }

    /** The picker opens on the stored value (its string-resource default at first); OK reports the picked
     *  value through the change listener and stores it as an int where AppSettings reads it. */
    @Test
    public void pickedValueIsReportedAndStored() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so the preference and dialog layouts can
        // resolve their theme attributes.
        controller.get().setTheme(R.style.Theme_ComicZ);
        AppCompatActivity activity = controller.setup().get();
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        String key = activity.getString(R.string.smallThumbnailSize_key);
        NumberPickerPreference preference = screen.findPreference(key);
        List<Object> reported = new ArrayList<>();
        preference.setOnPreferenceChangeListener((changed, newValue) -> reported.add(newValue));

        NumberPickerPreferenceDialog dialog = NumberPickerPreferenceDialog.newInstance(key);
        dialog.setTargetFragment(screen, 0);
        dialog.show(activity.getSupportFragmentManager(), null);
        // show commits its transaction later; idling the main looper runs it, so getDialog returns
        // the built dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        NumberPicker picker = alert.findViewById(R.id.numberpicker_picker);
        // 64 comes from the default, since nothing has been stored yet in a fresh Robolectric run.
        assertEquals(64, picker.getValue());
        picker.setValue(200);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so work posted by the click, such as dismissing the dialog, runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(200), reported);
        assertEquals(200, preference.getValue());
        assertEquals(200, AppSettings.Companion.getSmallThumbnailSize(activity));
    }
}
