/*
 * Reads pixel dimensions and a fixed set of EXIF tags from an encoded image held in memory, and
 * returns them as one ImageProperties, or null when the bytes can't be decoded. On Android P and
 * later, the size comes from ImageDecoder's header callback. On older versions it comes from
 * BitmapFactory bounds decoding, with width and height swapped for 90 and 270 degree rotations.
 * Both branches then read the same EXIF fields through ExifInterface and the optDouble/optInteger
 * helpers, hold the ExifInterface class lock while parsing dates, and turn offset strings into
 * milliseconds with toOffsetMillis. All of this work runs on the Default dispatcher.
 */
package app.image

import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.os.Build
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import app.image.TagAccessorsKt.optDouble
import app.image.TagAccessorsKt.optInteger
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageMetadataReader {

    suspend fun readMetadata(bytes: ByteArray) = withContext(Dispatchers.Default) {
        // ImageDecoder exists only from API 28 (P), so older devices take the BitmapFactory path
        // below.
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            // ByteBuffer.wrap shares the array rather than copying it.
            val source = ImageDecoder.createSource(ByteBuffer.wrap(bytes))
            var size: Size? = null
            try {
                // Abort decoding as soon as the header size is known
                ImageDecoder.decodeBitmap(source) { decoder, info, source ->
                    size = info.size
                    // Throwing from the header listener stops decodeBitmap before the pixels are
                    // decoded; AssertionError serves as a signal that the catch below swallows,
                    // and size is already set by then.
                    throw AssertionError()
                }
                // Reached only if decodeBitmap finished without the listener throwing; that
                // outcome is reported as null.
                return@withContext null
            } catch (e: AssertionError) { } catch (e: IOException) {
                return@withContext null
            }
            // EXIF is parsed separately, from a fresh stream over the same bytes that starts again
            // at offset 0.
            val exif = ExifInterface(ByteArrayInputStream(bytes))
            // size is non-null here, because the only way past the catch is the listener assigning
            // it before throwing.
            val width = size!!.width
            val height = size!!.height
            val xResolution = optDouble(exif, "XResolution")
            val yResolution = optDouble(exif, "YResolution")
            val resolutionUnit = optInteger(exif, "ResolutionUnit")
            val imageDescription = exif.getAttribute("ImageDescription")
            val cameraManufacture = exif.getAttribute("Make")
            val cameraModel = exif.getAttribute("Model")
            val artist = exif.getAttribute("Artist")
            val software = exif.getAttribute("Software")
            val copyright = exif.getAttribute("Copyright")
            val exifVersion = exif.getAttribute("ExifVersion")
            val colorSpace = optInteger(exif, "ColorSpace")
            // ExifInterface parses dates with shared formats, which parallel reads would garble.
            val dateTime = synchronized(ExifInterface::class.java) { exif.getDateTime() }
            // Offsets are kept apart from the date values; a missing or malformed offset yields
            // null through toOffsetMillis.
            val offsetDateTime = exif.getAttribute("OffsetTime")?.let { toOffsetMillis(it) }
            val dateTimeOriginal = synchronized(ExifInterface::class.java) { exif.getDateTimeOriginal() }
            val offsetDateTimeOriginal = exif.getAttribute("OffsetTimeOriginal")?.let { toOffsetMillis(it) }
            val dateTimeDigitized = synchronized(ExifInterface::class.java) { exif.getDateTimeDigitized() }
            val offsetDateTimeDigitized = exif.getAttribute("OffsetTimeDigitized")?.let { toOffsetMillis(it) }
            val fNumber = optDouble(exif, "FNumber")
            val aperture = optDouble(exif, "MaxApertureValue")
            val exposureTime = optDouble(exif, "ExposureTime")
            // Read as an Int and widened to Long; a missing tag stays null.
            val isoSpeed = optInteger(exif, "ISOSpeed")?.toLong()
            val focalLength = optDouble(exif, "FocalLength")
            val gpsVersionId = exif.getAttribute("GPSVersionID")
            val gpsDateTime = synchronized(ExifInterface::class.java) { exif.getGpsDateTime() }
            // getLatLong returns latitude then longitude, or null when the GPS tags are missing,
            // in which case both coordinates become null.
            val latitude = exif.getLatLong()?.get(0)
            val longitude = exif.getLatLong()?.get(1)
            return@withContext ImageProperties(
                width, height,
                xResolution, yResolution, resolutionUnit,
                imageDescription,
                cameraManufacture, cameraModel, artist, software, copyright,
                exifVersion, colorSpace,
                dateTime, offsetDateTime,
                dateTimeOriginal, offsetDateTimeOriginal,
                dateTimeDigitized, offsetDateTimeDigitized,
                fNumber, aperture, exposureTime, isoSpeed, focalLength,
                gpsVersionId, gpsDateTime, longitude, latitude
            )
        } else {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; the
            // returned bitmap is null in this mode and is ignored.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            // BitmapFactory leaves -1 in these fields when the header can't be decoded, so a -1 in
            // either field means the bytes are not an image.
            if (-1 == options.outWidth) return@withContext null
            if (-1 == options.outHeight) return@withContext null
            val exif = ExifInterface(ByteArrayInputStream(bytes))
            // Stored dimensions are swapped for quarter-turn orientations so width and height
            // match the displayed image; for example, a 4000x3000 image tagged with 90 degrees
            // reports 3000x4000. Any other angle throws.
            val probeSize = when (exif.getRotationDegrees()) {
                0, 180 -> Size(options.outWidth, options.outHeight)
                90, 270 -> Size(options.outHeight, options.outWidth)
                else -> throw AssertionError("rotationDegrees")
            }
            val width = probeSize.width
            val height = probeSize.height
            val xResolution = optDouble(exif, "XResolution")
            val yResolution = optDouble(exif, "YResolution")
            val resolutionUnit = optInteger(exif, "ResolutionUnit")
            val imageDescription = exif.getAttribute("ImageDescription")
            val cameraManufacture = exif.getAttribute("Make")
            val cameraModel = exif.getAttribute("Model")
            val artist = exif.getAttribute("Artist")
            val software = exif.getAttribute("Software")
            val copyright = exif.getAttribute("Copyright")
            val exifVersion = exif.getAttribute("ExifVersion")
            val colorSpace = optInteger(exif, "ColorSpace")
            // ExifInterface parses dates with shared formats, which parallel reads would garble.
            val dateTime = synchronized(ExifInterface::class.java) { exif.getDateTime() }
            val offsetDateTime = exif.getAttribute("OffsetTime")?.let { toOffsetMillis(it) }
            val dateTimeOriginal = synchronized(ExifInterface::class.java) { exif.getDateTimeOriginal() }
            val offsetDateTimeOriginal = exif.getAttribute("OffsetTimeOriginal")?.let { toOffsetMillis(it) }
            val dateTimeDigitized = synchronized(ExifInterface::class.java) { exif.getDateTimeDigitized() }
            val offsetDateTimeDigitized = exif.getAttribute("OffsetTimeDigitized")?.let { toOffsetMillis(it) }
            val fNumber = optDouble(exif, "FNumber")
            val aperture = optDouble(exif, "MaxApertureValue")
            val exposureTime = optDouble(exif, "ExposureTime")
            val isoSpeed = optInteger(exif, "ISOSpeed")?.toLong()
            val focalLength = optDouble(exif, "FocalLength")
            val gpsVersionId = exif.getAttribute("GPSVersionID")
            val gpsDateTime = synchronized(ExifInterface::class.java) { exif.getGpsDateTime() }
            val latitude = exif.getLatLong()?.get(0)
            val longitude = exif.getLatLong()?.get(1)
            return@withContext ImageProperties(
                width, height,
                xResolution, yResolution, resolutionUnit,
                imageDescription,
                cameraManufacture, cameraModel, artist, software, copyright,
                exifVersion, colorSpace,
                dateTime, offsetDateTime,
                dateTimeOriginal, offsetDateTimeOriginal,
                dateTimeDigitized, offsetDateTimeDigitized,
                fNumber, aperture, exposureTime, isoSpeed, focalLength,
                gpsVersionId, gpsDateTime, longitude, latitude
            )
        }
    }

    companion object {

        /** Converts an EXIF offset such as "+09:00" to milliseconds. */
        private fun toOffsetMillis(s: String): Long? {
            // Only the exact form of a sign, two hour digits, a colon and two minute digits is
            // accepted; a string of any other length returns null.
            if (s.length != 6) return null
            val s1 = s.substring(0, 1)
            val h = s.substring(1, 3).toIntOrNull() ?: return null
            val m = s.substring(4, 6).toIntOrNull() ?: return null
            if ("+" == s1 || "-" == s1) {
                if (":" == s.substring(3, 4)) {
                    if (h <= 14) {
                        // For example, "+09:00" gives (9*60+0)*60*1000 = 32400000 and "-05:30"
                        // gives -19800000; hours above 14 are rejected because they fall outside
                        // real UTC offsets.
                        return (h * 60L + m) * 60 * 1000 * (if ("+" == s1) +1 else -1)
                    }
                }
            }
            return null
        }
    }
}
