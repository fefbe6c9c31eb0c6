/*
 * Lists viewing history entries in a RecyclerView fed by HistoryActivityViewModel's LiveData
 * through a ListAdapter that diffs entries by storage id and folder id. A tap asks the view model
 * to open the entry with this activity as its ViewerStateListener, and applyFolderState hands the
 * folder state it receives to ViewerActivity. A long press deletes one entry, while the clear menu
 * item goes through a ChoiceDialogFragment whose positive result under "request_key_clear_history"
 * clears the whole history. Every view model property change rebuilds the options menu, through a
 * callback added in onCreate and removed in onDestroy.
 */
package zalderel.comicz.views.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.core.app.NavUtils
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HistoryActivityBinding
import app.ui.binding.HistoryItemBinding
import com.google.android.material.divider.MaterialDividerItemDecoration
import app.ui2.ViewUtils
import zalderel.comicz.AppSettings
import zalderel.comicz.R
import zalderel.comicz.storages.StorageService
import zalderel.comicz.viewmodels.HistoryActivityViewModel
import zalderel.comicz.viewmodels.HistoryActivityViewModelFactory
import zalderel.comicz.viewmodels.HistoryItemViewModel
import zalderel.comicz.viewmodels.ViewerStateListener
import zalderel.comicz.views.fragments.ChoiceDialogFragment
import app.activity.BaseActivity
import storage.StorageProvider

internal class HistoryActivity : BaseActivity(), ViewerStateListener {

    private lateinit var viewModel: HistoryActivityViewModel
    private lateinit var binding: HistoryActivityBinding

    /**
     * Ignores which property changed, so every change rebuilds the options menu.
     */
    private val propertyListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            invalidateOptionsMenu()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableEdgeToEdge()
        }

        viewModel = ViewModelProvider(this, HistoryActivityViewModelFactory(application))[HistoryActivityViewModel::class.java]

        binding = DataBindingUtil.setContentView(this, R.layout.history_activity)

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_back_s_24dp)
            setNavigationOnClickListener {
                NavUtils.navigateUpFromSameTask(this@HistoryActivity)
            }
            // Only the clear item is handled; returning true consumes every menu click.
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.clear -> ChoiceDialogFragment.Builder(
                        requestKey = "request_key_clear_history")
                        .setTitleRes(R.string.menu_clear_history_confirmation)
                        .setPositiveButton(android.R.string.ok)
                        .setNegativeButton(android.R.string.cancel)
                        .build()
                        .show(supportFragmentManager, null)
                }
                true
            }
        }

        binding.historyList.apply {
            layoutManager = LinearLayoutManager(this@HistoryActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(MaterialDividerItemDecoration(this@HistoryActivity, RecyclerView.VERTICAL))
            adapter = HistoryViewModelsAdapter(this@HistoryActivity)
        }
        // Tied to this activity's lifecycle, so updates stop once it is destroyed; submitList
        // diffs each new list against the previous one before updating rows.
        viewModel.itemViewModels.observe(this) {
            (binding.historyList.adapter as HistoryViewModelsAdapter).submitList(it)
        }

        supportFragmentManager.setFragmentResultListener("request_key_clear_history", this) { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                viewModel.clearHistory()
            }
        }

        binding.viewModel = viewModel

        // Must be paired with the removal in onDestroy, since the view model outlives the activity
        // across configuration changes and would otherwise keep a reference to it.
        viewModel.addOnPropertyChangedCallback(propertyListener)
    }

    /**
     * Forwards the state unchanged to ViewerActivity.launch, narrowing the untyped lists by
     * unchecked casts; an element of another type is not caught here and only fails when it is
     * read.
     */
    override fun applyFolderState(
        storageSession: StorageService.StorageSession,
        parentFolder: StorageProvider.Folder?,
        folder: StorageProvider.Folder,
        files: List<*>?,
        storageFileId: String?,
        folders: List<*>?,
        loadHistory: Boolean
    ) {
        @Suppress("UNCHECKED_CAST")
        ViewerActivity.launch(this, storageSession, parentFolder, folder, files as List<StorageProvider.StorageFile?>?, storageFileId, folders as List<StorageProvider.Folder>?, loadHistory)
    }

    override fun onDestroy() {
        viewModel.removeOnPropertyChangedCallback(propertyListener)

        super.onDestroy()
    }

    private class HistoryViewModelsAdapter(private val activity: HistoryActivity) : ListAdapter<HistoryItemViewModel, BindingViewHolder>(diffCallback) {

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<HistoryItemViewModel>() {

                override fun areItemsTheSame(oldItem: HistoryItemViewModel, newItem: HistoryItemViewModel): Boolean {
                    // Two entries count as the same row when both storage id and folder id match,
                    // so each storage and folder pair keeps its row across updates.
                    return oldItem.storageViewModel.id == newItem.storageViewModel.id && oldItem.folderId == newItem.folderId
                }

                override fun areContentsTheSame(oldItem: HistoryItemViewModel, newItem: HistoryItemViewModel): Boolean {
                    // Also compares lastViewedAt, so viewing an entry again rebinds its row in
                    // place; a change in any other field alone does not trigger a rebind.
                    return oldItem.storageViewModel.id == newItem.storageViewModel.id && oldItem.folderId == newItem.folderId && oldItem.lastViewedAt == newItem.lastViewedAt
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
            return BindingViewHolder(HistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            val itemViewModel = getItem(position)
            with (holder.binding) {
                this.viewModel = itemViewModel
                // Converts the dp value from AppSettings.getY24 to pixels for the binding's
                // position variable on every bind.
                this.position = ViewUtils.dpToPx(holder.itemView.context, AppSettings.getY24(holder.itemView.context))
            }
            // Both listeners capture the entry bound at this moment and are replaced on each
            // rebind, so a recycled row acts on its current entry.
            holder.itemView.setOnClickListener {
                activity.viewModel.openItem(itemViewModel, activity)
            }
            holder.itemView.setOnLongClickListener {
                // Deletes at once on long press, with no confirmation unlike clearing the whole
                // history.
                activity.viewModel.deleteItem(itemViewModel)
                true
            }
        }

    }

    private class BindingViewHolder(val binding: HistoryItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {

        /**
         * Starts the activity from any context; there are no extras to pass.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, HistoryActivity::class.java))
        }

    }

}
