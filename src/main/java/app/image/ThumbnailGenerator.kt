/*
 * Downscales an already decoded Bitmap so its shorter side matches a thumbnail size, either
 * directly or after repeated halving. The work runs on Dispatchers.Default and the time taken is
 * logged.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.time.measureTimedValue

/**
 * スケーリング処理のみを提供する軽量なサムネイル生成器
 */
class ThumbnailGenerator(private val context: Context) {
    /**
     * サムネイルボックスサイズに合わせた拡大縮小後のサイズを取得
     */
    private fun computeThumbnailSize(bitmapWidth: Int, bitmapHeight: Int, thumbnailSize: Int): Size {
        // Fits the shorter side to thumbnailSize and rounds the longer side to the nearest
        // integer, clamping both to at least 1. For example, 4000x3000 with 200 gives
        // 200/3000*4000+0.5 = 267.2, so the result is 267x200.
        return if (bitmapWidth > bitmapHeight) {
            Size(
                (thumbnailSize.toFloat() / bitmapHeight * bitmapWidth + 0.5f).toInt(),
                thumbnailSize
            )
        } else {
            Size(
                thumbnailSize,
                (thumbnailSize.toFloat() / bitmapWidth * bitmapHeight + 0.5f).toInt()
            )
        }.let { Size(max(it.width, 1), max(it.height, 1)) }
    }

    /** 半分への縮小を繰り返してから目的サイズへスケーリングする */
    private fun halveAndScale(bitmap: Bitmap, thumbnailSize: Int): Bitmap {
        var halfBitmap = bitmap
        // Halving continues only while both halves stay at or above the target. For 4000x3000 with
        // 200 this goes 2000x1500, 1000x750, then 500x375, and stops because 187 < 200; the final
        // scale then gives 267x200.
        while (halfBitmap.width / 2 >= thumbnailSize && halfBitmap.height / 2 >= thumbnailSize) {
            halfBitmap = halveBitmap(halfBitmap)
        }
        val s = computeThumbnailSize(halfBitmap.width, halfBitmap.height, thumbnailSize)
        return Bitmap.createScaledBitmap(halfBitmap, s.width, s.height, true)
    }

    /** 直接目的サイズへスケーリングする */
    private fun scaleToFit(bitmap: Bitmap, thumbnailSize: Int): Bitmap {
        val s = computeThumbnailSize(bitmap.width, bitmap.height, thumbnailSize)
        return Bitmap.createScaledBitmap(bitmap, s.width, s.height, true)
    }

    /**
     * Bitmapを縦横半分に縮小する。
     */
    private fun halveBitmap(bitmap: Bitmap): Bitmap =
        Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)

    suspend fun createThumbnail(
        bitmap: Bitmap,
        thumbnailSize: Int,
        onPostDecodeUseHalving: Boolean = false    // trueなら半分への縮小を繰り返してから目的サイズへ縮小する
    ): Bitmap {
        require(thumbnailSize >= 1) { "thumbnailSize" }
        return withContext(Dispatchers.Default) {
            // Scaling happens only when both sides exceed thumbnailSize; otherwise the input
            // instance is returned unchanged.
            if (bitmap.width > thumbnailSize && bitmap.height > thumbnailSize) {
                val (r, elapsed) = measureTimedValue {
                    if (onPostDecodeUseHalving) halveAndScale(bitmap, thumbnailSize)
                    else scaleToFit(bitmap, thumbnailSize)
                }
                Log.i(
                    "createThumbnail",
                    "${r.width}*${r.height} -> $thumbnailSize $elapsed"
                )
                r
            } else
                bitmap
        }
    }

    companion object {
        private val lock = Object()
    }
}
