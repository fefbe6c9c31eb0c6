package zip;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CentralDirectoryTest {

    /** The central directory of a java.util.zip archive; "été.jpg" carries the UTF-8 flag (bit 11). */
    @Test
    public void readsEntryNamesFromCentralDirectory() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (String name : new String[] {"page01.png", "été.jpg"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        byte[] data = bytes.toByteArray();

        SeekableByteArrayInputStream in = new SeekableByteArrayInputStream(data);
        in.seek(data.length - 22); // no archive comment
        EndOfCentralDirectory end = new EndOfCentralDirectory(in, StandardCharsets.ISO_8859_1);
        assertEquals(2, end.getTotalEntries(null));

        in.seek(end.getCentralDirectoryOffset(null));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < end.getTotalEntries(null); i++) {
            names.add(new CentralDirectoryHeader(in, StandardCharsets.ISO_8859_1).getName());
        }
        assertEquals(List.of("page01.png", "été.jpg"), names);
    }
}
