package zalderel.comicz.views.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.SlideshowDialogFragment
import app.dialogs.StorageChooserDialog
import app.dialogs.ToolbarFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import host.ExternalStorageDocumentsProvider
import host.ShadowCanvasBitmapRect
import host.ShadowDocumentsProviderQuery
import host.ShadowOsFileAccess
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import saf.DocumentTreeProviderTest
import zalderel.comicz.AppSettings
import zalderel.comicz.R
import zalderel.comicz.caches.FileCache
import zalderel.comicz.caches.ThumbnailCache
import zalderel.comicz.caches.ThumbnailCache2
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageStoreTest
import zalderel.comicz.viewmodels.AuthorDialogFragmentViewModel
import zalderel.comicz.viewmodels.MainActivityViewModel
import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.TagDialogFragmentViewModel
import zalderel.comicz.viewmodels.ViewerActivityViewModel
import zalderel.comicz.views.fragments.FileBrowserFragment
import zalderel.comicz.views.fragments.SettingsFragment

/** The app started from its launcher intent, and each screen reached from there as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOsFileAccess::class, ShadowDocumentsProviderQuery::class, ShadowCanvasBitmapRect::class])
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() {
        StorageStoreTest.forgetInstances(StorageStore::class.java, FileCache::class.java, ThumbnailCache::class.java, ThumbnailCache2::class.java)
    }

    /** The activity the launcher intent resolves to, started with it. */
    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.resolveActivity(app.packageManager).className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The next activity the given one started, created from its intent. */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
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

    private fun comics(): File = File(Environment.getExternalStorageDirectory(), "Comics").apply { mkdirs() }

    private fun jpeg(file: File, color: Int) {
        val bitmap = Bitmap.createBitmap(16, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The folder "Comics" of external storage, with a picture and a three-page book, added as a document tree. */
    private fun addComics() {
        jpeg(File(comics(), "page.jpg"), Color.RED)
        ZipOutputStream(FileOutputStream(File(comics(), "Vol.1.cbz"))).use { zip ->
            for (i in 1..3) {
                zip.putNextEntry(ZipEntry("0$i.jpg"))
                val page = File.createTempFile("page", ".jpg").apply { jpeg(this, Color.BLUE) }
                zip.write(page.readBytes())
                zip.closeEntry()
            }
        }
        DocumentTreeProviderTest.treeOfComics()
        val info = SafStorageDialogFragmentViewModel(app, null).run {
            setDirectoryTreeUri(DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:Comics"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION)
            save()
        }
        StorageStore.getInstance(app).insertStorage(info!!)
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
        click(main, "Comics")
        val browser = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as FileBrowserFragment
        val list = find(browser.requireView(), RecyclerView::class.java)!!
        await { list.adapter?.itemCount == 2 }
        val shown = rows(list)
        assertTrue(shown.toString(), "Vol.1.cbz" in shown[0] && "page.jpg" in shown[1])

        list.getChildAt(1).performClick()
        val picture = started(main, ViewerActivity::class.java)
        val pictureViewer = viewerOf(picture)
        assertEquals("page.jpg", pictureViewer.selectedPageViewViewModel!!.model.visibleFile.name)

        list.getChildAt(0).performClick()
        val book = Robolectric.buildActivity(ViewerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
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
        click(main, "Comics")
        val list = find((main.supportFragmentManager.findFragmentById(R.id.fragment_container) as FileBrowserFragment).requireView(), RecyclerView::class.java)!!
        await { list.adapter?.itemCount == 2 }
        rows(list)
        list.getChildAt(0).performClick()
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
}
