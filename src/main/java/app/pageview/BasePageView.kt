package app.pageview

import app.image.ImageEffect
import storage.StorageProvider.StorageFile
import zalderel.comicz.storages.StorageService.StorageSession
import android.content.Context
import android.graphics.Bitmap

/**
 * One page view of the viewer: the bitmap built from one or two [StorageFile]s of a storage, with
 * the image effects applied. Bitmaps larger than [maxSize] are scaled down (0 means no limit).
 */
abstract class BasePageView(
    val session: StorageSession,
    val maxSize: Int
)
{
    /**
     * The file this page view stands for; the selection maps back to the file list through it.
     */
    abstract val visibleFile: StorageFile

    /**
     * Whether this page view shows the given file of the given storage.
     */
    open fun matchesFile(storage: StorageSession, file: StorageFile): Boolean
            = session.storageId == storage.storageId && visibleFile.id == file.id

    /**
     * Builds the page's bitmap (or drawable, for an animated image) with no effects applied.
     */
    abstract suspend fun createSpreadBitmap(context: Context): PageViewBitmap

    /**
     * Builds the page's bitmap and applies the effects in their order. A drawable is passed
     * through unchanged, since effects work on bitmaps only.
     */
    suspend fun createBitmap(context: Context, effects: Iterable<ImageEffect>?): PageViewBitmap {
        val pageViewBitmap = createSpreadBitmap(context)
        val bitmap = pageViewBitmap.bitmapOrDrawable
        return if (effects != null && bitmap is Bitmap) {
            pageViewBitmap.withBitmapOrDrawable(ImageEffect.applyEffects(context, bitmap, effects))
        } else {
            pageViewBitmap
        }
    }
}
