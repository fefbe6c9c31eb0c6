package app.dialogs

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import zalderel.comicz.R

/**
 * Lists the licences of the libraries the app is built with, each as its name and the address the
 * library gives for it.
 */
class LicencesDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): LicencesDialogFragment = LicencesDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.licences_title)
            .setItems(R.array.licences, null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
