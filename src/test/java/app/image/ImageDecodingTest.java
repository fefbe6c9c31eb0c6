/*
 * Runs three image-reading paths under Robolectric: thumbnail scaling of in-memory bitmaps, and
 * metadata reading and orientation-aware decoding of JPEG bytes that the test writes and tags with
 * ExifInterface. Each Kotlin suspend function is called from Java through runBlocking, whose
 * lambda passes its continuation as the last argument. The orientation test changes
 * Build.VERSION.SDK_INT and restores it afterwards, so later tests run at the real level.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Reading images: thumbnails and metadata of JPEGs the test writes. */
@RunWith(RobolectricTestRunner.class)
public class ImageDecodingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The shorter side becomes the requested size and the longer one keeps the ratio (rounded), with or
     *  without halving first. */
    @Test
    public void thumbnailKeepsAspectRatio() throws Exception {
        ThumbnailGenerator generator = new ThumbnailGenerator(RuntimeEnvironment.getApplication());
        // The shorter side 300 becomes 100, and 400 * 100 / 300 = 133.3 rounds to a width of 133.
        Bitmap landscape = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                generator.createThumbnail(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 100, false, cont));
        assertEquals(133, landscape.getWidth());
        assertEquals(100, landscape.getHeight());
        // This call passes true; 1200 x 1600 still ends at 100 x 133, because halving first to 600
        // x 800 keeps the 3:4 ratio.
        Bitmap portrait = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                generator.createThumbnail(Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888), 100, true, cont));
        assertEquals(100, portrait.getWidth());
        assertEquals(133, portrait.getHeight());
    }

    /** Size, date taken with its offset, and GPS position; a malformed offset reads as none. */
    @Test
    public void metadataOfJpeg() throws Exception {
        File jpeg = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // Compressing a blank bitmap gives a real JPEG for ExifInterface to tag, and its 64 x
            // 48 size is what the reader must report.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg);
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:06 07:08:09");
        exif.setAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL, "+09:00");
        // A letter sits in a digit slot, so this offset cannot parse; the reader must return null
        // for it, while the valid original offset still applies.
        exif.setAttribute(ExifInterface.TAG_OFFSET_TIME, "+0x:00");
        exif.setLatLong(35.5, 139.25);
        // saveAttributes rewrites the file, so the bytes are read only after this call.
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(jpeg.toPath());

        ImageProperties p = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                new ImageMetadataReader().readMetadata(bytes, cont));
        assertEquals(64, p.getWidth());
        assertEquals(48, p.getHeight());
        // The expected instant is the wall-clock time taken at +09:00, compared in epoch
        // milliseconds; the offset itself is expected as 9 * 3 600 000 ms.
        assertEquals(OffsetDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneOffset.ofHours(9)).toInstant().toEpochMilli(),
                (long) p.getDateTimeOriginal());
        assertEquals(9 * 3600_000L, (long) p.getOffsetDateTimeOriginal());
        assertNull(p.getOffsetDateTime());
        // GPS is stored as rationals, so the coordinates are compared within 1e-6.
        assertEquals(35.5, p.getLatitude(), 1e-6);
        assertEquals(139.25, p.getLongitude(), 1e-6);
    }

    /** A JPEG marked "rotate 90" decodes upright: below API 28 the app rotates it itself (from API 28 on the
     *  platform's ImageDecoder does, which this Robolectric graphics mode doesn't). */
    @Test
    public void exifOrientationDecodesUpright() throws Exception {
        File jpeg = folder.newFile("rotated.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(jpeg.toPath());

        int sdk = Build.VERSION.SDK_INT;
        // Level 27 sends decodeWithFallback down the path where the app rotates the bitmap itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            BitmapWithMimeType decoded = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                    new BitmapDecoder().decodeWithFallback(bytes, 0, cont));
            // Turning 64 x 48 by 90 degrees swaps the sides: 48 wide, 64 high.
            assertEquals(48, decoded.getBitmapRef().getWidth());
            assertEquals(64, decoded.getBitmapRef().getHeight());
        } finally {
            // SDK_INT is static, so it is restored even when an assertion fails, and other tests
            // keep the runner's level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
