/*
 * Lets the user edit a name inside a Material dialog and returns the outcome through the parent
 * fragment manager under the caller's request key. The starting name and the key travel in the
 * arguments. onCreate builds the view model from the name, onCreateDialog binds it to the inflated
 * layout, and onStart takes over both buttons so neither closes the dialog on its own. Confirm
 * sends the validated name and dismisses. Cancel sends an empty result and dismisses, and
 * getResultName reads that result as null.
 */
package zalderel.comicz.views.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.RenameDialogBinding
import app.dialogs.BaseDialogFragment
import zalderel.comicz.R
import zalderel.comicz.viewmodels.RenameDialogFragmentViewModel
import zalderel.comicz.viewmodels.RenameDialogFragmentViewModelFactory

class RenameDialogFragment : BaseDialogFragment() {
    private lateinit var viewModel: RenameDialogFragmentViewModel
    private lateinit var binding: RenameDialogBinding

    companion object {
        /**
         * Returns null for a cancel result, which has no name key.
         */
        fun getResultName(result: Bundle): String? {
            return result.getString("key_name")
        }

        fun newInstance(requestKey: String, name: String): RenameDialogFragment {
            return RenameDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("key_request_key", requestKey)
                    putString("key_name", name)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = requireArguments().getString("key_name")!!
        val factory = RenameDialogFragmentViewModelFactory(requireActivity().application, name)
        viewModel = ViewModelProvider(this, factory).get(RenameDialogFragmentViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = RenameDialogBinding.inflate(layoutInflater)
        binding.viewModel = viewModel
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
        dialogBuilder.setTitle(R.string.rename)
        dialogBuilder.setView(binding.root)
        dialogBuilder.setPositiveButton(
            android.R.string.ok
        ) { _: DialogInterface?, _: Int -> }
        dialogBuilder.setNegativeButton(
            android.R.string.cancel
        ) { _: DialogInterface?, _: Int -> }
        return dialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        // Fetched after super.onStart, when the dialog has been shown and its buttons exist.
        val dialog = this.dialog as AlertDialog
        val requestKey = requireArguments().getString("key_request_key")!!
        dialog.getButton(Dialog.BUTTON_POSITIVE)
            .setOnClickListener { v: View? -> onConfirmClick(this, requestKey, v) }
        dialog.getButton(Dialog.BUTTON_NEGATIVE)
            .setOnClickListener { v: View? -> onCancelClick(this, requestKey, v) }
    }

    private fun onConfirmClick(
        fragment: RenameDialogFragment,
        requestKey: String,
        v: View?
    ) {
        // A null from validate leaves the dialog open with no result sent.
        val name = fragment.viewModel.validate()
        if (name != null) {
            val result = Bundle()
            result.putString("key_name", name)
            // Delivered through the parent fragment manager under the request key given to
            // newInstance.
            parentFragmentManager.setFragmentResult(requestKey, result)
            fragment.dismiss()
        }
    }

    private fun onCancelClick(
        fragment: RenameDialogFragment,
        requestKey: String,
        v: View?
    ) {
        val result = Bundle()
        // The empty Bundle still notifies the caller, but getResultName gives null for it.
        parentFragmentManager.setFragmentResult(requestKey, result)
        fragment.dismiss()
    }
}
