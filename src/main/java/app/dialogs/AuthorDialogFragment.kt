/*
 * Shows a dialog for adding an author, or for editing one when given an author id. The form is
 * bound to a view model that does the saving. newInstance stores the optional id in the arguments,
 * and onCreate reads it back, builds the view model and inflates the binding. onCreateDialog then
 * uses both, and onStart replaces the OK handler so the dialog stays open until a save succeeds.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.AuthorDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import zalderel.comicz.R
import zalderel.comicz.viewmodels.AuthorDialogFragmentViewModel

class AuthorDialogFragment: BaseDialogFragment() {
    companion object Factory {
        /**
         * A null id leaves the key out of the bundle, which onCreate reads as add mode; any
         * non-null id, including 0, means edit mode.
         */
        fun newInstance(authorId: Long?): AuthorDialogFragment {
            val frag = AuthorDialogFragment()
            val args = Bundle()
            if (authorId != null)
                args.putLong(EDIT_AUTHOR_ID_KEY, authorId)
            frag.arguments = args

            return frag
        }

        //region Constants
        private const val EDIT_AUTHOR_ID_KEY = "key_author_id"
        //endregion
    }

    private lateinit var binding: AuthorDialogBinding
    private lateinit var viewModel: AuthorDialogFragmentViewModel

    private fun onSaveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Only a true result from save closes the dialog; on false the dialog stays open with what
        // was entered.
        if (viewModel.save())
            dismiss()
    }

    private fun onNegativeClick(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        // nothing to do, the dialog closes by itself
    }

    override fun onStart() {
        // super.onStart shows the dialog, and the positive button exists only after that, so the
        // lookup below must come after this call.
        super.onStart()
        //must use onStart() callback to override in order to not dismiss on positive button click
        (requireDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(::onSaveClicked)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(if (viewModel.editMode) R.string.EditAuthorTitle else R.string.AddAuthorTitle)
        builder.setView(binding.root)
        builder.setPositiveButton(android.R.string.ok, null) //onClick null because we override it in onStart
        builder.setNegativeButton(android.R.string.cancel, ::onNegativeClick)
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // containsKey is needed because getLong gives 0 for a missing key, which could not be told
        // apart from a real id of 0.
        val argAuthorId = requireArguments().run {
            if (containsKey(EDIT_AUTHOR_ID_KEY))
                getLong(EDIT_AUTHOR_ID_KEY) else null
        }
        val factory = AuthorDialogFragmentViewModel.newFactory(requireActivity().application, argAuthorId)
        // On recreation, ViewModelProvider returns the view model already kept for this fragment,
        // so the id passed to the factory counts only the first time.
        viewModel = ViewModelProvider(this, factory)[AuthorDialogFragmentViewModel::class.java]

        binding = AuthorDialogBinding.inflate(LayoutInflater.from(context)).apply {
            setViewModel(viewModel)
        }
    }
}
