/*
 * Shows a dialog for editing a OneDrive storage entry and returns the edited StorageInfo through
 * the parent fragment manager under a request key chosen by the caller. newInstance stores that
 * key and the starting StorageInfo as arguments. onCreate builds the view model from the
 * StorageInfo and inflates the bound form, and onCreateDialog places the form in an alert dialog.
 * onStart, which runs after the dialog is shown, takes over the OK button so the result is posted
 * before the dialog is dismissed.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.EditOneDriveStorageBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import zalderel.comicz.R
import zalderel.comicz.storages.StorageServiceCore.StorageInfo
import zalderel.comicz.viewmodels.EditOneDriveStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.EditOneDriveStorageViewModelFactory

class EditOneDriveStorageDialogFragment: DialogFragment() {
    companion object Factory {
        /**
         * Both the request key and the StorageInfo must be given, since onStart and onCreate read
         * them back without defaults.
         */
        fun newInstance(requestKey: String, storageInfo: StorageInfo): EditOneDriveStorageDialogFragment {
            val frag = EditOneDriveStorageDialogFragment()
            val args = Bundle()
            args.putString(REQUEST_KEY_KEY, requestKey)
            args.putSerializable(STORAGE_INFO_KEY, storageInfo)
            frag.arguments = args
            return frag
        }

        //region Constants
        private const val REQUEST_KEY_KEY = "key_request_key"
        private const val STORAGE_INFO_KEY = "key_storage_info"
        //endregion
    }

    private lateinit var binding: EditOneDriveStorageBinding
    private lateinit var viewModel: EditOneDriveStorageDialogFragmentViewModel

    private fun onSaveClicked(requestKey: String, @Suppress("UNUSED_PARAMETER") view: View) {
        // Whatever save returns is posted as is, because no result blocks closing here.
        val result = viewModel.save()

        // Only a listener set on the parent fragment manager for this same request key gets the
        // bundle; posting comes before dismiss so the result is sent while the fragment is still
        // attached.
        parentFragmentManager.setFragmentResult(requestKey, Bundle().apply { putSerializable(STORAGE_INFO_KEY, result) })
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        //must use onStart() callback to override in order to not dismiss on positive button click
        val dialog = requireDialog() as AlertDialog
        // The key is read once when the dialog starts, so a missing key fails at that point, not
        // on the click.
        val requestKey = requireArguments().getString(REQUEST_KEY_KEY)!!
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            onSaveClicked(requestKey, it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(R.string.EditOneDriveStorageTitle)
        builder.setView(binding.root)
        builder.setPositiveButton(android.R.string.ok, null) //onClick null because we override it in onStart
        // A null cancel listener still closes the dialog, and no result is posted for Cancel.
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreateDialog relies on this binding and view model, and it runs after onCreate. When
        // the fragment is recreated, ViewModelProvider hands back the kept view model instead of
        // building one from the arguments.
        val factory = EditOneDriveStorageViewModelFactory(requireActivity().application, requireArguments().getSerializable(STORAGE_INFO_KEY) as StorageInfo)
        viewModel = ViewModelProvider(this, factory)[EditOneDriveStorageDialogFragmentViewModel::class.java]

        binding = EditOneDriveStorageBinding.inflate(LayoutInflater.from(context)).apply {
            setViewModel(viewModel)
        }
    }
}
