/*
 * Shows the contents of one storage folder as a list, grid or gallery, with breadcrumbs, search, a
 * tag filter bottom sheet and a popup menu for each item. onCreate builds a
 * FileBrowserFragmentViewModel from the fragment arguments. onViewCreated wires the toolbar, the
 * RecyclerView and the dialog result listeners, then hands the fragment and view model to the
 * data-bound layout. The @JvmStatic companion helpers take views plus view-model values and
 * rebuild the RecyclerView's adapter, layout manager and decorations, the breadcrumbs and the tag
 * chips. Menu choices write into view-model properties, and a property-change callback re-runs
 * onPrepareOptionsMenu so the check marks follow the current state. Folder navigation leaves
 * through OnSelectFolderListener, which the host activity must implement; rename, delete, save-as
 * and search results come back through fragment-result keys and a CreateDocument launcher.
 */
package zalderel.comicz.views.fragments

import kotlinx.coroutines.Job
import app.ui.binding.FileBrowserFragmentBinding
import app.ui.binding.GroupHeaderBinding
import app.ui.binding.StorageItemBinding2
import app.ui.binding.StorageItemViewBinding
import app.ui.binding.StorageSectionBinding
import app.ui.binding.TagBinding
import app.folder.GroupByMode
import app.folder.SortDirection
import app.folder.SortField
import app.folder.SortOrder
import app.folder.ThumbnailSize
import app.folder.ViewType
import app.ui.BreadcrumbsCallback
import app.ui2.SliderCallback
import app.ui2.ViewUtils
import app.ui2.ViewUtils2
import moe.feng.common.view.breadcrumbs.model.BreadcrumbItem
import storage.StorageProvider
import app.dialogs.BaseFragment
import androidx.core.view.MenuCompat
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.provider.BaseColumns
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CursorAdapter
import android.widget.FrameLayout
import android.widget.SearchView
import android.widget.SimpleCursorAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import zalderel.comicz.AppSettings
import zalderel.comicz.ComicZApplication
import zalderel.comicz.R
import zalderel.comicz.storages.StorageContentProvider
import zalderel.comicz.storages.StorageService.StorageSession
import zalderel.comicz.viewmodels.BaseViewModel
import zalderel.comicz.viewmodels.FileBrowserFragmentViewModel
import zalderel.comicz.viewmodels.FileBrowserViewModelFactory
import zalderel.comicz.viewmodels.GroupHeaderViewModel
import zalderel.comicz.viewmodels.SearchOptions
import zalderel.comicz.viewmodels.StorageArchivedFolderViewModel
import zalderel.comicz.viewmodels.StorageFileViewModel
import zalderel.comicz.viewmodels.StorageFolderViewModel
import zalderel.comicz.viewmodels.StorageItemViewModel
import zalderel.comicz.viewmodels.TagViewModel
import zalderel.comicz.viewmodels.ViewerStateListener
import moe.feng.common.view.breadcrumbs.BreadcrumbsView
import kotlin.math.max

class FileBrowserFragment : BaseFragment() {

  /**
   * Assigned in onAttach by casting the host context, so a host that does not implement
   * OnSelectFolderListener fails there with a ClassCastException rather than later on a tap.
   */
  private lateinit var onSelectFolderListener: OnSelectFolderListener

  /**
   * Registered as a field initializer so the registration happens before the fragment is created,
   * as the Activity Result API requires. The save_as popup entry first stores
   * viewModel.itemToSaveAs and then launches this with the item name as the suggested document
   * title. A null uri means the picker was cancelled, so the pending item is dropped instead of
   * saved.
   */
  private val folderPickerLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri ->
    if (uri != null) {
      viewModel.saveAs(uri)
    } else {
      viewModel.itemToSaveAs = null
    }
  }

  /**
   * Set in onCreate from the fragment arguments. The launcher callback, the menu code and every
   * listener below read it, so none of them may run before onCreate.
   */
  private lateinit var viewModel: FileBrowserFragmentViewModel
  /**
   * Inflated in onCreateView; the toolbar menu, the bottom sheet and the RecyclerView are all
   * reached through it afterwards.
   */
  private lateinit var binding: FileBrowserFragmentBinding

  /**
   * Returns false from both callbacks, so SearchView keeps its default handling for suggestion
   * selection and clicks.
   */
  private class SuggestionClickListener(private val searchView: SearchView) : SearchView.OnSuggestionListener {
    override fun onSuggestionSelect(position: Int): Boolean = false
    override fun onSuggestionClick(position: Int): Boolean {
      return false
    }
  }

  /**
   * Besides the system menu path, this is also installed as the toolbar's item listener in
   * onViewCreated. Each branch only writes one view-model property, and the boolean options flip
   * their current value. Check marks are not touched here; they follow when the view model raises
   * a property change and propertyChangedCallback re-runs onPrepareOptionsMenu. IDs not listed
   * fall through to super, and their return value is passed back.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.by_list_view -> viewModel.viewType = ViewType.LIST
      R.id.by_grid_view -> viewModel.viewType = ViewType.GRID
      R.id.by_gallery_view -> viewModel.viewType = ViewType.GALLERY
      R.id.by_x_tiny_size -> viewModel.thumbnailSize = ThumbnailSize.SMALL
      R.id.by_x_small_size -> viewModel.thumbnailSize = ThumbnailSize.MEDIUM
      R.id.by_x_large_size -> viewModel.thumbnailSize = ThumbnailSize.LARGE
      R.id.by_x_huge_size -> viewModel.thumbnailSize = ThumbnailSize.EXTRA_LARGE
      R.id.by_name -> viewModel.sortType = SortField.SORT_BY_NAME
      R.id.by_modification_time -> viewModel.sortType = SortField.SORT_BY_MODIFIED_TIME
      R.id.by_size -> viewModel.sortType = SortField.SORT_BY_SIZE
      R.id.by_image_size -> viewModel.sortType = SortField.SORT_BY_IMAGE_SIZE
      R.id.by_date_taken -> viewModel.sortType = SortField.SORT_BY_DATE_TAKEN
      R.id.by_rating -> viewModel.sortType = SortField.SORT_BY_RATING
      R.id.ascending_by_dir -> viewModel.sortOrder = SortDirection.ASCENDING
      R.id.descending_by_dir -> viewModel.sortOrder = SortDirection.DESCENDING
      // Flips natural ordering for name sorting rather than choosing one fixed value.
      R.id.ignore_case_by_name -> viewModel.naturalSortOrder = !viewModel.naturalSortOrder
      R.id.group_by_none -> viewModel.groupType = GroupByMode.NONE
      R.id.group_by_name -> viewModel.groupType = GroupByMode.GROUP_BY_NAME
      R.id.group_by_modification_time -> viewModel.groupType = GroupByMode.GROUP_BY_MODIFIED_TIME
      R.id.group_by_size -> viewModel.groupType = GroupByMode.GROUP_BY_SIZE
      R.id.group_by_image_size -> viewModel.groupType = GroupByMode.GROUP_BY_IMAGE_SIZE
      R.id.group_by_date_taken -> viewModel.groupType = GroupByMode.GROUP_BY_DATE_TAKEN
      R.id.group_by_rating -> viewModel.groupType = GroupByMode.GROUP_BY_RATING
      R.id.group_by_author -> viewModel.groupType = GroupByMode.GROUP_BY_AUTHOR
      R.id.ascending_by_group -> viewModel.groupOrder = SortOrder.ASCENDING
      R.id.descending_by_group -> viewModel.groupOrder = SortOrder.DESCENDING
      R.id.use_thumbnails -> viewModel.showThumbnail = !viewModel.showThumbnail
      // The dialog answers under "request_key_search", which is the key the listener registered in
      // onViewCreated waits for.
      R.id.search -> SearchDialogFragment.newInstance("request_key_search").show(parentFragmentManager, null)
      R.id.hide_file_extension -> viewModel.hideFileExtension = !viewModel.hideFileExtension
      R.id.hide_author -> viewModel.hideAuthor = !viewModel.hideAuthor
      R.id.action_refresh -> viewModel.refresh()
      else -> return super.onOptionsItemSelected(item)
    }
    return true
  }

  /**
   * Runs once from onViewCreated and again after every view-model property change, so the search
   * listeners are replaced each time and each radio or check item is re-marked from the current
   * view-model values. The `when` blocks are exhaustive over their enums, so exactly one item per
   * group gets checked.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)

    val searchItem = menu.findItem(R.id.menu_search)
    searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

      // On expand, fills the search field's suggestion dropdown from the saved keyword history,
      // restores the last filter words and decides whether the tag bottom sheet or the keyboard
      // gets the user's attention.
      override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        val searchView = item.actionView as SearchView

        // SearchView does not expose its text field, so the first AutoCompleteTextView found in
        // its view tree is used; if none is found, the suggestion setup is skipped but the rest of
        // the expand handling still runs.
        val autoComplete = ViewUtils2.findChildrenOfType(searchView, AutoCompleteTextView::class.java).firstOrNull() as AutoCompleteTextView?
        if (autoComplete != null) {
          autoComplete.threshold = 0
          AppSettings.getKeywordHistory(this@FileBrowserFragment.requireContext())?.let { history ->
            val from = arrayOf("suggest_text_1")
            val to = intArrayOf(android.R.id.text1)

            // The adapter starts with a null cursor and gets its cursor through swapCursor below.
            // "suggest_text_1" is the same column that the MatrixCursor declares as
            // SearchManager.SUGGEST_COLUMN_TEXT_1, shown in android.R.id.text1.
            val adapter = SimpleCursorAdapter(
                context,
                android.R.layout.simple_list_item_1,
                null,
                from,
                to,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
            )
            // CursorAdapter needs an _id column. Ids are the 1-based history index, so history
            // ["a", "b"] becomes rows (1, "a") and (2, "b").
            val cursor = MatrixCursor(arrayOf(BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1))
            for (i in history.withIndex()) {
              cursor.addRow(arrayOf<Any>(i.index + 1, i.value))
            }
            adapter.swapCursor(cursor)

            searchView.suggestionsAdapter = adapter
            // refreshAutoCompleteResults exists only from API 29, so older devices show the new
            // suggestions on the next text change instead of at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              autoComplete.refreshAutoCompleteResults()
            }
          }
        }
        // Passing false to setQuery restores the previous filter words without submitting, so
        // expanding the search does not re-run the filter.
        searchView.isIconified = false
        searchView.setQuery(viewModel.filterWords, false)
        // With tag features on, the filter-tags sheet is shown and focus is cleared so the
        // keyboard does not cover it; otherwise the text field takes focus for typing.
        if (viewModel.enableTagsFeatures) {
          viewModel.showFilterTagsBottomSheet = true
          searchView.clearFocus()
        } else {
          viewModel.showFilterTagsBottomSheet = false
          searchView.requestFocus()
        }
        return true
      }

      // Collapsing undoes the search: the filters are cleared, filter() is re-run to bring back
      // the full listing, and the tag sheet is hidden.
      override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        viewModel.clearFilters()
        viewModel.filter()
        viewModel.showFilterTagsBottomSheet = false
        return true
      }
    })
    (searchItem.actionView as SearchView?)?.run {
      val searchView = this
      setIconifiedByDefault(false)
      setOnQueryTextListener(object : SearchView.OnQueryTextListener {

        // Each keystroke only stores the text; the listing is filtered on submit or by the action
        // button, not while typing.
        override fun onQueryTextChange(newText: String?): Boolean {
          viewModel.filterWords = newText
          return true
        }

        // Submit filters, closes the suggestion dropdown and adds the current words to the keyword
        // history; null words are not stored.
        override fun onQueryTextSubmit(query: String?): Boolean {
          viewModel.filter()

          val autoComplete = ViewUtils2.findChildrenOfType(searchView, AutoCompleteTextView::class.java).firstOrNull() as AutoCompleteTextView?
          if (autoComplete != null) {
            autoComplete.dismissDropDown()
          }
          viewModel.filterWords?.let { AppSettings.addKeywordsToHistory(this@FileBrowserFragment.requireContext(), it) }
          return true
        }
      })
      setOnSuggestionListener(zalderel.comicz.views.fragments.SuggestionClickListener(searchView))
    }

    when (viewModel.viewType) {
      ViewType.LIST -> menu.findItem(R.id.by_list_view).isChecked = true
      ViewType.GRID -> menu.findItem(R.id.by_grid_view).isChecked = true
      ViewType.GALLERY -> menu.findItem(R.id.by_gallery_view).isChecked = true
    }
    when (viewModel.thumbnailSize) {
      ThumbnailSize.SMALL -> menu.findItem(R.id.by_x_tiny_size).isChecked = true
      ThumbnailSize.MEDIUM -> menu.findItem(R.id.by_x_small_size).isChecked = true
      ThumbnailSize.LARGE -> menu.findItem(R.id.by_x_large_size).isChecked = true
      ThumbnailSize.EXTRA_LARGE -> menu.findItem(R.id.by_x_huge_size).isChecked = true
    }
    menu.findItem(R.id.use_thumbnails).isChecked = viewModel.showThumbnail
    menu.findItem(R.id.hide_file_extension).isChecked = viewModel.hideFileExtension
    menu.findItem(R.id.hide_author).isChecked = viewModel.hideAuthor
    when (viewModel.sortType) {
      SortField.SORT_BY_NAME -> menu.findItem(R.id.by_name).isChecked = true
      SortField.SORT_BY_MODIFIED_TIME -> menu.findItem(R.id.by_modification_time).isChecked = true
      SortField.SORT_BY_SIZE -> menu.findItem(R.id.by_size).isChecked = true
      SortField.SORT_BY_IMAGE_SIZE -> menu.findItem(R.id.by_image_size).isChecked = true
      SortField.SORT_BY_DATE_TAKEN -> menu.findItem(R.id.by_date_taken).isChecked = true
      SortField.SORT_BY_RATING -> menu.findItem(R.id.by_rating).isChecked = true
    }
    // Image-size and date-taken sorting stay selectable only when enableTagsFeatureForFiles is
    // set; the same rule is applied to grouping below.
    menu.findItem(R.id.by_image_size).isEnabled = viewModel.enableTagsFeatureForFiles
    menu.findItem(R.id.by_date_taken).isEnabled = viewModel.enableTagsFeatureForFiles
    when (viewModel.sortOrder) {
      SortDirection.ASCENDING -> menu.findItem(R.id.ascending_by_dir).isChecked = true
      SortDirection.DESCENDING -> menu.findItem(R.id.descending_by_dir).isChecked = true
    }
    menu.findItem(R.id.ignore_case_by_name).isChecked = viewModel.naturalSortOrder
    menu.findItem(R.id.action_refresh).isVisible = true
    when (viewModel.groupType) {
      GroupByMode.NONE -> menu.findItem(R.id.group_by_none).isChecked = true
      GroupByMode.GROUP_BY_NAME -> menu.findItem(R.id.group_by_name).isChecked = true
      GroupByMode.GROUP_BY_MODIFIED_TIME -> menu.findItem(R.id.group_by_modification_time).isChecked = true
      GroupByMode.GROUP_BY_SIZE -> menu.findItem(R.id.group_by_size).isChecked = true
      GroupByMode.GROUP_BY_IMAGE_SIZE -> menu.findItem(R.id.group_by_image_size).isChecked = true
      GroupByMode.GROUP_BY_DATE_TAKEN -> menu.findItem(R.id.group_by_date_taken).isChecked = true
      GroupByMode.GROUP_BY_RATING -> menu.findItem(R.id.group_by_rating).isChecked = true
      GroupByMode.GROUP_BY_AUTHOR -> menu.findItem(R.id.group_by_author).isChecked = true
    }
    menu.findItem(R.id.group_by_image_size).isEnabled = viewModel.enableTagsFeatureForFiles
    menu.findItem(R.id.group_by_date_taken).isEnabled = viewModel.enableTagsFeatureForFiles
    when (viewModel.groupOrder) {
      SortOrder.ASCENDING -> menu.findItem(R.id.ascending_by_group).isChecked = true
      SortOrder.DESCENDING -> menu.findItem(R.id.descending_by_group).isChecked = true
    }
  }

  /**
   * The host activity becomes the folder-navigation target; see onSelectFolderListener.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    onSelectFolderListener = context as OnSelectFolderListener
  }

  /**
   * Reads the arguments written by newInstance or newInstanceWithFolderId. The folder id is
   * present only in the second case, and the serialized folder and search options only in the
   * first; a missing key comes back as null. The breadcrumbs key is asserted non-null because both
   * factories write it. ViewModelProvider is scoped to this fragment, so the factory is used only
   * when no view model exists yet, and after a configuration change the existing one is returned
   * with its state.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requireArguments().apply {
      val storageId = getLong("key_storage_id")
      val breadcrumbs = getStringArray("key_breadcrumbs")!!.toList()
      val folderId = getString("key_storage_folder_id")
      val folder = getByteArray("key_storage_folder")?.let {
        ComicZApplication.codec.deserialize(it) as StorageProvider.Folder
      }
      val searchOptions = getSerializable("key_search_options") as? SearchOptions
      val factory = FileBrowserViewModelFactory(requireActivity().application, storageId, breadcrumbs, folderId, folder, searchOptions)
      viewModel = ViewModelProvider(this@FileBrowserFragment, factory)[FileBrowserFragmentViewModel::class.java]
    }
  }

  /**
   * attachToRoot is false because the fragment framework adds the returned root to the container
   * itself.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = DataBindingUtil.inflate(inflater, R.layout.file_browser_fragment, container, false)
    return binding.root
  }

  /**
   * The property callback is registered before the views are wired, so view-model changes made
   * during setup still reach onPrepareOptionsMenu. The fragment and view model are handed to the
   * binding last, after every listener is in place.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel.addOnPropertyChangedCallback(propertyChangedCallback)

    binding.toolbar.run {
      setNavigationOnClickListener {
        val activity = requireActivity()
        if (activity is SliderCallback) {
          activity.onRefresh()
        }
      }
      setOnClickListener {
        // A tap anywhere on the toolbar opens the search action view, which triggers the expand
        // handling in onPrepareOptionsMenu.
        binding.toolbar.menu.findItem(R.id.menu_search)?.expandActionView()
      }
      setOnMenuItemClickListener(::onOptionsItemSelected)
      MenuCompat.setGroupDividerEnabled(menu, true)
      (layoutParams as AppBarLayout.LayoutParams).apply {
        // With fast scroll on, the flags are 0 so the toolbar stays pinned; otherwise it scrolls
        // off with the list and returns on any downward scroll. The info text and breadcrumbs
        // below use the same rule.
        scrollFlags = if (viewModel.enableFastScroll) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
      }
    }
    (binding.infoText.layoutParams as AppBarLayout.LayoutParams).apply {
      scrollFlags = if (viewModel.enableFastScroll) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
    }
    binding.breadcrumbs.run {
      setCallback(object : BreadcrumbsCallback {
        // Breadcrumb positions are matched against back-stack entries. With two entries and three
        // breadcrumbs, tapping position 0 pops entry 0 and everything after it, which returns to
        // the first browser. Tapping position 2, the current folder, is not below the count and
        // only scrolls the list back to the top.
        override fun onItemClick(breadcrumbsView: BreadcrumbsView, position: Int) {
          val manager = parentFragmentManager
          if (position < manager.backStackEntryCount) {
            val entry = manager.getBackStackEntryAt(position)
            manager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
          } else {
            binding.recyclerView.scrollToPosition(0)
          }
        }
        override fun bindItem(breadcrumbsView: BreadcrumbsView, position: Int, item: Any) {}
      })
      (layoutParams as AppBarLayout.LayoutParams).apply {
        scrollFlags = if (viewModel.enableFastScroll) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
      }
    }
    binding.refreshLayout.run {
      setOnRefreshListener {
        // Pull-to-refresh and the menu's refresh entry both end in viewModel.refresh().
        viewModel.refresh()
      }
    }
    binding.recyclerView.run {
      // When a row is recycled, this cancels the thumbnail job kept as a Job in the image
      // view's tag. A load for an item that scrolled away then can't land in the reused view, and
      // clearing the tag lets the next bind start empty. Group header rows hold no such job.
      setRecyclerListener { viewHolder ->
        when (val binding = (viewHolder as ViewBindingHolder).binding) {
          is StorageItemViewBinding -> {
            binding.thumbnailImageView.tag?.also { (it as Job).cancel() }
            binding.thumbnailImageView.tag = null
          }
          is StorageItemBinding2 -> {
            binding.thumbnailImageView.tag?.also { (it as Job).cancel() }
            binding.thumbnailImageView.tag = null
          }
          is StorageSectionBinding -> {
            binding.thumbnailImageView.tag?.also { (it as Job).cancel() }
            binding.thumbnailImageView.tag = null
          }
        }
      }
      setFastScrollEnabled(viewModel.enableFastScroll)
    }

    // If the user swipes the tag sheet away, the search item is collapsed, and its collapse
    // listener then clears the filters as if search had been closed.
    BottomSheetBehavior.from(binding.filterTagsBottomSheet).apply {
      addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
          if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            binding.toolbar.menu.findItem(R.id.menu_search)?.collapseActionView()
          }
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
      })
    }
    binding.actionButton.run {
      // The action button runs the same filter() call as a search submit, using the words and tags
      // already held in the view model.
      setOnClickListener {
        viewModel.filter()
      }
    }

    // A finished search does not filter this page; it asks the host to open the current folder
    // again with the returned SearchOptions, under the breadcrumbs extended by this folder's name.
    // Nothing happens while folderViewModel is null. Because the listener is tied to this
    // fragment's lifecycle, results are delivered only while it is started.
    parentFragmentManager.setFragmentResultListener("request_key_search", this) { _, result ->
      val searchOptions = result.getSerializable("key_search_options") as SearchOptions
      viewModel.folderViewModel?.also { folderViewModel ->
        onSelectFolderListener.onSelectFolder(
            viewModel.storageViewModel!!.model as StorageSession,
            viewModel.breadcrumbs + viewModel.breadcrumb!!,
            folderViewModel.folder,
            searchOptions)
      }
    }
    // itemToRename was stored before the dialog was shown; a null name means the dialog was
    // cancelled, so the pending item is cleared rather than renamed.
    parentFragmentManager.setFragmentResultListener("request_key_rename", this) { _, result ->
      val newName = RenameDialogFragment.getResultName(result)
      if (newName != null) {
        viewModel.rename(newName)
      } else {
        viewModel.itemToRename = null
      }
    }
    // Same pattern as rename: itemToDelete is set before the confirmation dialog, and a negative
    // answer clears it instead of deleting.
    parentFragmentManager.setFragmentResultListener("request_key_delete", this) { _, result ->
      if (ChoiceDialogFragment.isPositive(result)) {
        viewModel.deleteItem()
      } else {
        viewModel.itemToDelete = null
      }
    }
    // These assignments let the layout's binding expressions run against views whose listeners and
    // scroll flags are already configured.
    binding.fragment = this
    binding.viewModel = viewModel

    // Initial sync of menu check marks and search listeners; afterwards the property callback
    // keeps them current.
    binding.toolbar.menu.run { onPrepareOptionsMenu(this) }
  }

  /**
   * Saving on pause writes the view and sort settings each time the user leaves the screen.
   */
  override fun onPause() {
    viewModel.saveBrowserSettings()
    super.onPause()
  }

  /**
   * The view model outlives the view, so the callback is removed here; otherwise a later property
   * change would call onPrepareOptionsMenu against this destroyed view's binding.
   */
  override fun onDestroyView() {
    viewModel.removeOnPropertyChangedCallback(propertyChangedCallback)
    super.onDestroyView()
  }

  /**
   * Child breadcrumbs are this page's breadcrumbs plus its own name, so the next page's breadcrumb
   * row is one item longer. Search options are null, so the child opens as plain browsing.
   */
  private fun notifyFolderSelected(folder: StorageProvider.Folder) {
    onSelectFolderListener.onSelectFolder(
        viewModel.storageViewModel!!.model as StorageSession,
        viewModel.breadcrumbs + viewModel.breadcrumb!!,
        folder,
        null)
  }

  /**
   * Reacts to every property id without checking which one changed, and simply re-syncs the whole
   * menu.
   */
  private val propertyChangedCallback: Observable.OnPropertyChangedCallback = object : Observable.OnPropertyChangedCallback() {

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
      onPrepareOptionsMenu(binding.toolbar.menu)
    }
  }

  /**
   * Holds the data binding so that bind and recycle code can switch on the concrete binding type.
   */
  private class ViewBindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

  /**
   * Draws a sticky header over the top of the list showing the group of the first visible row. One
   * GroupHeaderBinding is inflated lazily and reused for every frame. It is never added to the
   * RecyclerView, so it is measured and laid out by hand before each draw.
   */
  class GroupHeaderDecoration(private val groupType: GroupByMode) : RecyclerView.ItemDecoration() {

    private var headerBinding: GroupHeaderBinding? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
      super.onDrawOver(c, parent, state)
      // An empty list has no child, so nothing is drawn.
      val topChild = parent.getChildAt(0) ?: return

      val topChildPosition = parent.getChildAdapterPosition(topChild)
      // A child that is being removed or animated can report NO_POSITION; the header is skipped
      // for that frame.
      if (topChildPosition == RecyclerView.NO_POSITION) {
        return
      }
      // The cast holds because updateRecyclerView adds this decoration only after it has installed
      // a StorageItemViewModelsAdapter.
      val adapter = parent.adapter as StorageItemViewModelsAdapter
      val itemViewModel = adapter.currentList[topChildPosition]
      if (itemViewModel is StorageItemViewModel) {
        if (headerBinding == null) {
          headerBinding = GroupHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        val sectionBinding = headerBinding!!
        // The width is fixed to the list width, while the height is left unspecified so the header
        // takes its natural height. getChildMeasureSpec then removes the padding and applies the
        // header's own layout params.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            sectionBinding.root.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            sectionBinding.root.layoutParams.height)

        // NONE cannot be reached here because updateRecyclerView adds this decoration only when
        // the group type is not NONE. Each other mode shows the matching group text of the top
        // item.
        sectionBinding.nameView.text = when (groupType) {
          GroupByMode.NONE -> throw AssertionError()
          GroupByMode.GROUP_BY_NAME -> itemViewModel.nameGroupText
          GroupByMode.GROUP_BY_MODIFIED_TIME -> itemViewModel.modifiedTimeGroupText
          GroupByMode.GROUP_BY_SIZE -> itemViewModel.sizeGroupText
          GroupByMode.GROUP_BY_IMAGE_SIZE -> itemViewModel.imageSizeGroupText
          GroupByMode.GROUP_BY_DATE_TAKEN -> itemViewModel.dateTakenGroupText
          GroupByMode.GROUP_BY_AUTHOR -> itemViewModel.authorGroupText
          GroupByMode.GROUP_BY_RATING -> itemViewModel.ratingGroupText
        }

        sectionBinding.root.measure(childWidthSpec, childHeightSpec)
        // Laid out at (0, 0) and drawn on the decoration canvas, so the header stays at the top
        // edge whatever the scroll offset.
        sectionBinding.root.layout(0, 0, sectionBinding.root.measuredWidth, sectionBinding.root.measuredHeight)

        sectionBinding.root.draw(c)
      } else if (itemViewModel is GroupHeaderViewModel) {
        if (headerBinding == null) {
          headerBinding = GroupHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        val sectionBinding = headerBinding!!
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            sectionBinding.root.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            sectionBinding.root.layoutParams.height)

        sectionBinding.nameView.text = itemViewModel.name

        sectionBinding.root.measure(childWidthSpec, childHeightSpec)
        sectionBinding.root.layout(0, 0, sectionBinding.root.measuredWidth, sectionBinding.root.measuredHeight)

        sectionBinding.root.draw(c)
      }
    }
  }

  /**
   * Its constructor values form the display configuration. updateRecyclerView compares them field
   * by field to decide whether this adapter can be reused or must be replaced.
   */
  private class StorageItemViewModelsAdapter(
    val fragment: FileBrowserFragment,
    val viewType: ViewType,
    val sortType: SortField,
    val columnCount: Int,
    val showThumbnails: Boolean,
    val enableFastScroll: Boolean,
    val showGroupHeaders: Boolean,
    val groupType: GroupByMode,
  ) : ListAdapter<BaseViewModel, ViewBindingHolder>(object : DiffUtil.ItemCallback<BaseViewModel>() {

    /**
     * Storage items count as the same only if id, type, name, modified time and size all match. A
     * rename or an update therefore shows up as a removal plus an insertion rather than as a
     * change. Header rows match only by reference, and mixed kinds never match.
     */
    override fun areItemsTheSame(oldItem: BaseViewModel, newItem: BaseViewModel): Boolean {
      return if (oldItem is StorageItemViewModel && newItem is StorageItemViewModel) {
        oldItem.id == newItem.id
            && oldItem.itemType == newItem.itemType
            && oldItem.name == newItem.name
            && oldItem.modifiedTime == newItem.modifiedTime
            && oldItem.size == newItem.size
      } else if (oldItem is GroupHeaderViewModel && newItem is GroupHeaderViewModel) {
        oldItem === newItem
      } else {
        false
      }
    }

    /**
     * DiffUtil calls this only for pairs that already passed areItemsTheSame, so comparing ids
     * alone reports such pairs as unchanged.
     */
    override fun areContentsTheSame(oldItem: BaseViewModel, newItem: BaseViewModel): Boolean {
      return if (oldItem is StorageItemViewModel && newItem is StorageItemViewModel) {
        oldItem.id == newItem.id
      } else if (oldItem is GroupHeaderViewModel && newItem is GroupHeaderViewModel) {
        oldItem === newItem
      } else {
        false
      }
    }
  }), FastScrollRecyclerView.SectionedAdapter {

    // View type 0 picks the item layout for the adapter's ViewType, and view type 1 is the
    // full-width group header. Any other value fails fast.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewBindingHolder {
      return when (viewType) {
        0 -> {
          val binding: ViewDataBinding = when (this.viewType) {
            ViewType.LIST -> StorageItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewType.GRID -> StorageItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewType.GALLERY -> StorageSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
          }
          ViewBindingHolder(binding)
        }
        1 -> ViewBindingHolder(GroupHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        else -> throw AssertionError()
      }
    }

    // Supplies the fast-scroll section text. Without grouping it follows the sort field, and name
    // sorting yields an empty string. With grouping it uses the group text of that mode, and
    // header rows use their own name.
    override fun getSectionName(position: Int): String {
      val item: BaseViewModel = getItem(position)
      return if (item is StorageItemViewModel) {
        when (groupType) {
          GroupByMode.NONE -> {
            when (sortType) {
              SortField.SORT_BY_NAME -> ""
              SortField.SORT_BY_MODIFIED_TIME -> item.modifiedTimeGroupText
              SortField.SORT_BY_SIZE -> item.sizeGroupText
              SortField.SORT_BY_IMAGE_SIZE -> item.imageSizeGroupText
              SortField.SORT_BY_DATE_TAKEN -> item.dateTakenGroupText
              SortField.SORT_BY_RATING -> item.ratingGroupText
            }
          }
          GroupByMode.GROUP_BY_NAME -> item.nameGroupText
          GroupByMode.GROUP_BY_MODIFIED_TIME -> item.modifiedTimeGroupText
          GroupByMode.GROUP_BY_SIZE -> item.sizeGroupText
          GroupByMode.GROUP_BY_IMAGE_SIZE -> item.imageSizeGroupText
          GroupByMode.GROUP_BY_DATE_TAKEN -> item.dateTakenGroupText
          GroupByMode.GROUP_BY_AUTHOR -> item.authorGroupText
          GroupByMode.GROUP_BY_RATING -> item.ratingGroupText
        }
      } else if (item is GroupHeaderViewModel) {
        item.name
      } else {
        throw AssertionError()
      }
    }

    // These numbers must stay in step with onCreateViewHolder and with GridAutofitLayoutManager's
    // span lookup, which gives type 1 the full row.
    override fun getItemViewType(position: Int): Int {
      val item: BaseViewModel = getItem(position)
      return when (item) {
        is StorageItemViewModel -> 0
        is GroupHeaderViewModel -> 1
        else -> throw AssertionError()
      }
    }

    // The three item layouts are bound the same way: item, columnCount, the fast-scroll flag and
    // the group-header flag go into binding variables. executePendingBindings flushes them at
    // once, so a reused row shows the new item right away and not on the next frame. Header rows
    // return early and get no click handlers.
    override fun onBindViewHolder(holder: ViewBindingHolder, position: Int) {
      val item: BaseViewModel = getItem(position)
      val binding = holder.binding
      val anchorView: View
      when (binding) {
        is StorageItemViewBinding -> {
          binding.item = item as StorageItemViewModel
          binding.count = columnCount
          binding.expanded = enableFastScroll
          binding.isSelected = showGroupHeaders
          binding.executePendingBindings()
          // The card view inside the row is always hidden in this layout, whatever the item type.
          binding.card.visibility = View.GONE
          // File thumbnails follow only showThumbnails. Folder and archive thumbnails also need
          // their own AppSettings switch and are bound on the row root rather than on the image
          // view.
          if (showThumbnails) {
            when (item.itemType) {
              StorageProvider.ItemType.FILE -> {
                ViewUtils.bindFileThumbnail(binding.thumbnailImageView, item as StorageFileViewModel, columnCount)
              }
              StorageProvider.ItemType.FOLDER -> {
                if (AppSettings.showFolderThumbnails(holder.itemView.context)) {
                  ViewUtils.bindFolderThumbnail(binding.root, item as StorageFolderViewModel, columnCount)
                }
              }
              StorageProvider.ItemType.ARCHIVED_FOLDER -> {
                if (AppSettings.showArchiveThumbnails(holder.itemView.context)) {
                  ViewUtils.bindArchivedThumbnail(binding.root, item as StorageArchivedFolderViewModel, columnCount)
                }
              }
            }
          }
          anchorView = binding.menuAnchor
        }
        is StorageItemBinding2 -> {
          binding.item = item as StorageItemViewModel
          binding.position = columnCount
          binding.expanded = enableFastScroll
          binding.isSelected = showGroupHeaders
          binding.executePendingBindings()
          binding.cardView.visibility = View.GONE
          if (showThumbnails) {
            when (item.itemType) {
              StorageProvider.ItemType.FILE -> {
                ViewUtils.bindFileThumbnail(binding.thumbnailImageView, item as StorageFileViewModel, columnCount)
              }
              StorageProvider.ItemType.FOLDER -> {
                if (AppSettings.showFolderThumbnails(holder.itemView.context)) {
                  ViewUtils.bindFolderThumbnail(binding.root, item as StorageFolderViewModel, columnCount)
                }
              }
              StorageProvider.ItemType.ARCHIVED_FOLDER -> {
                if (AppSettings.showArchiveThumbnails(holder.itemView.context)) {
                  ViewUtils.bindArchivedThumbnail(binding.root, item as StorageArchivedFolderViewModel, columnCount)
                }
              }
            }
          }
          anchorView = binding.menuAnchor
        }
        is StorageSectionBinding -> {
          binding.item = item as StorageItemViewModel
          binding.position = columnCount
          binding.expanded = enableFastScroll
          binding.isSelected = showGroupHeaders
          binding.executePendingBindings()
          if (showThumbnails) {
            when (item.itemType) {
              StorageProvider.ItemType.FILE -> {
                ViewUtils.bindFileThumbnail(binding.thumbnailImageView, item as StorageFileViewModel, columnCount)
              }
              StorageProvider.ItemType.FOLDER -> {
                if (AppSettings.showFolderThumbnails(holder.itemView.context)) {
                  ViewUtils.bindFolderThumbnail(binding.root, item as StorageFolderViewModel, columnCount)
                }
              }
              StorageProvider.ItemType.ARCHIVED_FOLDER -> {
                if (AppSettings.showArchiveThumbnails(holder.itemView.context)) {
                  ViewUtils.bindArchivedThumbnail(binding.root, item as StorageArchivedFolderViewModel, columnCount)
                }
              }
            }
          }
          anchorView = binding.menuAnchor
        }
        is GroupHeaderBinding -> {
          binding.viewModel = (item as GroupHeaderViewModel)
          return
        }
        else -> throw AssertionError()
      }
      // A tap opens a file in the viewer and navigates into a folder. An archive either opens in
      // the viewer or is browsed as a folder, depending on the openArchiveWithViewer setting.
      holder.binding.root.setOnClickListener { v ->
        val itemType = (item as StorageItemViewModel).itemType
        when (itemType) {
          StorageProvider.ItemType.FILE -> {
            fragment.viewModel.openWithViewer(
                item as StorageFileViewModel,
                fragment.requireActivity() as ViewerStateListener)
          }
          StorageProvider.ItemType.FOLDER -> {
            val folder = (item as StorageFolderViewModel).folder
            fragment.notifyFolderSelected(folder)
          }
          StorageProvider.ItemType.ARCHIVED_FOLDER -> {
            if (AppSettings.openArchiveWithViewer(v.context)) {
              fragment.viewModel.openWithViewer(
                  item as StorageArchivedFolderViewModel,
                  fragment.requireActivity() as ViewerStateListener)
            } else {
              val folder = (item as StorageArchivedFolderViewModel).folder
              fragment.notifyFolderSelected(folder)
            }
          }
        }
      }
      // The long-press menu is anchored to the row's menuAnchor view, and each entry's visibility
      // is worked out from the item type and the settings. Returning true consumes the press, so
      // the click handler above does not also fire.
      holder.binding.root.setOnLongClickListener { v ->
        val popupMenu = ViewUtils.inflateMenuWithInsets(anchorView, R.menu.file_menu)

        // These two entries mirror the tap action: when a tap opens the archive in the viewer, the
        // menu offers opening it as a folder, and the other way round.
        popupMenu.menu.findItem(R.id.open_as_folder).isVisible = (item.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER
                && AppSettings.openArchiveWithViewer(v.context))
        popupMenu.menu.findItem(R.id.open_with_viewer).isVisible = (item.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER
                && !AppSettings.openArchiveWithViewer(v.context))
        popupMenu.menu.findItem(R.id.action_share).isVisible = (item.itemType == StorageProvider.ItemType.FILE
                || (item.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER))
        popupMenu.menu.findItem(R.id.save_as).isVisible = (item.itemType == StorageProvider.ItemType.FILE
                || item.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER)
        // Rename and delete are hidden in read-only mode even when the item itself allows them.
        popupMenu.menu.findItem(R.id.rename).isVisible = !AppSettings.isReadOnlyMode(v.context) && item.canRename
        popupMenu.menu.findItem(R.id.delete).isVisible = !AppSettings.isReadOnlyMode(v.context) && item.canDelete
        // Offered only for files outside search results, and only when the current folder shows
        // thumbnails: a plain folder with folder thumbnails on, or an archive with archive
        // thumbnails on.
        popupMenu.menu.findItem(R.id.set_thumbnail_as).isVisible = fragment.viewModel.searchOptions == null
            && ((fragment.viewModel.folderViewModel?.itemType == StorageProvider.ItemType.FOLDER
            && AppSettings.showFolderThumbnails(holder.itemView.context))
            || (fragment.viewModel.folderViewModel?.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER
            && AppSettings.showArchiveThumbnails(holder.itemView.context)))
            && item.itemType == StorageProvider.ItemType.FILE
        // The trailing `!= false` is true when there is no history entry or the entry is unread,
        // so only archives already marked read lose the option.
        popupMenu.menu.findItem(R.id.mark_as_read).isVisible = (fragment.viewModel.manageHistory && item.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER
            && (item.historyItemViewModel?.let { !it.read } != false))
        // Rating and tags are keyed by the file hash, so both entries need one.
        popupMenu.menu.findItem(R.id.action_set_rating).isVisible = item.hash != null
        popupMenu.menu.findItem(R.id.action_manage_tags).isVisible = item.hash != null
        popupMenu.setOnMenuItemClickListener { menuItem ->
          when (menuItem.itemId) {
            R.id.open_as_folder -> {
              val folder = (item as StorageArchivedFolderViewModel).folder
              fragment.notifyFolderSelected(folder)
            }
            R.id.open_with_viewer -> {
              fragment.viewModel.openWithViewer(
                  item as StorageArchivedFolderViewModel,
                  fragment.requireActivity() as ViewerStateListener)
            }
            R.id.mark_as_read -> {
              (item as? StorageArchivedFolderViewModel)?.markAsRead(
                  fragment.viewModel.folder)
            }
            R.id.set_thumbnail_as -> {
              fragment.viewModel.folderViewModel?.let { folder ->
                if (item is StorageFileViewModel)
                  folder.setThumbnailAs(item)
              }
            }
            // The item is stored first because the launcher result arrives later in
            // folderPickerLauncher, which reads itemToSaveAs.
            R.id.save_as -> {
              fragment.viewModel.itemToSaveAs = item as StorageItemViewModel
              fragment.folderPickerLauncher.launch(item.name)
            }
            R.id.rename -> {
              val itemViewModel = item as StorageItemViewModel
              fragment.viewModel.itemToRename = itemViewModel
              RenameDialogFragment.newInstance("request_key_rename", itemViewModel.name).show(fragment.parentFragmentManager, null)
            }
            R.id.delete -> {
              val itemViewModel = item as StorageItemViewModel
              fragment.viewModel.itemToDelete = itemViewModel
              val dialog = ChoiceDialogFragment.Builder("request_key_delete").run {
                setTitleRes(R.string.file_delete_title)
                val message = v.context.resources.getString(R.string.file_delete_message, itemViewModel.name)
                setMessage(message)
                setPositiveButton(android.R.string.ok)
                setNegativeButton(android.R.string.cancel)
                build()
              }
              dialog.show(fragment.parentFragmentManager, null)
            }
            R.id.action_share -> {
              val itemViewModel = item as StorageItemViewModel
              // Get a URI for the File and share it
              val uri = StorageContentProvider.buildUri(
                  itemViewModel.storageViewModel.model as StorageSession,
                  itemViewModel.model as StorageProvider.StorageFile)
              // The receiving app gets a content URI from StorageContentProvider, plus a one-off
              // read grant through FLAG_GRANT_READ_URI_PERMISSION. Assigning flags replaces any
              // other flags on the intent, and contentType is asserted non-null.
              val sendIntent = Intent()
              sendIntent.action = Intent.ACTION_SEND
              sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
              sendIntent.type = itemViewModel.contentType!!
              sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
              v.context.startActivity(Intent.createChooser(
                  sendIntent, null))
            }
            R.id.action_set_rating -> {
              val fileHash = (item as StorageItemViewModel).hash!!
              val dialogFragment = RatingDialogFragment.newInstance(fileHash.hash)
              dialogFragment.show(fragment.parentFragmentManager, null)
            }
            R.id.action_manage_tags -> {
              val fileHash = (item as StorageItemViewModel).hash!!
              val dialogFragment = TagsDialogFragment.newInstance(fileHash.hash)
              dialogFragment.show(fragment.parentFragmentManager, null)
            }
          }
          // Every click on a popup entry counts as handled.
          true
        }
        popupMenu.show()
        true
      }
    }
  }

  /**
   * Grid layout manager whose span count comes from the available width. The private spanCount
   * field holds a column width in pixels, with 48dp used when the given width is 0 or less. On the
   * first layout with a real size, the span count becomes the inner width divided by that value,
   * with a minimum of 1. For example, 1080 px with no padding and a 270 px column width gives 4
   * spans, and a 200 px wide list gives 1.
   */
  class GridAutofitLayoutManager(context: Context, val columnWidth: Int) : GridLayoutManager(context, 1) {

    /**
     * Despite its name, this holds the column width passed in through updateSpanCount, not the
     * number of spans.
     */
    private var spanCount = 0
    /**
     * Cleared after the first sized layout. Only init calls updateSpanCount, so the span count is
     * computed at most once for each instance.
     */
    private var spanCountDirty = true
    /**
     * Kept so the span lookup can ask the current adapter for view types.
     */
    private var lastAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null
    init {
      computeColumnWidth(context, columnWidth).also { updateSpanCount(it) }
    }

    /**
     * The 48dp fallback is converted with the screen density; at a density of 2.0 it becomes 96
     * px.
     */
    private fun computeColumnWidth(context: Context, columnWidth: Int): Int {
      return if (columnWidth <= 0)
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, context.resources.displayMetrics).toInt()
      else
        columnWidth
    }

    private fun updateSpanCount(spanCount: Int) {
      // Non-positive or unchanged widths are ignored, so the dirty flag is raised only by a real
      // change.
      if (spanCount <= 0 || spanCount == this.spanCount)
        return
      this.spanCount = spanCount
      this.spanCountDirty = true
    }

    /**
     * updateRecyclerView swaps adapters whenever the display configuration changes, and this keeps
     * the span lookup pointed at the current one.
     */
    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
      Log.d("spanCount", "onAdapterChanged")
      super.onAdapterChanged(oldAdapter, newAdapter)
      lastAdapter = newAdapter
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
      val totalSpace: Int
      val width = width
      val height = height
      // Space is measured along the scroll direction, minus padding; before the first measure the
      // size is 0 and the computation below is skipped.
      if (orientation == RecyclerView.VERTICAL) {
        totalSpace = if (width > 0) width - paddingLeft - paddingRight else 0
      } else {
        totalSpace = if (height > 0) height - paddingTop - paddingBottom else 0
      }
      if (spanCountDirty && spanCount > 0 && width > 0 && height > 0) {
        val spanCount = max(1, totalSpace / spanCount)
        super.setSpanCount(spanCount)
        // Group headers take the full row, items take one span
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
          override fun getSpanSize(position: Int): Int {
            // The elvis operator binds tighter than ==, so the expression is (type ?:
            // INVALID_TYPE) == 1. Without an adapter, every position takes one span.
            return if (lastAdapter?.getItemViewType(position) ?: RecyclerView.INVALID_TYPE == 1)
              spanCount
            else
              1
          }
        }
        spanCountDirty = false
      }
      // Always delegates, so layout still runs on passes where the span count is left as it was.
      super.onLayoutChildren(recycler, state)
    }
  }

  companion object {

    /**
     * The folder travels as serialized bytes, read back with ComicZApplication.codec.deserialize in
     * onCreate.
     */
    fun newInstance(storageSession: StorageSession, breadcrumbs: List<String>, folder: StorageProvider.Folder, searchOptions: SearchOptions?): FileBrowserFragment {
      // searchOptions may be null; onCreate then reads it back as null through its safe cast.
      val fragment = FileBrowserFragment()
      fragment.arguments = Bundle().apply {
        putLong("key_storage_id", storageSession.storageId)
        putStringArray("key_breadcrumbs", breadcrumbs.toTypedArray())
        putByteArray("key_storage_folder", ComicZApplication.codec.serialize(folder))
        putSerializable("key_search_options", searchOptions)
      }
      return fragment
    }

    /**
     * Stores only a folder id, with no serialized folder and no search options, so onCreate hands
     * the factory a null folder and the id instead.
     */
    fun newInstanceWithFolderId(storageSession: StorageSession, breadcrumbs: List<String>, folderId: String): FileBrowserFragment {
      val fragment = FileBrowserFragment()
      fragment.arguments = Bundle().apply {
        putLong("key_storage_id", storageSession.storageId)
        putStringArray("key_breadcrumbs", breadcrumbs.toTypedArray())
        putString("key_storage_folder_id", folderId)
      }
      return fragment
    }

    @JvmStatic
    fun setTagChips(chipGroup: ChipGroup, tags: List<TagViewModel>?) {
      chipGroup.removeAllViews()
      chipGroup.visibility =
        if (tags?.isNotEmpty() == true) View.VISIBLE else View.GONE
      val inflater = LayoutInflater.from(chipGroup.context)
      tags?.forEach { tag ->
        val tagBinding: TagBinding = TagBinding.inflate(inflater, chipGroup, true)
        tagBinding.viewModel = tag
      }
    }

    @JvmStatic
    fun populateTagChips(chipGroup: ChipGroup, tags: List<TagViewModel>?) {
      chipGroup.removeAllViews()
      chipGroup.visibility =
          if (tags?.isNotEmpty() == true) View.VISIBLE else View.GONE
      val inflater = LayoutInflater.from(chipGroup.context)
      tags?.forEach { tag ->
        val tagView = inflater.inflate(R.layout.tag, chipGroup, false) as Chip
        tagView.text = tag.name

        chipGroup.addView(tagView)
      }
    }

    @JvmStatic
    fun setBottomSheetExpanded(bottomSheet: FrameLayout, value: Boolean) {
      val behavior = BottomSheetBehavior.from(bottomSheet)
      behavior.state = if (value) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HIDDEN
    }

    @JvmStatic
    fun setViewWidth(view: View, value: Int) {
      // Assigning layoutParams back, instead of only changing the width, makes the view request a
      // new layout so the size takes effect.
      view.layoutParams = view.layoutParams.also { it.width = value }
    }

    @JvmStatic
    fun setViewHeight(view: View, value: Int) {
      view.layoutParams = view.layoutParams.also { it.height = value }
    }

    @JvmStatic
    fun updateBreadcrumbs(breadcrumbsView: BreadcrumbsView, fragment: FileBrowserFragment, folderName: String?) {
      breadcrumbsView.items.clear()
      if (folderName != null) {
        val viewModel = fragment.viewModel
        viewModel.breadcrumbs.forEach {
          breadcrumbsView.addItem(BreadcrumbItem(listOf(it)))
        }
        breadcrumbsView.addItem(BreadcrumbItem(listOf(folderName)))
      }
    }

    @JvmStatic
    fun updateRecyclerView(
      recyclerView: RecyclerView,
      fragment: FileBrowserFragment,
      items: List<BaseViewModel>,
      viewType: ViewType,
      sortType: SortField,
      columnCount: Int,
      showThumbnails: Boolean,
      enableFastScroll: Boolean,
      showGroupHeaders: Boolean,
      groupType: GroupByMode,
    ) {
      // Clears every decoration first so dividers and sticky headers from earlier calls do not
      // pile up.
      while (recyclerView.itemDecorationCount > 0) {
        recyclerView.removeItemDecorationAt(0)
      }
      when (viewType) {
        ViewType.LIST -> {
          val layoutManager = recyclerView.layoutManager
          val decoration = MaterialDividerItemDecoration(recyclerView.context, MaterialDividerItemDecoration.VERTICAL)
            .apply {
              dividerInsetStart = ViewUtils.dpToPx(recyclerView.context, 16) + columnCount
            }
          recyclerView.addItemDecoration(decoration)
          // An exact class match is required because GridAutofitLayoutManager is itself a
          // LinearLayoutManager subclass, so a grid manager left over from another view type is
          // replaced when switching to a list.
          if (layoutManager != null && layoutManager.javaClass == LinearLayoutManager::class.java) {
            // nothing to do
          } else {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
          }
        }
        ViewType.GRID, ViewType.GALLERY -> {
          val layoutManager = recyclerView.layoutManager as? GridAutofitLayoutManager
          // The layout manager is recreated only when this width differs, and a new manager
          // computes its span count again on its first sized layout.
          val columnWidth = ViewUtils.dpToPx(recyclerView.context, 8) + columnCount
          if (layoutManager != null && layoutManager.columnWidth == columnWidth) {
            // nothing to do
          } else {
            recyclerView.layoutManager = GridAutofitLayoutManager(recyclerView.context, columnWidth)
          }
        }
      }
      // The sticky header decoration is added only when grouping is on, which is the precondition
      // its onDrawOver relies on.
      if (groupType != GroupByMode.NONE) {
        recyclerView.addItemDecoration(GroupHeaderDecoration(groupType))
      }

      val observableList = items is ObservableList<*>
      val currentAdapter = recyclerView.adapter
      val currentAdapter1 = if (currentAdapter is StorageItemViewModelsAdapter) {
        currentAdapter
      } else {
        null
      }
      if (currentAdapter1 != null) {
        // A list that is not observable, or any changed configuration value, gets a fresh adapter.
        // Installing it also reaches GridAutofitLayoutManager.onAdapterChanged, so its span lookup
        // then reads the new adapter's view types.
        if (!observableList
            || currentAdapter1.fragment != fragment
            || currentAdapter1.viewType != viewType
            || currentAdapter1.sortType != sortType
            || currentAdapter1.columnCount != columnCount
            || currentAdapter1.showThumbnails != showThumbnails
            || currentAdapter1.enableFastScroll != enableFastScroll
            || currentAdapter1.showGroupHeaders != showGroupHeaders
            || currentAdapter1.groupType != groupType) {
          val newAdapter = StorageItemViewModelsAdapter(
              fragment,
              viewType,
              sortType,
              columnCount,
              showThumbnails,
              enableFastScroll,
              showGroupHeaders,
              groupType)
          recyclerView.adapter = newAdapter
        } else {
          // nothing to do
        }
      } else {
        val newAdapter = StorageItemViewModelsAdapter(
            fragment,
            viewType,
            sortType,
            columnCount,
            showThumbnails,
            enableFastScroll,
            showGroupHeaders,
            groupType)
        recyclerView.adapter = newAdapter
      }
      (recyclerView.adapter as StorageItemViewModelsAdapter).run {
        // ListAdapter diffs against the list it already holds and ignores the same list instance
        // handed in again; a fresh adapter starts from an empty list.
        submitList(items)
      }
    }
  }

  /**
   * The host activity implements this, and it is cast in onAttach. Breadcrumbs arrive already
   * extended by the current folder's name. searchOptions is null for plain navigation and set when
   * a search result asks to reopen the folder as a filtered listing.
   */
  interface OnSelectFolderListener {
    fun onSelectFolder(
      storageSession: StorageSession,
      breadcrumbs: List<String>,
      folder: StorageProvider.Folder,
      searchOptions: SearchOptions?,
    )
  }
}
