/*
 * Shows a dialog for a storage rooted in a document tree chosen through the system picker, and
 * posts the saved storage info to the caller as a fragment result. The start icon of the name
 * field launches the picker, and the chosen tree uri and its flags are passed to the view model.
 * The binding inflated in onCreate is placed in the dialog by onCreateDialog. OK closes the dialog
 * only when the view model's save returns non-null.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.SafStorageDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import zalderel.comicz.R
import zalderel.comicz.storages.StorageServiceCore
import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModelFactory

class SafStorageDialogFragment : BaseDialogFragment() {

    companion object {

        fun newInstance(requestKey: String, storageInfo: StorageServiceCore.StorageInfo? = null) = SafStorageDialogFragment().apply { arguments = Bundle().apply {
                putString("key_request_key", requestKey)
                if (null != storageInfo)
                    putSerializable("key_storage_info", storageInfo)
        }}
    }

    private lateinit var viewModel: SafStorageDialogFragmentViewModel
    private lateinit var binding: SafStorageDialogBinding

    // Picks a document tree and returns its uri with the granted flags.
    private class OpenDocumentTreeContract : ActivityResultContract<Uri?, Pair<Uri?, Int>?>() {

        override fun createIntent(context: Context, input: Uri?): Intent {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            // Passing false lets the picker offer trees that are not stored on the device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)

            // The initial-location extra only exists from Android O on, and it is skipped when no
            // uri is given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && input != null) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, input)
            }

            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Uri?, Int>? {
            // Any result code other than RESULT_OK, or a missing intent, makes the result null.
            val value = intent.takeUnless { resultCode != Activity.RESULT_OK }

            return if (null != value)
                // The intent's flags are returned unchanged, so the caller sees which grant flags
                // came with the uri.
                Pair(value.data, value.flags)
            else
                null
        }

        override fun getSynchronousResult(
            context: Context,
            input: Uri?
        ): SynchronousResult<Pair<Uri?, Int>?>? {
            // Returning null means the picker activity is launched on every call, with no shortcut
            // result.
            return null
        }
    }

    /**
     * Registered as a property initializer because the launcher has to exist before the fragment
     * reaches STARTED.
     */
    private val pickerLauncher = registerForActivityResult(OpenDocumentTreeContract(), ::onDirectoryPicked)

    private fun onDirectoryPicked(result: Pair<Uri?, Int>?) {

        // A cancelled pick gives null and leaves the view model unchanged.
        result?.also {
            viewModel.setDirectoryTreeUri(it.first, it.second)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = SafStorageDialogFragmentViewModelFactory(
            requireActivity().application,
            requireArguments().getSerializable("key_storage_info") as? StorageServiceCore.StorageInfo
        )
        viewModel = ViewModelProvider(this, factory)[SafStorageDialogFragmentViewModel::class.java]

        binding = SafStorageDialogBinding.inflate(LayoutInflater.from(context))
        binding.nameLayout.setStartIconOnClickListener(this::onPickDirectoryClicked)
        binding.setViewModel(viewModel)
    }

    private fun onPickDirectoryClicked(v: View) {
        // No initial uri is given, so the picker opens at its default location.
        pickerLauncher.launch(null)
    }

    override fun onStart() {
        super.onStart()

        val dialog = requireDialog() as AlertDialog

        val requestKey = requireArguments().getString("key_request_key")!!

        // The listener is set after the dialog is shown, replacing the builder's null listener so
        // that OK no longer dismisses the dialog on its own.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { v ->
            onSaveClicked(requestKey, v)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = MaterialAlertDialogBuilder(requireContext()).apply {
        setTitle(R.string.title_saf_storage)
        setView(binding.root)
        setPositiveButton(android.R.string.ok, null)
        setNegativeButton(android.R.string.cancel, null)
    }.create()

    private fun onSaveClicked(requestKey: String, v: View) {

        val storageInfo = viewModel.save()
        // A null result from save posts nothing and keeps the dialog open.
        if (null != storageInfo) {
            val result = Bundle().apply {
                putSerializable("key_storage_info", storageInfo)
            }
            parentFragmentManager.setFragmentResult(requestKey, result)
            dismiss()
        }
    }
}
