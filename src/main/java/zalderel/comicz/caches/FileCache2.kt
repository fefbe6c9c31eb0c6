/*
 * Serves storage files as input streams through an on-disk LRU cache, copying each file from its
 * storage service into the cache on first read. getInstance lazily builds one process-wide
 * instance sized from app settings. writeFile checks the cache, takes the key's Mutex from
 * entryLocks, checks again, then streams the file into a cache editor, commits it and reopens the
 * committed snapshot. The other suspend methods run clear, compaction and size queries on the IO
 * dispatcher.
 */
package zalderel.comicz.caches

import android.content.Context
import android.os.Build
import android.util.Log
import zalderel.comicz.AppSettings
import zalderel.comicz.storages.StorageService.StorageSession
import zalderel.diskcache.LruDiskCache
import java.io.File
import java.io.InputStream
import java.nio.channels.Channels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import oauth.UrlEncoder
import storage.StorageProvider.StorageFile

class FileCache2 private constructor(
    context: Context,
    journalPath: String,
    maxSize: Long
) {
    companion object {
        private val lock = Any()

        private var instance: FileCache2? = null

        /**
         * Synchronized on lock so that concurrent first calls construct only one instance.
         */
        fun getInstance(context: Context): FileCache2 = synchronized(lock) {
            if (instance == null) {
                // From API 25 (N_MR1) the setting is scaled with decimal units, and below that
                // with binary units. A setting of 100 gives 100,000,000 or 104,857,600 bytes.
                val maxSize = AppSettings.getFileDiskCacheSize(context).let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                        it * 1000L * 1000
                    else
                        it * 1024L * 1024
                }

                // If building the cache under the storage directory throws, the same journal name
                // is tried under the files directory.
                instance =
                    try {
                        FileCache2(
                            context,
                            File(
                                AppSettings.getStorageDirectory(context),
                                "file_caches.db"
                            ).absolutePath,
                            maxSize
                        )
                    } catch (e: Throwable) {
                        FileCache2(
                            context,
                            File(
                                AppSettings.getFilesDirectory(context),
                                "file_caches.db"
                            ).absolutePath,
                            maxSize
                        )
                    }
            }

            instance!!
        }
    }

    /**
     * Kept so the long-lived instance does not hold the caller's context.
     */
    private val appContext = context.applicationContext

    private val diskCache = LruDiskCache(context, journalPath, maxSize, 3)

    /**
     * Maps each cache key to the Mutex that serialises filling that entry; every access
     * synchronizes on the map.
     */
    private val entryLocks = mutableMapOf<String, Mutex>()

    private val limiter = Semaphore(4)

    suspend fun writeFile(
        session: StorageSession,
        file: StorageFile
    ): InputStream = withContext(Dispatchers.IO) {
        // Read straight from the service when caching does not apply.
        if (!session.service.isConfigured || (session.service.isLocked && AppSettings.isLockedCacheDisabled(appContext))) {
            file.openInputStream(session.getStorageStatus(appContext))
        } else {
            // On an unlocked service, files over 16 MiB (16,777,216 bytes) are refused with
            // CacheException; an unknown size passes.
            if (!session.service.isLocked && file.size != null && file.size > 16 * 1024 * 1024)
                throw CacheException()

            val key = buildKey(session, file)

            diskCache.get(key)?.let {
                return@withContext it.openStream()
            }

            // Checked before waiting for the lock, so a cancelled caller does not queue behind a
            // running fill.
            ensureActive()

            val lock = lockFor(key)

            try { lock.withLock {
                // Another coroutine may have filled the entry while we waited.
                diskCache.get(key)?.let {
                    return@withContext it.openStream()
                }

                ensureActive()

                file.openInputStream(session.getStorageStatus(appContext))
                    .use { input ->
                        diskCache.edit(key).use { editor ->
                            val buffer = ByteArray(64 * 1024)

                            // Copies 64 KiB at a time and checks cancellation after each read, so
                            // a cancelled caller stops between chunks. use closes the editor on
                            // every exit.
                            editor.randomAccessFile.run {
                                while (true) {
                                    val bytesRead = input.read(buffer)
                                    if (bytesRead == -1) break
                                    ensureActive()
                                    write(buffer, 0, bytesRead)
                                }
                            }

                            // The committed snapshot is reopened as the caller's stream.
                            val snapshot = editor.commit(null)

                            Log.i(
                                "storage file disk cache",
                                "cached ${file.name} ${snapshot.size} bytes"
                            )

                            return@withContext snapshot.openStream()
                        }
                    }
            } } finally {
                // The key's Mutex is dropped once nobody holds it, so the map does not keep one
                // for every file ever cached.
                synchronized(entryLocks) {
                    // The Mutex is removed only when nobody holds it and the map still holds this
                    // same instance for the key.
                    if (!lock.isLocked && entryLocks[key] === lock) {
                        entryLocks.remove(key)
                    }
                }
            }
        }
    }

    suspend fun clear() = withContext(Dispatchers.IO) {
        diskCache.clear()
    }

    suspend fun trim() = withContext(Dispatchers.IO) {
        diskCache.compact()
    }

    suspend fun currentSize() = withContext(Dispatchers.IO) {
        diskCache.size()
    }

    fun setMaxSize(maxSize: Long) {
        diskCache.setMaxSize(maxSize)
    }

    /**
     * Joins the encoded serviceId, storageId and file id with ':' and adds ':version' only when
     * the file has one, so each version gets its own entry.
     */
    private fun buildKey(session: StorageSession, file: StorageFile) = buildString {
        append(UrlEncoder.encode(session.service.serviceId, null))
        append(":")
        append(UrlEncoder.encode(session.storageId.toString(), null))
        append(":")
        append(UrlEncoder.encode(file.id, null))

        if (file.version != null) {
            append(":")
            append(UrlEncoder.encode(file.version, null))
        }
    }

    // One mutex per cache key, so only one coroutine fills a given entry.
    private fun lockFor(key: String) = synchronized(entryLocks) {
        entryLocks.getOrPut(key) { Mutex() }
    }

    /**
     * use closes the snapshot once the channel stream exists; the returned stream reads from the
     * file's channel.
     */
    private fun LruDiskCache.Snapshot.openStream(): InputStream =
        use {
            Channels.newInputStream(it.openFile().channel)
        }
}
