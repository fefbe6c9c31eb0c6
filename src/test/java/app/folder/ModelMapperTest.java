/*
 * Builds one DbImageFile row with a distinct value in every column and maps it with toFileHash. It
 * checks the id, version, hash and each image property against the value placed in its column.
 */
package app.folder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.db.DbImageFile;
import app.image.ImageProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelMapperTest {

    /** A FILE_HASHES row becomes a FileHash whose 28 image properties each come from the column of the same
     *  name (the row and ImageProperties list them in different orders of types, so a shifted one shows). */
    @Test
    public void imageFileRowMapsEachPropertyToItsField() {
        byte[] hash = {1, 2, 3};
        // Every value differs from the others of its type, 1001 to 1007 for the time values and
        // distinct doubles, so a mapper that swaps two columns of one type fails at least one
        // assertion.
        DbImageFile row = new DbImageFile(7L, "dir/page.jpg", "v2", hash, 20L, 10L, 640, 480, 72.0, 96.0, 2,
                "description", "maker", "model", "artist", "software", "copyright", "0232", 1,
                1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 2.8, 2.97, 0.004, 400L, 35.0, "2.3.0.0", 1007L, 139.7, 35.6);

        FileHash fileHash = ModelMapperKt.toFileHash(row);

        assertEquals("dir/page.jpg", fileHash.getFileId());
        assertEquals("v2", fileHash.getVersion());
        // assertArrayEquals compares contents, so a mapper that copies the array still passes,
        // where assertEquals would compare references.
        assertArrayEquals(hash, fileHash.getHash());
        ImageProperties p = fileHash.getImageProperties();
        assertEquals(640, p.getWidth());
        assertEquals(480, p.getHeight());
        // Boxing the expected value keeps the call on assertEquals(Object, Object), which uses
        // equals, rather than the double overload that needs a delta.
        assertEquals(Double.valueOf(72.0), p.getXResolution());
        assertEquals(Double.valueOf(96.0), p.getYResolution());
        assertEquals(Integer.valueOf(2), p.getResolutionUnit());
        assertEquals("description", p.getImageDescription());
        assertEquals("maker", p.getCameraManufacture());
        assertEquals("model", p.getCameraModel());
        assertEquals("artist", p.getArtist());
        assertEquals("software", p.getSoftware());
        assertEquals("copyright", p.getCopyright());
        assertEquals("0232", p.getExifVersion());
        assertEquals(Integer.valueOf(1), p.getColorSpace());
        // The six date fields take 1001 to 1006 in column order, so a mix-up among the date and
        // offset getters shows as a number that is off by a few.
        assertEquals(Long.valueOf(1001L), p.getDateTime());
        assertEquals(Long.valueOf(1002L), p.getOffsetDateTime());
        assertEquals(Long.valueOf(1003L), p.getDateTimeOriginal());
        assertEquals(Long.valueOf(1004L), p.getOffsetDateTimeOriginal());
        assertEquals(Long.valueOf(1005L), p.getDateTimeDigitized());
        assertEquals(Long.valueOf(1006L), p.getOffsetDateTimeDigitized());
        assertEquals(Double.valueOf(2.8), p.getFNumber());
        assertEquals(Double.valueOf(2.97), p.getAperture());
        assertEquals(Double.valueOf(0.004), p.getExposureTime());
        assertEquals(Long.valueOf(400L), p.getIsoSpeed());
        assertEquals(Double.valueOf(35.0), p.getFocalLength());
        assertEquals("2.3.0.0", p.getGpsVersionId());
        assertEquals(Long.valueOf(1007L), p.getGpsDateTime());
        assertEquals(Double.valueOf(139.7), p.getLongitude());
        assertEquals(Double.valueOf(35.6), p.getLatitude());
    }
}
