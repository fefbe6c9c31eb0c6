/*
 * Exercises two-level caching of a file from an SMB storage: FileCache and ThumbnailCache answer
 * from memory, and resetting FileCache2 and ThumbnailCache2 gives new disk-backed caches. The
 * first test loads a PNG's bytes and thumbnail and deletes the source. It then gets the same
 * objects back from memory, and after a memory trim and a reset of the disk-cache singletons it
 * gets equal but new objects from disk. The second test fills ThumbnailCache2 past a 1 MiB limit
 * set through preferences and checks that the cache stays within it.
 */
package zalderel.comicz.caches

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import androidx.preference.PreferenceManager
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.StorageProvider.Folder
import storage.StorageProvider.StorageFile
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageStoreTest

/** The caches over a file of an SMB storage (the samba that .ci/run starts), whose files are cached on disk. */
@RunWith(RobolectricTestRunner::class)
class CachesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * System.nanoTime in the folder name gives each run its own folder of the shared samba
     * directory, so leftovers from one run cannot reach another.
     */
    private val smbFolder = File("/tmp/comicz-samba/share", "caches-" + System.nanoTime())

    @After
    fun tearDown() {
        smbFolder.deleteRecursively()
    }

    @Test
    fun serveAFilesBytesAndThumbnailFromMemoryAndAfterANewInstanceFromDisk() = runBlocking {
        // A solid-colour 300 x 200 PNG; its 3:2 shape is what the 90 x 60 thumbnail is checked
        // against.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        smbFolder.mkdirs()
        File(smbFolder, "page.png").writeBytes(png)
        // Resets the store and all four cache singletons, so nothing from an earlier test in the
        // same JVM can answer from memory.
        StorageStoreTest.forgetInstances(StorageStore::class.java, FileCache::class.java, FileCache2::class.java,
            ThumbnailCache::class.java, ThumbnailCache2::class.java)
        val store = StorageStore.getInstance(app)
        store.insertStorage(StorageStoreTest.smbStorage(smbFolder))
        val session = store.getStorages().single()
        val context = session.getStorageStatus(app)
        val view = session.getStorageView(app)
        val file = (view.getItem(context, view.rootId) as Folder).getChildren(context).single() as StorageFile

        val bytes = FileCache.getInstance(app).loadBytes(session, file)
        assertArrayEquals(png, bytes)
        // Asked for a size of 60, the thumbnail comes out 60 high and scaled in proportion: 300 x
        // 200 scaled by 60/200 gives 90 x 60. The !! fails the test if no thumbnail is made.
        val thumbnail = ThumbnailCache.getInstance(app).getThumbnail(session, file, 60)!!
        assertEquals(listOf(90, 60), listOf(thumbnail.width, thumbnail.height))
        // Gone from the storage, the file still comes from memory: the same objects
        File(smbFolder, "page.png").delete()
        assertSame(bytes, FileCache.getInstance(app).loadBytes(session, file))
        assertSame(thumbnail, ThumbnailCache.getInstance(app).getThumbnail(session, file, 60))

        // Memory emptied on low memory, and new disk caches over the same files: the disk serves them
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        // Only the disk-layer singletons are reset, and FileCache and ThumbnailCache stay the same
        // instances. A hit in their memory here would return the same objects and fail
        // assertNotSame.
        StorageStoreTest.forgetInstances(FileCache2::class.java, ThumbnailCache2::class.java)
        val fromDisk = FileCache.getInstance(app).loadBytes(session, file)
        // A different array with equal contents shows the bytes were read again, and with the
        // source deleted they can only come from the disk cache.
        assertNotSame(bytes, fromDisk)
        assertArrayEquals(png, fromDisk)
        val thumbnailFromDisk = ThumbnailCache.getInstance(app).getThumbnail(session, file, 60)!!
        assertNotSame(thumbnail, thumbnailFromDisk)
        // Only the sizes are compared, since a thumbnail decoded from disk is a new Bitmap.
        assertEquals(listOf(thumbnail.width, thumbnail.height), listOf(thumbnailFromDisk.width, thumbnailFromDisk.height))
    }

    @Test
    fun thumbnailDiskCacheKeepsToItsSizeDroppingTheLeastRecentlyAccessed() = runBlocking {
        // Ten 192 x 192 PNGs of noise: thumbnails of their own size (the largest default), over 1 MiB together
        smbFolder.mkdirs()
        // Random pixels keep PNG compression from shrinking the files, so the ten thumbnails add
        // up past 1 MiB as the first assertion needs.
        for (i in 0 until 10) File(smbFolder, "noise$i.png").outputStream().use {
            Bitmap.createBitmap(IntArray(192 * 192) { Random.nextInt() }, 192, 192, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // Set before ThumbnailCache2 is built, since its singleton is reset just below; the
        // cacheSize check then treats the value 1 as a 1 MiB limit.
        preferences.edit().putInt(app.getString(R.string.preference_thumbnail_memory_cache_size), 1).commit()
        StorageStoreTest.forgetInstances(StorageStore::class.java, FileCache::class.java, FileCache2::class.java,
            ThumbnailCache2::class.java)
        val store = StorageStore.getInstance(app)
        store.insertStorage(StorageStoreTest.smbStorage(smbFolder))
        val session = store.getStorages().single()
        val context = session.getStorageStatus(app)
        val view = session.getStorageView(app)
        val files = (view.getItem(context, view.rootId) as Folder).getChildren(context).map { it as StorageFile }
        val cache = ThumbnailCache2.getInstance(app)
        // Each call returns the thumbnail's encoded bytes, and the files are loaded in listing
        // order, so the last file is the most recently accessed.
        val thumbnails = files.map { cache.getOrLoadThumbnail(session, it) }

        assertTrue(thumbnails.sumOf { it.size } > 1024 * 1024)
        // The thumbnails made add up to more than 1 MiB while the cache holds at most 1 MiB, so
        // some entries were dropped.
        assertTrue(cache.cacheSize() <= 1024 * 1024)
        // The last one is still cached: made anew, it would now be a JPEG
        preferences.edit().putString(app.getString(R.string.thumbnailFormat_key), "JPEG").commit()
        assertArrayEquals(thumbnails.last(), cache.getOrLoadThumbnail(session, files.last()))
    }
}
