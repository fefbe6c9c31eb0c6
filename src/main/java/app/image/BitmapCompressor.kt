/*
 * Encodes a Bitmap into a byte array in the given format and quality on the Default dispatcher,
 * checking for cancellation before encoding starts.
 */
package app.image

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class BitmapCompressor {

    suspend fun compress(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) = withContext(Dispatchers.Default) {
        ensureActive()
        val os = ByteArrayOutputStream()
        bitmap.compress(format, quality, os)
        os.flush()
        os.toByteArray()
    }
}
