/*
 * Shows tags as chips and lets the user add, rename or delete them through dialogs. onCreate gets
 * TagsActivityViewModel through TagsActivityViewModelFactory, binds both the view model and the
 * activity to the layout, and listens for the delete confirmation. addChips rebuilds the chip
 * group from a list of tag view models. Each chip's close icon opens a menu that starts a rename
 * dialog or a confirmation, and a confirmed delete reaches deleteTag through onDeleteResult.
 */
package zalderel.comicz.views.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.app.NavUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.ui.binding.TagsActivityBinding
import app.dialogs.TagDialogFragment
import zalderel.comicz.R
import zalderel.comicz.viewmodels.TagViewModel
import zalderel.comicz.viewmodels.TagsActivityViewModel
import zalderel.comicz.viewmodels.TagsActivityViewModelFactory
import zalderel.comicz.views.fragments.ChoiceDialogFragment
import app.ui2.ViewUtils

class TagsActivity : AppCompatActivity() {
    private lateinit var viewModel: TagsActivityViewModel
    private lateinit var binding: TagsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableEdgeToEdge()
        }

        val viewModelFactory = TagsActivityViewModelFactory(application)
        // The factory receives the application, and ViewModelProvider returns the same
        // TagsActivityViewModel across configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(TagsActivityViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.tags_activity)

        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow)
        binding.toolbar.setNavigationOnClickListener { view -> onNavigationClick(this, view) }

        // The layout receives both the activity and the view model, and addChips needs an
        // AppCompatActivity to show chip menus and dialogs.
        binding.activity = this
        binding.viewModel = viewModel

        val fab = binding.fab
        fab.setOnClickListener { view -> onAddClick(this, view) }

        // The listener is registered with this activity as lifecycle owner. Its key must match the
        // one given to the Builder in onChipMenuClick.
        supportFragmentManager.setFragmentResultListener("request_key_delete_tag", this) { _, result -> onDeleteResult(this, result) }
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, TagsActivity::class.java)

            activity.startActivity(intent)
        }

        private fun showChipMenu(chip: Chip, tagViewModel: TagViewModel, activity: AppCompatActivity, view: View) {
            val menu = ViewUtils.inflateMenuWithInsets(chip, R.menu.tags_activity_tag_chip)
            menu.setOnMenuItemClickListener { item -> onChipMenuClick(tagViewModel, activity, item) }
            menu.show()
        }

        private fun onChipMenuClick(tagViewModel: TagViewModel, activity: AppCompatActivity, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.tags_activity_tag_chip_menu_rename -> {
                    // TagDialogFragment gets the tag's id here and null in onAddClick, and that
                    // argument is the only thing that differs between the two calls.
                    val fragment = TagDialogFragment.newInstance(tagViewModel.id)
                    fragment.show(activity.supportFragmentManager, null)
                }
                R.id.tags_activity_tag_chip_menu_delete -> {
                    val fragment =
                        ChoiceDialogFragment.Builder("request_key_delete_tag").run {
                            // The tag id travels as the dialog's tag and comes back under key_tag
                            // in onDeleteResult.
                            setTag(tagViewModel.id)
                            setTitle(activity.resources.getString(R.string.dialogs_confirmation_title, tagViewModel.name))
                            setPositiveButton(android.R.string.ok)
                            setNegativeButton(android.R.string.cancel)
                            build()
                        }

                    fragment.show(activity.supportFragmentManager, null)
                }
            }
            // Returns true for any item, which marks the click as handled.
            return true
        }

        private fun onDeleteResult(activity: TagsActivity, result: Bundle) {
            // Only a result accepted by isPositive deletes the tag.
            if (ChoiceDialogFragment.isPositive(result)) {
                // key_tag holds the id that onChipMenuClick passed to setTag.
                val tagId = result.getLong("key_tag")
                activity.viewModel.deleteTag(tagId)
            }
        }

        @JvmStatic
        fun addChips(chipGroup: ChipGroup, activity: AppCompatActivity, tagViewModels: List<TagViewModel>?) {
            // Old chips are cleared first, so repeated calls rebuild the group instead of
            // appending to it.
            chipGroup.removeAllViews()

            // A null or empty list hides the group with GONE, so it takes no space in the layout.
            chipGroup.visibility = if (tagViewModels != null && tagViewModels.isNotEmpty()) View.VISIBLE else View.GONE

            val inflater = LayoutInflater.from(chipGroup.context)
            tagViewModels?.forEach { tagViewModel ->
                val chip = inflater.inflate(R.layout.tags_activity_tag_chip, chipGroup, false) as Chip
                // The count is appended only when it is non-null. A tag called name with count 3
                // shows as "name (3)", and with a null count it shows just "name".
                chip.text = tagViewModel.name + if (tagViewModel.count != null) " (${tagViewModel.count})" else ""
                // Tapping the close icon opens the menu anchored to the chip and does not remove
                // the chip.
                chip.setOnCloseIconClickListener { view -> showChipMenu(chip, tagViewModel, activity, view) }
                chipGroup.addView(chip)
            }
        }
    }

    private fun onNavigationClick(activity: TagsActivity, view: View) {
        NavUtils.navigateUpFromSameTask(activity)
    }

    private fun onAddClick(activity: TagsActivity, view: View) {
        // Passing null opens TagDialogFragment without a tag id, unlike the rename path.
        val fragment = TagDialogFragment.newInstance(null)
        fragment.show(activity.supportFragmentManager, null)
    }
}
