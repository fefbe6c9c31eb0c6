/*
 * Tests StoragesDatabase, the Room database of storages and their folder settings, history, tags,
 * hashes, ratings and authors. The first test writes a version-1 schema and rows with plain SQLite
 * and then opens the file through Room. The migrations up to version 12 run there and must keep
 * ids, JSON parameters and settings while filling in an order key. The second test builds an
 * in-memory database with direct executors and writes and reads each entity through the DAO,
 * including rows written twice under one key. It also covers LiveData queries, read by the helper
 * at the end, and cascades when the storage row is deleted.
 */
package zalderel.comicz.storages.data

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import app.db.Author
import app.db.DbFileHash
import app.db.DbFolderViewerSettings
import app.db.DbHistoryItem
import app.db.DbImageFile
import app.db.DbOAuth2Storage
import app.db.DbStorage
import app.db.DbTag
import app.db.FileHashRating
import app.db.FolderBrowserSettings
import app.db.FolderViewerImageEffectSettings
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoragesDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A database written with the version-1 schema opens at version 12 with its rows kept. */
    @Test
    fun migratesVersion1To12KeepingRows() {
        // The file lives in filesDir, and Room is given its full path, so both open the same file.
        val file = File(context.filesDir, "storages.db")
        // Plain SQLiteDatabase rather than Room, so the file holds only the old schema and Room
        // must migrate it from the version set below.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `STORAGES` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `service_id` TEXT NOT NULL, `storage_key` TEXT NOT NULL, `display_name` TEXT, `parameters` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
            db.execSQL("CREATE UNIQUE INDEX `index_STORAGES_service_id_storage_key` ON `STORAGES` (`service_id`, `storage_key`)")
            db.execSQL("CREATE TABLE `FOLDER_BROWSER_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `view_type` INTEGER NOT NULL, `thumbnail_size` INTEGER NOT NULL, `sort_type` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `show_thumbnail` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE INDEX `index_FOLDER_BROWSER_SETTINGS_updated_at` ON `FOLDER_BROWSER_SETTINGS` (`updated_at`)")
            db.execSQL("CREATE TABLE `FOLDER_VIEWER_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `show_control_ui` INTEGER NOT NULL, `film_strip_mode` INTEGER NOT NULL, `page_view_mode` INTEGER NOT NULL, `page_direction` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE INDEX `index_FOLDER_VIEWER_SETTINGS_updated_at` ON `FOLDER_VIEWER_SETTINGS` (`updated_at`)")
            // Id 7 goes in before id 3 but has the later created_at, so the order check below can
            // tell created_at apart from insertion order.
            db.execSQL("INSERT INTO STORAGES VALUES (7, 'smb', 'server/share', 'Share', '{\"a\":1}', 200, 200)")
            db.execSQL("INSERT INTO STORAGES VALUES (3, 'saf', 'tree', NULL, NULL, 100, 100)")
            db.execSQL("INSERT INTO FOLDER_BROWSER_SETTINGS VALUES (7, 'dir', 1, 2, 3, 1, 1, 300, 400)")
            db.execSQL("INSERT INTO FOLDER_VIEWER_SETTINGS VALUES (3, 'dir', 1, 2, 1, 1, 500, 600)")
            // Setting the version last marks the file as version 1, the version Room migrates
            // from.
            db.version = 1
        }

        // Room opens the file and runs the migrations on first access, which here is the first DAO
        // query.
        val database = Room.databaseBuilder(context, StoragesDatabase::class.java, file.path).allowMainThreadQueries().build()
        val dao = database.storagesDao()
        val storages = dao.getAllStorages().sortedBy { it.rowId }
        assertEquals(listOf(3L, 7L), storages.map { it.rowId })
        assertEquals("{\"a\":1}", storages[1].parameters)
        // the backfilled order keys follow created_at
        assertTrue(storages[0].order!! < storages[1].order!!)
        // The six values after updated_at (false, false, 0, 0, false, false) are what the
        // migrations give the newer columns, and show_thumbnail 1 reads as true.
        assertEquals(FolderBrowserSettings(7, "dir", 1, 2, 3, 1, true, 300, 400, false, false, 0, 0, false, false), dao.findFile(7, "dir"))
        // show_control_ui 1 reads as true, and film_strip_mode 2, page_view_mode 1, page_direction
        // 1 and the timestamps 500 and 600 carry over unchanged.
        assertEquals(DbFolderViewerSettings(3, "dir", true, 2, 1, 1, 500, 600), dao.findFolderViewerSettings(3, "dir"))
        // Reading the version from the open helper checks that the file itself was upgraded.
        assertEquals(12, database.openHelper.readableDatabase.version)
        database.close()
    }

    /** Each kind of row written through the DAO reads back as written. */
    @Test
    fun rowsRoundTripThroughTheDao() = runBlocking {
        // Direct executors run Room's queries and transactions on the calling thread, so the
        // suspend DAO calls inside runBlocking complete in order.
        val database = Room.inMemoryDatabaseBuilder(context, StoragesDatabase::class.java)
            .allowMainThreadQueries().setQueryExecutor { it.run() }.setTransactionExecutor { it.run() }.build()
        val dao = database.storagesDao()

        // Row id 0 lets Room assign one, which insertStorage returns.
        val storageId = dao.insertStorage(DbStorage(0, "smb", "server/share", "Share", "{}", 1, 1, "n"))
        val storage = dao.findStorage(storageId)
        storage.order = "t"
        dao.updateStorage(storage)
        assertEquals("t", dao.findStorage(storageId).order)
        // With a single storage, getLastOrder returns its order, the "t" just written.
        assertEquals("t", dao.getLastOrder())
        dao.saveOAuth2Storage(DbOAuth2Storage(storageId, "first"))
        // Saving again for the same storage replaces the row, so only "second" remains.
        dao.saveOAuth2Storage(DbOAuth2Storage(storageId, "second"))
        assertEquals("second", dao.findOAuth2Storage(storageId).refreshToken)

        val browser = FolderBrowserSettings(storageId, "dir", 1, 2, 3, 1, true, 5, 6, true, false, 2, 1, true, false)
        dao.insertFile(browser)
        assertEquals(browser, dao.findFile(storageId, "dir"))
        val effects = FolderViewerImageEffectSettings(storageId, "dir", true, 1, 0.5f, false, null, 1.25f, true, 2, 0.75f,
            false, null, true, 3, false, null, 0.1f, true, 4, 5, null, null, null, 1.5f, null, 7, 8)
        dao.insertFolder(effects)
        assertEquals(effects, dao.findFolder(storageId, "dir"))
        dao.insertFolderViewerSettings(DbFolderViewerSettings(storageId, "a", true, 1, 2, 0, 10, 30))
        // "b" is inserted later but has updated_at 20 against 30 for "a"; getFolderViewerSettings
        // returns "a", so "saved last" means the greater updated_at.
        dao.insertFolderViewerSettings(DbFolderViewerSettings(storageId, "b", false, 0, 1, 1, 20, 20))
        // the default viewer settings are the ones saved last
        assertEquals("a", dao.getFolderViewerSettings().folderId)

        val history = DbHistoryItem(storageId, "dir", "Dir", "root", "Root", 1, 1, 4, 9, true, 11, 10)
        dao.insertHistoryItem(history)
        assertEquals(history, dao.findHistoryItem(storageId, "dir"))
        // Only "dir" has a history item, so the query returns that one row for the two folder ids.
        assertEquals(listOf(history), dao.observeHistoryItemsByFolders(storageId, listOf("dir", "other")).read())

        val hash = byteArrayOf(1, 2, 3)
        val tagId = dao.insertTag(DbTag(0, "tag", "t", 1, 1))
        assertEquals(tagId, dao.findTagByKey("tag")!!.rowId)
        // Links the hash to the tag, so observeFullTags counts one file for that tag.
        dao.insertFileHashes(listOf(DbFileHash(hash, tagId, 2, 2)))
        assertEquals(listOf(tagId), dao.observeFileHashes(hash).read().map { it.tagId })
        assertEquals(1L, dao.observeFullTags().read().single().count)
        assertEquals("tag", dao.observeFileHashTags(listOf(hash)).read().single().tag.name)

        val image = DbImageFile(storageId, "file", "v1", hash, 1, 1, 640, 480, 72.0, 72.0, 2, null, "maker", "model", "artist",
            null, null, "0232", 1, 1000L, 3600L, null, null, null, null, 2.8, null, 0.01, 100L, 35.0, null, null, 139.7, 35.6)
        dao.insertFile(image)
        // Same storage and file id as the first image, so this insert replaces it and findFiles
        // returns a single row, v2.
        dao.insertFile(DbImageFile(storageId, "file", "v2", hash, 2, 2, 800, 600, null, null, null, null, null, null, "artist",
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 139.7, 35.6))
        val files = dao.findFiles(storageId, listOf("file"))
        assertEquals(listOf("v2"), files.map { it.version })
        assertEquals(800, files[0].width)
        assertEquals("artist", files[0].artist)
        assertEquals(35.6, files[0].latitude!!, 0.0)

        dao.insertRating(FileHashRating(hash, 3, 1, 1))
        // copy keeps the hash and sets the rating to 5, and updateRating writes that over the row
        // found.
        dao.updateRating(dao.findRating(hash)!!.copy(hash, 5, 2, 1))
        assertEquals(5, dao.observeRatings(listOf(hash)).read().single().rating)

        val authorId = dao.insertAuthor(Author(0, "Author", "author", 1, 1))
        assertEquals(authorId, dao.findAuthorByKey("Author")!!.id)
        // Updating with the same id renames the author, so observeAuthors lists only the new name.
        dao.updateAuthor(Author(authorId, "Writer", null, 2, 1))
        assertEquals(listOf("Writer"), dao.observeAuthors().read().map { it.name })
        dao.deleteAuthor(dao.findAuthorById(authorId)!!)
        assertNull(dao.findAuthorById(authorId))

        // removing the storage removes its settings, history and file hashes by cascade
        dao.deleteStorage(dao.findStorage(storageId))
        assertNull(dao.findFile(storageId, "dir"))
        assertNull(dao.findHistoryItem(storageId, "dir"))
        assertEquals(0, dao.findFiles(storageId, listOf("file")).size)
        assertArrayEquals(hash, dao.findRating(hash)!!.hash)
        database.close()
    }

    /**
     * Reads a LiveData's value once: it attaches an observer, runs the main looper so a posted
     * value is delivered, then removes the observer. If nothing was delivered, the unchecked cast
     * returns null as T.
     */
    private fun <T> LiveData<T>.read(): T {
        var value: T? = null
        val observer = androidx.lifecycle.Observer<T> { value = it }
        observeForever(observer)
        shadowOf(Looper.getMainLooper()).idle()
        removeObserver(observer)
        @Suppress("UNCHECKED_CAST")
        return value as T
    }
}
