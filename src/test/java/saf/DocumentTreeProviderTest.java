/*
 * Checks DocumentTreeProvider against ExternalStorageDocumentsProvider, with a picked tree rooted
 * at the Comics folder of external storage. setUp writes two files inside Comics, one of them in a
 * subfolder, and one file in Other that the tree must not show. The helpers CONTEXT, treeOfComics,
 * write and names are public and static so other tests can reuse them; the Dropbox and OneDrive
 * tests import names. The tests list, read, rename and delete through the tree, then check the
 * effect on the files under base.
 */
package saf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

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

import host.ExternalStorageDocumentsProvider;
import host.ShadowDocumentsProviderQuery;
import host.ShadowOsFileAccess;
import storage.StorageException;
import storage.StorageProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOsFileAccess.class, ShadowDocumentsProviderQuery.class})
public class DocumentTreeProviderTest {

    /** The SAF context the storage service hands out, reduced to the Android context. */
    public static final StorageProvider.StorageContext CONTEXT = (DocumentTreeProvider.SafContext) () -> RuntimeEnvironment.getApplication();

    private File base;

    /** A picked tree over the folder "Comics" of external storage, served by the documents stand-in. */
    public static StorageProvider treeOfComics() {
        // The provider is exported, grants URI permissions and is guarded by MANAGE_DOCUMENTS for
        // both reading and writing; create then registers it under its authority.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageDocumentsProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageDocumentsProvider.class).create(info);
        // The document id primary:Comics names the Comics folder on the primary volume, and each
        // call registers a fresh provider and builds a new tree.
        return new DocumentTreeProvider(DocumentsContract.buildTreeDocumentUri(info.authority, "primary:Comics"));
    }

    public static File write(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    public static List<String> names(List<StorageProvider.StorageItem> items) {
        List<String> names = new ArrayList<>();
        for (StorageProvider.StorageItem item : items) {
            names.add(item.getName());
        }
        // Unlike the media tests' helper, this keeps the listing order, so callers' assertions
        // check order too.
        return names;
    }

    private static StorageProvider.StorageItem find(List<StorageProvider.StorageItem> items, String name) {
        // An absent name makes indexOf return -1, and get(-1) then throws
        // IndexOutOfBoundsException, which fails the test.
        return items.get(names(items).indexOf(name));
    }

    @Before
    public void setUp() throws Exception {
        base = Environment.getExternalStorageDirectory();
        write("Comics/page1.jpg", "0123456789");
        write("Comics/Vol 2/page2.png", "png");
        // Written outside Comics, so it must never show up in the tree.
        write("Other/outside.jpg", "outside the tree");
    }

    @Test
    public void listsRootAndSubfolderAndReadsWholeAndRange() throws Exception {
        StorageProvider tree = treeOfComics();
        StorageProvider.Folder root = (StorageProvider.Folder) tree.getItem(CONTEXT, tree.getRootId());
        List<StorageProvider.StorageItem> children = root.getChildren(CONTEXT);
        // Only the direct children of Comics appear, Vol 2 and then page1.jpg; neither page2.png
        // nor Other/outside.jpg is listed.
        assertEquals(List.of("Vol 2", "page1.jpg"), names(children));

        StorageProvider.StorageItem vol2 = find(children, "Vol 2");
        assertEquals(StorageProvider.ItemType.FOLDER, vol2.getItemType());
        StorageProvider.Folder sub = (StorageProvider.Folder) tree.getItem(CONTEXT, vol2.getId());
        assertEquals(List.of("page2.png"), names(sub.getChildren(CONTEXT)));

        StorageProvider.StorageFile file = (StorageProvider.StorageFile) find(children, "page1.jpg");
        assertEquals(Long.valueOf(10), file.getSize());
        // The content type follows the .jpg extension, and the size is the ten bytes of the text.
        assertEquals("image/jpeg", file.getContentType());
        try (InputStream in = file.openInputStream(CONTEXT)) {
            assertArrayEquals("0123456789".getBytes(), in.readAllBytes());
        }
        try (InputStream in = file.openRange(CONTEXT, 6, 3)) {
            // Offset 6 with length 3 selects the characters at positions 6, 7 and 8.
            assertArrayEquals("678".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void renamesAndDeletesAFileAndMissingItemsFail() throws Exception {
        StorageProvider tree = treeOfComics();
        StorageProvider.Folder root = (StorageProvider.Folder) tree.getItem(CONTEXT, tree.getRootId());
        StorageProvider.StorageItem page = find(root.getChildren(CONTEXT), "page1.jpg");
        // Both flags must be set before the rename and delete below are tried.
        assertTrue(page.canRename() && page.canDelete());

        StorageProvider.StorageItem renamed = page.rename(CONTEXT, "page01.jpg");
        assertEquals("page01.jpg", renamed.getName());
        assertTrue(new File(base, "Comics/page01.jpg").exists());

        renamed.delete(CONTEXT);
        assertFalse(new File(base, "Comics/page01.jpg").exists());
        // The renamed item's id must no longer resolve once it has been deleted.
        assertThrows(StorageException.class, () -> tree.getItem(CONTEXT, renamed.getId()));
    }
}
