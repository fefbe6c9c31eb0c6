/*
 * Checks MediaStoreStorage over files written to Robolectric's external storage directory, with
 * MediaStoreProvider registered under the media authority. Each storage is bound to one media
 * type, so its listings hold only files of that type. context builds a StorageContext with or
 * without bucket support. Without it, the root lists the files directly; with it, the root lists
 * one folder per parent directory, and each folder's id lists that folder's files. The local names
 * helper sorts its result, so assertions here ignore listing order.
 */
package mediastore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.MediaStoreProvider;
import host.ShadowOsFileAccess;
import storage.StorageException;
import storage.StorageProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOsFileAccess.class)
public class MediaStoreStorageTest {

    /**
     * Image storage shared by both tests; notes.txt sits in the same folder as page1.jpg to show
     * that non-images are left out.
     */
    private final MediaStoreStorage storage = new MediaStoreStorage(MediaStoreStorage.MediaType.Images, "Images");
    private File base;

    /**
     * buckets decides whether the root shows folders (true) or files (false), as the first test
     * traces.
     */
    private static StorageProvider.StorageContext context(boolean buckets) {
        Context context = RuntimeEnvironment.getApplication();
        return new MediaStoreStorage.StorageContext() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean supportsBuckets() {
                return buckets;
            }
        };
    }

    private File write(String path, String text) throws Exception {
        File file = new File(base, path);
        // Parent folders are created first because Files.write fails on a missing directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static List<String> names(List<StorageProvider.StorageItem> items) {
        List<String> names = new ArrayList<>();
        for (StorageProvider.StorageItem item : items) {
            names.add(item.getName());
        }
        // Sorting with a null comparator uses natural String order, so the assertions do not
        // depend on the provider's order.
        names.sort(null);
        return names;
    }

    private static StorageProvider.StorageItem find(List<StorageProvider.StorageItem> items, String name) {
        for (StorageProvider.StorageItem item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        // A missing name fails the test and names the wanted item, instead of returning null.
        throw new AssertionError(name);
    }

    private static StorageProvider.Folder folder(StorageProvider provider, StorageProvider.StorageContext context,
            String id) throws StorageException {
        return (StorageProvider.Folder) provider.getItem(context, id);
    }

    @Before
    public void setUp() throws Exception {
        // Makes MediaStoreProvider answer for the media authority before the files are written
        // under base.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        base = Environment.getExternalStorageDirectory();
        write("Comics/page1.jpg", "0123456789");
        write("Comics/notes.txt", "not an image");
        write("Pictures/cover.png", "png");
    }

    @Test
    public void listsRootAndBucketsAndReadsWholeAndRange() throws Exception {
        StorageProvider.StorageContext flat = context(false);
        StorageProvider.Folder root = folder(storage, flat, storage.getRootId());
        // Flat listing: cover.png from Pictures and page1.jpg from Comics, but not notes.txt.
        assertEquals(List.of("cover.png", "page1.jpg"), names(root.getChildren(flat)));

        StorageProvider.StorageContext grouped = context(true);
        List<StorageProvider.StorageItem> buckets = folder(storage, grouped, "").getChildren(grouped);
        assertEquals(List.of("Comics", "Pictures"), names(buckets));
        String comics = find(buckets, "Comics").getId();
        List<StorageProvider.StorageItem> files = folder(storage, grouped, comics).getChildren(grouped);
        assertEquals(List.of("page1.jpg"), names(files));
        // a storage of documents lists only the documents of the same folder
        MediaStoreStorage documents = new MediaStoreStorage(MediaStoreStorage.MediaType.Documents, "Documents");
        // The bucket id is looked up by name in the documents storage's own root, not reused from
        // the image storage.
        String comicsDocuments = find(folder(documents, grouped, "").getChildren(grouped), "Comics").getId();
        assertEquals(List.of("notes.txt"), names(folder(documents, grouped, comicsDocuments).getChildren(grouped)));

        StorageProvider.StorageFile file = (StorageProvider.StorageFile) storage.getItem(flat, files.get(0).getId());
        // The size is the byte count of "0123456789", which is ten; a range at offset 6 with
        // length 3 then yields "678".
        assertEquals(Long.valueOf(10), file.getSize());
        try (InputStream in = file.openInputStream(flat)) {
            assertArrayEquals("0123456789".getBytes(), in.readAllBytes());
        }
        try (InputStream in = file.openRange(flat, 6, 3)) {
            assertArrayEquals("678".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void renamesAndDeletesAFile() throws Exception {
        StorageProvider.StorageContext context = context(false);
        StorageProvider.StorageItem page = find(folder(storage, context, "").getChildren(context), "page1.jpg");

        StorageProvider.StorageItem renamed = page.rename(context, "page01.jpg");
        assertEquals("page01.jpg", renamed.getName());
        // Renaming keeps the id, so an item found before the rename can still be reached by it,
        // and the file itself is renamed on disk.
        assertEquals(page.getId(), renamed.getId());
        assertTrue(new File(base, "Comics/page01.jpg").exists());

        renamed.delete(context);
        assertFalse(new File(base, "Comics/page01.jpg").exists());
        // Once the item is deleted, looking its id up again must throw StorageException rather
        // than return the old item.
        assertThrows(StorageException.class, () -> storage.getItem(context, renamed.getId()));
    }
}
