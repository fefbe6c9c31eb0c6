package app.pageview

import app.image.BitmapDecoder
import app.image.ImageMetadataReader
import app.pdf.PageRenderer
import storage.StorageProvider.StorageFile
import zalderel.comicz.caches.FileCache
import zalderel.comicz.storages.StorageService.StorageSession
import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * A page view showing one half of a [StorageFile] (a scanned two page spread): the left half when
 * [leftHalf] is set, else the right one. An odd width gives the middle column to the right half.
 */
class SplitPageView(
    storage: StorageSession,
    private val file: StorageFile,
    maxSize: Int,
    private val leftHalf: Boolean
) : BasePageView(storage, maxSize)
{
    override suspend fun createSpreadBitmap(
        context: Context
    ): PageViewBitmap = withContext(Dispatchers.IO) {
        ensureActive()

        var imageProps: app.image.ImageProperties? = null
        val bitmap = if (file is PageRenderer && file.isUsable) {
            file.renderPage(session.getStorageStatus(context))
        } else {
            val bytes = FileCache.getInstance(context).loadBytes(session, file)!!
            imageProps = ImageMetadataReader().readMetadata(bytes)
            BitmapDecoder().decodeWithFallback(bytes, maxSize).bitmapRef
        }

        val halfWidth = bitmap.width / 2
        val half = if (leftHalf) {
            Bitmap.createBitmap(bitmap, 0, 0, halfWidth, bitmap.height)
        } else {
            Bitmap.createBitmap(bitmap, halfWidth, 0, bitmap.width - halfWidth, bitmap.height)
        }
        // createBitmap may hand back the source itself; only a copy lets the whole page go.
        if (half !== bitmap) {
            bitmap.recycle()
        }

        PageViewBitmap(half, null, FileWithProperties(file, imageProps), null)
    }

    override val visibleFile: StorageFile get() = file
}
