/*
 * Decodes encoded image bytes into Bitmaps, or into a Drawable for animations, scaled so neither
 * side exceeds a maximum, and checks file extensions for supported formats. Both public decoders
 * run on Dispatchers.Default, size their output with computeFitSize, and pass still results
 * through copyToArgb. decodeWithImageDecoder uses only ImageDecoder and sends animated sources to
 * a Drawable by throwing AnimatedImageException from the header listener. decodeWithFallback uses
 * ImageDecoder on API 28+ and otherwise BitmapFactory followed by applyExifOrientation.
 * IOExceptions from decoding are rethrown as ImageFilterException.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.os.Build
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import storage.StorageProvider
import app.viewer.util.FileExtensionKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.max

class BitmapDecoder {
    /**
     * This subclasses IOException, so its catch in decodeWithImageDecoder must stay ahead of the
     * general IOException catch, or animated images would be reported as decode failures.
     */
    class AnimatedImageException : IOException()

    /**
     * Decodes with the caller's options, then reads the EXIF orientation from the same bytes and
     * applies it. Returns null when BitmapFactory cannot decode the bytes; a missing orientation
     * tag defaults to normal and leaves the bitmap untouched.
     */
    private fun decodeOriented(
        bytes: ByteArray,
        bitmapOptions: BitmapFactory.Options
    ): Bitmap? {
        return BitmapFactory.decodeByteArray(
            bytes, 0, bytes.size, bitmapOptions
        )?.let { bitmap ->
            applyExifOrientation(
                bitmap,
                ExifInterface(bytes.inputStream()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            )
        }
    }

    /**
     * Copies to ARGB_8888 only on API 26+ when the config is neither ARGB_8888 nor RGBA_F16. Below
     * API 26, or for those two configs, the input instance is returned as is.
     */
    private fun copyToArgb(bitmap: Bitmap): Bitmap {
        return if (bitmap.config != Bitmap.Config.ARGB_8888 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config != @Suppress(
                "DEPRECATION"
            ) Bitmap.Config.RGBA_F16
        )
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
                ?: bitmap        // 変換に失敗したらそのまま
        else
            bitmap
    }

    /**
     * Makes the longer side equal maxSize and keeps the aspect ratio, truncating the other side
     * and clamping both to at least 1. For example, 4000x3000 with 1000 gives 1000x750, and a
     * square 500x500 with 100 takes the else branch and gives 100x100. A 10000x1 image with 100
     * gives 100x0, which is clamped to 100x1.
     */
    private fun computeFitSize(bitmapSize: Size, maxSize: Int): Size {
        val s =
            if (bitmapSize.width > bitmapSize.height)
                Size(
                    maxSize, (maxSize.toDouble() / bitmapSize.width * bitmapSize.height).toInt()
                )
            else
                Size(
                    (maxSize.toDouble() / bitmapSize.height * bitmapSize.width).toInt(), maxSize
                )
        return Size(max(s.width, 1), max(s.height, 1))
    }

    /**
     * ImageDecoderでデコードし、必要ならターゲットサイズに縮小する。
     * アニメーション画像はDrawableとしてデコードする。
     */
    suspend fun decodeWithImageDecoder(
        bytes: ByteArray,
        maxSize: Int
    ): BitmapOrDrawableWithMimetype {
        // A maxSize of 0 disables downscaling, and negative values are rejected with
        // IllegalArgumentException.
        require(maxSize >= 0) { "maxSize" }
        return withContext(Dispatchers.Default) {
            ensureActive()
            ImageDecoder.createSource(ByteBuffer.wrap(bytes)).let { src ->
                var mimetype: String? = null
                try {
                    // The header listener records the MIME type before any size decision, so the
                    // result carries it whichever path finishes. isMutableRequired forces a
                    // mutable bitmap.
                    ImageDecoder.decodeBitmap(src) { decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source ->
                        mimetype = info.mimeType
                        // Animated GIFs on API 29 and below are decoded here as a still bitmap.
                        // Any other animated source throws to switch to the Drawable path below.
                        if (info.isAnimated && (mimetype != "image/gif" || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q))
                            throw AnimatedImageException()
                        decoder.isMutableRequired = true
                        // A target size is set only when a side exceeds maxSize, so smaller images
                        // keep their native size.
                        if (maxSize != 0 && (info.size.width > maxSize || info.size.height > maxSize))
                            decoder.setTargetSize(
                                computeFitSize(info.size, maxSize).width,
                                computeFitSize(info.size, maxSize).height
                            )
                    }
                        .let { BitmapOrDrawableWithMimetype(copyToArgb(it), mimetype!!) }
                } catch (_: AnimatedImageException) {
                    // Decodes the same source again as a Drawable, with the same downscaling rule
                    // but without the mutability flag or the ARGB conversion.
                    try {
                        ImageDecoder.decodeDrawable(src) { decoder, info, source ->
                            mimetype = info.mimeType
                            if (maxSize != 0 && (info.size.width > maxSize || info.size.height > maxSize))
                                decoder.setTargetSize(
                                    computeFitSize(info.size, maxSize).width,
                                    computeFitSize(info.size, maxSize).height
                                )
                        }
                            .let {
                                BitmapOrDrawableWithMimetype(it, mimetype!!)
                            }
                    } catch (e: IOException) {
                        throw ImageFilterException("image decode failed", e)
                    }
                } catch (e: IOException) {
                    throw ImageFilterException("image decode failed", e)
                }
            }
        }
    }

    /**
     * Bitmapをデコードする
     *
     * API 28以上の場合はImageDecoderを使用し、ターゲットサイズに縮小してデコードする
     * API 28未満の場合はBitmapFactoryでデコードし、必要に応じて縮小する
     */
    suspend fun decodeWithFallback(
        bytes: ByteArray,
        maxSize: Int
    ): BitmapWithMimeType {
        require(maxSize >= 0) { "maxSize" }
        return (withContext(Dispatchers.Default) {
            ensureActive()
            // On API 28+ an IOException from ImageDecoder yields null. Only the BitmapFactory
            // branch calls applyExifOrientation.
            if (Build.VERSION.SDK_INT >= 28) run {
                ImageDecoder.createSource(ByteBuffer.wrap(bytes)).let { src ->
                    try {
                        var mimetype: String? = null
                        ImageDecoder.decodeBitmap(src) { decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source ->
                            decoder.isMutableRequired = true
                            mimetype = info.mimeType
                            if (maxSize != 0 && (info.size.width > maxSize || info.size.height > maxSize))
                                decoder.setTargetSize(
                                    computeFitSize(info.size, maxSize).width,
                                    computeFitSize(info.size, maxSize).height
                                )
                        }?.let { BitmapWithMimeType(it, mimetype!!) }
                    } catch (e: IOException) {
                        null
                    }
                }
            } else run {
                BitmapFactory.Options().let { opts ->
                    opts.inJustDecodeBounds = true
                    // This bounds-only pass allocates no pixels but fills outMimeType. The flags
                    // are then reset so that the second pass, through decodeOriented, produces a
                    // mutable full bitmap.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
                    opts.inMutable = true
                    opts.inJustDecodeBounds = false
                    decodeOriented(bytes, opts)?.let { bitmap ->
                        val mime = opts.outMimeType ?: ""
                        // The size check runs on the bitmap after orientation, so a rotated
                        // 3000x4000 result is fitted as portrait: with maxSize 1000 it becomes
                        // 750x1000.
                        if (maxSize != 0 && (bitmap.width > maxSize || bitmap.height > maxSize)) {
                            Bitmap.createScaledBitmap(
                                bitmap,
                                computeFitSize(Size(bitmap.width, bitmap.height), maxSize).width,
                                computeFitSize(Size(bitmap.width, bitmap.height), maxSize).height,
                                true
                            ).let { BitmapWithMimeType(it, mime) }
                        } else BitmapWithMimeType(bitmap, mime)
                    }
                }
            }
        }
            ?: throw ImageFilterException("image decode failed"))
            .let {
                // A null from either branch has already become ImageFilterException. Otherwise the
                // bitmap goes through copyToArgb and keeps its MIME type.
                BitmapWithMimeType(copyToArgb(it.bitmapRef), it.mimeTypeRef)
            }
    }

    /**
     * Maps an EXIF orientation value to a Matrix and redraws the bitmap through it without
     * filtering. UNDEFINED and NORMAL return the same instance, and any value outside the listed
     * constants throws NotImplementedError. Bitmap.createBitmap sizes the result to the
     * transformed bounds, so the 90 and 270 rotations and both transpose variants swap the sides:
     * 4000x3000 becomes 3000x4000.
     */
    fun applyExifOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
        return when (orientation) {
            ExifInterface.ORIENTATION_UNDEFINED -> bitmap

            ExifInterface.ORIENTATION_NORMAL -> bitmap

            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                val matrix = Matrix().apply {
                    postScale(-1f, 1f)
                }
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
                )
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                val matrix = Matrix().apply {
                    postRotate(180f)
                }
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
                )
            }

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                val matrix = Matrix().apply {
                    postScale(1f, -1f)
                }
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
                )
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                val matrix = Matrix().apply {
                    // The post calls apply in call order, so the image is mirrored first and then
                    // rotated. Swapping the two calls gives a different orientation.
                    postScale(-1f, 1f)
                    postRotate(270f)
                }
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
                )
            }

            ExifInterface.ORIENTATION_ROTATE_90 -> {
                val matrix = Matrix().apply {
                    postRotate(90f)
                }
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
                )
            }

            ExifInterface.ORIENTATION_TRANSVERSE -> {
                val matrix = Matrix().apply {
                    postScale(-1f, 1f)
                    postRotate(90f)
                }
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
                )
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                val matrix = Matrix().apply {
                    postRotate(270f)
                }
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
                )
            }

            else -> throw NotImplementedError()
        }
    }

    companion object {
        /**
         * 対応する画像形式かどうかを拡張子から判別する。
         * DNG, BMP, JPEG, PNG, GIF, WebPに加え、API 28以上ではHEIF/HEIC、API 31以上ではAVIFに対応。
         */
        fun isSupportedImage(file: StorageProvider.StorageFile): Boolean {
            // The extension is compared against lowercase literals with a leading dot, so a match
            // depends on getExtension returning exactly that form.
            val ext = FileExtensionKt.getExtension(file)
            return ext == ".dng" || ext == ".bmp" || ext == ".jpg" || ext == ".jpeg" || ext == ".png" || ext == ".gif" ||
                    (Build.VERSION.SDK_INT >= 28 && ext == ".heif") || (Build.VERSION.SDK_INT >= 28 && ext == ".heifs") ||
                    (Build.VERSION.SDK_INT >= 28 && ext == ".heic") || (Build.VERSION.SDK_INT >= 28 && ext == ".heics") ||
                    (Build.VERSION.SDK_INT >= 31 && ext == ".avif") || (Build.VERSION.SDK_INT >= 31 && ext == ".avifs") ||
                    ext == ".webp"
        }
    }
}
