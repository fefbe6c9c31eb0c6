package app.pageview

import app.image.BitmapDecoder
import app.image.ImageMetadataReader
import app.pdf.PageRenderer
import storage.StorageProvider.StorageFile
import zalderel.comicz.caches.FileCache
import zalderel.comicz.storages.StorageService.StorageSession
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * A page view showing one whole [StorageFile]; an animated image stays a drawable.
 */
class SinglePageView(
    storage: StorageSession,
    private val file: StorageFile,
    maxSize: Int
) : BasePageView(storage, maxSize)
{
    override suspend fun createSpreadBitmap(
        context: Context
    ): PageViewBitmap = withContext(Dispatchers.IO) {
        ensureActive()

        // A PDF page is rendered; any other file is decoded from its bytes, which also give the
        // image properties shown with the page.
        if (file is PageRenderer && file.isUsable) {
            PageViewBitmap(file.renderPage(session.getStorageStatus(context)), null,
                FileWithProperties(file, null), null)
        } else {
            val bytes = FileCache.getInstance(context).loadBytes(session, file)!!
            val decoded = BitmapDecoder().decodeWithImageDecoder(bytes, maxSize)
            PageViewBitmap(decoded.bitmapOrDrawable, null,
                FileWithProperties(file, ImageMetadataReader().readMetadata(bytes)), null)
        }
    }

    override val visibleFile: StorageFile get() = file
}
