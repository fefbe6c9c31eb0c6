/*
 * Shows a search dialog whose fields are bound to a view model that survives recreation. OK has
 * the view model validate its fields and hands the result to whichever fragment listens on the
 * request key given at creation.
 */
package zalderel.comicz.views.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogs.BaseDialogFragment
import app.ui.binding.SearchDialogBinding
import zalderel.comicz.R
import zalderel.comicz.viewmodels.SearchDialogFragmentViewModel

/**
 * Asks for the keywords and options of a search. OK saves them and sends them as key_search_options
 * under the request key; Cancel sends nothing.
 */
class SearchDialogFragment : BaseDialogFragment() {
    private lateinit var viewModel: SearchDialogFragmentViewModel
    private lateinit var binding: SearchDialogBinding

    companion object {
        fun newInstance(requestKey: String): SearchDialogFragment {
            return SearchDialogFragment().apply {
                arguments = Bundle().apply {
                    // The key travels in the arguments, so it survives the fragment being
                    // recreated; onSearchClick reads it back with requireArguments.
                    putString("key_request_key", requestKey)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, which runs before onCreateDialog, so the binding always finds the view
        // model ready. ViewModelProvider returns the same instance after a configuration change,
        // so typed keywords are kept.
        viewModel = ViewModelProvider(this)[SearchDialogFragmentViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = SearchDialogBinding.inflate(layoutInflater)
        binding.setViewModel(viewModel)
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
        dialogBuilder.setTitle(R.string.search_dialog_title)
        dialogBuilder.setView(binding.root)
        dialogBuilder.setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int -> onSearchClick() }
        dialogBuilder.setNegativeButton(android.R.string.cancel, null)
        return dialogBuilder.create()
    }

    private fun onSearchClick() {
        val result = Bundle()
        // Whatever validate() returns is sent as it is, so a listener reading key_search_options
        // must cast it back from Serializable to that type.
        result.putSerializable("key_search_options", viewModel.validate())
        setFragmentResult(requireArguments().getString("key_request_key")!!, result)
    }
}
