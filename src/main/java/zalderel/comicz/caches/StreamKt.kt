/*
 * Reads an input stream to its end into a byte array on the IO dispatcher, copying in bufferSize
 * chunks and checking cancellation after each read; a non-positive bufferSize fails require before
 * any read.
 */
package zalderel.comicz.caches

import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun InputStream.toBytes(bufferSize: Int = DEFAULT_BUFFER_SIZE): ByteArray {
    require(bufferSize > 0) { "bufferSize" }

    return withContext(Dispatchers.IO) {
        val buffer = ByteArray(bufferSize)

        val output = ByteArrayOutputStream()

        output.use {
            while (true) {
                val bytesRead = this@toBytes.read(buffer)
                if (bytesRead == -1) break
                ensureActive()
                output.write(buffer, 0, bytesRead)
            }

            output.toByteArray()
        }
    }
}
