/*
 * Shows authors as a chip group bound from AuthorsActivityViewModel, with a button to create an
 * author and a menu on each chip to edit or delete it. Deleting is a round trip: the chip menu
 * opens a ChoiceDialogFragment under "request_key_delete_author" with the author id as its tag,
 * and the result listener set in onCreate reads that id back and asks the view model to delete.
 * The binding adapter in the companion rebuilds every chip whenever the bound list changes.
 */
package zalderel.comicz.views.activities

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.app.NavUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.dialogs.AuthorDialogFragment
import app.ui.binding.AuthorsActivityBinding
import app.ui2.ViewUtils
import zalderel.comicz.R
import zalderel.comicz.viewmodels.AuthorViewModel
import zalderel.comicz.viewmodels.AuthorsActivityViewModel
import zalderel.comicz.views.fragments.ChoiceDialogFragment

internal class AuthorsActivity : AppCompatActivity() {

    private lateinit var viewModel: AuthorsActivityViewModel
    private lateinit var binding: AuthorsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge is turned on only from Android 12 (API 31) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableEdgeToEdge()
        }

        // Obtained through ViewModelProvider, so the same view model survives configuration
        // changes.
        viewModel = ViewModelProvider(this, AuthorsActivityViewModel.newFactory(application)).get(AuthorsActivityViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.authors_activity)

        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_s_24dp)
        binding.toolbar.setNavigationOnClickListener {
            NavUtils.navigateUpFromSameTask(this)
        }
        binding.actionBar = this
        binding.viewModel = viewModel
        binding.fab.setOnClickListener {
            // A null id opens the dialog for a new author; the chip menu passes an existing id to
            // edit.
            AuthorDialogFragment.newInstance(null).show(supportFragmentManager, null)
        }

        // Registered again on every creation with this activity as owner, so a confirmation still
        // reaches the current view model after the activity is recreated.
        supportFragmentManager.setFragmentResultListener("request_key_delete_author", this) { _, result ->
            if (ChoiceDialogFragment.isPositive(result)) {
                // Reads back the id given to setTag in bindAuthorChips; this key has to match the
                // one ChoiceDialogFragment stores the tag under.
                val authorId = result.getLong("key_tag")
                viewModel.deleteAuthor(authorId)
            }
        }
    }

    internal companion object {

        @JvmStatic
        @BindingAdapter("activity", "chips")
        fun bindAuthorChips(chipGroup: ChipGroup, activity: AppCompatActivity, viewModels: List<AuthorViewModel>?) {
            // Clearing first means each call rebuilds all chips instead of updating them.
            chipGroup.removeAllViews()
            // Hidden for both a null and an empty list; shown only when at least one author
            // exists.
            chipGroup.visibility = if (viewModels?.isEmpty() == false) View.VISIBLE else View.GONE
            val layoutInflater = LayoutInflater.from(chipGroup.context)
            viewModels?.forEach { authorViewModel ->
                val chip = layoutInflater.inflate(R.layout.chip, chipGroup, false) as Chip
                // The count is appended only when it is not null, so name "Ann" with count 3 reads
                // "Ann (3)", and with a null count just "Ann".
                chip.text = "${authorViewModel.name}${if (authorViewModel.count != null) " (${authorViewModel.count})" else ""}"
                // The chip's close icon opens the edit/delete menu rather than removing the chip.
                chip.setOnCloseIconClickListener {
                    val popupMenu = ViewUtils.inflateMenuWithInsets(chip, R.menu.chip)
                    popupMenu.setOnMenuItemClickListener { menuItem ->
                        when (menuItem.itemId) {
                            R.id.edit -> {
                                AuthorDialogFragment.newInstance(authorViewModel.id).show(activity.supportFragmentManager, null)
                            }
                            R.id.delete -> {
                                ChoiceDialogFragment.Builder("request_key_delete_author")
                                    .setTag(authorViewModel.id)
                                    .setTitle(activity.resources.getString(R.string.delete_confirmation, authorViewModel.name))
                                    .setPositiveButton(android.R.string.ok)
                                    .setNegativeButton(android.R.string.cancel)
                                    .build()
                                    .show(activity.supportFragmentManager, null)
                            }
                        }
                        // Returns true for every item, so any click is reported as handled even
                        // for ids not matched above.
                        true
                    }
                    popupMenu.show()
                }
                chipGroup.addView(chip)
            }
        }

    }

}
