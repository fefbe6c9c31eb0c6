package app.pageview

import app.image.BitmapDecoder
import app.pdf.PageRenderer
import storage.StorageProvider.StorageFile
import zalderel.comicz.caches.FileCache
import zalderel.comicz.storages.StorageService.StorageSession
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.time.measureTimedValue

/**
 * A page view for a two page spread which is composed
 * of two [StorageFile]s; the [leftFirst] flag selects the visible one
 */
class TwoPageSpreadPageView(
    storage: StorageSession,
    private val leftFile: StorageFile,
    private val rightFile: StorageFile,
    index: Int,
    private val leftFirst: Boolean
) : BasePageView(storage, index)
{
    /**
     * Both halves of the spread belong to this view, so a match on either file ID within the same
     * storage counts.
     */
    override fun matchesFile(storage: StorageSession, file: StorageFile): Boolean
            = session.storageId == storage.storageId
                && (leftFile.id == file.id || rightFile.id == file.id)

    override suspend fun createSpreadBitmap(
        context: Context
    ): PageViewBitmap = withContext(Dispatchers.IO) {
        ensureActive() // stop here if the coroutine was cancelled

        // The elapsed time covers loading both pages and composing them, and is logged once the
        // spread is built.
        val timedSpread = measureTimedValue {
            // we load two bitmaps using a bitmap-renderer or manually decoding the bytes
            val bitmapL = if (leftFile is PageRenderer && leftFile.isUsable) {
                leftFile.renderPage(session.getStorageStatus(context))
            } else {
                BitmapDecoder().decodeWithFallback(
                    bytes = FileCache.getInstance(context).loadBytes(session, leftFile)!!,
                    maxSize = maxSize
                ).bitmapRef
            }

            val bitmapR = if (rightFile is PageRenderer && rightFile.isUsable) {
                rightFile.renderPage(session.getStorageStatus(context))
            } else {
                BitmapDecoder().decodeWithFallback(
                    bytes = FileCache.getInstance(context).loadBytes(session, rightFile)!!,
                    maxSize = maxSize
                ).bitmapRef
            }

            // draw left and right bitmaps into a single bigger bitmap

            // determine the two page spread bitmap size
            val spreadWidth = bitmapL.width + bitmapR.width
            // The shorter page is centred vertically within the taller page's height.
            val spreadHeight = maxOf(bitmapL.height, bitmapR.height)
            // If the left page is not ARGB_8888, its config wins; otherwise the right page's is
            // used. A null config falls back to ARGB_8888.
            val spreadConfig =
                if (bitmapL.config != Bitmap.Config.ARGB_8888) bitmapL.config
                else bitmapR.config

            // create the bitmap and a canvas onto which we draw the single pages contentBitmap
            val spreadBitmap = Bitmap.createBitmap(
                spreadWidth,
                spreadHeight,
                spreadConfig ?: Bitmap.Config.ARGB_8888)
            val spreadCanvas = Canvas(spreadBitmap)
            val paggRect = Rect()

            // render left bitmap in the spread
            paggRect.left = 0
            // Integer centring offset. For example, a spread 1200 high and a page 1000 high give
            // top = 100.
            paggRect.top = (spreadBitmap.height - bitmapL.height) / 2
            paggRect.right = bitmapL.width
            paggRect.bottom = paggRect.top + bitmapL.height
            // A null source rect draws the whole page. The destination rect has the page's own
            // size, so no scaling happens.
            spreadCanvas.drawBitmap(bitmapL, null, paggRect, null)
            // The page's pixels are now in the spread, so its memory is freed right away.
            bitmapL.recycle()

            // render right bitmap in the spread
            paggRect.left = paggRect.right // the left page's width, read before its recycle()
            paggRect.top = (spreadBitmap.height - bitmapR.height) / 2
            paggRect.right = paggRect.left + bitmapR.width
            paggRect.bottom = paggRect.top + bitmapR.height
            spreadCanvas.drawBitmap(bitmapR, null, paggRect, null)
            bitmapR.recycle()

            PageViewBitmap(spreadBitmap, null, null, null)
        }

        Log.i("TwoPageSpreadPageView", "bitmap creation ${timedSpread.duration}")
        timedSpread.value
    }

    override val visibleFile: StorageFile get() = if (leftFirst) leftFile else rightFile
}
