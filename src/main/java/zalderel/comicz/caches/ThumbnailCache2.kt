/*
 * Keeps compressed thumbnail bytes for storage files and folders in a Room database capped at a
 * byte budget. The two lookup methods first try the database without locking. On a miss they take
 * a per-key coroutine Mutex from computeMutex, check again and only then generate through
 * loadThumbnail, store the result and trim to maxSizeBytes. Every computeMutex call is paired with
 * releaseMutex in a finally block, and that shared holder count decides when a key's Mutex is
 * dropped. Folder records point at the file whose thumbnail stands for the folder, or hold null
 * when loadFile found no file.
 */
package zalderel.comicz.caches

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import app.image.BitmapCompressor
import app.image.BitmapDecoder
import app.image.ThumbnailGenerator
import storage.StorageProvider.Folder
import storage.StorageProvider.StorageFile
import storage.StorageProvider.StorageItem
import app.ui2.ViewUtils
import app.viewer.util.ImageFormat
import zalderel.comicz.AppSettings
import zalderel.comicz.storages.StorageService.StorageSession
import java.io.File
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import androidx.room.Room

/**
 * Built only through getInstance, so the whole process shares one database handle and one set of
 * key mutexes.
 */
class ThumbnailCache2 private constructor(
    context: Context,
    dbPath: String,
    private val maxSizeBytes: Long,
    parallelism: Int,
) {
    private val appContext = context.applicationContext
    /**
     * Room is allowed to run queries on the main thread, but every public suspend method here
     * still moves its database work onto Dispatchers.IO.
     */
    private val database = Room.databaseBuilder(
        context,
        ThumbnailDatabase::class.java,
        dbPath
    ).apply {
        allowMainThreadQueries()
    }.build()

    /**
     * entries maps a key to its Mutex and holders counts the callers currently using that Mutex;
     * both maps are read and changed only while synchronized on entries.
     */
    private val entries = LinkedHashMap<CacheKey, Mutex>()
    private val holders = HashMap<CacheKey, Int>()

    // Limits how many thumbnails are decoded and encoded at the same time
    private val limiter = Semaphore(parallelism.coerceIn(1, 16))


    companion object {
        private val lock = Any()
        private var instance: ThumbnailCache2? = null

        // The first call tries a database in the configured cache directory; if building the cache
        // there throws, it builds it in the internal files directory instead. The size setting is
        // converted from megabytes, so 64 becomes 64 * 1024 * 1024 = 67,108,864 bytes.
        fun getInstance(context: Context): ThumbnailCache2 {
            synchronized(lock) {
                if (instance == null) {
                    instance = runCatching {
                        ThumbnailCache2(
                            context,
                            File(AppSettings.getCacheDirectory(context), "thumbnail_cache.db").absolutePath,
                            AppSettings.getThumbnailCacheSizeMb(context) * 1024 * 1024L,
                            AppSettings.getThumbnailThreadCount(context)
                        )
                    }.getOrElse {
                        ThumbnailCache2(
                            context,
                            File(AppSettings.getInternalFilesDir(context), "thumbnail_cache.db").absolutePath,
                            AppSettings.getThumbnailCacheSizeMb(context) * 1024 * 1024L,

                            AppSettings.getThumbnailThreadCount(context)
                        )
                    }
                }
                // Settings are read only when the instance is first built, so later changes to
                // size or thread count do not reach the existing instance.
                return instance!!
            }
        }
    }

    /**
     * The key combines storage id and item id, so equal item ids in two storages map to different
     * keys and different mutexes.
     */
    private fun newCacheKey(
        session: StorageSession,
        item: StorageItem
    ) = CacheKey(session.getStorageId(), item.id)


    /**
     * Files that offer their own thumbnail are streamed at the configured size converted from dp
     * to pixels. Otherwise the whole file is loaded through FileCache, decoded, scaled and
     * re-encoded. The !! throws if FileCache returns null.
     */
    private suspend fun loadThumbnail(
        session: StorageSession,
        file: StorageFile
    ): ByteArray {
        return if (file.hasThumbnail()) {
            val inputStream = file.openThumbnail(
                session.getStorageStatus(appContext),
                ViewUtils.dpToPx(
                    appContext, AppSettings.getThumbnailSizes(appContext)
                )
            )
            inputStream.use { it.toBytes() }
        } else {
            val fileData = FileCache.getInstance(appContext).loadBytes(session, file)!!
            // Only decoding, scaling and compressing wait for a permit; reading the file bytes
            // above happens outside the limit.
            limiter.withPermit {
                var bitmapInfo = BitmapDecoder().decodeWithFallback(fileData, 0)

                var calculatedMaxSizePx = ViewUtils.dpToPx(
                    appContext, AppSettings.getThumbnailSizes(appContext)
                )
                var smallBitmap = ThumbnailGenerator(appContext).createThumbnail(
                    bitmapInfo.bitmap,
                    calculatedMaxSizePx,
                    AppSettings.isThumbnailCropEnabled(appContext)
                )
                Log.i("thumbnail","original format:"+bitmapInfo.mimeType);

                // With AUTO_SELECTION, JPEG, PNG and WebP sources keep their format. For any other
                // source, a wide-gamut scaled bitmap on API 26 or later gives PNG; otherwise an
                // original with alpha gives WEBP and one without gives JPEG. For example, a GIF
                // source with transparency and no wide gamut becomes WEBP.
                val compressFormat: Bitmap.CompressFormat = when (AppSettings.getThumbnailFormat(appContext)) {
                    ImageFormat.AUTO_SELECTION -> when(bitmapInfo.mimeType) {
                        "image/jpeg" -> Bitmap.CompressFormat.JPEG
                        "image/png" -> Bitmap.CompressFormat.PNG
                        "image/webp" -> Bitmap.CompressFormat.WEBP
                        else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (smallBitmap.getColorSpace()?.isWideGamut == true) Bitmap.CompressFormat.PNG else {
                                if (bitmapInfo.bitmap.hasAlpha()) Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.JPEG
                            }
                        } else {
                            if (bitmapInfo.bitmap.hasAlpha()) Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.JPEG

                        }
                    }

                    ImageFormat.JPEG -> Bitmap.CompressFormat.JPEG
                    ImageFormat.WEBP -> Bitmap.CompressFormat.WEBP
                    ImageFormat.PNG -> Bitmap.CompressFormat.PNG
                }
                val thumbnailBytes = BitmapCompressor().compress(
                    smallBitmap,
                    compressFormat,
                    AppSettings.getThumbnailQuality(appContext)
                )
                thumbnailBytes
            }
        }
    }

    /**
     * A data class, so keys compare and hash by both fields, which the map lookups depend on.
     */
    private data class CacheKey(val storageId: Long, val fileId: String)

    /* 👇 Lock / Mutex Management */

    private fun computeMutex(key: CacheKey): Mutex {
        /**
         * The count goes up in the same locked block that fetches the Mutex, so releaseMutex from
         * another caller cannot drop it between the two steps.
         */
        return synchronized(entries) {
            holders[key] = (holders[key] ?: 0) + 1
            entries.getOrPut(key) { Mutex() }
        }
    }

    private fun releaseMutex(key: CacheKey) {
        synchronized(entries) {
            // A missing count is treated as 1, so the result is 0 and the entry is removed. With
            // two holders the first release leaves 1 and keeps the Mutex; the second reaches 0 and
            // drops it, so the next caller gets a fresh Mutex.
            val count = (holders[key] ?: 1) - 1
            if (count <= 0) {
                holders.remove(key)
                entries.remove(key)
            } else {
                holders[key] = count
            }
        }
    }

    /**
     * Deletes every thumbnail row of one storage in a single transaction.
     */
    suspend fun removeStorage(storageId: Long) {
        withContext(Dispatchers.IO) {
            val dao = database.thumbnailDao()
            database.runInTransaction {
                dao.deleteStorage(storageId)
            }
        }
    }

    suspend fun clearAll() {
        withContext(Dispatchers.IO) {
            val dao = database.thumbnailDao()
            database.runInTransaction {
                dao.deleteAll()
            }
        }
    }

    /**
     * Waiters on the same key block on one Mutex. Once the first one has stored the thumbnail, the
     * rest find it in the second lookup instead of generating it again.
     */
    suspend fun getOrLoadThumbnail(
        session: StorageSession,
        file: StorageFile,
    ): ByteArray =
        withContext(Dispatchers.IO) {
            val dao = database.thumbnailDao()

            dao.getThumbnail(session, file)?.let {
                return@withContext it.thumbnail
            }

            // Stops a cancelled caller before it queues for the Mutex.
            ensureActive()

            val key = newCacheKey(session, file)
            val mutex = computeMutex(key)

            try { mutex.withLock {

                var entity = dao.getThumbnail(session, file)

                if (entity == null) {

                    ensureActive()

                    val thumbnail = loadThumbnail(session, file)

                    Log.i("thumbnail disk cache","cached "+file.name+" "+thumbnail.size+" bytes");

                    dao.putThumbnail(session, file, thumbnail)
                    // Trimming follows the insert, so the new bytes count toward the budget.
                    dao.trimToSize(maxSizeBytes)

                    thumbnail
                } else {
                    entity.thumbnail
                }
            } } finally { releaseMutex(key) }
        }

    /**
     * Returns null when loadFile finds no file. Here the folder Mutex is held while the file Mutex
     * is taken; getOrLoadThumbnail takes only a file Mutex.
     */
    suspend fun getOrLoadFromFolder(
        session: StorageSession,
        folder: Folder,
        loadFile: suspend () -> StorageFile?
    ): ByteArray? =
        withContext(Dispatchers.IO) {
            val dao = database.thumbnailDao()

            dao.getFolderThumbnail(session, folder)?.let {
                return@withContext it.thumbnail
            }

            ensureActive()

            val folderKey = newCacheKey(session, folder)
            val folderMutex = computeMutex(folderKey)

            try { folderMutex.withLock {
                var folderEntity = dao.getFolderThumbnail(session, folder)
                // withLock releases the Mutex on this early return, and the outer finally still
                // runs releaseMutex.
                if (folderEntity != null) return@withContext folderEntity.thumbnail

                ensureActive()

                val file = loadFile()

                if (file == null) {
                    // Stores a folder record with no file id, so a folder with no file is still
                    // recorded.
                    database.runInTransaction {
                        dao.upsertFolder(FolderRecord(session.getStorageId(), folder.id, null))
                    }
                    return@withContext null
                } else {
                    var fileEntity = dao.getThumbnail(session, file)

                    if (fileEntity != null) {
                        // The file is already cached, so only the folder link is written.
                        database.runInTransaction {
                            dao.upsertFolder(FolderRecord(session.getStorageId(), folder.id, file.id))
                        }
                        return@withContext fileEntity.thumbnail
                    } else {
                        val fileKey = newCacheKey(session, file)
                        val fileMutex = computeMutex(fileKey)

                        try { fileMutex.withLock {
                            val thumbnail = loadThumbnail(session, file)
                            Log.i("thumbnail disk cache","cached "+file.name+" "+thumbnail.size+" bytes");
                            // The file row, the folder link and the trim run in one transaction,
                            // so they are committed together.
                            database.runInTransaction {
                                dao.putThumbnail(session, file, thumbnail)
                                dao.upsertFolder(FolderRecord(session.getStorageId(), folder.id, file.id))
                                dao.trimToSize(maxSizeBytes)
                            }
                            return@withContext thumbnail
                        } } finally { releaseMutex(fileKey) }
                    }

                }

            } } finally { releaseMutex(folderKey) }
        }

    /**
     * Returns the total size reported by the DAO, read inside a transaction.
     */
    suspend fun cacheSize(): Long = withContext(Dispatchers.IO) {
        val dao = database.thumbnailDao()

        database.runInTransaction<Long>{
            dao.getTotalSize()
        }
    }

    /**
     * Makes sure the file's thumbnail is cached (generating it if needed) and then points the
     * folder record at that file, or at no file when file is null.
     */
    suspend fun refreshThumbnail(
        session: StorageSession,
        folder: Folder,
        file: StorageFile?
    ) {
        if (file != null) {
            getOrLoadThumbnail(session, file)
        }
        withContext(Dispatchers.IO) {
            val dao = database.thumbnailDao()

            database.runInTransaction {
                dao.upsertFolder(FolderRecord(session.getStorageId(), folder.id, file?.id ?: null))
            }
        }
    }

}
