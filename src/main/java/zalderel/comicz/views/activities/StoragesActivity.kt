/*
 * Shows the user's storages in a reorderable list and routes adding, editing and deleting them
 * back into the storeViewModel of StoragesActivityViewModel. onCreate wires up the toolbar, the
 * RecyclerView with drag-to-reorder, the add button and four fragment-result listeners, and
 * bindStorages installs a StorageAdapter over the list it is given. Adding takes two steps. First
 * a chooser dialog returns a storage service id. That service then supplies either an Intent,
 * whose result comes back through onActivityResult under request code 1, or a DialogFragment,
 * whose result comes back under request_key_add_storage. Each row's menu starts an edit or a
 * delete in a similar way, and the results under the edit and delete keys become update and remove
 * calls.
 */
package zalderel.comicz.views.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.app.NavUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors
import com.google.android.material.divider.MaterialDividerItemDecoration
import app.ui.binding.StorageItemBinding3
import app.ui.binding.StoragesActivityBinding
import app.dialogs.StorageChooserDialog
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageServiceCore.StorageInfo
import zalderel.comicz.viewmodels.StorageViewModel
import zalderel.comicz.viewmodels.StoragesActivityViewModel
import zalderel.comicz.views.fragments.ChoiceDialogFragment
import app.ui2.ViewUtils

class StoragesActivity : AppCompatActivity() {
    private lateinit var binding: StoragesActivityBinding
    /**
     * The viewModels() delegate creates the view model on first access and keeps it across
     * configuration changes.
     */
    private val viewModel: StoragesActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge is turned on only from API 31 (S) upward, and older versions keep the
        // default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableEdgeToEdge()
        }

        binding = DataBindingUtil.setContentView(this, R.layout.storages_activity)

        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow)
        binding.toolbar.setNavigationOnClickListener { view -> onNavigationClick(this, view) }

        binding.viewModel = viewModel

        val storagesRv = binding.storagesRecyclerView
        // Each divider starts 72dp in from the start edge, converted to pixels by
        // ViewUtils.dpToPx.
        storagesRv.addItemDecoration(MaterialDividerItemDecoration(this, RecyclerView.VERTICAL).apply {
            dividerInsetStart = ViewUtils.dpToPx(this@StoragesActivity, 72)
        })

        storagesRv.layoutManager = LinearLayoutManager(this)

        // Drag flags UP and DOWN with swipe flags 0 allow only vertical reordering, so no swipe
        // can start and onSwiped never has work to do.
        val helper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The storage moves in the view model first, and then the adapter is told so the
                // row animates to its new place. For example, dragging the row at 3 over the row
                // at 1 calls move(3, 1) and then notifyItemMoved(3, 1). Returning true tells
                // ItemTouchHelper the move was accepted.
                val from = viewHolder.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                viewModel.storeViewModel.move(from, to)
                recyclerView.adapter?.notifyItemMoved(from, to)

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })

        helper.attachToRecyclerView(storagesRv)

        binding.addStorageButton.setOnClickListener { view -> onAddClick(this, view) }

        // Each key matches the request key handed to the dialog that produces it: the chooser in
        // onAddClick, the service's dialog in onPickServiceResult, and the edit and delete dialogs
        // in onItemMenuClick. The listeners are registered in onCreate with this activity as
        // lifecycle owner, so they are set up again after each recreation and receive results only
        // while the activity is started.
        supportFragmentManager.setFragmentResultListener("request_key_add_storage_pick_storage_service", this) { requestKey, result -> onPickServiceResult(this, requestKey, result) }
        supportFragmentManager.setFragmentResultListener("request_key_add_storage", this) { requestKey, result -> onAddResult(this, requestKey, result) }
        supportFragmentManager.setFragmentResultListener("request_key_edit_storage", this) { requestKey, result -> onEditResult(this, requestKey, result) }
        supportFragmentManager.setFragmentResultListener("request_key_delete_storage", this) { _, result -> onDeleteResult(this, result) }
    }

    // Request code 1 returns a newly added storage; results for request code 2 are ignored.
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the one onPickServiceResult uses when the storage service supplies an
        // Intent. A cancelled result or null data adds nothing.
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (data != null) {
                            // The extra must hold a StorageInfo, because a missing one fails this
                            // non-null cast.
                            val storageInfo = data.getSerializableExtra("key_storage_info") as StorageInfo
                            viewModel.storeViewModel.add(storageInfo)
                        }
                    }
                }
            }
            2 -> {

            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Keeps the row's data binding so bindStorageViewHolder can reach the icon, the action button
     * and the bound variable directly.
     */
    private class ViewHolder(val binding: StorageItemBinding3) : RecyclerView.ViewHolder(binding.root)

    /**
     * Reads the list it was built with by index, and its size is the item count; bindStorages
     * builds a new adapter whenever it receives a list.
     */
    private class StorageAdapter(private val storageViewModels: List<StorageViewModel>) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * The menu is anchored to the tapped action button and carries this row's holder and
         * storage view model to onItemMenuClick.
         */
        private fun showItemMenu(viewHolder: ViewHolder, storageViewModel: StorageViewModel, view: View) {
            val menu = ViewUtils.inflateMenuWithInsets(view, R.menu.storages_activity_storage_item)
            menu.setOnMenuItemClickListener { item -> onItemMenuClick(viewHolder, storageViewModel, item) }
            menu.show()
        }

        /**
         * Returns true for every item, which marks the click as handled even when the id matches
         * neither entry.
         */
        private fun onItemMenuClick(viewHolder: ViewHolder, storageViewModel: StorageViewModel, item: MenuItem): Boolean {

            when (item.itemId) {
                R.id.storages_activity_storage_item_menu_edit -> {
                    // Both branches cast the row's context to StoragesActivity, so the list must
                    // be hosted directly by that activity; any other context throws
                    // ClassCastException.
                    val activity = viewHolder.itemView.context as StoragesActivity
                    val session = StorageStore.getInstance(viewHolder.itemView.context).findStorage(storageViewModel.id)
                    // This works like onPickServiceResult. A session that gives an Intent is
                    // edited in another activity under request code 2, whose result
                    // onActivityResult does not act on. Otherwise its DialogFragment reports back
                    // under request_key_edit_storage to onEditResult. If the session supplies
                    // neither, the edit item does nothing.
                    val editIntent = session.createIntent(viewHolder.itemView.context)
                    if (editIntent != null)
                        activity.startActivityForResult(editIntent, 2)
                    else {
                        val fragment = session.createFragment(viewHolder.itemView.context, "request_key_edit_storage") as DialogFragment?
                        if (fragment != null)
                            fragment.show(activity.supportFragmentManager, null)
                    }
                }
                R.id.storages_activity_storage_item_menu_delete -> {
                    val activity = viewHolder.itemView.context as StoragesActivity
                    // The storage id travels as the dialog's tag, so onDeleteResult can read it
                    // back from key_tag. The title fills dialogs_confirmation_title with the
                    // display name.
                    val fragment = ChoiceDialogFragment.Builder("request_key_delete_storage").run {
                        setTag(storageViewModel.id)
                        setTitle(viewHolder.itemView.context.resources.getString(R.string.dialogs_confirmation_title, storageViewModel.displayName))
                        setPositiveButton(android.R.string.ok)
                        setNegativeButton(android.R.string.cancel)
                        build()
                    }

                    fragment.show(activity.supportFragmentManager, null)
                }
            }
            return true
        }

        private fun onItemClick(view: View) {

        }

        private fun bindStorageViewHolder(viewHolder: ViewHolder, position: Int) {
            val storageViewModel = storageViewModels[position]

            viewHolder.binding.storageViewModel = storageViewModel

            val imageView = viewHolder.binding.icon
            // The service's icon and tint are the defaults, and a storage with its own nonzero
            // iconId replaces both. For example, a storage iconId of 0 keeps the service icon and
            // the service's tint flag.
            var iconId = storageViewModel.serviceViewModel.iconId
            var shouldTint = storageViewModel.serviceViewModel.iconTint

            if (storageViewModel.iconId != 0) {
                iconId = storageViewModel.iconId
                shouldTint = storageViewModel.iconTint
            }

            // When neither source gives an icon, the image is set to null so a recycled row does
            // not keep the previous storage's icon.
            if (iconId != 0) {
                val icon = viewHolder.itemView.context.resources.getDrawable(iconId, viewHolder.itemView.context.theme)
                viewHolder.binding.icon.setImageDrawable(icon)
                if (shouldTint)
                    // Tinted icons take the theme's colorOnSurface. Untinted ones clear any filter
                    // a recycled row may still carry.
                    imageView.setColorFilter(MaterialColors.getColor(imageView, R.attr.colorOnSurface))
                else
                    imageView.clearColorFilter()
            } else {
                imageView.setImageDrawable(null)
            }

            // The listener is set on every bind so that it captures this row's storage view model
            // and not the one the row showed before it was recycled.
            viewHolder.binding.actionButton.setOnClickListener { view -> showItemMenu(viewHolder, storageViewModel, view) }
            viewHolder.itemView.setOnClickListener(this::onItemClick)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(StorageItemBinding3.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount(): Int {
            return storageViewModels.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindStorageViewHolder(holder, position)
        }
    }

    companion object {
        @JvmStatic
        fun bindStorages(storagesRecyclerView: RecyclerView, storageViewModels: List<StorageViewModel>) {
            // Each call replaces the RecyclerView's adapter with a new one over the given list.
            storagesRecyclerView.adapter = StorageAdapter(storageViewModels)
        }

        /**
         * The caller receives this activity's result in its own onActivityResult under
         * requestCode.
         */
        fun launch(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, StoragesActivity::class.java)

            activity.startActivityForResult(intent, requestCode)
        }

        private fun onAddClick(activity: StoragesActivity, view: View) {
            // The chooser reports the picked service id under the pick-service key, which
            // onPickServiceResult handles.
            val chooserFragment = StorageChooserDialog.FACTORY.newInstance("request_key_add_storage_pick_storage_service", R.string.storages_activity_add_storage_chooser_title)
            chooserFragment.show(activity.supportFragmentManager, null)
        }

        private fun onNavigationClick(activity: StoragesActivity, view: View) {
            NavUtils.navigateUpFromSameTask(activity)
        }

        private fun onPickServiceResult(activity: StoragesActivity, requestKey: String, result: Bundle) {
            // The chooser's result must hold key_storage_service_id, because a missing value
            // throws at the !!.
            val storageServiceId = result.getString("key_storage_service_id")!!
            val storageService = StorageStore.getInstance(activity).getFolderById(storageServiceId)

            // An Intent takes priority, and its activity returns under request code 1 to
            // onActivityResult. Only when there is no Intent is a DialogFragment shown, and its
            // result arrives under request_key_add_storage. A service that offers neither adds
            // nothing.
            val addIntent = storageService.createIntent(activity)
            if (addIntent != null)
                activity.startActivityForResult(addIntent, 1)
            else {
                val fragment = storageService.createFragment(activity, "request_key_add_storage") as DialogFragment?
                if (fragment != null)
                    fragment.show(activity.supportFragmentManager, null)
            }
        }

        private fun onAddResult(activity: StoragesActivity, requestKey: String, result: Bundle) {
            // Here and in onEditResult, the bundle must carry a StorageInfo under
            // key_storage_info, otherwise the cast throws.
            val storageInfo = result.getSerializable("key_storage_info") as StorageInfo
            activity.viewModel.storeViewModel.add(storageInfo)
        }

        private fun onEditResult(activity: StoragesActivity, requestKey: String, result: Bundle) {
            val storageInfo = result.getSerializable("key_storage_info") as StorageInfo
            activity.viewModel.storeViewModel.update(storageInfo)

        }

        private fun onDeleteResult(activity: StoragesActivity, result: Bundle) {
            // Removal happens only when isPositive is true; any other answer leaves the list
            // unchanged.
            if (ChoiceDialogFragment.isPositive(result)) {
                // key_tag holds the storage id that onItemMenuClick set with setTag.
                val storageId = result.getLong("key_tag")
                activity.viewModel.storeViewModel.remove(storageId)
            }
        }
    }
}
