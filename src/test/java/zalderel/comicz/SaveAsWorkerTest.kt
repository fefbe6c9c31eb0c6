/*
 * Checks the "save as" path end to end under Robolectric. A SAF storage over the Comics folder of
 * external storage is built through its dialog's view model and stored, and its only page is found
 * through the storage's view. SaveAsWorker is then enqueued to copy that page into a document
 * created under Saved. The test runs the main looper until a notification reports the save, then
 * compares the target's bytes with the source's. WorkManager must be initialized before enqueue,
 * and the store singleton is reset first so the store starts empty.
 */
package zalderel.comicz

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.DocumentsContract
import androidx.work.Configuration
import androidx.work.WorkManager
import host.ExternalStorageDocumentsProvider
import host.ShadowDocumentsProviderQuery
import java.io.File
import java.util.concurrent.Executors
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import saf.DocumentTreeProviderTest
import storage.StorageProvider.Folder
import storage.StorageProvider.StorageFile
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageStoreTest
import zalderel.comicz.viewmodels.SafStorageDialogFragmentViewModel

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDocumentsProviderQuery::class])
class SaveAsWorkerTest {

    /**
     * The Robolectric application is the Context for WorkManager, the store, the view model and
     * the notification service.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun copiesAStorageFileToTheTargetUriAndTellsSo() {
        // WorkManager's own runtime (Robolectric creates none of the manifest's providers, androidx.startup's among them), its tasks on one thread
        WorkManager.initialize(app, Configuration.Builder().setTaskExecutor(Executors.newSingleThreadExecutor()).build())
        // The pattern changes from byte to byte, so a copy that shifts, drops or repeats a chunk
        // fails assertArrayEquals.
        val data = ByteArray(600_000) { (it * 31).toByte() }
        // The document is made through the test helper with empty content, and the next line then
        // gives its file on external storage the data directly.
        DocumentTreeProviderTest.write("Comics/page1.jpg", "")
        File(Environment.getExternalStorageDirectory(), "Comics/page1.jpg").writeBytes(data)
        // Drops the StorageStore singleton so getInstance builds a new one, and single() below
        // sees only the storage inserted here.
        StorageStoreTest.forgetInstances(StorageStore::class.java)
        val store = StorageStore.getInstance(app)
        store.insertStorage(SafStorageDialogFragmentViewModel(app, null).run {
            DocumentTreeProviderTest.treeOfComics()
            setDirectoryTreeUri(
                DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:Comics"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            // save() yields a nullable result, and the !! makes a null fail the test here.
            save()!!
        })
        val session = store.getStorages().single()
        val context = session.getStorageStatus(app)
        val view = session.getStorageView(app)
        // single() and the casts fail the test unless the root lists exactly one item and that
        // item is a file.
        val page = (view.getItem(context, view.rootId) as Folder).getChildren(context).single() as StorageFile
        // The document the "save as" picker created
        val target = DocumentTreeProviderTest.write("Saved/copy.jpg", "")
        val targetUri = DocumentsContract.buildDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:Saved/copy.jpg")

        // enqueue takes the storage's id rather than the session, along with the page and the
        // destination URI.
        SaveAsWorker.enqueue(app, session.storageId, page, targetUri)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun texts() = notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT) }
        // idleUntil runs the main looper for up to 20 seconds while the worker runs on
        // WorkManager's executor, and it stops once any notification's text is "Saved to
        // copy.jpg".
        StorageStoreTest.idleUntil { "Saved to copy.jpg" in texts() }
        assertArrayEquals(data, target.readBytes())
        // Only one notification is active at the end, so this title belongs to the same
        // notification that reports the save done.
        assertEquals("Saving page1.jpg", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
    }
}
