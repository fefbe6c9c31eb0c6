/*
 * Writes three image files under Comics in a shadowed documents provider, at one, two and three
 * folder levels down. It wraps the tree in FlatStorageProvider and checks that the root lists
 * exactly the three file names, in order.
 */
package app.folder;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ShadowDocumentsProviderQuery;
import saf.DocumentTreeProviderTest;
import storage.StorageProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDocumentsProviderQuery.class)
public class FlatStorageProviderTest {

    /** The flat view of a document tree lists the files of its nested folders, and no folders. */
    @Test
    public void listsFilesOfNestedFolders() throws Exception {
        DocumentTreeProviderTest.write("Comics/page1.jpg", "1");
        DocumentTreeProviderTest.write("Comics/Vol 2/page2.png", "2");
        DocumentTreeProviderTest.write("Comics/Vol 2/Extra/page3.png", "3");
        StorageProvider flat = new FlatStorageProvider(DocumentTreeProviderTest.treeOfComics(), 8);

        StorageProvider.Folder root = (StorageProvider.Folder) flat.getItem(DocumentTreeProviderTest.CONTEXT, flat.getRootId());
        List<StorageProvider.StorageItem> items = root.getChildren(DocumentTreeProviderTest.CONTEXT);
        // The expected list has no Vol 2 or Extra, so any folder that shows up in the flat listing
        // fails the equality.
        assertEquals(List.of("page1.jpg", "page2.png", "page3.png"), DocumentTreeProviderTest.names(items));
    }
}
