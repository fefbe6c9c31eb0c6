/*
 * Shows a dialog for editing a storage entry, with an extra button that asks the view model to
 * test the connection, and posts the saved storage info as a fragment result. onCreate builds the
 * view model from the optional storage info argument and inflates the binding that onCreateDialog
 * puts in the dialog. The OK and test buttons get their listeners in onStart, after the dialog is
 * shown, so neither button closes the dialog by itself. OK dismisses the dialog only when save
 * returns non-null.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.BindingAdapter
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.SmbStorageDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import zalderel.comicz.R
import zalderel.comicz.storages.StorageServiceCore
import zalderel.comicz.viewmodels.SmbStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.SmbStorageDialogFragmentViewModelFactory

class SmbStorageDialogFragment : BaseDialogFragment() {

    companion object {

        fun newInstance(requestKey: String, storageInfo: StorageServiceCore.StorageInfo? = null) = SmbStorageDialogFragment().apply { arguments = Bundle().apply {
            putString("key_request_key", requestKey)
            if (null != storageInfo)
                putSerializable("key_storage_info", storageInfo)
        }}

        /**
         * Lets the layout bind an error message to a TextInputLayout through the error attribute;
         * a null message clears the error shown.
         */
        @BindingAdapter("error")
        @JvmStatic
        fun showError(textInputLayout: TextInputLayout, message: String?) {
            textInputLayout.error = message
        }
    }

    private lateinit var viewModel: SmbStorageDialogFragmentViewModel
    private lateinit var binding: SmbStorageDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = SmbStorageDialogFragmentViewModelFactory(
            requireActivity().application,
            requireArguments().getSerializable("key_storage_info") as? StorageServiceCore.StorageInfo
        )
        viewModel = ViewModelProvider(this, factory)[SmbStorageDialogFragmentViewModel::class.java]

        binding = SmbStorageDialogBinding.inflate(LayoutInflater.from(context))
        binding.setViewModel(viewModel)
    }

    override fun onStart() {
        super.onStart()

        val dialog = requireDialog() as AlertDialog

        // The !! makes a missing request key fail here, before any result could be posted under
        // it.
        val requestKey = requireArguments().getString("key_request_key")!!

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { v ->
            onSaveClicked(requestKey, v)
        }
        // Overriding the neutral button after the dialog is shown keeps the dialog open once a
        // connection test has started.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(::onTestClicked)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = MaterialAlertDialogBuilder(requireContext()).apply {
        setTitle(R.string.title_smb_storage)
        setView(binding.root)
        setPositiveButton(android.R.string.ok, null)
        setNeutralButton(R.string.test_connection, null)
        setNegativeButton(android.R.string.cancel, null)
    }.create()

    private fun onSaveClicked(requestKey: String, v: View) {

        val storageInfo = viewModel.save()
        // A null result from save posts nothing and leaves the dialog open.
        if (null != storageInfo) {
            val result = Bundle().apply {
                putSerializable("key_storage_info", storageInfo)
            }
            parentFragmentManager.setFragmentResult(requestKey, result)
            dismiss()
        }
    }

    private fun onTestClicked(v: View) {
        viewModel.testConnect()
    }

}
