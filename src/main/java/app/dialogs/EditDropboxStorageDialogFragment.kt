/*
 * Shows a dialog for editing a Dropbox storage entry and hands the edited StorageInfo back to
 * whichever fragment listens on the caller's request key. newInstance puts the key and the
 * starting StorageInfo into the arguments. onCreate passes that StorageInfo to the view model
 * factory and binds the form, and onCreateDialog wraps the form in an alert dialog. onStart hooks
 * the OK button so that saving, posting the result and dismissing happen in that order.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.EditDropboxStorageBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import zalderel.comicz.R
import zalderel.comicz.storages.StorageServiceCore.StorageInfo
import zalderel.comicz.viewmodels.EditDropboxStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.EditDropboxStorageViewModelFactory

class EditDropboxStorageDialogFragment: DialogFragment() {
    companion object Factory {
        /**
         * Both arguments are required, because onStart and onCreate read them back with no
         * fallback, so the fragment must be created through this method.
         */
        fun newInstance(requestKey: String, storageInfo: StorageInfo): EditDropboxStorageDialogFragment {
            val frag = EditDropboxStorageDialogFragment()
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

    private lateinit var binding: EditDropboxStorageBinding
    private lateinit var viewModel: EditDropboxStorageDialogFragmentViewModel

    private fun onSaveClicked(requestKey: String, @Suppress("UNUSED_PARAMETER") view: View) {
        // The save result is not checked, so every OK click posts a result and closes the dialog.
        val result = viewModel.save()

        // The result goes to the parent fragment manager under the caller's request key, so a
        // listener registered there with that key receives the bundle.
        parentFragmentManager.setFragmentResult(requestKey, Bundle().apply { putSerializable(STORAGE_INFO_KEY, result) })
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        //must use onStart() callback to override in order to not dismiss on positive button click
        val dialog = requireDialog() as AlertDialog
        // Reading the key here, not inside the click lambda, means a missing key fails as soon as
        // the dialog starts rather than on the first click.
        val requestKey = requireArguments().getString(REQUEST_KEY_KEY)!!
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            onSaveClicked(requestKey, it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(R.string.EditDropboxStorageTitle)
        builder.setView(binding.root)
        builder.setPositiveButton(android.R.string.ok, null) //onClick null because we override it in onStart
        // A null cancel listener still closes the dialog, and Cancel posts no result.
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateDialog, which needs the binding built here. On recreation,
        // the existing view model is reused and the StorageInfo in the arguments is not read again
        // by it.
        val factory = EditDropboxStorageViewModelFactory(requireActivity().application, requireArguments().getSerializable(STORAGE_INFO_KEY) as StorageInfo)
        viewModel = ViewModelProvider(this, factory)[EditDropboxStorageDialogFragmentViewModel::class.java]

        binding = EditDropboxStorageBinding.inflate(LayoutInflater.from(context)).apply {
            setViewModel(viewModel)
        }
    }
}
