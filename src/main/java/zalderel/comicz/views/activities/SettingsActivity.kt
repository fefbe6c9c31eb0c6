package zalderel.comicz.views.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.google.android.material.appbar.MaterialToolbar
import app.activity.BaseActivity
import zalderel.comicz.R
import zalderel.comicz.views.fragments.SettingsFragment

/**
 * Hosts SettingsFragment: the root screen first, and each nested preference screen the user opens
 * as a new SettingsFragment on that screen's key, stacked so back returns to the one before.
 */
class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableEdgeToEdge()
        }

        setContentView(R.layout.settings_activity)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)!!
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_s_24dp)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // After recreation the fragment manager restores the shown screens itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, SettingsFragment.newInstance(null))
                .commit()
        }
    }

    override fun onPreferenceStartScreen(caller: PreferenceFragmentCompat, pref: PreferenceScreen): Boolean {
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.fragment_container, SettingsFragment.newInstance(pref.key))
            .addToBackStack(null)
            .commit()

        return true
    }

    companion object {
        /**
         * The flag is the caller's; nothing in the code says what it selects, so the screen opens
         * the same either way.
         */
        fun launch(activity: Activity, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
            activity.startActivity(Intent(activity, SettingsActivity::class.java))
        }
    }
}
