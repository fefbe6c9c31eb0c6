/*
 * Shows a rating editor for the file identified by a hash in its arguments, inside a Material
 * dialog with OK and Cancel buttons. onCreate builds the fragment-scoped view model from the hash
 * and inflates the data-bound layout. onCreateDialog places that layout in the dialog. onStart
 * then replaces the OK handler, so the dialog closes only after the view model's save succeeds.
 */
package zalderel.comicz.views.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.FileRatingDialogFragmentBinding
import app.dialogs.BaseDialogFragment
import zalderel.comicz.R
import zalderel.comicz.viewmodels.FileRatingDialogFragmentViewModel
import zalderel.comicz.viewmodels.FileRatingViewModelFactory

class RatingDialogFragment : BaseDialogFragment() {
    lateinit var binding: FileRatingDialogFragmentBinding
    lateinit var viewModel: FileRatingDialogFragmentViewModel

    companion object {
        fun newInstance(hash: ByteArray): RatingDialogFragment {
            return RatingDialogFragment().apply {
                arguments = Bundle().apply {
                    putByteArray("key_file_hash", hash)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Requires the hash put by newInstance; a fragment created without it fails here.
        val hash = args.getByteArray("key_file_hash")!!
        val factory = FileRatingViewModelFactory(requireActivity().application, hash)
        // Scoped to this fragment, so the same view model and its edits outlive a configuration
        // change while the fragment lives.
        viewModel = ViewModelProvider(this, factory).get(FileRatingDialogFragmentViewModel::class.java)
        binding = FileRatingDialogFragmentBinding.inflate(
            LayoutInflater.from(
                context
            )
        )
        binding.viewModel = viewModel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
        dialogBuilder.setTitle(R.string.ratings)
        dialogBuilder.setView(binding.root)
        // No listener here. onStart installs one on the button itself, which bypasses the dialog's
        // automatic dismissal.
        dialogBuilder.setPositiveButton(
            android.R.string.ok,
            null
        )
        dialogBuilder.setNegativeButton(
            android.R.string.cancel,
            { _: DialogInterface?, _: Int -> }
        )
        return dialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        // The button exists only once super.onStart has shown the dialog, so the listener is
        // attached afterwards.
        val dialog = this.dialog as AlertDialog?
        dialog!!.getButton(Dialog.BUTTON_POSITIVE)
            .setOnClickListener { v: View? -> onSaveClick(this, v) }
    }

    private fun onSaveClick(fragment: RatingDialogFragment, v: View?) {
        // A false result keeps the dialog open.
        val result = viewModel.save()
        if (result) {
            dismiss()
        }
    }
}
