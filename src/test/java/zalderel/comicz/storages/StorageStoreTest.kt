/*
 * Builds one storage of each kind (media store, SAF tree, SMB, Dropbox, OneDrive) through the view
 * models the app's dialogs and sign-in screen use. It inserts them into StorageStore and checks
 * that their order, names and root listings survive a new store over the same database. setUp
 * starts local OAuth, Dropbox and Graph servers and points the app's preferences at them, so
 * sign-in and listing go over HTTP to this machine. The test then reorders the storages, removes
 * the Dropbox one and checks that its refresh token stops working and no toast appears. The
 * companion's helpers are shared with the cache, provider and worker tests.
 */
package zalderel.comicz.storages

import android.content.Intent
import android.os.Looper
import android.provider.DocumentsContract
import androidx.preference.PreferenceManager
import host.DropboxServer
import host.ExternalStorageDocumentsProvider
import host.GraphServer
import host.MediaStoreProvider
import host.OAuthServer
import host.ShadowDocumentsProviderQuery
import host.ShadowOsFileAccess
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import mediastore.MediaStoreStorage.MediaType
import oauth.ClientContext
import oauth.RefreshTokenRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import saf.DocumentTreeProviderTest
import storage.StorageProvider.Folder
import zalderel.comicz.viewmodels.MediaStoreStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.OAuth2NewStorageActivityViewModel
import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModel
import zalderel.comicz.viewmodels.SmbStorageDialogFragmentViewModel

/**
 * A storage of each kind, added as its dialog or sign-in screen builds it, on the stand-ins and on the samba that
 * .ci/run starts (127.0.0.1, share "comics" over /tmp/comicz-samba/share, user "comicz").
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOsFileAccess::class, ShadowDocumentsProviderQuery::class])
class StorageStoreTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val smbFolder = File("/tmp/comicz-samba/share", "store-" + System.nanoTime())
    private val dropboxAuth = OAuthServer(false)
    private val microsoftAuth = OAuthServer(true)
    /**
     * lateinit because each server needs a folder from tmp, and the rule only creates that folder
     * once the test runs, after field initializers. Both are set in setUp and stopped in tearDown.
     */
    private lateinit var dropbox: DropboxServer
    private lateinit var graph: GraphServer

    companion object {
        /** Drops the app's singletons, as a new process would start without them. */
        fun forgetInstances(vararg classes: Class<*>) {
            // Each class must have a static field named instance, or NoSuchFieldException is
            // thrown. Setting it to null makes the next getInstance build a fresh object.
            for (c in classes) {
                c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            }
        }

        /** An SMB storage on the test samba's share "comics", over the given folder of it, as its dialog saves it. */
        fun smbStorage(folder: File) = SmbStorageDialogFragmentViewModel(RuntimeEnvironment.getApplication(), null).run {
            serverName = "127.0.0.1"
            shareName = "comics"
            // Only the folder's name is used as the path, since the folder lies directly in the
            // share's root directory.
            path = folder.name
            username = "comicz"
            password = "comicz-test"
            // The !! fails the caller at once if the view model yields no storage info.
            save()!!
        }

        /** Runs the main looper until the condition holds (coroutines on Dispatchers.Main post there). */
        fun idleUntil(condition: () -> Boolean) {
            // A 20-second deadline, past which check throws IllegalStateException("timed out")
            // instead of looping forever.
            val end = System.currentTimeMillis() + 20_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                // Runs the tasks posted to the main looper so far, and the sleep lets work on
                // other threads move on between rounds.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }

    /**
     * Each cloud server serves its own temporary folder holding one page1.jpg, the file the
     * root-listing check looks for.
     */
    private fun folderWithAPage(name: String) = tmp.newFolder(name).toPath().also {
        it.resolve("page1.jpg").toFile().writeText("page")
    }

    @Before
    fun setUp() {
        forgetInstances(StorageStore::class.java)
        // Each source gets a page1.jpg with the same text: the SAF tree here, the SMB folder just
        // below, and the Dropbox and OneDrive folders through folderWithAPage.
        DocumentTreeProviderTest.write("Comics/page1.jpg", "page")
        // Registers MediaStoreProvider under the "media" authority, the media store's own
        // authority.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        smbFolder.mkdirs()
        File(smbFolder, "page1.jpg").writeText("page")
        // Makes the Dropbox token response carry an account_id field.
        dropboxAuth.tokenField("account_id", "dbid:test")
        dropboxAuth.start()
        microsoftAuth.start()
        dropbox = DropboxServer(folderWithAPage("Dropbox"), dropboxAuth, "Test User").apply { start() }
        graph = GraphServer(folderWithAPage("OneDrive"), microsoftAuth, "Owner Name").apply { start() }
        // Holds the local servers' URLs and the client ids and secrets, committed before any view
        // model in the test is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("dropboxApiUrl", dropbox.apiUrl()).putString("dropboxContentUrl", dropbox.contentUrl())
            .putString("dropboxAuthorizeUrl", dropboxAuth.authorizeUrl()).putString("dropboxTokenUrl", dropboxAuth.tokenUrl())
            .putString("oauthClientId", "app-key").putString("oauthClientSecret", "app-secret")
            .putString("microsoftGraphUrl", graph.baseUrl()).putString("microsoftAccountClientId", "client-id")
            .putString("microsoftAccountAuthorizeUrl", microsoftAuth.authorizeUrl())
            .putString("microsoftAccountTokenUrl", microsoftAuth.tokenUrl())
            .commit()
    }

    @After
    fun tearDown() {
        dropbox.stop()
        graph.stop()
        dropboxAuth.stop()
        microsoftAuth.stop()
        smbFolder.deleteRecursively()
    }

    /** Signs in through the sign-in screen's view model: its authorize URL, the sign-in's redirect. */
    private fun signIn(serviceId: String): StorageServiceCore.StorageInfo {
        val viewModel = OAuth2NewStorageActivityViewModel(app)
        val signIn = URL(viewModel.initialize(serviceId)).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302's Location header, which carries the
        // authorization result, can be handed to the view model the way a browser would pass it
        // on.
        signIn.instanceFollowRedirects = false
        assertEquals(302, signIn.responseCode)
        assertTrue(viewModel.redirected(signIn.getHeaderField("Location")))
        // Runs the main looper until the view model holds either a storage info or an exception;
        // the next line then fails with the exceptions' text if there are any.
        idleUntil { viewModel.storageInfo != null || viewModel.exceptions.isNotEmpty() }
        assertTrue(viewModel.exceptions.toString(), viewModel.exceptions.isEmpty())
        return viewModel.storageInfo!!
    }

    private fun newStore(old: StorageStore): StorageStore {
        // The old store's database is closed before its singleton is dropped, so the new store
        // opens the same file while no other connection to it is open.
        old.database.close()
        forgetInstances(StorageStore::class.java)
        return StorageStore.getInstance(app)
    }

    /** Whether the Dropbox sign-in of this refresh token still stands. */
    private fun signedIn(refreshToken: String) = runCatching {
        // The same client id and secret the preferences in setUp give the app.
        val client = ClientContext().apply { setClientId("app-key"); setClientSecret("app-secret") }
        // Succeeds only while the token server still accepts the refresh token; once it is revoked
        // the request throws, and runCatching turns that into false.
        RefreshTokenRequest(client, dropboxAuth.tokenUrl()).refreshAccessToken(refreshToken, null)
    }.isSuccess

    /**
     * Service ids in the store's order, used to compare orders.
     */
    private fun kinds(store: StorageStore) = store.getStorages().map { it.service.serviceId }

    @Test
    fun addsFindsOpensReordersAndRemovesAStorageOfEachKind() {
        val infos = listOf(
            MediaStoreStorageDialogFragmentViewModel(app, null).run {
                setMediaStoreType(MediaType.Images)
                save()
            },
            SafStorageDialogFragmentViewModel(app, null).run {
                setDirectoryTreeUri(
                    DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:Comics"),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                DocumentTreeProviderTest.treeOfComics()
                save()
            },
            smbStorage(smbFolder),
            signIn("dropbox.com"),
            signIn("onedrive.live.com")
        )
        val store = StorageStore.getInstance(app)
        // The !! is needed because the infos list holds nullable results from the view models'
        // save().
        infos.forEach { store.insertStorage(it!!) }
        val kinds = listOf("mediastore", "saf", "smb", "dropbox.com", "onedrive.live.com")
        assertEquals(kinds, kinds(store))

        // A new store on the same database finds them in their order, and each root lists its page
        val found = newStore(store)
        assertEquals(kinds, kinds(found))
        assertEquals("Comics", found.getStorages()[1].displayName)
        assertEquals("Test User", found.getStorages()[3].displayName)
        for (session in found.getStorages()) {
            val context = session.getStorageStatus(app)
            val view = session.getStorageView(app)
            val root = view.getItem(context, view.rootId) as Folder
            assertTrue(session.service.serviceId, root.getChildren(context).any { it.name == "page1.jpg" })
        }

        // Moving index 0 to 4 gives saf, smb, dropbox.com, onedrive.live.com, mediastore. Then
        // moving 3 to 1 gives saf, onedrive.live.com, smb, dropbox.com, mediastore.
        found.moveStorage(0, 4)
        found.moveStorage(3, 1)
        val moved = listOf("saf", "onedrive.live.com", "smb", "dropbox.com", "mediastore")
        assertEquals(moved, kinds(found))
        val reordered = newStore(found)
        assertEquals(moved, kinds(reordered))

        // Removing the Dropbox storage revokes its sign-in without reporting an error
        val refreshToken = JSONObject(infos[3]!!.parameters!!).getString("refreshToken")
        // Index 3 holds the Dropbox storage in the moved order.
        reordered.removeStorage(reordered.getStorages()[3].storageId)
        assertEquals(moved - "dropbox.com", kinds(reordered))
        // The sign-in is revoked after removeStorage returns, so the test polls the token server
        // until the token is refused.
        idleUntil { !signedIn(refreshToken) }
        // Another fifty looper rounds give any late error toast time to be posted before the count
        // is checked.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // The latest toast's text is the failure message, so a failure shows what was reported.
        assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount())
        assertEquals(moved - "dropbox.com", kinds(newStore(reordered)))
    }
}
