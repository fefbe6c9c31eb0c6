package zalderel.comicz.views.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.Toolbar
import androidx.collection.LruCache
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dialogs.ImageEffectDialog
import app.dialogs.MapDialogFragment
import app.dialogs.NumberPickerPreferenceDialog
import app.dialogs.SlideshowDialogFragment
import app.dialogs.StorageChooserDialog
import app.dialogs.ToolbarFragment
import app.dialogs.ViewerSettingsDialog
import app.ui2.ViewUtils
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import host.ExternalStorageDocumentsProvider
import host.ShadowCanvasBitmapRect
import host.ShadowDocumentsProviderQuery
import host.ShadowOsFileAccess
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import saf.DocumentTreeProviderTest
import zalderel.comicz.AppSettings
import zalderel.comicz.R
import zalderel.comicz.caches.FileCache
import zalderel.comicz.caches.ThumbnailCache
import zalderel.comicz.caches.ThumbnailCache2
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageStoreTest
import zalderel.comicz.viewmodels.AuthorDialogFragmentViewModel
import zalderel.comicz.viewmodels.FileBrowserFragmentViewModel
import zalderel.comicz.viewmodels.MainActivityViewModel
import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.StorageFileViewModel
import zalderel.comicz.viewmodels.TagDialogFragmentViewModel
import zalderel.comicz.viewmodels.ViewerActivityViewModel
import zalderel.comicz.views.NumberPickerPreference
import zalderel.comicz.views.fragments.FileBrowserFragment
import zalderel.comicz.views.fragments.SettingsFragment

/** The app started from its launcher intent, and each screen reached from there as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOsFileAccess::class, ShadowDocumentsProviderQuery::class, ShadowCanvasBitmapRect::class])
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Every activity the test started, closed after it: a load that ends late then lays out no window in the next test. */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun newProcess() {
        StorageStoreTest.forgetInstances(StorageStore::class.java, FileCache::class.java, ThumbnailCache::class.java, ThumbnailCache2::class.java)
    }

    @After
    fun closeActivities() = opened.asReversed().forEach { it.close() }

    /** The activity the launcher intent resolves to, started with it. */
    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.resolveActivity(app.packageManager).className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened += it }.get()
    }

    /** The next activity the given one started, created from its intent. */
    private fun <T : Activity> startedController(from: Activity, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }
    }

    private fun <T : Activity> started(from: Activity, type: Class<T>): T = startedController(from, type).get()

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = findAll(view, type).firstOrNull()

    private fun <T : View> findAll(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { findAll(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Taps the drawer entry with this title (a storage of the storages sub-menu, or a screen). */
    private fun click(activity: MainActivity, title: String) {
        val menu = find(activity.requireViewById<View>(R.id.drawer), NavigationView::class.java)!!.menu
        val items = (0 until menu.size()).map { menu.getItem(it) }
            .flatMap { item -> listOf(item) + (item.subMenu?.let { sub -> (0 until sub.size()).map { sub.getItem(it) } } ?: emptyList()) }
        (items.single { it.title.toString() == title } as MenuItemImpl).invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun await(condition: () -> Boolean) = StorageStoreTest.idleUntil(condition)

    /** The texts of each row of the list, laid out. */
    private fun rows(list: RecyclerView): List<List<String>> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    /** The thumbnail view of each row of the list. */
    private fun thumbnails(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).requireViewById<ImageView>(R.id.imageView_thumbnail) }

    private fun comics(): File = File(Environment.getExternalStorageDirectory(), "Comics").apply { mkdirs() }

    private fun jpeg(file: File, color: Int) {
        val bitmap = Bitmap.createBitmap(16, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** A three-page book of the given name in the folder "Comics". */
    private fun book(name: String) {
        ZipOutputStream(FileOutputStream(File(comics(), name))).use { zip ->
            for (i in 1..3) {
                zip.putNextEntry(ZipEntry("0$i.jpg"))
                val page = File.createTempFile("page", ".jpg").apply { jpeg(this, Color.BLUE) }
                zip.write(page.readBytes())
                zip.closeEntry()
            }
        }
    }

    /** The folder "Comics" of external storage, with a picture and a three-page book, added as a document tree. */
    private fun addComics() {
        jpeg(File(comics(), "page.jpg"), Color.RED)
        book("Vol.1.cbz")
        DocumentTreeProviderTest.treeOfComics()
        val info = SafStorageDialogFragmentViewModel(app, null).run {
            setDirectoryTreeUri(DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:Comics"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION)
            save()
        }
        StorageStore.getInstance(app).insertStorage(info!!)
    }

    /** The storage of this title (by default "Comics") opened from the drawer: its browser's list, laid out once its items are there. */
    private fun browse(main: MainActivity, items: Int, storage: String = "Comics"): RecyclerView {
        click(main, storage)
        return shownList(main, items)
    }

    /** The list of the browser shown now, laid out once it holds this many items. */
    private fun shownList(main: MainActivity, items: Int): RecyclerView {
        val browser = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as FileBrowserFragment
        val list = find(browser.requireView(), RecyclerView::class.java)!!
        await { list.adapter?.itemCount == items }
        rows(list)
        return list
    }

    private fun viewerOf(activity: ViewerActivity): ViewerActivityViewModel =
        ViewModelProvider(activity)[ViewerActivityViewModel::class.java].also { viewModel ->
            await { viewModel.pageViewViewModels != null && viewModel.selectedPageViewViewModelIndex != -1 }
        }

    /** With no storage the app opens on its bare toolbar; its button opens the drawer, whose only storage entry
     *  offers the storage services to add one from. */
    @Test
    fun startsWithNoStorageAndOffersToAddOne() {
        val activity = launch()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ToolbarFragment)

        find(activity.requireViewById<Toolbar>(R.id.toolbar), ImageButton::class.java)!!.performClick()
        // The drawer slides in on frames, which nothing draws here: its settling is stepped once the slide's time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.requireViewById<DrawerLayout>(R.id.drawer).computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.requireViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(android.view.Gravity.START))
        click(activity, activity.getString(R.string.none))

        val chooser = activity.supportFragmentManager.fragments.filterIsInstance<StorageChooserDialog>().single()
        val services = (chooser.dialog as AlertDialog).listView
        val offered = (0 until services.adapter.count).map { find(services.adapter.getView(it, null, services), TextView::class.java)!!.text.toString() }
        assertEquals(StorageStore.getInstance(app).getServices().filter { it.serviceId != "dropbox.com" }
            .map { activity.getString(it.storageType) }, offered)
    }

    /** A storage is listed in the drawer and opens on its root; a picture and a book open in the viewer, and the
     *  book, left on its third page, reopens there from the history. */
    @Test
    fun opensStorageFilesAndBooksAndReopensHistory() {
        addComics()
        val main = launch()
        val list = browse(main, 2)
        val shown = rows(list)
        assertTrue(shown.toString(), "Vol.1.cbz" in shown[0] && "page.jpg" in shown[1])

        list.getChildAt(1).performClick()
        val picture = started(main, ViewerActivity::class.java)
        val pictureViewer = viewerOf(picture)
        assertEquals("page.jpg", pictureViewer.selectedPageViewViewModel!!.model.visibleFile.name)

        list.getChildAt(0).performClick()
        val book = startedController(main, ViewerActivity::class.java)
        val bookViewer = viewerOf(book.get())
        assertEquals(listOf("01.jpg", "02.jpg", "03.jpg"), bookViewer.pageViewViewModels!!.map { it.model.visibleFile.name })
        bookViewer.selectedPageViewViewModelIndex = 2
        book.pause().stop().destroy()

        click(main, "History")
        val history = started(main, HistoryActivity::class.java)
        val historyList = history.requireViewById<RecyclerView>(R.id.history_list)
        await { historyList.adapter?.itemCount == 1 }
        assertTrue(rows(historyList).single().any { it.contains("Vol.1") })
        historyList.getChildAt(0).performClick()
        await { shadowOf(history).peekNextStartedActivity() != null }
        val reopened = viewerOf(started(history, ViewerActivity::class.java))
        assertEquals(2, reopened.selectedPageViewViewModelIndex)
    }

    /** The manage-storages, history, tags, authors and settings entries of the drawer open their screens with
     *  their data, and every preference screen of the settings opens from its entry. */
    @Test
    fun drawerScreensShowTheirData() {
        addComics()
        assertTrue(TagDialogFragmentViewModel(app, null).run { name = "Action"; save() })
        assertTrue(AuthorDialogFragmentViewModel(app, null).run { name = "Bob"; save() })
        val main = launch()

        click(main, "Manage storages")
        val storages = started(main, StoragesActivity::class.java)
        val storageList = find(storages.requireViewById<View>(android.R.id.content), RecyclerView::class.java)!!
        await { storageList.adapter?.itemCount == 1 }
        assertTrue(rows(storageList).single().contains("Comics"))

        click(main, "History")
        val history = started(main, HistoryActivity::class.java)
        await { history.requireViewById<RecyclerView>(R.id.history_list).adapter != null }

        click(main, "Tags")
        val tags = find(started(main, TagsActivity::class.java).requireViewById<View>(android.R.id.content), ChipGroup::class.java)!!
        await { texts(tags) == listOf("Action (0)") }

        click(main, "Authors")
        val authors = find(started(main, AuthorsActivity::class.java).requireViewById<View>(android.R.id.content), ChipGroup::class.java)!!
        await { texts(authors) == listOf("Bob") || texts(authors) == listOf("Bob (0)") }

        click(main, "Settings")
        val settings = started(main, SettingsActivity::class.java)
        val root = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        val screens = (0 until root.preferenceScreen.preferenceCount).map { root.preferenceScreen.getPreference(it) }
            .filterIsInstance<PreferenceScreen>()
        assertEquals(10, screens.size)
        for (screen in screens) {
            screen.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val shown = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
            assertEquals(screen.key, shown.preferenceScreen.key)
            assertTrue(screen.key, shown.preferenceScreen.preferenceCount > 0)
            settings.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The storages database saved from the settings screen and restored from it; a chosen file that is no
     *  database is refused, and the storages stay as they were. */
    @Test
    fun storagesDatabaseBacksUpAndRestoresFromSettings() {
        addComics()
        val main = launch()
        click(main, "Settings")
        val settings = started(main, SettingsActivity::class.java)
        val root = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        /** Taps the entry, picks this file in the document picker, and gives the toast that follows. */
        fun choose(key: Int, file: File): String {
            val toasts = ShadowToast.shownToastCount()
            root.findPreference<Preference>(settings.getString(key))!!.performClick()
            shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(file)))
            await { ShadowToast.shownToastCount() > toasts }
            return ShadowToast.getTextOfLatestToast()
        }
        fun storages(): List<String> {
            newProcess()
            return StorageStore.getInstance(app).getStorages().map { it.displayName }
        }
        val backup = File(app.cacheDir, "backup.db")
        assertEquals(settings.getString(R.string.settings_backupStoragesDatabaseTo_Succeeded), choose(R.string.preference_about_backup_database, backup))

        val text = File(app.cacheDir, "notes.txt").apply { writeText("no database") }
        assertNotEquals(settings.getString(R.string.settings_restoreStoragesDatabaseFrom_Succeeded), choose(R.string.preference_about_restore_database, text))
        assertEquals(listOf("Comics"), storages())

        StorageStore.getInstance(app).run { removeStorage(getStorages().single().storageId) }
        assertEquals(settings.getString(R.string.settings_restoreStoragesDatabaseFrom_Succeeded), choose(R.string.preference_about_restore_database, backup))
        assertEquals(listOf("Comics"), storages())
    }

    /** With the app lock set, the app starts locked: its storages and screens are left out of the drawer and the
     *  unlock prompt asks for authentication; a successful one unlocks the app and brings them back. */
    @Test
    fun startsLockedAndUnlocksOnAuthentication() {
        addComics()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.preference_biometric), true).apply()
        val main = launch()
        val viewModel = ViewModelProvider(main)[MainActivityViewModel::class.java]
        val menu = find(main.requireViewById<View>(R.id.drawer), NavigationView::class.java)!!.menu
        val storages = menu.findItem(R.id.action_storages_list).subMenu!!
        await { viewModel.storeViewModel.storageViewModels?.size == 1 }
        assertTrue(viewModel.appLocked)
        assertEquals(0, storages.size())
        assertFalse(menu.findItem(R.id.action_settings).isVisible)
        assertEquals(main.getString(R.string.unlock_app), ShadowBiometricPrompt.getCurrentPrompt()!!.title)

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        await { !viewModel.appLocked && storages.size() == 1 }
        assertEquals("Comics", storages.getItem(0).title.toString())
        assertTrue(menu.findItem(R.id.action_settings).isVisible)
    }

    /** The viewer's slideshow action and its dialog's Start page a book on at the set interval; with reverse order
     *  ticked it pages backwards. */
    @Test
    fun slideshowPagesOnAtItsInterval() {
        addComics()
        AppSettings.setSlideshowInterval(app, 1f)
        val main = launch()
        browse(main, 2).getChildAt(0).performClick()
        val viewer = started(main, ViewerActivity::class.java)
        val book = viewerOf(viewer)
        val toolbar = find(viewer.requireViewById<View>(android.R.id.content), Toolbar::class.java)!!
        fun slideshow(reverse: Boolean): Long {
            (toolbar.menu.findItem(R.id.startSlideshowMenuItem) as MenuItemImpl).invoke()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = viewer.supportFragmentManager.fragments.filterIsInstance<SlideshowDialogFragment>().single().dialog as AlertDialog
            if (reverse) ArrayList<View>().apply { dialog.window!!.decorView.findViewsWithText(this, "Reverse order", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
            val clicked = System.currentTimeMillis()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return clicked
        }

        val start = slideshow(false)
        assertTrue(book.isSlideshowing)
        await { book.selectedPageViewViewModelIndex == 1 }
        assertTrue(System.currentTimeMillis() - start >= 1000)
        (toolbar.menu.findItem(R.id.stopSlideshowMenuItem) as MenuItemImpl).invoke()
        assertTrue(!book.isSlideshowing)

        slideshow(true)
        await { book.selectedPageViewViewModelIndex != 1 }
        assertEquals(0, book.selectedPageViewViewModelIndex)
    }

    /** The bottom toolbar's folder items follow the book open among its siblings: in the first book only "next
     *  folder" is enabled, and it opens the second, where only "previous folder" is; beside a picture both are hidden. */
    @Test
    fun viewerFolderItemsFollowTheOpenBook() {
        book("Vol.2.cbz")
        addComics()
        val main = launch()
        val list = browse(main, 3)
        fun open(row: Int): Pair<ViewerActivityViewModel, android.view.Menu> {
            rows(list)
            list.getChildAt(row).performClick()
            val viewer = started(main, ViewerActivity::class.java)
            val toolbars = findAll(viewer.requireViewById<View>(android.R.id.content), Toolbar::class.java)
            return viewerOf(viewer) to toolbars.single { it.menu.findItem(R.id.nextFolderMenuItem) != null }.menu
        }
        fun items(menu: android.view.Menu) = listOf(R.id.previousFolderMenuItem, R.id.nextFolderMenuItem)
            .map { menu.findItem(it) }.map { if (it.isVisible) it.isEnabled else null }

        val (book, menu) = open(0)
        assertEquals(listOf(false, true), items(menu))
        (menu.findItem(R.id.nextFolderMenuItem) as MenuItemImpl).invoke()
        await { book.folder.name == "Vol.2.cbz" && items(menu) == listOf(true, false) }
        assertEquals(listOf(true, false), items(open(1).second))
        assertEquals(listOf(null, null), items(open(2).second))
    }

    /** The viewer's properties sheet (top toolbar) and the image effects' settings sheet (bottom toolbar's effects,
     *  then their info button) each reopen on the tab last chosen. */
    @Test
    fun viewerSheetsReopenOnTheirLastTab() {
        addComics()
        val main = launch()
        browse(main, 2).getChildAt(0).performClick()
        val viewer = started(main, ViewerActivity::class.java)
        viewerOf(viewer)
        val toolbars = findAll(viewer.requireViewById<View>(android.R.id.content), Toolbar::class.java)
        fun tap(item: Int) {
            (toolbars.firstNotNullOf { it.menu.findItem(item) } as MenuItemImpl).invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun <T : DialogFragment> reopened(type: Class<T>, tab: Int, open: () -> Unit): Int {
            fun shown(): TabLayout {
                open()
                shadowOf(Looper.getMainLooper()).idle()
                return find(viewer.supportFragmentManager.fragments.filterIsInstance(type).single().dialog!!.window!!.decorView, TabLayout::class.java)!!
            }
            shown().getTabAt(tab)!!.select()
            viewer.supportFragmentManager.fragments.filterIsInstance(type).single().dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            return shown().selectedTabPosition
        }

        assertEquals(3, reopened(MapDialogFragment::class.java, 3) { tap(R.id.mapMenuItem) })
        tap(R.id.optionsMenuItem)
        val effects = viewer.supportFragmentManager.fragments.filterIsInstance<ImageEffectDialog>().single().dialog as AlertDialog
        assertEquals(6, reopened(ViewerSettingsDialog::class.java, 6) { effects.getButton(AlertDialog.BUTTON_NEUTRAL).performClick() })
    }

    /** A submitted filter is offered again when the filter field next opens, and tapping the offer filters with it. */
    @Test
    fun filterHistorySuggestionFiltersWhenTapped() {
        addComics()
        val main = launch()
        val list = browse(main, 2)
        val search = find(main.requireViewById<View>(R.id.fragment_container), Toolbar::class.java)!!.menu.findItem(R.id.menu_search)
        val field = search.actionView as SearchView
        search.expandActionView()
        field.setQuery("page", true)
        search.collapseActionView()
        await { list.adapter?.itemCount == 2 }

        search.expandActionView()
        val suggestions = find(field, AutoCompleteTextView::class.java)!!
        assertEquals("page", (suggestions.adapter.getItem(0) as android.database.Cursor).getString(1))
        suggestions.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("page", field.query.toString())
        await { list.adapter?.itemCount == 1 }
        assertEquals(listOf("page.jpg"), rows(list).single().take(1))
    }

    /** A long press on a history row deletes that entry alone: from the list, and from the stored history. */
    @Test
    fun longPressDeletesOneHistoryEntry() {
        book("Vol.2.cbz")
        addComics()
        val main = launch()
        val list = browse(main, 3)
        for (row in 0..1) {
            list.getChildAt(row).performClick()
            val book = startedController(main, ViewerActivity::class.java)
            viewerOf(book.get()).selectedPageViewViewModelIndex = 1
            book.pause().stop().destroy()
        }
        click(main, "History")
        val history = started(main, HistoryActivity::class.java).requireViewById<RecyclerView>(R.id.history_list)
        await { history.adapter?.itemCount == 2 }
        rows(history).indexOfFirst { row -> row.any { "Vol.2" in it } }.let { history.getChildAt(it).performLongClick() }
        await { history.adapter?.itemCount == 1 }
        assertTrue(rows(history).single().any { "Vol.1" in it })

        StorageStoreTest.forgetInstances(StorageStore::class.java)
        val stored = StorageStore.getInstance(app).observeAllStorages().apply { observeForever {} }
        await { stored.value != null }
        assertEquals(listOf("Vol.1.cbz"), stored.value!!.map { it.folderName })
    }

    /** Settings: the thumbnail memory cache size picked applies to the running cache at once; the disk cache's
     *  minimum free space leaves it be. */
    @Test
    fun thumbnailMemoryCacheSizeAppliesAtOnce() {
        val main = launch()
        click(main, "Settings")
        val settings = started(main, SettingsActivity::class.java)
        (settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment)
            .findPreference<PreferenceScreen>(settings.getString(R.string.preference_thumbnail_key))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        fun pick(key: Int, value: Int) {
            screen.findPreference<NumberPickerPreference>(settings.getString(key))!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = settings.supportFragmentManager.fragments.filterIsInstance<NumberPickerPreferenceDialog>().single().dialog as AlertDialog
            dialog.requireViewById<NumberPicker>(R.id.numberpicker_picker).value = value
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val cache = ThumbnailCache::class.java.getDeclaredField("lruCache").apply { isAccessible = true }
            .get(ThumbnailCache.getInstance(app)) as LruCache<*, *>
        assertEquals(32 shl 20, cache.maxSize())

        pick(R.string.preference_thumbnail_memory_cache_size, 48)
        assertEquals(48 shl 20, cache.maxSize())
        pick(R.string.preference_thumbnail_disk_min_free_space, 20)
        assertEquals(48 shl 20, cache.maxSize())
    }

    /** Loads that finish at once still show: a list bound again with its thumbnails in memory shows every
     *  thumbnail, a thumbnail refused before any work (a size of 0) shows the error icon, and a book opened a
     *  second time, its pages small, shows every page. */
    @Test
    fun fastLoadsShowThumbnailsAndPages() {
        addComics()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.optionM_key), true)
            .putBoolean(app.getString(R.string.showArchiveThumbnails_key), true).apply()
        val main = launch()
        val list = browse(main, 2)
        fun thumbnailsShown() = thumbnails(list)
            .all { it.tag == null && it.drawable is BitmapDrawable && shadowOf(it.drawable).createdFromResId == -1 }
        await { thumbnailsShown() }
        list.adapter!!.notifyDataSetChanged()
        rows(list)
        await { thumbnailsShown() }
        val browser = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as FileBrowserFragment
        val picture = ViewModelProvider(browser)[FileBrowserFragmentViewModel::class.java].itemViewModels[1] as StorageFileViewModel
        val thumbnail = list.getChildAt(1).requireViewById<ImageView>(R.id.imageView_thumbnail)
        ViewUtils.bindFileThumbnail(thumbnail, picture, 0)
        await { thumbnail.tag == null }
        assertEquals(R.drawable.ic_error_white_24dp, shadowOf(thumbnail.drawable).createdFromResId)

        for (open in 1..2) {
            list.getChildAt(0).performClick()
            val viewer = startedController(main, ViewerActivity::class.java)
            val book = viewerOf(viewer.get())
            val pages = find(viewer.get().requireViewById<View>(android.R.id.content), ViewPager2::class.java)!!.getChildAt(0) as RecyclerView
            for (page in 0..2) {
                book.selectedPageViewViewModelIndex = page
                await {
                    viewer.get().window.decorView.run {
                        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
                        layout(0, 0, 480, 800)
                    }
                    pages.findViewHolderForAdapterPosition(page)?.itemView?.requireViewById<View>(R.id.page_progress)?.visibility == View.GONE
                }
            }
            viewer.pause().stop().destroy()
        }
    }

    /** A PDF opens as the folder of its pages, on a document tree and on the SMB share: each page listed with its
     *  thumbnail, and a page opened in the viewer shows its colour at its size in points at the display's dpi. A
     *  file that is no PDF shows the browse error and the app goes on. */
    @Test
    fun pdfPagesListAndOpenInTheViewer() {
        val pages = listOf(Triple(100f, 150f, Color.RED), Triple(120f, 90f, Color.GREEN), Triple(80f, 200f, Color.BLUE))
        fun pdf(file: File) = PDDocument().use { document ->
            for ((width, height, color) in pages) {
                val page = PDPage(PDRectangle(width, height)).also { document.addPage(it) }
                PDPageContentStream(document, page).use {
                    it.setNonStrokingColor(java.awt.Color(color and 0xffffff))
                    it.addRect(0f, 0f, width, height)
                    it.fill()
                }
            }
            document.save(file)
        }
        pdf(File(comics(), "doc.pdf"))
        File(comics(), "bad.pdf").writeText("%PDF-1.4")
        val smbFolder = File("/tmp/comicz-samba/share", "pdf-" + System.nanoTime()).apply { mkdirs() }
        pdf(File(smbFolder, "doc.pdf"))
        addComics()
        StorageStore.getInstance(app).insertStorage(StorageStoreTest.smbStorage(smbFolder))
        // Settings: archives open as folders, and lists show thumbnails.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.openArchiveWithViewer_key), false)
            .putBoolean(app.getString(R.string.optionM_key), true).apply()
        val main = launch()
        fun open(list: RecyclerView, name: String) {
            rows(list).indexOfFirst { name in it }.let { list.getChildAt(it).performClick() }
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun pagesOf(list: RecyclerView) = rows(list).map { it.first() }

        open(browse(main, 4), "bad.pdf")
        await { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.browsing_this_folder)) == true }
        main.onBackPressedDispatcher.onBackPressed()
        open(shownList(main, 4), "doc.pdf")
        val list = shownList(main, 3)
        assertEquals(listOf("0.png", "1.png", "2.png"), pagesOf(list))
        await {
            rows(list)
            thumbnails(list)
                .map { view -> (view.drawable as? BitmapDrawable)?.bitmap?.takeIf { view.tag == null }?.run { getPixel(width / 2, height / 2) } } ==
                pages.map { it.third }
        }

        list.getChildAt(1).performClick()
        val page = viewerOf(started(main, ViewerActivity::class.java)).selectedPageViewViewModel!!
        assertEquals("1.png", page.model.visibleFile.name)
        var shown: Bitmap? = null
        page.createBitmapAsync { result, _ -> shown = result.getOrThrow() as Bitmap }
        await { shown != null }
        val dpi = app.resources.displayMetrics
        assertEquals((120 * dpi.xdpi / 72).toInt() to (90 * dpi.ydpi / 72).toInt(), shown!!.width to shown!!.height)
        assertEquals(Color.GREEN, shown!!.getPixel(shown!!.width / 2, shown!!.height / 2))

        open(browse(main, 1, StorageStore.getInstance(app).getStorages()[1].displayName), "doc.pdf")
        assertEquals(listOf("0.png", "1.png", "2.png"), pagesOf(shownList(main, 3)))
        smbFolder.deleteRecursively()
    }
}
