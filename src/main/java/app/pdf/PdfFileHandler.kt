/*
 * Presents each page of a PDF file as a separate image entry inside an archive-like folder,
 * drawing pages on demand with Android's PdfRenderer. PdfFileHandler decides which files qualify
 * and hands out a PdfEntryProvider. That provider opens the file descriptor and renderer to count
 * pages, then builds one PdfPageEntry per page. Each entry reopens the descriptor and renderer on
 * every read, so nothing stays open between calls. Every operation needs a non-null
 * PdfStorageContext, which supplies the Android Context for screen density, the thumbnail format
 * and quality, and the password.
 */
package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import storage.StorageException
import storage.StorageProvider
import app.viewer.util.ImageFormat
import oauth.UrlEncoder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Locale

class PdfFileHandler : ArchivedFolderProvider.Archiver {
    /**
     * Settings every read depends on: quality and imageFormat are used only by openThumbnail, and
     * password2 reaches the renderer only on VANILLA_ICE_CREAM and later.
     */
    interface PdfStorageContext : StorageProvider.StorageContext {
        val quality: Int
        val imageFormat: ImageFormat
        val password2: String
        val context: Context
    }

    override val formatName: String = "application/pdf"

    /**
     * A file qualifies only if it can supply a ParcelFileDescriptor and its name ends in .pdf in
     * any letter case; the extension starts at the last dot, so "Book.v2.PDF" gives ".PDF" and is
     * accepted.
     */
    override fun accepts(file: StorageProvider.StorageFile): Boolean {
        if (file !is StorageProvider.ParcelFileProvider) {
            return false
        }
        val extension = file.name.let {
            val index = it.lastIndexOf(".")
            // This return leaves accepts itself, not just the let block, so a name with no dot is
            // rejected at once.
            if (index < 0) {
                return false
            }
            it.substring(index)
        }
        if (!extension.lowercase(Locale.ROOT).equals(".pdf")) {
            return false
        }
        return true
    }

    /**
     * Only the file type is checked here, not the extension, and no file is opened until an entry
     * is requested.
     */
    override fun createReader(file: StorageProvider.StorageFile): ArchivedFolderProvider.ArchiveReader {
        if (file !is StorageProvider.ParcelFileProvider) {
            throw IllegalArgumentException("file")
        }
        return PdfEntryProvider(file = file)
    }

    /**
     * Entries are addressed by their zero-based page index, written as a decimal string.
     */
    private class PdfEntryProvider(private val file: StorageProvider.StorageFile): ArchivedFolderProvider.ArchiveReader {
        @Throws(StorageException::class)
        override fun getEntry(
            storageContext: StorageProvider.StorageContext?,
            entryId: String
        ): ArchivedFolderProvider.ArchiveEntry {
            // A null or non-PDF storage context throws IllegalArgumentException before any file is
            // opened.
            val pdfStorageContext = storageContext.asStorageContext()
            val parcelFd = (file as StorageProvider.ParcelFileProvider).openFileDescriptor(pdfStorageContext)
            // The nested use blocks close the renderer first and then the descriptor, even when
            // the page lookup throws.
            parcelFd.use { fd ->
                val renderer = openRenderer(fd, pdfStorageContext)
                renderer.use {
                    // Valid ids run from 0 to pageCount - 1: with 12 pages, "11" is accepted and
                    // "12" throws. A document with no pages rejects every id. Text that is not a
                    // number throws NumberFormatException rather than StorageException.
                    val pageIndex = entryId.toInt(10).let {
                        if (it < 0 || it > renderer.pageCount - 1) {
                            throw StorageException("entry not found")
                        }
                        it
                    }
                    // The display density is read when the entry is looked up and stored in it, so
                    // later renders use that density.
                    return PdfPageEntry(
                        file = file,
                        pageIndex = pageIndex,
                        pageCount = renderer.pageCount,
                        dpiX = pdfStorageContext.context.resources.displayMetrics.xdpi,
                        dpiY = pdfStorageContext.context.resources.displayMetrics.ydpi,
                    )
                }
            }
        }

        /**
         * Returns one entry per page in page order, with the density read once and shared by all
         * of them; a PDF with zero pages gives an empty list.
         */
        override fun listEntries(storageContext: StorageProvider.StorageContext?): List<ArchivedFolderProvider.ArchiveEntry> {
            val pdfStorageContext = storageContext.asStorageContext()
            val parcelFd = (file as StorageProvider.ParcelFileProvider).openFileDescriptor(pdfStorageContext)
            parcelFd.use { fd ->
                val renderer = openRenderer(fd, pdfStorageContext)
                renderer.use {
                    val entries = ArrayList<ArchivedFolderProvider.ArchiveEntry>()
                    val pageCount = renderer.pageCount
                    val dpiX = pdfStorageContext.context.resources.displayMetrics.xdpi
                    val dpiY = pdfStorageContext.context.resources.displayMetrics.ydpi
                    for (index in 0..<pageCount) {
                        entries += PdfPageEntry(
                            file = file,
                            pageIndex = index,
                            pageCount = pageCount,
                            dpiX = dpiX,
                            dpiY = dpiY,
                        )
                    }
                    return entries
                }
            }
        }

    }

    /**
     * Stores only the page's position and the density, never an open renderer; init rejects an
     * index outside 0 until pageCount.
     */
    private class PdfPageEntry(
        private val file: StorageProvider.StorageFile,
        private val pageIndex: Int,
        private val pageCount: Int,
        private val dpiX: Float,
        private val dpiY: Float,
    ): ArchivedFolderProvider.ArchiveFileEntry {
        init {
            require(pageIndex >= 0 && pageIndex < pageCount)
        }

        override val type: ArchivedFolderProvider.EntryType = ArchivedFolderProvider.EntryType.FILE
        /**
         * Zero-padded to the digit count of the last index so that names sort in page order: with
         * 120 pages the last index is 119, giving 3 digits, and page 7 becomes "007.png". A
         * one-page file gives "0.png".
         */
        override val name: String
            get() = String.format("%0${(pageCount - 1).toString().length}d.png", pageIndex)
        /**
         * The unpadded index, which is the form getEntry parses back.
         */
        override val id: String? = pageIndex.toString()
        /**
         * Colon-separated: x density, y density, then the PDF's own content type URL-encoded if
         * the file has one, for example "440.0:440.0" when it has none.
         */
        override val contentType: String?
            get() = buildString {
                append(dpiX)
                append(":")
                append(dpiY)
                file.contentType?.let {
                    append(":")
                    append(UrlEncoder.encode(it, null))
                }
            }

        /**
         * Renders the page at full display density. A page's size is given in points, so a 612x792
         * pt page at 144 dpi has scale 2 and becomes a 1224x1584 bitmap.
         */
        private fun renderBitmap(storageContext: StorageProvider.StorageContext?): Bitmap {
            val pdfStorageContext = storageContext.asStorageContext()
            val parcelFd = (file as StorageProvider.ParcelFileProvider).openFileDescriptor(pdfStorageContext)
            parcelFd.use { fd ->
                val renderer = openRenderer(fd, pdfStorageContext)
                renderer.use {
                    val render = renderer.openPage(pageIndex)
                    render.use { page ->
                        // page sizes are in points (1/72 inch)
                        val scaleX = dpiX / 72f
                        val scaleY = dpiY / 72f
                        val bitmap = Bitmap.createBitmap(
                            (scaleX * page.width).toInt(),
                            (scaleY * page.height).toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        // The page is drawn over the bitmap's existing pixels, so areas with no
                        // page background would otherwise stay transparent.
                        bitmap.eraseColor(Color.WHITE)
                        // With a null clip and a null transform, the whole page is scaled to fill
                        // the bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        return bitmap
                    }
                }
            }
        }

        /**
         * The size is unknown because the image bytes are produced only when opened.
         */
        override val length: Long? = null
        /**
         * Reports the modified time of the whole PDF file, not of the rendered page.
         */
        override val modifiedTime: Long?
            get() = file.modifiedTime
        /**
         * Always encodes PNG, ignoring the context's imageFormat and quality. The whole image is
         * kept in memory, and the bytes are copied out before the buffer is closed.
         */
        override fun openInputStream(storageContext: StorageProvider.StorageContext?): InputStream {
            val bitmap = renderBitmap(storageContext)
            return ByteArrayOutputStream(128 * 1024).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                ByteArrayInputStream(it.toByteArray())
            }
        }

        /**
         * Callers must check this first, because openPartialInputStream throws
         * IllegalStateException.
         */
        override fun supportsPartialRead(): Boolean = false

        override fun openPartialInputStream(
            storageContext: StorageProvider.StorageContext?,
            begin: Long,
            end: Long
        ): InputStream {
            error("openPartialInputStream not supported")
        }

        override fun supportsBitmap(): Boolean = true
        /**
         * Returns the uncompressed full-density render, which the caller then owns.
         */
        override fun openBitmap(storageContext: StorageProvider.StorageContext?): Bitmap {
            return renderBitmap(storageContext)
        }

        override fun hasThumbnail(): Boolean = true
        override fun openThumbnail(storageContext: StorageProvider.StorageContext?, max: Int): InputStream {
            val pdfStorageContext = storageContext.asStorageContext()
            val parcelFd = (file as StorageProvider.ParcelFileProvider).openFileDescriptor(pdfStorageContext)
            parcelFd.use { fd ->
                val renderer = openRenderer(fd, pdfStorageContext)
                renderer.use {
                    val render = renderer.openPage(pageIndex)
                    render.use { page ->
                        val scaleX = dpiX / 72f
                        val scaleY = dpiY / 72f
                        // The scaled size is cut to a whole number after multiplying. The longer side
                        // is then clamped to max, keeping the aspect ratio: a 1000x500 result with
                        // max 256 becomes 256x128. A page that already fits is not enlarged.
                        val width = (scaleX * page.width).toInt()
                        val height = (scaleY * page.height).toInt()
                        var targetWidth = width
                        var targetHeight = height
                        // When the width equals the height, the else branch runs, so a 500x500
                        // result with max 256 becomes 256x256.
                        if (width > max || height > max) {
                            if (width > height) {
                                targetWidth = max
                                targetHeight = (max.toDouble() / width * height).toInt()
                            } else {
                                targetHeight = max
                                targetWidth = (max.toDouble() / height * width).toInt()
                            }
                        }
                        val bitmap = Bitmap.createBitmap(
                            targetWidth,
                            targetHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        // AUTO_SELECTION falls back to PNG, and the when must cover every
                        // ImageFormat value.
                        val compressFormat = when (pdfStorageContext.imageFormat) {
                            ImageFormat.AUTO_SELECTION -> Bitmap.CompressFormat.PNG
                            ImageFormat.JPEG -> Bitmap.CompressFormat.JPEG
                            ImageFormat.PNG -> Bitmap.CompressFormat.PNG
                            ImageFormat.WEBP -> {
                                @Suppress("DEPRECATION")
                                Bitmap.CompressFormat.WEBP
                            }
                        }
                        return ByteArrayOutputStream(128 * 1024).use {
                            // The quality value from the context affects JPEG and WEBP; PNG output
                            // is lossless either way.
                            bitmap.compress(compressFormat, pdfStorageContext.quality, it)
                            ByteArrayInputStream(it.toByteArray())
                        }
                    }
                }
            }
        }
    }

    companion object {
        private fun StorageProvider.StorageContext?.asStorageContext(): PdfStorageContext {
            return requireStorageContext(this)
        }

        private fun openRenderer(
            fd: ParcelFileDescriptor,
            storageContext: PdfStorageContext,
        ): PdfRenderer {
            // The password can only be passed through LoadParams on VANILLA_ICE_CREAM and later;
            // earlier versions open the file without one.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                val pdfRendererBuilder = LoadParams.Builder()
                pdfRendererBuilder.setPassword(storageContext.password2)
                val pdfRendererParams = pdfRendererBuilder.build()
                PdfRenderer(fd, pdfRendererParams)
            } else {
                PdfRenderer(fd)
            }
        }

        /**
         * Uses the same rule as accepts and expects the leading dot: ".PDF" passes, "pdf" does
         * not.
         */
        fun isSupportedExtension(extension: String): Boolean {
            return extension.lowercase(Locale.ROOT) == ".pdf"
        }

        /**
         * Shared gate for every read: a missing context and a context of the wrong type each throw
         * their own IllegalArgumentException.
         */
        private fun requireStorageContext(storageContext: StorageProvider.StorageContext?): PdfStorageContext {
            if (storageContext == null) {
                throw IllegalArgumentException("storageContext")
            }
            if (storageContext !is PdfStorageContext) {
                throw IllegalArgumentException("PdfFileStorageContext is required")
            }
            return storageContext
        }
    }
}
