/*
 * Builds the settings screens: a preference fragment that inflates one subtree of the preference
 * XML, chosen by its root key, and wires that subtree's preferences to a
 * SettingsFragmentViewModel. Destructive actions follow a two-step path: a click shows a
 * ChoiceDialogFragment tagged with a request key, and a fragment-result listener registered under
 * the same key runs the view-model operation only on a positive answer. Preference edits reach
 * onSharedPreferenceChanged, which pushes some values into the view model and refreshes
 * number-picker summaries. Disk-cache sizes flow the other way, through a data-binding callback
 * that rewrites the "clear cache" summaries. Database backup and restore go through the system
 * document picker and hand an opened file descriptor to the view model.
 */
package zalderel.comicz.views.fragments

import app.dialogs.LicencesDialogFragment
import app.dialogs.NumberPickerPreferenceDialog
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.storage.StorageManager
import android.text.format.Formatter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.core.net.toUri
import androidx.databinding.Observable
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import zalderel.comicz.BR
import zalderel.comicz.R
import zalderel.comicz.viewmodels.SettingsFragmentViewModel
import zalderel.comicz.viewmodels.SettingsFragmentViewModelFactory
import zalderel.comicz.views.NumberPickerPreference
import zalderel.comicz.views.activities.OpenSourceSoftwareActivity
import app.ui2.ViewUtils
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements the shared-preference listener itself, but the listener is registered only between
 * onResume and onPause, so edits made while the screen is hidden are not acted on here.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    companion object {
        /**
         * Stores the root key in the arguments so that PreferenceFragmentCompat passes it back as
         * rootKey to onCreatePreferences. A null key selects the top-level screen, which falls
         * into the else branch there.
         */
        fun newInstance(rootKey: String?): SettingsFragment =
            SettingsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PREFERENCE_ROOT, rootKey)
                }
            }

        /**
         * One choice in a cache-directory list: name is shown to the user and path is the stored
         * preference value.
         */
        private data class CacheDir(
            val name: String,
            val path: String
        )

        /**
         * Runs when the create-document picker returns. A null uri means the user cancelled or the
         * contract rejected the result, and then nothing happens.
         */
        private fun backupDatabase(fragment: SettingsFragment, uri: Uri?) {
            if (uri != null) {
                // Mode "wt" opens for writing and truncates, so an existing file chosen in the
                // picker is overwritten rather than appended to.
                val fileDescriptor =
                    fragment.requireActivity().contentResolver.openFileDescriptor(uri, "wt")

                // The content resolver may return null for a provider that yields no descriptor;
                // in that case the backup is skipped silently.
                if (fileDescriptor != null) {
                    // Ownership of the descriptor passes to the view model here; this method
                    // neither closes it nor waits for the backup to finish.
                    fragment.viewModel.backupStoragesDatabaseTo(fileDescriptor)
                }
            }
        }

        /**
         * Mirror of backupDatabase for the open-document picker: a null uri (cancelled pick) or a
         * null descriptor leaves the database untouched.
         */
        private fun restoreDatabase(fragment: SettingsFragment, uri: Uri?) {
            if (uri != null) {
                val fileDescriptor =
                    fragment.requireActivity().contentResolver.openFileDescriptor(uri, "r")

                if (fileDescriptor != null) {
                    fragment.viewModel.restoreStoragesDatabaseFrom(fileDescriptor)
                }
            }
        }

        /**
         * Shared summary provider for every NumberPickerPreference on these screens. It is
         * stateless, so a fresh instance per preference is equivalent to reusing one.
         */
        private class SizeSummaryProvider :
            Preference.SummaryProvider<Preference> {
            /**
             * The cast throws ClassCastException if this provider is attached to a preference of
             * any other type; every attachment in this class is on a NumberPickerPreference.
             */
            override fun provideSummary(preference: Preference): CharSequence =
                buildSummary(preference as NumberPickerPreference)

            /**
             * Joins the optional prefix, the current value and the optional suffix with single
             * spaces. For example, with no prefix, value 256 and suffix "MB" the summary is "256
             * MB"; with neither prefix nor suffix it is just "256".
             */
            fun buildSummary(preference: NumberPickerPreference): CharSequence =
                buildString {
                    preference.prefix?.let { prefix ->
                        append(prefix)
                        append(' ')
                    }

                    append(preference.value)

                    preference.suffix?.let { suffix ->
                        append(' ')
                        append(suffix)
                    }
                }
        }
    }

    /**
     * Contract for the create-document picker. The input is the suggested file name, and the
     * output is the chosen uri or null.
     */
    private class CreateBackupContract : ActivityResultContract<String?, Uri?>() {
        override fun createIntent(context: Context, input: String?): Intent =
            Intent(Intent.ACTION_CREATE_DOCUMENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .also { intent ->
                    if (input != null) {
                        // EXTRA_TITLE only pre-fills the file name; the user can still change it
                        // in the picker.
                        intent.putExtra(Intent.EXTRA_TITLE, input)
                    }
                }


        /**
         * Returning null means there is never a shortcut result, so every launch shows the picker.
         */
        override fun getSynchronousResult(context: Context, input: String?): ActivityResultContract.SynchronousResult<Uri?>? =
            null

        /**
         * Any result other than RESULT_OK, or a missing intent, yields null; backupDatabase then
         * does nothing.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
            (if (resultCode == Activity.RESULT_OK) intent else null)?.data
    }

    /**
     * Assigned in onCreate. The property-changed callback and the result handlers read it, so none
     * of them may run before onCreate.
     */
    private lateinit var viewModel: SettingsFragmentViewModel

    /**
     * Registered in a property initializer, so the launcher exists before the fragment is created,
     * which registerForActivityResult requires.
     */
    private val createBackupLauncher: ActivityResultLauncher<String?> =
        registerForActivityResult(CreateBackupContract()) { uri ->
            backupDatabase(this, uri)
        }

    /**
     * OpenDocument takes an array of MIME types and returns the chosen uri, or null on cancel.
     */
    private val restoreLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            restoreDatabase(this, uri)
        }

    /**
     * Produces the choices for the disk-directory list preferences. The first entry is always the
     * built-in default, stored as an empty path, followed by one entry per available external
     * files directory.
     */
    private fun listCacheDirs(): List<CacheDir> =
        requireContext().run {
            buildList {
                add(
                    CacheDir(
                        resources.getString(R.string.default_storage),
                        ""
                    )
                )

                // Obtained outside the loop because it is needed only for the volume description
                // on API 24 and later.
                val storageManager = getSystemService(Context.STORAGE_SERVICE) as StorageManager

                // Passing null asks for the app's files directory on each external volume; entries
                // can be null for a volume that is not currently available.
                for (externalFilesDir in getExternalFilesDirs(null)) {
                    // Null entries are skipped, so the list can be shorter than the array.
                    if (externalFilesDir != null) {
                        if (SDK_INT >= 24) {
                            // getStorageVolume(File) exists from API 24; it gives a readable name
                            // such as the description of an SD card instead of a raw path.
                            val storageVolume = storageManager.getStorageVolume(externalFilesDir)

                            if (storageVolume != null) {
                                add(
                                    CacheDir(
                                        storageVolume.getDescription(this@run),
                                        externalFilesDir.path
                                    )
                                )
                            } else {
                                // When no volume owns the directory, the path itself serves as
                                // both name and value.
                                add(
                                    CacheDir(
                                        externalFilesDir.path,
                                        externalFilesDir.path
                                    )
                                )
                            }
                        } else {
                            // Before API 24 there is no volume lookup, so the path doubles as the
                            // label.
                            add(
                                CacheDir(
                                    externalFilesDir.path,
                                    externalFilesDir.path
                                )
                            )
                        }
                    }
                }
            }
        }

    /**
     * Used as the branch for the utils screen in onCreatePreferences, which needs no extra setup
     * here.
     */
    private fun doNothing() {
    }

    /**
     * The !! lookups assume each key exists in the text subtree of the preference XML; a missing
     * key throws NullPointerException when the screen opens.
     */
    private fun setupTextPreferences() {
        findPreference<NumberPickerPreference>(getString(R.string.preference_text_max_file_size))!!
            .summaryProvider = SizeSummaryProvider()

        // Fills the charset list at runtime from the charsets the JVM supports, so the choices
        // depend on the device.
        findPreference<ListPreference>(getString(R.string.preference_text_charset))!!.run {
            val entries = mutableListOf<CharSequence>()
            val entryValues = mutableListOf<CharSequence>()

            // availableCharsets returns a map sorted by canonical name, so the entries appear in
            // that order. The canonical name is stored as the value, and the display name is what
            // the user sees.
            for (charset in Charset.availableCharsets().values) {
                entries.add(charset.displayName())
                entryValues.add(charset.name())
            }

            setEntries(entries.toTypedArray())
            setEntryValues(entryValues.toTypedArray())
        }

        // Hidden below API 31.
        findPreference<CheckBoxPreference>(getString(R.string.preference_text_sniff_charset))!!
            .isVisible = SDK_INT >= 31

        // Hidden below API 35.
        findPreference<EditTextPreference>(getString(R.string.preference_text_tokens_regex))!!
            .isVisible = SDK_INT >= 35
    }

    /**
     * Sets up the file-cache screen: number-picker summaries, the directory list and the
     * confirm-then-clear flow for the disk cache.
     */
    private fun setupFileCachePreferences() {
        findPreference<NumberPickerPreference>(getString(R.string.preference_file_cache_max_size))!!
            .summaryProvider = SizeSummaryProvider()

        findPreference<ListPreference>(getString(R.string.preference_file_cache_disk_dir))!!.run {
            // Rebuilt every time the screen is created, so newly mounted volumes show up on the
            // next visit.
            val cacheDirs = listCacheDirs()

            // Entries and entryValues come from the same list, so position i of the name array
            // always matches position i of the path array.
            entries = cacheDirs.map { it.name }.toTypedArray()
            entryValues = cacheDirs.map { it.path }.toTypedArray()
        }

        findPreference<NumberPickerPreference>(getString(R.string.preference_file_cache_disk_max_size))!!
            .summaryProvider = SizeSummaryProvider()

        findPreference<Preference>(getString(R.string.preference_file_cache_clear_disk_cache))!!
            .setOnPreferenceClickListener { onClearFileDiskCacheClick(it) }

        // The request key must equal the one passed to the ChoiceDialogFragment builder in
        // onClearFileDiskCacheClick, or the answer never arrives here.
        setFragmentResultListener("request_key_clear_file_disk_cache") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.clearFileDiskCache()
            }
        }
    }

    /**
     * Opens a confirmation dialog instead of clearing at once. Returning true marks the click as
     * handled.
     */
    private fun onClearFileDiskCacheClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_file_disk_cache")
            .setTitleRes(R.string.preference_file_cache_confirm_clear_disk_cache_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    /**
     * Sets up the browser screen: a per-folder reset with confirmation, then a toast on success or
     * an error display on failure.
     */
    private fun setupPerFolderBrowserPreference() {
        findPreference<Preference>(getString(R.string.preference_browser_clear_per_folder_settings))!!
            .setOnPreferenceClickListener { onClearPerFolderBrowserClick(it) }

        setFragmentResultListener("request_key_clear_per_folder_browser_settings") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                // Any throwable from the clear call is caught and shown to the user instead of
                // crashing the fragment.
                try {
                    viewModel.clearPerFolderBrowserSettings()

                    ViewUtils.showToast(
                        requireContext(),
                        R.string.preference_clear_per_folder_settings_success
                    )
                } catch (error: Throwable) {
                    ViewUtils.showError(requireContext(), error)
                }
            }
        }
    }

    private fun onClearPerFolderBrowserClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_per_folder_browser_settings")
            .setTitleRes(R.string.preference_browser_confirm_clear_per_folder_settings_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    /**
     * Guards the biometric checkbox with a change listener, so the stored value changes only if
     * onBiometricChanged approves it.
     */
    private fun setupBiometricPreference() {
        findPreference<CheckBoxPreference>(getString(R.string.preference_biometric))!!.run {
            setOnPreferenceChangeListener { _, newValue -> onBiometricChanged(newValue) }
        }
    }

    /**
     * Returning false rejects the change, and the checkbox keeps its old value. Turning the option
     * off is always accepted; turning it on is checked against the device.
     */
    private fun onBiometricChanged(effect: Any?): Boolean =
        if (effect as? Boolean == true) {
            BiometricManager.from(requireContext()).run {
                // Asks whether any of strong biometrics, weak biometrics or the device PIN,
                // pattern or password can be used.
                val result = canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_STRONG or
                            BiometricManager.Authenticators.BIOMETRIC_WEAK or
                            BiometricManager.Authenticators.DEVICE_CREDENTIAL
                )

                // Besides full success, enabling is allowed when the hardware works but nothing is
                // enrolled yet. Any other status, such as no hardware, rejects the change.
                result == BiometricManager.BIOMETRIC_SUCCESS || result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
            }
        } else {
            true
        }

    /**
     * Sets up the history screen: clear history after confirmation.
     */
    private fun setupHistoryPreference() {
        findPreference<Preference>(getString(R.string.preference_history_clear_history))!!.run {
            setOnPreferenceClickListener { onClearHistoryClick(it) }
        }

        setFragmentResultListener("request_key_clear_history") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.clearHistory()
            }
        }
    }

    private fun onClearHistoryClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_history")
            .setTitleRes(R.string.preference_history_confirm_clear_history_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    /**
     * Sets up the top-level screen: links, version, licences, settings reset and database backup
     * and restore. It is reached for a null root key and for any key not matched in
     * onCreatePreferences.
     */
    private fun setupAboutPreferences() {
        findPreference<Preference>(getString(R.string.preference_about_open_source))!!
            .setOnPreferenceClickListener { onOpenSourceClick(it) }

        findPreference<Preference>(getString(R.string.preference_about_version))!!.run {
            // Looks up this app's own package with flags 0; versionName becomes the summary and
            // can be null.
            summary =
                requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        }

        findPreference<Preference>(getString(R.string.preference_about_project_link))!!.run {
            setOnPreferenceClickListener { onProjectLinkClick(it) }
        }

        findPreference<Preference>(getString(R.string.preference_about_licenses))!!.run {
            setOnPreferenceClickListener { onLicensesClick(it) }
        }

        findPreference<Preference>(getString(R.string.preference_about_reset_settings))!!.run {
            setOnPreferenceClickListener { onResetSettingsClick(it) }
        }

        // On confirmation the view model resets the settings and the hosting activity is finished,
        // so the user leaves the settings rather than seeing stale values.
        setFragmentResultListener("request_key_reset_settings") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.resetSettings()

                requireActivity().finish()
            }
        }

        // Backup and restore are shown only on API 30 and later; below that the entries are hidden
        // but their click listeners are still attached.
        findPreference<Preference>(getString(R.string.preference_about_backup_database))!!.run {
            isVisible = SDK_INT >= 30

            setOnPreferenceClickListener { onBackupClick(it) }
        }

        findPreference<Preference>(getString(R.string.preference_about_restore_database))!!.run {
            isVisible = SDK_INT >= 30

            setOnPreferenceClickListener { onRestoreClick(it) }
        }
    }

    /**
     * Each about-screen click handler returns true so that the click counts as handled.
     */
    private fun onOpenSourceClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        OpenSourceSoftwareActivity.startActivity(requireContext())

        return true
    }

    /**
     * Opens the project page in whatever app handles a view intent for the uri.
     */
    private fun onProjectLinkClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                "https://github.com/example-dev/example-app".toUri()
            )
        )

        return true
    }

    /**
     * Shows the licences dialog with no tag, so repeated taps can stack several copies.
     */
    private fun onLicensesClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        LicencesDialogFragment.newInstance().show(parentFragmentManager, null)

        return true
    }

    /**
     * Reset goes through the same confirm-dialog flow as the clear actions, under its own request
     * key.
     */
    private fun onResetSettingsClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_reset_settings")
            .setTitleRes(R.string.preference_about_confirm_reset_settings_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    /**
     * Suggests a backup file name made of a fixed prefix, a timestamp and ".db". The pattern
     * writes year, month, day, then hours, minutes and seconds with literal h, m and s markers,
     * and Locale.US keeps the digits ASCII on every device language.
     */
    private fun onBackupClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        createBackupLauncher.launch(
            "comichu-" + SimpleDateFormat(
                "yyyy-MM-dd-HH'h'mm'm'ss's'",
                Locale.US
            ).format(Date()) + ".db"
        )

        return true
    }

    private fun onRestoreClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        restoreLauncher.launch(arrayOf("*/*"))

        return true
    }

    /**
     * Sets up the clear-cache screen: three independent confirm-then-clear flows, each with its
     * own request key.
     */
    private fun setupClearCachePreferences() {
        findPreference<Preference>(getString(R.string.preference_clear_cache_clear_file_hashes))!!.run {
            setOnPreferenceClickListener { onClearFileHashesClick(it) }
        }

        findPreference<Preference>(getString(R.string.preference_clear_cache_clear_ratings))!!.run {
            setOnPreferenceClickListener { onClearRatingsClick(it) }
        }

        findPreference<Preference>(getString(R.string.preference_clear_cache_clear_tags))!!.run {
            setOnPreferenceClickListener { onClearTagsClick(it) }
        }

        // Each listener's key must match the builder key in the matching click handler below, or
        // the positive answer is never delivered.
        setFragmentResultListener("request_key_clear_file_hashes") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.clearFileHashes()
            }
        }

        setFragmentResultListener("request_key_clear_ratings") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.clearRatings()
            }
        }

        setFragmentResultListener("request_key_clear_tags") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.clearTags()
            }
        }
    }

    private fun onClearFileHashesClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_file_hashes")
            .setTitleRes(R.string.preference_clear_cache_confirm_clear_file_hashes_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    private fun onClearRatingsClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_ratings")
            .setTitleRes(R.string.preference_clear_cache_confirm_clear_ratings_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    private fun onClearTagsClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_tags")
            .setTitleRes(R.string.preference_clear_cache_confirm_clear_tags_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    /**
     * Sets up the thumbnail screen: summaries for seven number pickers, the directory list built
     * the same way as for the file cache, and a confirm-then-clear flow for the disk cache.
     */
    private fun setupThumbnailPreferences() {
        findPreference<NumberPickerPreference>(getString(R.string.preference_thumbnail_min_size))!!
            .summaryProvider = SizeSummaryProvider()
        findPreference<NumberPickerPreference>(getString(R.string.preference_thumbnail_max_size))!!
            .summaryProvider = SizeSummaryProvider()
        findPreference<NumberPickerPreference>(getString(R.string.preference_thumbnail_heap_cache_size))!!
            .summaryProvider = SizeSummaryProvider()
        findPreference<NumberPickerPreference>(getString(R.string.preference_thumbnail_memory_cache_size))!!
            .summaryProvider = SizeSummaryProvider()

        // Same layout as the file-cache directory list; an empty path again stands for default
        // storage.
        findPreference<ListPreference>(getString(R.string.preference_thumbnail_disk_dir))!!.run {
            val cacheDirs = listCacheDirs()

            entries = cacheDirs.map { it.name }.toTypedArray()
            entryValues = cacheDirs.map { it.path }.toTypedArray()
        }

        findPreference<Preference>(getString(R.string.preference_thumbnail_clear_disk_cache))!!
            .setOnPreferenceClickListener { onClearThumbnailCacheClick(it) }

        setFragmentResultListener("request_key_clear_thumbnail_disk_cache") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.clearThumbnailDiskCache()
            }
        }

        findPreference<NumberPickerPreference>(getString(R.string.preference_thumbnail_disk_max_size))!!
            .summaryProvider = SizeSummaryProvider()
        findPreference<NumberPickerPreference>(getString(R.string.preference_thumbnail_disk_min_free_space))!!
            .summaryProvider = SizeSummaryProvider()
        findPreference<NumberPickerPreference>(getString(R.string.preference_thumbnail_disk_max_free_space))!!
            .summaryProvider = SizeSummaryProvider()
    }

    private fun onClearThumbnailCacheClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_thumbnail_disk_cache")
            .setTitleRes(R.string.preference_thumbnail_confirm_clear_disk_cache_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    /**
     * Sets up the viewer screen: two per-folder resets with success toasts, two threshold
     * summaries and a checkbox shown only from API 28.
     */
    private fun setupPerFolderViewerPreferences() {
        findPreference<Preference>(getString(R.string.preference_viewer_clear_per_folder_viewer_settings))!!
            .setOnPreferenceClickListener { onClearPerFolderViewerClick(it) }

        findPreference<Preference>(getString(R.string.preference_viewer_clear_per_folder_image_effect_settings))!!
            .setOnPreferenceClickListener { onClearPerFolderImageEffectClick(it) }

        findPreference<NumberPickerPreference>(getString(R.string.preference_viewer_sustained_performance_threshold))!!
            .summaryProvider = SizeSummaryProvider()

        findPreference<NumberPickerPreference>(getString(R.string.preference_viewer_employed_performance_threshold))!!
            .summaryProvider = SizeSummaryProvider()

        // Hidden below API 28.
        findPreference<CheckBoxPreference>(getString(R.string.preference_viewer_reset_transform_after_sustained_performance))!!
            .isVisible = SDK_INT >= 28

        // Same success and failure handling as the browser reset, applied to the per-folder viewer
        // settings.
        setFragmentResultListener("request_key_clear_per_folder_viewer_settings") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                try {
                    viewModel.clearPerFolderViewerSettings()

                    ViewUtils.showToast(
                        requireContext(),
                        R.string.preference_clear_per_folder_settings_success
                    )
                } catch (error: Throwable) {
                    ViewUtils.showError(requireContext(), error)
                }
            }
        }

        // Separate request key so that the image-effect reset does not fire the viewer-settings
        // listener above.
        setFragmentResultListener("request_key_clear_per_folder_viewer_image_effect_settings") { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                try {
                    viewModel.clearPerFolderViewerImageEffectSettings()

                    ViewUtils.showToast(
                        requireContext(),
                        R.string.preference_clear_per_folder_settings_success
                    )
                } catch (error: Throwable) {
                    ViewUtils.showError(requireContext(), error)
                }
            }
        }
    }

    private fun onClearPerFolderViewerClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_per_folder_viewer_settings")
            .setTitleRes(R.string.preference_viewer_confirm_clear_per_folder_viewer_settings_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    private fun onClearPerFolderImageEffectClick(@Suppress("UNUSED_PARAMETER") preference: Preference): Boolean {
        ChoiceDialogFragment.Builder("request_key_clear_per_folder_viewer_image_effect_settings")
            .setTitleRes(R.string.preference_viewer_confirm_clear_per_folder_image_effect_settings_dialog_title)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
            .build()
            .show(parentFragmentManager, null)

        return true
    }

    /**
     * Refreshes a number-picker summary after its value changes. Setting summaryProvider makes the
     * preference redraw its summary from the new value.
     */
    private fun updateNumberPickerSummary(key: String) {
        // Safe call because the changed key may belong to a screen other than the one currently
        // inflated; then nothing happens.
        findPreference<NumberPickerPreference>(key)?.run {
            summaryProvider = SizeSummaryProvider()
        }
    }

    /**
     * Listens to the view model's observable properties and copies the cache totals into the
     * summaries of the matching clear-cache preferences.
     */
    private val propertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(
            sender: Observable,
            propertyId: Int
        ) {
            // Property ids not listed here are ignored.
            when (propertyId) {
                BR.totalFileDiskCacheSize -> {
                    // findPreference returns null when the current screen is not the file-cache
                    // screen, so the update is skipped there.
                    findPreference<Preference>(getString(R.string.preference_file_cache_clear_disk_cache))?.run {
                        // A null total, for example one not yet computed, leaves the summary as it
                        // is.
                        viewModel.totalFileDiskCacheSize?.let {
                            // formatFileSize turns the byte count into a localized, human-readable
                            // size with units.
                            summary = Formatter.formatFileSize(requireContext(), it)
                        }
                    }
                }

                BR.totalThumbnailDiskCacheSize -> {
                    findPreference<Preference>(getString(R.string.preference_thumbnail_clear_disk_cache))?.run {
                        viewModel.totalThumbnailDiskCacheSize?.let {
                            summary = Formatter.formatFileSize(requireContext(), it)
                        }
                    }
                }
            }
        }
    }

    /**
     * super.onCreate runs onCreatePreferences, so the preferences exist before the callback is
     * seeded below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory supplies the Application the view model needs; the view model is scoped to
        // this fragment.
        viewModel = ViewModelProvider(
            this,
            SettingsFragmentViewModelFactory(requireActivity().application)
        )[SettingsFragmentViewModel::class.java]

        viewModel.run {
            // Added before seeding, so a change published right after this call is not missed.
            addOnPropertyChangedCallback(propertyChangedCallback)
            // Called by hand once for each cache total to show any value the view model already
            // holds, since the callback fires only on later changes.
            propertyChangedCallback.onPropertyChanged(this, BR.totalFileDiskCacheSize)
            propertyChangedCallback.onPropertyChanged(this, BR.totalThumbnailDiskCacheSize)
        }
    }

    /**
     * Removes the callback before destruction so the view model no longer calls into this fragment
     * or keeps a reference to it.
     */
    override fun onDestroy() {
        viewModel.run {
            removeOnPropertyChangedCallback(propertyChangedCallback)
        }

        super.onDestroy()
    }

    /**
     * Inflates only the subtree under rootKey, then runs the setup for that screen. Each setup
     * method expects its own keys to be present.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Every screen inflates the same XML file; rootKey decides which part becomes this
        // fragment's screen.
        setPreferencesFromResource(R.xml.root_preferences, rootKey)

        // Keys are compared with when-equality on strings, so the order of branches matters only
        // if two resource keys share a value. Unmatched keys, including null, run
        // setupAboutPreferences.
        when (rootKey) {
            getString(R.string.preference_browser_key) -> setupPerFolderBrowserPreference()

            getString(R.string.preference_viewer_key) -> setupPerFolderViewerPreferences()

            getString(R.string.preference_history_key) -> setupHistoryPreference()

            getString(R.string.preference_clear_cache_key) -> setupClearCachePreferences()

            getString(R.string.preference_file_cache_key) -> setupFileCachePreferences()

            getString(R.string.preference_thumbnail_key) -> setupThumbnailPreferences()

            // The utils screen has no listeners to attach.
            getString(R.string.preference_utils_key) -> doNothing()

            getString(R.string.preference_biometric_key) -> setupBiometricPreference()

            getString(R.string.preference_text_key) -> setupTextPreferences()

            // This screen needs no extra setup
            getString(R.string.preference_general_key) -> {}

            else -> setupAboutPreferences()
        }
    }

    /**
     * Listens only while the fragment is resumed; paired with the unregister call in onPause.
     */
    override fun onResume() {
        super.onResume()

        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Intercepts dialogs for NumberPickerPreference, which the base class cannot show; every other
     * type takes the default path.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is NumberPickerPreference) {
            // The tag check blocks a second dialog when the preference is tapped again while one
            // is already open.
            if (parentFragmentManager.findFragmentByTag("tag_preference_dialog_fragment") == null) {
                NumberPickerPreferenceDialog.newInstance(preference.key).run {
                    // The dialog reaches this fragment as its target to find the preference, so
                    // setTargetFragment is kept despite the deprecation.
                    @Suppress("DEPRECATION")
                    setTargetFragment(this@SettingsFragment, 0)

                    // Shown under the fixed tag that the check above searches for.
                    show(this@SettingsFragment.parentFragmentManager, "tag_preference_dialog_fragment")
                }
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onPause() {
        // Unregistered before super.onPause, matching the registration made after super.onResume.
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)

        super.onPause()
    }

    /**
     * Reacts to stored-value changes: some keys only refresh a summary, some push the new value to
     * the view model first, and directory keys show a toast saying the change takes effect later.
     */
    override fun onSharedPreferenceChanged(
        sharedPrefs: SharedPreferences,
        key: String?
    ) {
        // A null key is delivered when the preference file is cleared, as on settings reset on
        // newer API levels; there is no single key to refresh then.
        if (key == null) {
            return
        }

        // Keys not listed here change nothing on screen, apart from what the preference framework
        // shows by itself.
        when (key) {
            getString(R.string.preference_text_max_file_size),
            getString(R.string.preference_viewer_sustained_performance_threshold),
            getString(R.string.preference_viewer_employed_performance_threshold) -> updateNumberPickerSummary(key)

            getString(R.string.preference_file_cache_max_size) -> {
                // -1 is the default that getInt returns when the key has no stored value; that
                // case returns early without touching the view model.
                val value = sharedPrefs.getInt(key, -1)

                if (value == -1) {
                    return
                }

                // The in-memory cache limit is applied at once, and only then is the summary
                // refreshed.
                viewModel.setFileCacheMaxSize(value)

                updateNumberPickerSummary(key)
            }

            // Changing the directory is stored but not applied now; the toast tells the user it
            // takes effect later.
            getString(R.string.preference_file_cache_disk_dir) -> {
                ViewUtils.showToast(requireContext(), R.string.preference_defer_apply)
            }

            // Same -1 guard as above, then the new disk-cache limit is sent to the view model.
            getString(R.string.preference_file_cache_disk_max_size) -> {
                val value = sharedPrefs.getInt(key, -1)

                if (value == -1) {
                    return
                }

                viewModel.setFileDiskCacheMaxSize(value)

                updateNumberPickerSummary(key)
            }

            // These four keys only refresh their summaries; nothing is sent to the view model for
            // them here.
            getString(R.string.preference_thumbnail_min_size),
            getString(R.string.preference_thumbnail_max_size),
            getString(R.string.preference_thumbnail_heap_cache_size),
            getString(R.string.preference_thumbnail_disk_min_free_space) -> updateNumberPickerSummary(key)

            getString(R.string.preference_thumbnail_disk_dir) -> {
                ViewUtils.showToast(requireContext(), R.string.preference_defer_apply)
            }

            getString(R.string.preference_thumbnail_disk_max_size) -> updateNumberPickerSummary(key)

            // Same -1 guard, then the thumbnail memory-cache limit is applied through the view
            // model.
            getString(R.string.preference_thumbnail_memory_cache_size) -> {
                val value = sharedPrefs.getInt(key, -1)

                if (value == -1) {
                    return
                }

                viewModel.setThumbnailCacheMaxSize(value)

                updateNumberPickerSummary(key)
            }

            // Refreshes the summary and also shows the deferred-apply toast, because this limit is
            // not pushed to the view model here.
            getString(R.string.preference_thumbnail_disk_max_free_space) -> {
                updateNumberPickerSummary(key)

                ViewUtils.showToast(requireContext(), R.string.preference_defer_apply)
            }
        }
    }
}
