/*
 * Shows and edits the tags of the file identified by a hash in its arguments, as a group of
 * checkable chips in a Material dialog. The view model is built from the hash in onCreate and
 * bound to the inflated layout, whose tags binding adapter turns the tag list into chips. Toggling
 * a chip only writes the selection into its TagViewModel. Nothing is stored until OK calls the
 * view model's save, and the dialog stays open while save returns false.
 */
package zalderel.comicz.views.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.databinding.BindingAdapter
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.FileTagsDialogFragmentBinding
import app.dialogs.BaseDialogFragment
import zalderel.comicz.R
import zalderel.comicz.viewmodels.FileTagsDialogFragmentViewModel
import zalderel.comicz.viewmodels.FileTagsDialogFragmentViewModelFactory
import zalderel.comicz.viewmodels.TagViewModel

class TagsDialogFragment : BaseDialogFragment() {
    private lateinit var binding: FileTagsDialogFragmentBinding
    private lateinit var viewModel: FileTagsDialogFragmentViewModel

    companion object {
        fun newInstance(hash: ByteArray): TagsDialogFragment {
            return TagsDialogFragment().apply {
                arguments = Bundle().apply {
                    putByteArray("key_file_hash", hash)
                }
            }
        }

        /**
         * Data binding calls this when the bound tag list changes. All chips are rebuilt from
         * scratch, so old chips do not pile up, and a null list leaves the group empty.
         */
        @BindingAdapter("tags")
        @JvmStatic
        fun bindChips(chipGroup: ChipGroup, tags: List<TagViewModel>?) {
            chipGroup.removeAllViews()
            val inflater = LayoutInflater.from(chipGroup.context)
            tags?.forEach { tag ->
                val chip = inflater.inflate(R.layout.choice_chip, chipGroup, false) as Chip
                chip.text = tag.name
                chip.isChecked = tag.selected
                // Attached after isChecked is set, so setting the initial state does not fire the
                // listener.
                chip.setOnCheckedChangeListener { buttonView, isChecked ->
                    onTagChecked(tag, buttonView, isChecked)
                }
                chipGroup.addView(chip)
            }
        }

        private fun onTagChecked(
            tag: TagViewModel,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            tag.selected = isChecked
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        val hash = args.getByteArray("key_file_hash")!!
        val factory = FileTagsDialogFragmentViewModelFactory(requireActivity().application, hash)
        viewModel = ViewModelProvider(this, factory).get(FileTagsDialogFragmentViewModel::class.java)
        binding = FileTagsDialogFragmentBinding.inflate(
            LayoutInflater.from(
                context
            )
        )
        binding.viewModel = viewModel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
        dialogBuilder.setTitle(R.string.tags)
        dialogBuilder.setView(binding.root)
        // Null here because onStart installs the real handler, which dismisses only when save
        // succeeds.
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
        val dialog = this.dialog as AlertDialog?
        dialog!!.getButton(Dialog.BUTTON_POSITIVE)
            .setOnClickListener { v: View? -> onSaveClick(this, v) }
    }

    private fun onSaveClick(fragment: TagsDialogFragment, v: View?) {
        val result = viewModel.save()
        if (result) {
            dismiss()
        }
    }
}
