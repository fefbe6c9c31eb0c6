/*
 * Shows a dialog for picking a media store type for a storage entry and hands the saved storage
 * info back to the caller as a fragment result. onCreate builds the view model from the optional
 * storage info argument and inflates the binding. onCreateDialog then puts that binding in the
 * dialog, so onCreate must run first. Chip changes flow into the view model, and the binding
 * adapter carries the view model's media type back to the chips. On OK the info is saved, and if a
 * permission is needed it is requested first; the result is posted only once that permission is
 * granted.
 */
package app.dialogs

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.BindingAdapter
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.MediaStoreStorageDialogBinding
import app.ui2.ViewUtils
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import zalderel.comicz.R
import zalderel.comicz.storages.MediaStoreStorage
import zalderel.comicz.storages.StorageServiceCore
import zalderel.comicz.viewmodels.MediaStoreStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.MediaStoreStorageDialogFragmentViewModelFactory
import mediastore.MediaStoreStorage.MediaType

class MediaStoreStorageDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * Tags the permission request so that onRequestPermissionsResult handles only the answer
         * to this dialog's own request.
         */
        private const val REQUEST_CODE = 1

        /**
         * The storage info is stored only when it is given; leaving it out leaves the key absent,
         * which onCreate's as? cast reads as null.
         */
        fun newInstance(requestKey: String, storageInfo: StorageServiceCore.StorageInfo?) = MediaStoreStorageDialogFragment().apply { arguments = Bundle().apply {
            putString("key_request_key", requestKey)
            if (null != storageInfo)
                putSerializable("key_storage_info", storageInfo)
        }}

        private fun checkChip(chipGroup: ChipGroup, mediaStoreType: MediaType) {
            when (mediaStoreType) {
                MediaType.Video -> chipGroup.check(R.id.chip_video)
                MediaType.Audio -> chipGroup.check(R.id.chip_audio)
                MediaType.Images -> chipGroup.check(R.id.chip_images)
                MediaType.Documents -> chipGroup.check(R.id.chip_documents)
            }
        }

        /**
         * Lets the layout set the checked chip from a MediaType value through the
         * android:mediaType attribute, using the enum-to-chip mapping in checkChip.
         */
        @BindingAdapter("android:mediaType")
        @JvmStatic
        fun setMediaType(chipGroup: ChipGroup, mediaStoreType: MediaType) {
            checkChip(chipGroup, mediaStoreType)
        }
    }

    private lateinit var viewModel: MediaStoreStorageDialogFragmentViewModel
    private lateinit var binding: MediaStoreStorageDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = MediaStoreStorageDialogFragmentViewModelFactory(
                requireActivity().application,
                requireArguments().getSerializable("key_storage_info") as? StorageServiceCore.StorageInfo)
        viewModel = ViewModelProvider(this, factory)[MediaStoreStorageDialogFragmentViewModel::class.java]

        binding = MediaStoreStorageDialogBinding.inflate(LayoutInflater.from(context))
        // Each change in the chip group's checked state is passed to onCheckedChanged, which
        // updates the view model's media type.
        binding.chipGroup.setOnCheckedStateChangeListener(this::onCheckedChanged)
        binding.setViewModel(viewModel)
    }

    override fun onStart() {
        super.onStart()

        val dialog = requireDialog() as AlertDialog

        val requestKey = requireArguments().getString("key_request_key")!!

        // The listener is set after super.onStart has shown the dialog, replacing the builder's
        // null listener so that OK no longer closes the dialog by itself; the dialog is dismissed
        // only after a successful save.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { v ->
            onSaveClicked(requestKey, v)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = MaterialAlertDialogBuilder(requireContext()).apply {
        setTitle(R.string.title_media_store_storage)
        setView(binding.root)
        setPositiveButton(android.R.string.ok, null)
        setNegativeButton(android.R.string.cancel, null)
    }.create()

    private fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {

        // Only the first checked id is read; an id other than the four chips raises an
        // AssertionError.
        viewModel.setMediaStoreType(
            when (checkedIds[0]) {
                R.id.chip_images -> MediaType.Images
                R.id.chip_audio -> MediaType.Audio
                R.id.chip_video -> MediaType.Video
                R.id.chip_documents -> MediaType.Documents
                else -> throw java.lang.AssertionError()
            }
        )
    }

    private fun onSaveClicked(requestKey: String, v: View) {

        val storageInfo = viewModel.save()
        // A null result from save posts nothing and leaves the dialog open.
        if (null != storageInfo) {
            val permission = MediaStoreStorage.companion.getRequiredPermission(requireContext())

            // If no permission is required, the result is posted at once; otherwise the save is
            // repeated in onRequestPermissionsResult after the permission is granted.
            if (null == permission) {
                val result = Bundle().apply {
                    putSerializable("key_storage_info", storageInfo)
                }

                parentFragmentManager.setFragmentResult(requestKey, result)
                dismiss()

            } else
                requestPermissions(arrayOf(permission), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == REQUEST_CODE) {
            permissions.forEachIndexed { index, p ->
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    // Drops everything up to the first dot for the toast, so
                    // android.permission.READ_EXTERNAL_STORAGE is shown as
                    // permission.READ_EXTERNAL_STORAGE.
                    val text = p.substring(p.indexOf('.') + 1)
                    ViewUtils.showFormattedToast(requireContext(), R.string.permission_denied_error, text)
                }
            }

            // An empty result array counts as not granted, because all on an empty array would be
            // true.
            val allPermissionsGranted = grantResults.isNotEmpty() && grantResults.all { result -> result == PackageManager.PERMISSION_GRANTED }
            if (allPermissionsGranted) {

                // Saves again because the result of the earlier save in onSaveClicked was not kept
                // across the permission request.
                val storageInfo = viewModel.save()
                if (null != storageInfo) {
                    val result = Bundle().apply {
                        putSerializable("key_storage_info", storageInfo)
                    }

                    val requestKey = requireArguments().getString("key_request_key")!!
                    parentFragmentManager.setFragmentResult(requestKey, result)
                    dismiss()
                }
            }
        }
    }

}
