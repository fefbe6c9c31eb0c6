package zalderel.comicz.storages

import android.net.Uri
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.share.DiskShare
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import host.ShadowReliablePipe
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.EnumSet
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import storage.StorageProvider.Folder
import storage.StorageProvider.StorageFile

/** Files of an SMB storage (the samba that .ci/run starts) read through the app's content URIs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowReliablePipe::class])
class StorageContentProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val smbFolder = File("/tmp/comicz-samba/share", "provider-" + System.nanoTime())
    private val data = ByteArray(100_000) { (it * 7).toByte() }

    @After
    fun tearDown() {
        smbFolder.deleteRecursively()
    }

    @Test
    fun readsAFileThroughItsUriAndGivesTheReaderAnErrorForAFileItCannotRead() {
        smbFolder.mkdirs()
        File(smbFolder, "page1.jpg").writeBytes(data)
        File(smbFolder, "locked.jpg").writeBytes(data)
        StorageStoreTest.forgetInstances(StorageStore::class.java)
        val store = StorageStore.getInstance(app)
        store.insertStorage(StorageStoreTest.smbStorage(smbFolder))
        val session = store.getStorages().single()
        val context = session.getStorageStatus(app)
        val view = session.getStorageView(app)
        val files = (view.getItem(context, view.rootId) as Folder).getChildren(context).associateBy { it.name }
        val page = StorageContentProvider.buildUri(session, files["page1.jpg"] as StorageFile)
        val resolver = app.contentResolver

        resolver.query(page, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("page1.jpg", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(data.size.toLong(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
        assertArrayEquals(data, resolver.openInputStream(page)!!.use { it.readBytes() })

        val missing = Uri.withAppendedPath(Uri.parse(page.toString().substringBeforeLast('/')), "missing.jpg")
        assertThrows(FileNotFoundException::class.java) { resolver.openInputStream(missing) }
        assertNull(resolver.query(missing, null, null, null, null))
        // A storage that is not there (removed since the link was shared) answers the same way
        val gone = page.buildUpon().path(null).appendPath((session.storageId + 1).toString()).appendPath(page.lastPathSegment).build()
        assertNull(resolver.query(gone, null, null, null, null))
        assertThrows(FileNotFoundException::class.java) { resolver.openInputStream(gone) }

        // Another client holds it open and shares it with no one: it is found, but opening it fails after the
        // pipe is handed out, and the reader meets the end and the error
        SMBClient().connect("127.0.0.1").authenticate(AuthenticationContext("comicz", "comicz-test".toCharArray(), null)).use {
            (it.connectShare("comics") as DiskShare).openFile(smbFolder.name + "/locked.jpg", EnumSet.of(AccessMask.GENERIC_READ),
                null, EnumSet.noneOf(SMB2ShareAccess::class.java), SMB2CreateDisposition.FILE_OPEN, null).use {
                val locked = resolver.openFileDescriptor(StorageContentProvider.buildUri(session, files["locked.jpg"] as StorageFile), "r")!!
                // Read on a thread of its own, so a reader left waiting fails the test instead of hanging it
                val reading = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
                    .submit<Int> { ParcelFileDescriptor.AutoCloseInputStream(locked).readBytes().size }
                assertEquals(0, reading.get(20, TimeUnit.SECONDS))
                assertThrows(IOException::class.java) { locked.checkError() }
            }
        }
    }
}
