/*
 * Runs a chain of bitmap transformations in order, with each subclass's applyEffect receiving the
 * previous result, while checking for coroutine cancellation between steps and logging the time
 * each effect takes.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import kotlin.coroutines.coroutineContext
import kotlin.time.TimeSource
import kotlinx.coroutines.ensureActive

abstract class ImageEffect {

    protected abstract suspend fun applyEffect(bitmap: Bitmap): Bitmap?

    companion object {

        /** Apply multiple effects on a [Bitmap].
         * @return Original [Bitmap] if applying any of the effects provided
         * failed. */
        suspend fun applyEffects(context: Context, bitmap: Bitmap, effects: Iterable<ImageEffect>): Bitmap {
            if (0 == effects.count()) return bitmap
            coroutineContext.ensureActive()
            // A bitmap in any other config is first copied into a mutable ARGB_8888 bitmap, so
            // every effect receives that pixel config.
            var newBitmap = if (Bitmap.Config.ARGB_8888 == bitmap.config) bitmap
                    else bitmap.copy(Bitmap.Config.ARGB_8888, true)
            effects.forEach { effect ->
                coroutineContext.ensureActive()
                val timeMark = TimeSource.Monotonic.markNow()
                val result = effect.applyEffect(newBitmap)
                // A null from any effect discards all progress and returns the input bitmap, not
                // the partially processed one.
                if (null == result) return bitmap
                newBitmap = result
                val name = effect.javaClass.name
                val takenTime = timeMark.elapsedNow()
                val shortTakenTime = takenTime.toString()
                Log.i("image effect",
                        "$name effect applied (${bitmap.width}*${bitmap.height}) $shortTakenTime")
            }
            return newBitmap
        }
    }
}
