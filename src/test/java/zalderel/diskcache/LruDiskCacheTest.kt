package zalderel.diskcache

import android.database.sqlite.SQLiteDatabase
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LruDiskCacheTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dir = File(context.cacheDir, "files")
    private val dbPath = File(dir, "file_caches.db").path

    /** Entries are stored, read back, evicted least recently used first and cleared; files follow rows. */
    @Test
    fun storesReturnsEvictsAndClears() {
        val cache = LruDiskCache(context, dbPath, 1_000_000, 60)
        cache.put("a", 40)
        cache.put("b", 30)
        cache.put("c", 50)
        assertArrayEquals(ByteArray(40) { 'a'.code.toByte() }, cache.read("a"))
        assertNull(cache.read("x"))
        assertEquals(120, cache.size())

        // a replaced file stays on disk while a reader holds it
        val old = cache.get("c")!!
        cache.put("c", 20)
        assertEquals(50L, old.openFile().use { it.length() })
        assertEquals(4, cacheFiles().size)
        old.close()
        assertEquals(3, cacheFiles().size)

        // total 90: b, then a (the total then equals the limit) go; c, used last, stays
        cache.setMaxSize(60)
        cache.compact()
        assertNull(cache.read("b"))
        assertNull(cache.read("a"))
        assertEquals(20, cache.read("c")!!.size)
        assertEquals(20, cache.size())

        cache.clear()
        assertEquals(0, cache.size())
        assertNull(cache.read("c"))
        cache.put("d", 10)
        cache.close()

        val rows = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT file_name FROM CACHE_ENTRIES", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
            }
        }
        assertEquals(1, rows.size)
        assertEquals(rows, cacheFiles().map { it.name }.toSet())
    }

    private fun cacheFiles() = dir.listFiles { file -> file.name.endsWith(".cache") }!!.toList()

    private fun LruDiskCache.put(key: String, size: Int) {
        edit(key).use { editor ->
            editor.randomAccessFile.write(ByteArray(size) { key[0].code.toByte() })
            editor.commit(null).close()
        }
        // keeps the access times of successive entries apart
        Thread.sleep(2)
    }

    private fun LruDiskCache.read(key: String): ByteArray? = get(key)?.use { snapshot ->
        snapshot.openFile().use { file -> ByteArray(file.length().toInt()).also { file.readFully(it) } }
    }
}
