/*
 * Runs the comic page viewer. It rebuilds the folder, its file list and its sibling folders from
 * the launching intent, either from inline bytes or from a blob store key, and hands them to
 * ViewerActivityViewModel. It then wires the toolbars, tabs, slider, page pager and film strip to
 * that view model. Each ViewPager2 item loads its image asynchronously and keeps the load's Job in
 * the image view's tag, so a rebind or recycle can cancel it and drop a late result. Taps either
 * split the page into thirds or go through a configurable 3x3 zone grid. Settings dialogs report
 * back through fragment result keys, and the public static helpers refresh the pager, film strip,
 * tooltips and folder buttons from view model state.
 */
package zalderel.comicz.views.activities

import app.ui.binding.PageViewBinding
import app.ui.binding.StorageItemBinding
import app.ui.binding.ViewerActivityBinding

import app.folder.FitMode
import app.folder.IconSize
import app.folder.PageDirection
import app.folder.PageViewMode

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.get

import app.dialogs.MapDialogFragment
import app.dialogs.ImageEffectDialog
import app.dialogs.SlideshowDialogFragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.activity.enableEdgeToEdge
import androidx.core.app.NavUtils
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.davemorrissey.labs.subscaleview.ImageSource
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.slider.Slider
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import zalderel.comicz.AppSettings
import zalderel.comicz.BR
import zalderel.comicz.ComicZApplication
import zalderel.comicz.R
import zalderel.comicz.viewmodels.PageViewViewModel
import zalderel.comicz.viewmodels.StorageFileViewModel
import zalderel.comicz.viewmodels.ViewerActivityViewModel
import zalderel.comicz.viewmodels.ViewerActivityViewModelFactory
import zalderel.comicz.views.fragments.ChoiceDialogFragment
import zalderel.comicz.storages.StorageService

import kotlinx.coroutines.Job

import app.viewer.util.BlobStore
import app.viewer.util.PageAction

import app.ui2.ViewUtils
import app.activity.BaseActivity

import storage.StorageProvider

/**
 * Each lifecycle step saves or cleans up its own piece of state: onPause saves the reading
 * history, onStop saves the viewer settings, and onDestroy deletes the blob store entry once the
 * activity is finishing.
 */
class ViewerActivity : BaseActivity() {
    /**
     * Created in onCreate through ViewModelProvider, so the same instance survives configuration
     * changes. The static companion handlers reach it through the activity argument they receive.
     */
    private lateinit var viewModel: ViewerActivityViewModel

    /**
     * Data binding for viewer_activity, assigned in onCreate before any view is used. The
     * companion handlers read the side sheet through it, and the listeners read the toolbar, pager
     * and film strip through it.
     */
    private lateinit var binding: ViewerActivityBinding

    private lateinit var gestureDetector: GestureDetector

    /**
     * Keeps toolbar menu items and the keep-screen-on flag in step with the view model. It is
     * registered in onCreate, fired there once by hand for the initial state, and removed in
     * onDestroy.
     */
    private val propertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (propertyId) {
                BR.pageViewMode -> {
                    // The map item is visible only in PageViewMode.SINGLE and hidden in every
                    // other mode.
                    val item = binding.toolbar.getMenu().findItem(R.id.mapMenuItem)

                    item.setVisible(viewModel.pageViewMode == PageViewMode.SINGLE)
                }

                // The start and stop items are set to opposite visibility, so exactly one of them
                // shows at any time.
                BR.slideshowing -> {
                    val startSlideshowItem = binding.toolbar.getMenu().findItem(R.id.startSlideshowMenuItem)

                    startSlideshowItem.setVisible(!viewModel.isSlideshowing)

                    val stopSlideshowItem = binding.toolbar.getMenu().findItem(R.id.stopSlideshowMenuItem)

                    stopSlideshowItem.setVisible(viewModel.isSlideshowing)

                    // While a slideshow runs the screen is kept on, so pages keep advancing
                    // without touch. The flag is cleared as soon as slideshowing turns false.
                    if (viewModel.isSlideshowing) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
            }
        }
    }

    /**
     * Order matters here. The content view and the view model must exist before the listeners and
     * the property callback use them. The callback is also registered before it is fired by hand,
     * so a change made in between is not lost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge drawing is switched on only from API 31. On those versions
        // applyWindowInsets pads the content around whichever system bars are visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableEdgeToEdge()
        }

        // setContentView through DataBindingUtil both inflates the layout and returns the binding
        // that the rest of onCreate relies on.
        binding = DataBindingUtil.setContentView(
            this, R.layout.viewer_activity
        )

        // Missing extras fall back to -1 for the storage id, false for the history flag, and null
        // for the string ids and names.
        val storageId = intent.getLongExtra("key_storage_id", -1)

        val parentFolderId = intent.getStringExtra("key_parent_folder_id")

        val parentFolderName = intent.getStringExtra("key_parent_folder_name")

        // Large payloads are passed through a blob store instead of the intent itself
        val folderBytes: ByteArray
        val folderData = intent.getStringExtra("key_storage_folder_and_files_folders_blob")
        // launch always writes exactly one of the two folder extras. So when the blob key is
        // absent, the byte array extra must be present or the !! below throws.
        if (folderData != null) {
            folderBytes = BlobStore.Companion.getInstance(this).read(folderData)
        } else {
            folderBytes = intent.getByteArrayExtra("key_storage_folder_and_files_folders")!!
        }

        // The codec returns an untyped object. The cast checks only that it is a Triple, because
        // the element types are erased, so a wrong payload inside the Triple surfaces later when
        // its elements are used.
        @Suppress("UNCHECKED_CAST")
        val folderAndFilesAndFolders: Triple<StorageProvider.Folder, List<StorageProvider.StorageFile?>?, List<StorageProvider.Folder>?> =
            ComicZApplication.codec.deserialize(folderBytes) as Triple<StorageProvider.Folder, List<StorageProvider.StorageFile?>?, List<StorageProvider.Folder>?>

        val folder = folderAndFilesAndFolders.first

        val files = folderAndFilesAndFolders.second

        val folders = folderAndFilesAndFolders.third

        val storageFileId = intent.getStringExtra("key_storage_file_id")

        val loadHistory = intent.getBooleanExtra("key_load_history", false)

        val owner = this

        // The factory arguments matter only when the view model is first created. After a
        // configuration change, the provider returns the existing instance and these values are
        // ignored.
        viewModel = ViewModelProvider(
            owner, ViewerActivityViewModelFactory(
                application,
                storageId,
                parentFolderId,
                parentFolderName,
                folder, files, storageFileId, folders, loadHistory
            )
        ).get(ViewerActivityViewModel::class.java)

        // Giving the view model to the binding lets the layout's expressions read and observe its
        // properties.
        binding.viewModel = viewModel

        // The content view gets top and bottom padding for visible system bars, and the insets are
        // consumed there.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.content, ::applyWindowInsets
        )

        // The last selected tab comes back from settings, and the tab listener below saves every
        // new selection.
        binding.position = AppSettings.getViewerTabPosition(owner)

        val tab: TabLayout.Tab? = binding.tabLayout.getTabAt(binding.position)

        // getTabAt returns null for a saved position outside the current tab count; in that case
        // the layout keeps whatever tab it already has.
        if (tab != null) {
            binding.tabLayout.selectTab(tab, true)
        }

        val toolbar = binding.toolbar

        toolbar.setNavigationIcon(R.drawable.ic_menu_24dp)

        // The navigation icon performs up navigation, see onNavigationClicked.
        toolbar.setNavigationOnClickListener { view ->
            onNavigationClicked(
                owner,
                view
            )
        }

        toolbar.setOnMenuItemClickListener { item ->
            onToolbarMenuClicked(
                owner, toolbar, item
            )
        }

        // The edge views jump straight to the leftmost or rightmost page instead of stepping one
        // page at a time.
        binding.leftEdge.setOnClickListener { view -> onLeftEdgeClicked(owner, view) }

        binding.rightEdge.setOnClickListener { view -> onRightEdgeClicked(owner, view) }

        // The bottom toolbar handles scale mode, film strip size, image effects and folder
        // stepping, see onBottomMenuClicked.
        binding.bottomToolbar.setOnMenuItemClickListener { item ->
            onBottomMenuClicked(
                owner, item
            )
        }

        // Activity-level detector whose single tap toggles the control UI.
        gestureDetector = GestureDetector(owner, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                viewModel.toggleShowControlUi()

                return true
            }
        })

        val pager = binding.pager

        // Swipes and programmatic page changes both write the new position back, keeping the view
        // model's selected index in step with the pager.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.selectedPageViewViewModelIndex = position
            }
        })

        // Orientation and swipe input are read from settings once, at creation.
        pager.setOrientation(AppSettings.getDirectionIndex(owner))

        pager.setUserInputEnabled(AppSettings.isPageSwipeEnabled(owner))

        (pager.get(0) as RecyclerView).setRecyclerListener { holderEx -> clearRecycledPage(holderEx) }

        val filmStrip = binding.filmStrip

        // The strip is horizontal, and its layout is reversed for right-to-left reading so the
        // first file sits at the right. updatePageDirection changes the reversal later.
        filmStrip.setLayoutManager(
            LinearLayoutManager(
                filmStrip.getContext(),
                LinearLayoutManager.HORIZONTAL,
                viewModel.pageDirection == PageDirection.RIGHT_TO_LEFT
            )
        )

        // Recycled film strip holders cancel any thumbnail Job kept in their icon view, see
        // clearRecycledFile.
        filmStrip.setRecyclerListener { holderEx -> clearRecycledFile(holderEx) }

        val slider = binding.slider

        // Every slider change, from the user or from code, writes the truncated value as the
        // selected page index.
        slider.addOnChangeListener { changedSlider, value, fromUser ->
            setSelectedPageFromSlider(owner, changedSlider, value, fromUser)
        }

        // Slider labels show 1-based page numbers.
        slider.setLabelFormatter { value -> formatSliderLabel(value) }

        binding.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab falls back to position 0. The position is both bound for the
                    // layout and saved to settings.
                    binding.position = tab?.position ?: 0

                    AppSettings.setViewerTabPosition(
                        owner, binding.position
                    )
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }
            }
        )

        // From here on, property changes update the toolbar items and the screen flag.
        viewModel.addOnPropertyChangedCallback(propertyChangedCallback)

        // The callback reacts only to changes, so these calls apply the current pageViewMode and
        // slideshowing state once at start.
        propertyChangedCallback.onPropertyChanged(viewModel, BR.pageViewMode)

        propertyChangedCallback.onPropertyChanged(viewModel, BR.pageDirection)

        propertyChangedCallback.onPropertyChanged(viewModel, BR.slideshowing)

        // Each dialog opened from the toolbars replies under its own request key. Listeners tied
        // to this lifecycle owner receive a result only while the activity is at least started.
        supportFragmentManager.setFragmentResultListener(
            REQUEST_KEY_SCALE_MODE, owner
        ) { key, result -> onScaleModeResult(owner, key, result) }

        supportFragmentManager.setFragmentResultListener(
            REQUEST_KEY_FILM_STRIP_MODE, owner
        ) { key, result -> onFilmStripModeResult(owner, key, result) }

        supportFragmentManager.setFragmentResultListener(
            REQUEST_KEY_PAGE_VIEW_MODE, owner
        ) { key, result -> onPageViewModeResult(owner, key, result) }

        supportFragmentManager.setFragmentResultListener(
            REQUEST_KEY_PAGE_DIRECTION, owner
        ) { key, result -> onPageDirectionResult(owner, key, result) }

        supportFragmentManager.setFragmentResultListener(
            REQUEST_KEY_SLIDESHOW, owner
        ) { key, result -> onSlideshowResult(owner, key, result) }

        // Screen orientation is taken from settings on every creation.
        setRequestedOrientation(AppSettings.getScreenOrientation(owner))
    }

    /**
     * The blob is deleted only when the activity is really finishing. On a configuration change,
     * the recreated activity reads the same intent and still needs the stored bytes.
     */
    override fun onDestroy() {
        if (isFinishing()) {
            val folderData = intent.getStringExtra("key_storage_folder_and_files_folders_blob")

            if (folderData != null) {
                BlobStore.Companion.getInstance(this).delete(folderData)
            }
        }

        // The view model outlives the activity across configuration changes, so the callback must
        // be removed or the view model would keep this destroyed activity reachable.
        viewModel.removeOnPropertyChangedCallback(propertyChangedCallback)

        super.onDestroy()
    }

    /**
     * Volume keys turn pages only when the setting is on. Returning true consumes the key so the
     * volume stays unchanged, and false lets the system adjust it. The volume-down setting decides
     * which of the two keys moves forward.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> return if (AppSettings.isVolumeKeyNavigationEnabled(this)) {
                if (AppSettings.isVolumeDownForNextPage(this)) {
                    viewModel.goToNextPageView()
                } else {
                    viewModel.goToPreviousPageView()
                }

                true
            } else {
                false
            }

            KeyEvent.KEYCODE_VOLUME_UP -> return if (AppSettings.isVolumeKeyNavigationEnabled(this)) {
                if (AppSettings.isVolumeDownForNextPage(this)) {
                    viewModel.goToPreviousPageView()
                } else {
                    viewModel.goToNextPageView()
                }

                true
            } else {
                false
            }
        }

        // All other keys get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The reading position is saved every time the viewer leaves the foreground.
     */
    override fun onPause() {
        super.onPause()

        viewModel.saveHistoryItem()
    }

    override fun onResume() {
        super.onResume()

        // System bars can come back while the activity is away, so the hiding is reapplied on each
        // resume. When the status bar setting is off, only the navigation bars are hidden.
        if (AppSettings.isHideSystemBars(this)) {
            val windowInsetsController = WindowInsetsControllerCompat(
                window, window.getDecorView()
            )

            // Hidden bars reappear transiently on swipe
            windowInsetsController.setSystemBarsBehavior(2)

            if (AppSettings.isHideStatusBar(this)) {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            } else {
                windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    /**
     * Viewer settings are saved before the activity stops.
     */
    override fun onStop() {
        viewModel.saveViewerSettings()

        super.onStop()
    }

    /**
     * When the window regains focus, for example after a dialog closes, the bars are hidden again
     * the same way as in onResume.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus && AppSettings.isHideSystemBars(this)) {
            val windowInsetsController = WindowInsetsControllerCompat(
                window, window.getDecorView()
            )

            // Hidden bars reappear transiently on swipe
            windowInsetsController.setSystemBarsBehavior(2)

            if (AppSettings.isHideStatusBar(this)) {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            } else {
                windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    /**
     * Holds the binding of one film strip thumbnail.
     */
    private class FileViewHolder(val binding: StorageItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Shows the file list as fixed-width thumbnails, and a click selects that file in the view
     * model. updateFilmStrip builds a new instance whenever the list instance or the item width
     * changes.
     */
    private class FilmStripAdapter(
        private val viewModel: ViewerActivityViewModel,
        val fileViewModels: List<StorageFileViewModel>,
        val itemWidth: Int
    ) : RecyclerView.Adapter<FileViewHolder>() {

        override fun getItemCount(): Int {
            return fileViewModels.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): FileViewHolder {
            return FileViewHolder(
                StorageItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            bindFileHolder(holder, position)
        }

        /**
         * The binding's position variable receives itemWidth. The root is made 16 dp wider than
         * the thumbnail, giving each item a margin. executePendingBindings applies the bound
         * values at once instead of on the next frame, before the thumbnail is loaded.
         */
        fun bindFileHolder(holder: FileViewHolder, position: Int) {
            val fileViewModel = fileViewModels.get(position)

            holder.binding.item = fileViewModel

            holder.binding.position = itemWidth

            holder.binding.root.getLayoutParams().width =
                itemWidth + ViewUtils.dpToPx(holder.binding.root.getContext(), 16)

            // The click captures the position at bind time. A different list instance makes
            // updateFilmStrip create a new adapter, so the captured position always refers to this
            // adapter's list.
            holder.binding.root.setOnClickListener { view -> onFileClicked(this, position, view) }

            holder.binding.executePendingBindings()

            // Thumbnail loading is left to ViewUtils. clearRecycledFile later cancels any Job it
            // finds in the icon view's tag.
            ViewUtils.bindFileThumbnail(holder.binding.iconImageView, fileViewModel, itemWidth)
        }

        companion object {
            private fun onFileClicked(
                adapter: FilmStripAdapter, i: Int, view: View
            ) {
                adapter.viewModel.setSelectedFileViewModelIndex(i)
            }
        }

    }

    /**
     * Holds the binding of one page, which contains the scaling image view, a plain image view, a
     * title and a progress bar.
     */
    internal class PageViewHolder(val binding: PageViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Provides one ViewPager2 item per page view model. Each bind resets the views, sets up tap
     * handling from the current settings and starts an asynchronous image load.
     */
    internal class PageViewAdapter(
        val viewModel: ViewerActivityViewModel, val pageViewModels: List<PageViewViewModel>
    ) : RecyclerView.Adapter<PageViewHolder>() {

        override fun getItemCount(): Int {
            return pageViewModels.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): PageViewHolder {
            val binding = PageViewBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
            )

            // Zoom is capped at 8 times the image's size, and a double tap zooms straight to that
            // same scale.
            binding.scaleImageView.setMaxScale(8F)

            binding.scaleImageView.setDoubleTapZoomScale(8F)

            return PageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            this.bindPageHolder(holder, position)
        }

        /**
         * Resetting the progress bar, title and both image views first keeps a reused holder from
         * showing the previous page while the new one loads.
         */
        fun bindPageHolder(holder: PageViewHolder, position: Int) {
            val pageViewModel = pageViewModels.get(position)

            val binding = holder.binding

            binding.progressBar.setVisibility(View.VISIBLE)

            binding.titleView.setText(null)

            binding.imageView.setImageDrawable(null)

            binding.scaleImageView.recycle()

            // Each FitMode maps to an integer minimum scale mode for the scaling view. The when is
            // used as an expression, so a new FitMode constant will not compile until it gets a
            // branch here.
            binding.scaleImageView.setMinimumScaleMode(
                when (viewModel.scaleMode) {
                    FitMode.FIT_TO_SCREEN -> 1
                    FitMode.FIT_TO_WIDTH -> 5
                    FitMode.FIT_TO_HEIGHT -> 6
                    FitMode.ORIGINAL_SIZE -> 7
                    FitMode.FIT_TO_WIDTH_VERTICAL_READING -> 8
                }
            )

            // The tap navigation setting is read on every bind, so a change takes effect as pages
            // are rebound. When it is off, a plain click only toggles the control UI.
            if (AppSettings.isTapNavigationEnabled(binding.root.getContext())) {
                // A new detector is made on each bind and captures this holder's binding, which it
                // uses for the zone sizes and as the snackbar anchor.
                val gestureDetector: GestureDetector =
                    GestureDetector(binding.root.getContext(),
                        object : GestureDetector.SimpleOnGestureListener() {
                            // These six helpers serve as snackbar action targets, and each one
                            // moves to the previous or next folder.
                            private fun onSnackbarPreviousFolder(view: View) {
                                viewModel.goToPreviousFolder()
                            }

                            private fun onSnackbarNextFolder(view: View) {
                                viewModel.goToNextFolder()
                            }

                            private fun onEdgePreviousFolder(view: View) {
                                viewModel.goToPreviousFolder()
                            }

                            private fun onEdgeNextFolder(view: View) {
                                viewModel.goToNextFolder()
                            }

                            private fun onRightEdgeNextFolder(view: View) {
                                viewModel.goToNextFolder()
                            }

                            private fun onRightEdgePreviousFolder(view: View) {
                                viewModel.goToPreviousFolder()
                            }

                            // With custom actions on, the tap goes through the 3x3 grid, mirrored
                            // only when the mirror setting is on and pages run right to left.
                            // Otherwise the width is split into thirds: the left third steps left,
                            // the middle third toggles the UI, and the right third steps right.
                            override fun onSingleTapUp(e: MotionEvent): Boolean {
                                if (AppSettings.isCustomTapActionsEnabled(binding.root.getContext())) {
                                    handleTapAction(
                                        resolveTapAction(
                                            e,
                                            AppSettings.isMirrorTapZonesForRightToLeft(binding.root.getContext()) && viewModel.pageDirection == PageDirection.RIGHT_TO_LEFT
                                        )
                                    )
                                } else {
                                    when {
                                        // The bounds are integer thirds of the view width. For a
                                        // width of 1080 they are 360 and 720, so x 300 falls in
                                        // the left zone, 500 in the middle and 900 in the right.
                                        e.getX() < binding.scaleImageView.getWidth() / 3 -> {
                                            // At the leftmost page, a tap shows a snackbar instead
                                            // of moving. In left-to-right reading the leftmost
                                            // page is the start, so the message says there is no
                                            // previous file; in right-to-left reading it is the
                                            // end.
                                            if (viewModel
                                                    .isLeftMostPageViewShown
                                            ) {
                                                val snackbar: Snackbar =
                                                    Snackbar.make(
                                                        binding.scaleImageView,
                                                        if (viewModel.pageDirection == PageDirection.LEFT_TO_RIGHT) {
                                                            R.string.no_previous_file
                                                        } else {
                                                            R.string.no_next_file
                                                        },
                                                        Snackbar.LENGTH_SHORT
                                                    )

                                                val currentFolder = viewModel.folder

                                                val folders = viewModel.folders

                                                // A folder action is offered only with a known
                                                // sibling list whose size is not one, and only for a
                                                // neighbour index inside it. Example with three
                                                // folders and the current one at index 0: previous
                                                // gives -1 and no action, while next gives 1 and a
                                                // next-folder action.
                                                if (folders != null && folders.size != 1) {
                                                    // In left-to-right reading the left side points
                                                    // back, so the previous folder is offered. In
                                                    // right-to-left reading the next folder is offered.
                                                    if (viewModel.pageDirection == PageDirection.LEFT_TO_RIGHT) {
                                                        val previousFolderIndex =
                                                            folders.indexOf(currentFolder) - 1

                                                        if (previousFolderIndex >= 0 && previousFolderIndex < folders.size) {
                                                            snackbar.setAction(
                                                                R.string.previous_folder
                                                            ) { view -> onEdgePreviousFolder(view) }
                                                        }
                                                    } else {
                                                        val nextFolderIndex =
                                                            folders.indexOf(currentFolder) + 1

                                                        if (nextFolderIndex >= 0 && nextFolderIndex < folders.size) {
                                                            snackbar.setAction(
                                                                R.string.next_folder
                                                            ) { view -> onEdgeNextFolder(view) }
                                                        }
                                                    }
                                                }

                                                snackbar.show()
                                            } else {
                                                // Not yet at the edge: the pager moves one page to
                                                // the left, whichever logical direction that is.
                                                viewModel
                                                    .goToNextLeftPageView()
                                            }
                                        }

                                        // Middle third, for example x 500 of 1080: the control UI
                                        // is toggled.
                                        e.getX() < binding.scaleImageView.getWidth() / 3 * 2 -> {
                                            viewModel
                                                .toggleShowControlUi()
                                        }

                                        // A right-third tap at the rightmost page mirrors the
                                        // left-edge case, with the messages and folder actions
                                        // swapped.
                                        viewModel
                                            .isRightMostPageViewShown
                                        -> {
                                            val snackbar: Snackbar =
                                                Snackbar.make(
                                                    binding.scaleImageView,
                                                    if (viewModel.pageDirection == PageDirection.LEFT_TO_RIGHT) {
                                                        R.string.no_next_file
                                                    } else {
                                                        R.string.no_previous_file
                                                    },
                                                    Snackbar.LENGTH_SHORT
                                                )

                                            val currentFolder = viewModel.folder

                                            val folders = viewModel.folders

                                            if (folders != null && folders.size != 1) {
                                                // In left-to-right reading the right side points
                                                // forward, so the next folder is offered, and right
                                                // to left the previous one.
                                                if (viewModel.pageDirection == PageDirection.LEFT_TO_RIGHT) {
                                                    val nextFolderIndex =
                                                        folders.indexOf(currentFolder) + 1

                                                    if (nextFolderIndex >= 0 && nextFolderIndex < folders.size) {
                                                        snackbar.setAction(
                                                            R.string.next_folder
                                                        ) { view -> onRightEdgeNextFolder(view) }
                                                    }
                                                } else {
                                                    val previousFolderIndex =
                                                        folders.indexOf(currentFolder) - 1

                                                    if (previousFolderIndex >= 0 && previousFolderIndex < folders.size) {
                                                        snackbar.setAction(
                                                            R.string.previous_folder
                                                        ) { view -> onRightEdgePreviousFolder(view) }
                                                    }
                                                }
                                            }

                                            snackbar.show()
                                        }

                                        else -> {
                                            // Right third, not at the edge: the pager moves one
                                            // page to the right.
                                            viewModel
                                                .goToNextRightPageView()
                                        }
                                    }
                                }

                                // Every single tap is reported as consumed, whichever branch ran.
                                return true
                            }

                            // The view is split into a 3x3 grid of tap zones; mirror swaps the left and right columns
                            private fun resolveTapAction(
                                e: MotionEvent,
                                mirror: Boolean
                            ): PageAction {
                                // Zones are integer thirds of each dimension. For a 900x1200 view,
                                // a tap at (850, 100) has x at least 600 and y under 400, so it
                                // takes the top-right action, or the top-left one when mirrored.
                                // The centre column ignores mirroring.
                                val viewHeight = binding.scaleImageView.getHeight()

                                val viewWidth = binding.scaleImageView.getWidth()

                                return when {
                                    // Left column, which reads the left settings, or the right
                                    // settings when mirrored.
                                    e.getX() < viewWidth / 3 -> {
                                        when {
                                            e.getY() < viewHeight / 3 ->
                                                if (!mirror) {
                                                    AppSettings.getTopLeftTapAction(
                                                        binding.root.getContext()
                                                    )
                                                } else {
                                                    AppSettings.getTopRightTapAction(
                                                        binding.root.getContext()
                                                    )
                                                }

                                            e.getY() < viewHeight / 3 * 2 ->
                                                if (!mirror) {
                                                    AppSettings.getMiddleLeftTapAction(
                                                        binding.root.getContext()
                                                    )
                                                } else {
                                                    AppSettings.getMiddleRightTapAction(
                                                        binding.root.getContext()
                                                    )
                                                }

                                            else ->
                                                if (!mirror) {
                                                    AppSettings.getBottomLeftTapAction(binding.root.getContext())
                                                } else {
                                                    AppSettings.getBottomRightTapAction(
                                                        binding.root.getContext()
                                                    )
                                                }
                                        }
                                    }

                                    // Centre column, which reads the same settings mirrored or
                                    // not.
                                    e.getX() < viewWidth / 3 * 2 -> {
                                        when {
                                            e.getY() < viewHeight / 3 ->
                                                AppSettings.getTopCenterTapAction(
                                                    binding.root.getContext()
                                                )

                                            e.getY() < viewHeight / 3 * 2 ->
                                                AppSettings.getMiddleCenterTapAction(
                                                    binding.root.getContext()
                                                )

                                            else ->
                                                AppSettings.getBottomCenterTapAction(
                                                    binding.root.getContext()
                                                )
                                        }
                                    }

                                    else -> {
                                        // Right column, which reads the right settings, or the
                                        // left settings when mirrored.
                                        when {
                                            e.getY() < viewHeight / 3 ->
                                                if (!mirror) {
                                                    AppSettings.getTopRightTapAction(
                                                        binding.root.getContext()
                                                    )
                                                } else {
                                                    AppSettings.getTopLeftTapAction(
                                                        binding.root.getContext()
                                                    )
                                                }

                                            e.getY() < viewHeight / 3 * 2 ->
                                                if (!mirror) {
                                                    AppSettings.getMiddleRightTapAction(
                                                        binding.root.getContext()
                                                    )
                                                } else {
                                                    AppSettings.getMiddleLeftTapAction(
                                                        binding.root.getContext()
                                                    )
                                                }

                                            else ->
                                                if (!mirror) {
                                                    AppSettings.getBottomRightTapAction(
                                                        binding.root.getContext()
                                                    )
                                                } else {
                                                    AppSettings.getBottomLeftTapAction(binding.root.getContext())
                                                }
                                        }
                                    }
                                }
                            }

                            // Page steps here are logical rather than left or right. Previous and
                            // next check whether the first or last page is shown, and at either
                            // end a snackbar offers the neighbouring folder instead of moving.
                            // Folder, first, last and UI actions go straight to the view model,
                            // and any other PageAction does nothing.
                            private fun handleTapAction(tapAction: PageAction) {
                                when (tapAction) {
                                    PageAction.PREVIOUS_PAGE -> {
                                        if (viewModel.isFirstPageViewShown) {
                                            val snackbar: Snackbar = Snackbar.make(
                                                binding.scaleImageView,
                                                R.string.no_previous_file,
                                                Snackbar.LENGTH_SHORT
                                            )

                                            val currentFolder = viewModel.folder

                                            val folders = viewModel.folders

                                            // The neighbour rule is the same as for plain taps: no
                                            // action with a single folder, and none when the index
                                            // falls outside the list.
                                            if (folders != null && folders.size != 1) {
                                                val previousFolderIndex =
                                                    folders.indexOf(currentFolder) - 1

                                                if (previousFolderIndex >= 0 && previousFolderIndex < folders.size) {
                                                    snackbar.setAction(
                                                        R.string.previous_folder
                                                    ) { view -> onSnackbarPreviousFolder(view) }
                                                }
                                            }

                                            snackbar.show()
                                        } else {
                                            viewModel.goToPreviousPageView()
                                        }
                                    }

                                    PageAction.NEXT_PAGE -> {
                                        if (viewModel.isLastPageViewShown) {
                                            val snackbar: Snackbar = Snackbar.make(
                                                binding.scaleImageView,
                                                R.string.no_next_file,
                                                Snackbar.LENGTH_SHORT
                                            )

                                            val currentFolder = viewModel.folder

                                            val folders = viewModel.folders

                                            // Example: with the current folder last of four, at
                                            // index 3, the next index is 4, so the snackbar
                                            // appears without an action.
                                            if (folders != null && folders.size != 1) {
                                                val nextFolderIndex =
                                                    folders.indexOf(currentFolder) + 1

                                                if (nextFolderIndex >= 0 && nextFolderIndex < folders.size) {
                                                    snackbar.setAction(R.string.next_folder) { view ->
                                                        onSnackbarNextFolder(
                                                            view
                                                        )
                                                    }
                                                }
                                            }

                                            snackbar.show()
                                        } else {
                                            viewModel.goToNextPageView()
                                        }
                                    }

                                    PageAction.FIRST_PAGE -> {
                                        viewModel.goToFirstPageView()
                                    }

                                    PageAction.LAST_PAGE -> {
                                        viewModel.goToLastPageView()
                                    }

                                    PageAction.PREVIOUS_FOLDER -> {
                                        viewModel.goToPreviousFolder()
                                    }

                                    PageAction.NEXT_FOLDER -> {
                                        viewModel.goToNextFolder()
                                    }

                                    PageAction.TOGGLE_UI -> {
                                        viewModel.toggleShowControlUi()
                                    }

                                    else -> {

                                    }
                                }
                            }
                        })

                // The listener returns the detector's result, so the touch counts as consumed only
                // when the detector used it.
                binding.scaleImageView.setOnTouchListener { view, event ->
                    handleTouch(gestureDetector, view, event)
                }
            } else {
                binding.scaleImageView.setOnClickListener { view -> onPageTapped(this, view) }
            }

            // The image view's tag holds the Job of that view's current load. Any earlier load for
            // this holder is cancelled before the new Job takes its place in the tag.
            val getPageImageSourceJob =
                binding.scaleImageView.getTag() as Job?

            getPageImageSourceJob?.cancel()

            // createBitmapAsync receives the current image effects and a callback that is given
            // both the result and the Job. The returned Job is stored as the tag, and that tag is
            // what the callback compares against.
            binding.scaleImageView.setTag(
                pageViewModel.createBitmapAsync(
                    viewModel.createImageEffects()
                ) { result, job ->
                    // Ignore results of jobs that were replaced after the view was rebound
                    if (binding.scaleImageView.getTag() !== job) {
                        return@createBitmapAsync
                    }

                    // A successful Bitmap goes to the scaling view. An AnimatedImageDrawable, on
                    // API 28 and above, is started and shown in the plain image view. Any other
                    // success value shows nothing.
                    if (result.isSuccess) {
                        val image = result.getOrThrow()

                        if (image is Bitmap) {
                            binding.scaleImageView.setImage(
                                ImageSource.bitmap(image)
                            )
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && image is AnimatedImageDrawable) {
                            image.start()

                            binding.imageView.setImageDrawable(image)
                        }
                    } else {
                        // On failure, the exception's text appears in the title view so the page
                        // is not left blank.
                        binding.titleView.setText(result.exceptionOrNull()?.toString())
                    }

                    // The progress bar is hidden for every result that passes the tag check,
                    // success or failure.
                    binding.progressBar.setVisibility(View.GONE)
                }
            )
        }

        private companion object {
            /**
             * Passes the touch to the detector built in bindPageHolder.
             */
            private fun handleTouch(
                gestureDetector: GestureDetector, view: View, event: MotionEvent
            ): Boolean {
                return gestureDetector.onTouchEvent(event)
            }

            /**
             * Used when tap navigation is off: any click on the page toggles the control UI.
             */
            private fun onPageTapped(
                pageAdapter: PageViewAdapter, view: View
            ) {
                pageAdapter.viewModel.toggleShowControlUi()
            }
        }

    }

    /**
     * Each request key ties a dialog to the result listener registered in onCreate. The handlers
     * here are static and take the activity as an argument, which lets them reach its private
     * viewModel and binding.
     */
    companion object {
        private const val REQUEST_KEY_SCALE_MODE: String = "request_key_scale_mode"

        private const val REQUEST_KEY_FILM_STRIP_MODE: String = "request_key_film_strip_mode"

        private const val REQUEST_KEY_PAGE_VIEW_MODE: String = "request_key_page_view_mode"

        private const val REQUEST_KEY_PAGE_DIRECTION: String = "request_key_page_direction"

        private const val REQUEST_KEY_SLIDESHOW: String = "request_key_slideshow"

        /**
         * Top and bottom padding follow the system bar insets only while those bars are visible,
         * so hidden bars leave 0 padding; left and right padding stay as they are. Example: a
         * visible 63 px status bar and a hidden navigation bar give top 63 and bottom 0. Returning
         * CONSUMED stops the insets from reaching child views.
         */
        private fun applyWindowInsets(
            view: View, windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val barInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            val statusBarsVisible = windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())

            val navigationBarsVisible = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())

            view.setPadding(
                view.getPaddingLeft(),
                if (statusBarsVisible) barInsets.top else 0,
                view.getPaddingRight(),
                if (navigationBarsVisible) barInsets.bottom else 0
            )

            return WindowInsetsCompat.CONSUMED

        }

        /**
         * Returns true for the items it handles and false for any other, so the toolbar's default
         * handling can run for those.
         */
        private fun onBottomMenuClicked(
            activity: ViewerActivity, item: MenuItem
        ): Boolean {
            when (item.getItemId()) {
                R.id.scaleModeMenuItem -> {
                    val builder = ChoiceDialogFragment.Builder(
                        REQUEST_KEY_SCALE_MODE
                    )

                    builder.setTitleRes(
                        R.string.scale_mode
                    )

                    builder.setPositiveButton(android.R.string.ok)

                    builder.setNegativeButton(android.R.string.cancel)

                    // The current mode is preselected by its ordinal, and the reply is read back
                    // with values()[which]. This only lines up when the array entries follow the
                    // enum's declaration order.
                    builder.setSingleChoiceItems(
                        R.array.scale_modes, activity.viewModel.scaleMode.ordinal
                    )

                    builder.build().show(
                        activity.supportFragmentManager, null
                    )

                    return true
                }

                R.id.filmStripModeMenuItem -> {
                    val builder = ChoiceDialogFragment.Builder(
                        REQUEST_KEY_FILM_STRIP_MODE
                    )

                    builder.setTitleRes(
                        R.string.film_strip_mode
                    )

                    builder.setPositiveButton(android.R.string.ok)

                    builder.setNegativeButton(android.R.string.cancel)

                    // The film strip size uses the same ordinal mapping, so R.array.icon_sizes
                    // must list its entries in IconSize order.
                    builder.setSingleChoiceItems(
                        R.array.icon_sizes, activity.viewModel.filmStripMode.ordinal
                    )

                    builder.build().show(
                        activity.supportFragmentManager, null
                    )

                    return true
                }

                // The image effects dialog is opened without a request key.
                R.id.optionsMenuItem -> {
                    ImageEffectDialog.Companion.newInstance().show(
                        activity.supportFragmentManager, null
                    )

                    return true
                }

                // These items step folders directly, with no snackbar or bounds check here.
                R.id.previousFolderMenuItem -> {
                    activity.viewModel.goToPreviousFolder()

                    return true
                }

                R.id.nextFolderMenuItem -> {
                    activity.viewModel.goToNextFolder()

                    return true
                }
            }

            return false
        }

        /**
         * Runs when the pager's internal RecyclerView recycles a holder. Cancelling the Job and
         * clearing the tag means a late result fails the callback's tag check and is dropped. The
         * cast holds because updatePagerAdapter only ever installs a PageViewAdapter, or none.
         */
        private fun clearRecycledPage(holder: RecyclerView.ViewHolder) {
            val pageHolder = holder as PageViewHolder

            val getPageImageSourceJob =
                pageHolder.binding.scaleImageView.getTag() as Job?

            getPageImageSourceJob?.cancel()

            pageHolder.binding.scaleImageView.setTag(null)
        }

        /**
         * Same cleanup for film strip holders: the thumbnail Job kept in the icon view's tag is
         * cancelled and the tag cleared. The cast holds because updateFilmStrip only installs a
         * FilmStripAdapter.
         */
        private fun clearRecycledFile(holder: RecyclerView.ViewHolder) {
            val fileHolder = holder as FileViewHolder

            val getStorageFileIconJob =
                fileHolder.binding.iconImageView.getTag() as Job?

            getStorageFileIconJob?.cancel()

            fileHolder.binding.iconImageView.setTag(null)
        }

        /**
         * Only a positive button press applies the choice. The checked index becomes a FitMode by
         * position, so index 0 is the first constant declared, and an index outside the enum
         * throws. Assigning the new mode to the view model is the only step taken here.
         */
        private fun onScaleModeResult(
            activity: ViewerActivity, requestKey: String, result: Bundle
        ) {
            if (ChoiceDialogFragment
                    .isPositive(result)
            ) {
                val which =
                    result.getInt("key_checked_item")

                val scaleMode = FitMode.values()[which]

                activity.viewModel.scaleMode = scaleMode
            }
        }

        /**
         * Same pattern: the checked index becomes an IconSize by position, so choosing DO_NOT_SHOW
         * makes updateFilmStrip remove the strip.
         */
        private fun onFilmStripModeResult(
            activity: ViewerActivity, requestKey: String, result: Bundle
        ) {
            if (ChoiceDialogFragment
                    .isPositive(result)
            ) {
                val which =
                    result.getInt("key_checked_item")

                val filmStripMode = IconSize.values()[which]

                activity.viewModel.filmStripMode = filmStripMode
            }
        }

        /**
         * Same pattern for PageViewMode. The property callback then updates the map item's
         * visibility.
         */
        private fun onPageViewModeResult(
            activity: ViewerActivity, requestKey: String, result: Bundle
        ) {
            if (ChoiceDialogFragment
                    .isPositive(result)
            ) {
                val which =
                    result.getInt("key_checked_item")

                val pageViewMode = PageViewMode.values()[which]

                activity.viewModel.pageViewMode = pageViewMode
            }
        }

        /**
         * Same pattern for PageDirection.
         */
        private fun onPageDirectionResult(
            activity: ViewerActivity, requestKey: String, result: Bundle
        ) {
            if (ChoiceDialogFragment
                    .isPositive(result)
            ) {
                val which =
                    result.getInt("key_checked_item")

                val pageDirection = PageDirection.values()[which]

                activity.viewModel.pageDirection = pageDirection
            }
        }

        /**
         * Unlike the choice results, there is no positive check: any result under this key starts
         * a slideshow with its interval in milliseconds and its two flags. Keys missing from the
         * Bundle read as 0 and false.
         */
        private fun onSlideshowResult(
            activity: ViewerActivity, requestKey: String, result: Bundle
        ) {
            val interval =
                result.getLong("key_interval_msecs")

            val random =
                result.getBoolean("key_random")

            val reverseOrder =
                result.getBoolean("key_reverse_order")

            activity.viewModel.startSlideshow(
                interval, random, reverseOrder
            )
        }

        /**
         * Goes to the parent activity declared for this one and finishes this one within the same
         * task.
         */
        private fun onNavigationClicked(activity: ViewerActivity, view: View) {
            NavUtils.navigateUpFromSameTask(
                activity
            )
        }

        /**
         * For the map, large screens expand the side sheet from the layout and other screens show
         * a map dialog. Direction and view mode open choice dialogs preselected by ordinal. The
         * slideshow start item opens its settings dialog, and the stop item ends the slideshow
         * directly.
         */
        private fun onToolbarMenuClicked(
            activity: ViewerActivity, toolbar: MaterialToolbar, item: MenuItem
        ): Boolean {
            when (item.getItemId()) {
                R.id.mapMenuItem -> {
                    if (toolbar.getResources()
                            .getBoolean(R.bool.is_large_screen)
                    ) {
                        val behavior =
                            SideSheetBehavior.from(
                                activity.binding.sideSheetLinearLayout
                            )

                        behavior.expand()

                        return true
                    }

                    MapDialogFragment().show(
                        activity.supportFragmentManager, null
                    )

                    return true
                }

                R.id.pageDirectionMenuItem -> {
                    val builder = ChoiceDialogFragment.Builder(
                        REQUEST_KEY_PAGE_DIRECTION
                    )

                    builder.setTitleRes(
                        R.string.page_direction
                    )

                    builder.setPositiveButton(android.R.string.ok)

                    builder.setNegativeButton(android.R.string.cancel)

                    builder.setSingleChoiceItems(
                        R.array.page_directions, activity.viewModel.pageDirection.ordinal
                    )

                    builder.build().show(
                        activity.supportFragmentManager, null
                    )

                    return true
                }

                R.id.pageViewModeMenuItem -> {
                    val builder = ChoiceDialogFragment.Builder(
                        REQUEST_KEY_PAGE_VIEW_MODE
                    )

                    builder.setTitleRes(
                        R.string.page_view_mode
                    )

                    builder.setPositiveButton(android.R.string.ok)

                    builder.setNegativeButton(android.R.string.cancel)

                    builder.setSingleChoiceItems(
                        R.array.page_view_modes, activity.viewModel.pageViewMode.ordinal
                    )

                    builder.build().show(
                        activity.supportFragmentManager, null
                    )

                    return true
                }

                R.id.startSlideshowMenuItem -> {
                    SlideshowDialogFragment.Companion.newInstance(
                        REQUEST_KEY_SLIDESHOW
                    ).show(
                        activity.supportFragmentManager, null
                    )

                    return true
                }

                R.id.stopSlideshowMenuItem -> {
                    activity.viewModel.stopSlideshow()

                    return true
                }
            }

            return false
        }

        private fun onLeftEdgeClicked(activity: ViewerActivity, view: View) {
            activity.viewModel.goToLeftMostPageView()
        }

        private fun onRightEdgeClicked(activity: ViewerActivity, view: View) {
            activity.viewModel.goToRightMostPageView()
        }

        /**
         * Rebinds every page whatever the flag says. Each rebind cancels that page's load and
         * starts a new one.
         */
        @JvmStatic
        fun notifyPagesChanged(viewPager2: ViewPager2, changed: Boolean) {
            viewPager2.getAdapter()?.notifyDataSetChanged()
        }

        /**
         * Serializes the folder, its files and its sibling folders into one Triple, which onCreate
         * decodes with the matching cast. A null parent folder leaves its id and name extras null.
         */
        fun launch(
            context: Context,
            storageSession: StorageService.StorageSession,
            parentFolder: StorageProvider.Folder?,
            folder: StorageProvider.Folder,
            files: List<StorageProvider.StorageFile?>?,
            storageFileId: String?,
            folders: List<StorageProvider.Folder>?,
            loadHistory: Boolean
        ) {
            val intent = Intent(context, ViewerActivity::class.java)

            intent.putExtra("key_storage_id", storageSession.storageId)

            intent.putExtra("key_parent_folder_id", parentFolder?.id)

            intent.putExtra("key_parent_folder_name", parentFolder?.name)

            val serialized = ComicZApplication.codec.serialize(Triple(folder, files, folders))

            // Payloads too large for an intent are stored in the blob store
            if (serialized.size <= 256 * 1024) {
                // The threshold is 256 * 1024 = 262144 bytes, and a payload of exactly that size
                // still travels inside the intent.
                intent.putExtra("key_storage_folder_and_files_folders", serialized)
            } else {
                // The blob key written here is deleted by onDestroy once the viewer finishes.
                intent.putExtra(
                    "key_storage_folder_and_files_folders_blob",
                    BlobStore.Companion.getInstance(context).write(serialized)
                )
            }

            intent.putExtra("key_storage_file_id", storageFileId)

            intent.putExtra("key_load_history", loadHistory)

            context.startActivity(intent)
        }

        /**
         * The folder buttons are hidden when the current folder or the list is unknown, or when
         * the list has one entry. Otherwise they are shown but enabled only when the neighbour
         * index is in bounds. Example: the current folder at index 2 of 3 enables previous (1) and
         * disables next (3). An item missing from the menu is skipped.
         */
        @JvmStatic
        fun updateToolbarNavigation(
            toolbar: Toolbar,
            currentFolder: StorageProvider.Folder?,
            folders: List<StorageProvider.Folder>?,
            pageDirection: PageDirection
        ) {
            val previousItem = toolbar.getMenu().findItem(R.id.previousFolderMenuItem)

            if (previousItem != null) {
                if (currentFolder != null && folders != null && folders.size != 1) {
                    previousItem.setVisible(true)

                    val previousFolderIndex = folders.indexOf(currentFolder) - 1

                    previousItem.setEnabled(previousFolderIndex >= 0 && previousFolderIndex < folders.size)
                } else {
                    previousItem.setVisible(false)
                }
            }

            val nextItem = toolbar.getMenu().findItem(R.id.nextFolderMenuItem)

            if (nextItem != null) {
                if (currentFolder != null && folders != null && folders.size != 1) {
                    nextItem.setVisible(true)

                    val nextFolderIndex = folders.indexOf(currentFolder) + 1

                    nextItem.setEnabled(nextFolderIndex >= 0 && nextFolderIndex < folders.size)
                } else {
                    nextItem.setVisible(false)
                }
            }
        }

        @JvmStatic
        fun updateFilmStrip(
            filmStripRecyclerView: RecyclerView,
            viewModel: ViewerActivityViewModel,
            filmStripMode: IconSize,
            fileViewModels: List<StorageFileViewModel>?,
            selectedIndex: Int
        ) {
            // A null file list or the DO_NOT_SHOW size removes the adapter. Otherwise the item
            // width comes from the chosen size's setting, converted from dp to px.
            if (fileViewModels != null && filmStripMode != IconSize.DO_NOT_SHOW) {
                val adapter = filmStripRecyclerView.getAdapter() as FilmStripAdapter?

                val layoutManager = filmStripRecyclerView.getLayoutManager() as LinearLayoutManager?

                val itemWidth = ViewUtils.dpToPx(
                    filmStripRecyclerView.getContext(),
                    when (filmStripMode) {
                        // This branch is never reached, because the outer check excludes
                        // DO_NOT_SHOW; it exists only to complete the when.
                        IconSize.DO_NOT_SHOW -> throw AssertionError()
                        IconSize.SMALL_ICON -> AppSettings.getSmallIconSize(filmStripRecyclerView.getContext())
                        IconSize.MEDIUM_ICON -> AppSettings.getMediumIconSize(filmStripRecyclerView.getContext())
                        IconSize.LARGE_ICON -> AppSettings.getLargeIconSize(filmStripRecyclerView.getContext())
                        IconSize.EXTRA_LARGE_ICON -> AppSettings.getExtraLargeIconSize(filmStripRecyclerView.getContext())
                    }
                )

                // Offset that centres the selected item in the strip
                val offset = filmStripRecyclerView.getWidth() / 2 - itemWidth / 2

                // The adapter is kept when it already shows this exact list instance at this
                // width, so a plain selection change does not rebuild the thumbnails.
                if (adapter == null || adapter.fileViewModels !== fileViewModels || adapter.itemWidth != itemWidth) {
                    filmStripRecyclerView.setAdapter(FilmStripAdapter(viewModel, fileViewModels, itemWidth))
                }

                // Scrolling uses the centring offset. For example, a 1080 px strip and a 200 px
                // item give an offset of 440. The !! relies on the LinearLayoutManager set in
                // onCreate.
                layoutManager!!.scrollToPositionWithOffset(selectedIndex, offset)
            } else {
                filmStripRecyclerView.setAdapter(null)
            }
        }

        /**
         * Reverses the strip for right-to-left reading, as onCreate does at start.
         */
        @JvmStatic
        fun updatePageDirection(
            filmStripRecyclerView: RecyclerView,
            pageDirection: PageDirection
        ) {
            (filmStripRecyclerView.getLayoutManager() as LinearLayoutManager).setReverseLayout(
                pageDirection == PageDirection.RIGHT_TO_LEFT
            )
        }

        /**
         * Unlike the film strip, the list is compared with !=, so an equal list keeps the current
         * adapter and its bound pages. The pager then moves to selectedIndex, with smooth
         * scrolling unless page animation is disabled.
         */
        @JvmStatic
        fun updatePagerAdapter(
            viewPager: ViewPager2,
            viewModel: ViewerActivityViewModel,
            pageViewModels: List<PageViewViewModel>?,
            selectedIndex: Int
        ) {
            if (pageViewModels != null) {
                val adapter = viewPager.getAdapter() as PageViewAdapter?

                if (adapter == null || adapter.pageViewModels != pageViewModels) {
                    viewPager.setAdapter(PageViewAdapter(viewModel, pageViewModels))
                }

                // A null list removes the adapter, which leaves the pager empty.
                viewPager.setCurrentItem(selectedIndex, !AppSettings.isPageAnimationDisabled(viewPager.getContext()))
            } else {
                viewPager.setAdapter(null)
            }
        }

        /**
         * Rebinding every page makes bindPageHolder read the view model's current scale mode
         * again.
         */
        @JvmStatic
        fun updatePagerScaleMode(viewPager: ViewPager2, scaleMode: FitMode) {
            viewPager.getAdapter()?.notifyDataSetChanged()
        }

        /**
         * Tooltips need API 26, so earlier versions get none. In left-to-right reading the left
         * button reads first page and the right one last page; right-to-left reading swaps them.
         */
        @JvmStatic
        fun updateTooltips(view: LinearLayout, pageDirection: PageDirection) {
            val leftButton = view.findViewById<Button>(R.id.leftButton)

            if (leftButton != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                leftButton.setTooltipText(
                    if (pageDirection == PageDirection.LEFT_TO_RIGHT) {
                        leftButton.getContext().getString(R.string.first_page)
                    } else {
                        leftButton.getContext().getString(R.string.last_page)
                    }
                )
            }

            val rightButton = view.findViewById<Button>(R.id.rightButton)

            if (rightButton != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                rightButton.setTooltipText(
                    if (pageDirection == PageDirection.RIGHT_TO_LEFT) {
                        rightButton.getContext().getString(R.string.first_page)
                    } else {
                        rightButton.getContext().getString(R.string.last_page)
                    }
                )
            }
        }

        /**
         * Converting the float value to an Int truncates it, so 4.7 selects index 4.
         */
        private fun setSelectedPageFromSlider(
            activity: ViewerActivity, slider: Slider, value: Float, fromUser: Boolean
        ) {
            activity.viewModel.selectedPageViewViewModelIndex = value.toInt()
        }

        /**
         * Adds one to the page index, so index 0 is labelled 1.
         */
        private fun formatSliderLabel(value: Float): String {
            return (value.toInt() + 1).toString()
        }

    }
}
