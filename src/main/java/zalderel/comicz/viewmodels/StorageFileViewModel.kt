package zalderel.comicz.viewmodels

import android.graphics.Bitmap
import android.util.Log
import zalderel.comicz.R
import zalderel.comicz.caches.FileCache
import zalderel.comicz.caches.ThumbnailCache
import zalderel.comicz.storages.StorageService
import app.image.BitmapDecoder
import app.image.ImageProperties
import app.image.ImageMetadataReader
import java.security.MessageDigest
import kotlin.math.min
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.StorageProvider.StorageFile

class StorageFileViewModel(storageViewModel: StorageViewModel, val file: StorageFile)
    : StorageItemViewModel(storageViewModel, file) {

    override fun getDisplayName(stripExtension: Boolean, short: Boolean): String {
        if(stripExtension) {
            // The cut is at the last dot, so "vol.01.jpg" gives "vol.01". An index of 0 keeps names
            // like ".cover" whole.
            val idx = name.lastIndexOf(".")
            return if (idx > 0) {
                name.substring(0, idx)
            } else name
        }
        return name
    }

    override fun filter(
        showHidden: Boolean,
        showFolders: Boolean,
        showFiles: Boolean
    ): Boolean {
        // The flags are ignored; only files the decoder accepts are listed.
        return BitmapDecoder.isSupportedImage(file)
    }

    override val icon: Int
        get() = R.drawable.ic_file

    override val size: Long?
        get() = file.size

    val version: String
        get() = file.version

    override val contentType: String
        get() = "image/*"

    override suspend fun calcHash(): Pair<ByteArray, ImageProperties?>? {
        // Unknown size or a non-hashable file gives no hash.
        return if(file.size != null && file.supportsPartialRead()) {
            withContext(Dispatchers.IO) {
                // The logged time includes loading the file, not only hashing.
                val mark = TimeSource.Monotonic.markNow()
                run {
                    // The storage context is created before loading bytes through the session.
                    storageViewModel.createContext()
                    val digest = MessageDigest.getInstance("SHA-1")
                    val bytes = FileCache.getInstance(getApplication())
                        .loadBytes(storageViewModel.model as StorageService.StorageSession, file)!!
                    // hash only the first and the last 16 KiB of the file
                    val count = min(file.size!!, 16384L).toInt()
                    digest.update(bytes, 0, count)
                    digest.update(bytes, bytes.size - count, count)
                    val metaData = ImageMetadataReader().readMetadata(bytes)
                    Pair(digest.digest(), metaData)
                }.also {
                    val elapsed = mark.elapsedNow()
                    Log.i("calcHash", "${name} ${elapsed.inWholeMilliseconds} [ms] ${it.first.contentToString()}")
                }
            }
        }
        else {
            null
        }
    }

    fun createThumbnailAsync(size: Int, callback: (Result<Bitmap>, Job)->Unit) : Job {
        // The job passed to the callback is this launch's own job, so a caller can tell whether a
        // result belongs to the request it still holds. Dispatched rather than started at once, so the caller stores
        // the returned job before the callback compares it.
        return storageViewModel.coroutineScope.launch(Dispatchers.Main) {
            try {
                callback(
                    Result.success(
                        ThumbnailCache
                            .getInstance(getApplication())
                            .getThumbnail(storageViewModel.model as StorageService.StorageSession, file, size)!!),
                    coroutineContext[Job]!!)
            } catch (e: Throwable) {
                callback(Result.failure(e), coroutineContext[Job]!!)
            }
        }
    }
}
