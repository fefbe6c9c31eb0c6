/*
 * Shows a dialog for creating a new tag or renaming an existing one, depending on whether a tag id
 * was passed. The view model built in onCreate decides the title and does the saving. Unlike the
 * storage dialogs, this dialog posts nothing back as a fragment result.
 */
package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.TagDialogFragmentBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import zalderel.comicz.R
import zalderel.comicz.viewmodels.TagDialogFragmentViewModel
import zalderel.comicz.viewmodels.TagDialogFragmentViewModelFactory

class TagDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * A null id leaves the key out, which onCreate turns into a null tag id.
         */
        fun newInstance(itemId: Long?) = TagDialogFragment().apply { arguments = Bundle().apply {
            if (null != itemId)
                putLong("key_tag_id", itemId)
        }}
    }

    private lateinit var viewModel: TagDialogFragmentViewModel
    private lateinit var binding: TagDialogFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // containsKey is checked because getLong returns 0 for a missing key, and that 0 could not
        // be told apart from a real id.
        val tagId = if (requireArguments().containsKey("key_tag_id")) { requireArguments().getLong("key_tag_id") } else null
        val factory = TagDialogFragmentViewModelFactory(
            requireActivity().application,
            tagId
        )
        viewModel = ViewModelProvider(this, factory)[TagDialogFragmentViewModel::class.java]

        binding = TagDialogFragmentBinding.inflate(LayoutInflater.from(context))
        binding.setViewModel(viewModel)
    }

    override fun onStart() {
        super.onStart()

        val dialog = requireDialog() as AlertDialog

        // Replaces the builder's null listener after the dialog is shown, so OK dismisses the
        // dialog only when save returns true.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { v -> onSaveClicked(v) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = MaterialAlertDialogBuilder(requireContext()).apply {
        // Reads the view model, so onCreate must have set it before the dialog is created.
        setTitle(if (viewModel.editMode) R.string.rename else R.string.new_tag)
        setView(binding.root)
        setPositiveButton(android.R.string.ok, null)
        setNegativeButton(android.R.string.cancel, ::onNegativeClicked)

    }.create()

    private fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        // Nothing to do; the dialog closes by itself.
    }

    private fun onSaveClicked(v: View) {
        if (viewModel.save())
            dismiss()
    }

}
