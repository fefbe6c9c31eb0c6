/*
 * Keeps file contents in memory in an LRU cache bounded by total bytes, shared through one
 * process-wide instance. loadBytes checks the cache without locking, then takes a per-key
 * coroutine mutex so concurrent requests for the same file load it once. Keys combine storage id,
 * file id and version, so a new version misses. Misses are read from FileCache2's writeFile result
 * and stored before returning.
 */
package zalderel.comicz.caches

import android.content.Context
import android.util.Log
import android.util.LruCache
import zalderel.comicz.AppSettings
import zalderel.comicz.storages.StorageService.StorageSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import storage.StorageProvider.StorageFile

/**
 * A cache of file's bytes.
 */
class FileCache private constructor(context: Context, size: Int) {

    /**
     * The application context is held so the singleton does not keep an activity alive.
     */
    private val context = context.applicationContext
    private val cache: LruCache<CacheKey, ByteArray>
    private val entries: MutableMap<CacheKey, Mutex> = mutableMapOf()

    companion object {
        private val lock = Any()
        private var instance: FileCache? = null

        /**
         * Gets the [FileCache] singleton instance.
         */
        fun getInstance(context: Context): FileCache {
            // The lock ensures only one instance is created even if several threads call this
            // first at once.
            synchronized(lock) {
                if (instance == null) {
                    // The size is read only on first creation; later calls ignore it, and resize()
                    // changes it. The setting counts megabytes, as in setFileCacheMaxSize.
                    instance =
                            FileCache(context, AppSettings.getFileCacheSize(context) * 1024 * 1024)
                }
                return instance!!
            }
        }
    }

    init {
        // The limit is in bytes because sizeOf weighs entries by array length; for example, a
        // setting of 50 gives 52,428,800.
        cache = ByteArrayCache(size)
    }

    private fun createKey(session: StorageSession, file: StorageFile): CacheKey {
        return CacheKey(session.storageId, file.id, file.version)
    }

    /**
     * Clears the cache.
     */
    fun clear() {
        cache.evictAll()
    }

    /**
     * Loads file's bytes from cache or from storage, if not exists.
     * @throws Exception if an I/O error occurs.
     */
    suspend fun loadBytes(session: StorageSession, file: StorageFile): ByteArray? {
        return withContext(Dispatchers.IO) {
            val key = createKey(session, file)
            // A hit here returns without touching the mutex map.
            var bytes = cache[key]
            if (bytes != null) {
                return@withContext bytes
            }

            ensureActive()

            val mutex = lockFor(key)
            try {
                mutex.withLock {
                    // A caller that waited while another loaded the same key finds the bytes here
                    // instead of loading them again.
                    bytes = cache[key]

                    if (bytes != null) {
                        return@withContext bytes
                    }

                    ensureActive()

                    FileCache2.getInstance(context)
                            .writeFile(session, file).use {
                                bytes = it.toBytes()
                                cache.put(key, bytes!!)
                                Log.i("storage file cache", "cached ${file.size}")
                            }
                }
            } finally {
                synchronized(entries) {
                    // The entry is removed only when no one holds the mutex and the map still
                    // points to this instance, so a mutex created later for the same key stays.
                    if (!mutex.isLocked && entries[key] === mutex) {
                        entries.remove(key)
                    }
                }
            }
            bytes
        }
    }

    private fun lockFor(key: CacheKey): Mutex {
        synchronized(entries) {
            var mutex = entries[key]
            if (mutex == null) {
                mutex = Mutex()
                entries[key] = mutex
            }
            return mutex
        }
    }

    /**
     * Resizes the cache.
     * @param size the new maximum size
     */
    fun resize(size: Int) {
        // The size is in bytes, the unit sizeOf uses; shrinking evicts least recently used entries
        // until the total fits.
        cache.resize(size)
    }

    /**
     * Version is part of equality, so an updated file misses and its old bytes age out of the
     * cache.
     */
    private data class CacheKey(
            private val storageId: Long,
            private val itemId: String,
            private val version: String?
    )

    private class ByteArrayCache(size: Int) : LruCache<CacheKey, ByteArray>(size) {

        override fun sizeOf(key: CacheKey, value: ByteArray): Int {
            return weigh(key, value)
        }

        /**
         * Gets number of bytes of an array
         */
        protected fun weigh(key: CacheKey, value: ByteArray): Int {
            return value.size
        }
    }
}
