/*
 * Keeps one process-wide, byte-bounded LRU of scaled thumbnail bitmaps, keyed by storage, item,
 * file version and requested size. A lookup first reads the LRU without locking. On a miss it
 * takes a coroutine Mutex for that key and checks again. It then gets encoded bytes from
 * ThumbnailCache2, decodes them with BitmapDecoder, scales them with ThumbnailGenerator and stores
 * the result. The shared Mutex map makes concurrent requests for one key wait for a single load,
 * and entries are dropped once their Mutex is free.
 */
package zalderel.comicz.caches

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import storage.StorageProvider
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.image.BitmapDecoder
import app.image.ThumbnailGenerator
import zalderel.comicz.AppSettings
import zalderel.comicz.storages.StorageService
import androidx.collection.LruCache

class ThumbnailCache private constructor(context: Context, maxSize: Int) {
    companion object {
        private val lock = Any()
        private var instance: ThumbnailCache? = null

        fun getInstance(context: Context): ThumbnailCache =
            synchronized(lock) {
                // The budget is in bytes: the setting's megabytes times 1024 * 1024, so 32 gives
                // 33,554,432. Only the first call's context and setting are used; later calls
                // return the existing instance.
                instance ?: ThumbnailCache(context, 1024 * 1024 * AppSettings.getThumbnailCacheSizeMb(context)).also { instance = it }
            }
    }

    /**
     * A file gets a new key when its version changes, so stale bitmaps are never hit. Each
     * thumbnailSize is cached as its own entry. Folders always have a null version.
     */
    private data class CacheKey(
        val storageId: Long,
        val itemId: String,
        val version: String?,
        val thumbnailSize: Int
    )

    private class BitmapSizeCache(maxSize: Int) : LruCache<CacheKey, Bitmap>(maxSize) {
        override fun sizeOf(key: CacheKey, value: Bitmap): Int {
            // Counting each entry by its byteCount makes maxSize a byte budget rather than an
            // entry count.
            return sizeOfEntry(key, value)
        }

        protected fun sizeOfEntry(key: CacheKey, value: Bitmap): Int {
            return value.byteCount
        }
    }

    /**
     * The application context is kept so the singleton does not hold an Activity alive.
     */
    private val appContext: Context = context.getApplicationContext()
    /**
     * Only read or changed inside synchronized(mutexes), so callers on different IO threads get
     * the same Mutex for a key.
     */
    private val mutexes = mutableMapOf<CacheKey, Mutex>()
    private val lruCache = BitmapSizeCache(maxSize)

    fun evictAll() {
        lruCache.evictAll()
    }

    /**
     * The size is in bytes, like sizeOf. Shrinking evicts least-recently-used bitmaps until the
     * total fits.
     */
    fun setMaxSize(size: Int) {
        lruCache.resize(size)
    }

    private fun buildKey(
        session: StorageService.StorageSession,
        item: StorageProvider.StorageItem,
        thumbnailSize: Int
    ): CacheKey = CacheKey(
        session.storageId,
        item.id,
        if (item.itemType == StorageProvider.ItemType.FILE) (item as StorageProvider.StorageFile).version else null,
        thumbnailSize
    )

    private fun mutexFor(key: CacheKey): Mutex {
        synchronized(mutexes) {
            val mutex = mutexes[key]
            if (mutex != null) {
                return mutex
            }
            val m = Mutex()
            mutexes[key] = m
            return m
        }
    }

    /**
     * Drops the key's Mutex once nobody holds it, so the map does not keep one for every key ever
     * looked up.
     */
    private fun forgetMutex(key: CacheKey, mutex: Mutex) {
        synchronized(mutexes) {
            // An entry is kept while its Mutex is locked, because waiters still need it. The
            // identity check stops a newer Mutex stored under the same key from being removed.
            if (!mutex.isLocked && mutexes[key] === mutex) {
                mutexes.remove(key)
            }
        }
    }

    suspend fun getThumbnail(
        session: StorageService.StorageSession,
        file: StorageProvider.StorageFile,
        thumbnailSize: Int
    ): Bitmap? {
        // Sizes of zero or below throw before any switch to Dispatchers.IO.
        if (thumbnailSize <= 0) {
            throw IllegalArgumentException("thumbnailSize")
        }

        return withContext(Dispatchers.IO) {
            val key = buildKey(session, file, thumbnailSize)
            // first try
            var thumbnail = lruCache.get(key) as? Bitmap
            // This is the fast path: a hit returns without creating or taking any Mutex.
            if (thumbnail != null) {
                Log.i("thumbnail cache", "cache hit ${file.name}")
                return@withContext thumbnail
            }

            // acquire the key's lock
            ensureActive()
            val mutex = mutexFor(key)
            mutex.lock()
            try {
                // second try
                thumbnail = lruCache.get(key) as? Bitmap
                // A coroutine that waited on the lock sees the bitmap the previous holder stored,
                // so it does not load it again.
                if (thumbnail != null) {
                    Log.i("thumbnail cache", "cache hit ${file.name}")
                    return@withContext thumbnail
                }

                // cache miss
                ensureActive()
                val bytes = ThumbnailCache2.getInstance(appContext).getOrLoadThumbnail(session, file)
                val decoded = BitmapDecoder().decodeWithFallback(
                    bytes,
                    0
                ).bitmap
                // The full decoded bitmap is scaled to thumbnailSize, and only the scaled result
                // is cached.
                thumbnail = ThumbnailGenerator(appContext).createThumbnail(decoded, thumbnailSize)
                lruCache.put(key, thumbnail)
                Log.i("thumbnail cache", "cached ${file.name}")
                thumbnail
            } finally {
                // This runs on success, exception, cancellation and the early null return, so the
                // key is never left locked.
                mutex.unlock()
                forgetMutex(key, mutex)
            }
        }
    }

    /**
     * Works like getThumbnail for folders. The fallback is handed to ThumbnailCache2, which may
     * use it to pick a file.
     */
    suspend fun getThumbnailWithFallback(
        session: StorageService.StorageSession,
        folder: StorageProvider.Folder,
        thumbnailSize: Int,
        fallback: suspend () -> StorageProvider.StorageFile?
    ): Bitmap? {
        if (thumbnailSize <= 0) {
            throw IllegalArgumentException("thumbnailSize")
        }

        return withContext(Dispatchers.IO) {
            val key = buildKey(session, folder, thumbnailSize)
            // first try
            var thumbnail = lruCache.get(key) as? Bitmap
            if (thumbnail != null) {
                Log.i("thumbnail cache", "cache hit ${folder.name}")
                return@withContext thumbnail
            }

            // acquire the key's lock
            ensureActive()
            val mutex = mutexFor(key)
            mutex.lock()
            try {
                // second try
                thumbnail = lruCache.get(key) as? Bitmap
                if (thumbnail != null) {
                    Log.i("thumbnail cache", "cache hit ${folder.name}")
                    return@withContext thumbnail
                }

                // cache miss
                ensureActive()
                // A null result returns null without caching anything, so the next call for this
                // folder tries again.
                val bytes = ThumbnailCache2.getInstance(appContext).getOrLoadFromFolder(session, folder, fallback) ?: return@withContext null
                val decoded = BitmapDecoder().decodeWithFallback(
                    bytes,
                    0
                ).bitmap
                thumbnail = ThumbnailGenerator(appContext).createThumbnail(decoded, thumbnailSize)
                lruCache.put(key, thumbnail)
                Log.i("thumbnail cache", "cached ${folder.name}")
                thumbnail
            } finally {
                mutex.unlock()
                forgetMutex(key, mutex)
            }
        }
    }
}
