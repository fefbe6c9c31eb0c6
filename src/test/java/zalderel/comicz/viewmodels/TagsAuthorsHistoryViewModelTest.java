/*
 * Each test saves data through a dialog's view model and then waits on the main looper until a
 * list view model, which loads in the background, shows it. names reduces tags, authors and
 * storage items to their names, so a list compares as strings. The tag and read-mark tests open
 * "Comics" through the browser's view model. The author test writes no files, so it only drops the
 * earlier store.
 */
package zalderel.comicz.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zalderel.comicz.viewmodels.ViewModelTests.app;
import static zalderel.comicz.viewmodels.ViewModelTests.await;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ShadowDocumentsProviderQuery;
import host.ShadowOsFileAccess;
import zalderel.comicz.storages.StorageService;

/** Tags, authors and the read mark saved through their view models, and read back by the others. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOsFileAccess.class, ShadowDocumentsProviderQuery.class})
public class TagsAuthorsHistoryViewModelTest {

    // Any item that is neither a TagViewModel nor an AuthorViewModel is cast to
    // StorageItemViewModel, so a group header in the list would throw ClassCastException.
    private static List<String> names(List<? extends BaseViewModel> items) {
        List<String> names = new ArrayList<>();
        for (BaseViewModel item : items) {
            names.add(item instanceof TagViewModel ? ((TagViewModel) item).getName()
                    : item instanceof AuthorViewModel ? ((AuthorViewModel) item).getName() : ((StorageItemViewModel) item).getName());
        }
        return names;
    }

    /** A tag made, renamed and put on a picture; the browser shows it on the picture and filters by it. */
    @Test
    public void tagsAreMadeRenamedAndPutOnFiles() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("tags_feature_for_files", true).commit();
        ViewModelTests.picture("a.jpg", 8, 8, 0, 0, null);
        ViewModelTests.picture("b.jpg", 9, 9, 0, 0, null);
        StorageService.StorageSession session = ViewModelTests.addComics();

        TagDialogFragmentViewModel dialog = new TagDialogFragmentViewModel(app(), null);
        // A blank name is refused: save returns false and sets the error text, and only "Action"
        // is then saved.
        dialog.setName(" ");
        assertFalse(dialog.save());
        assertNotNull(dialog.getNameErrorText());
        dialog.setName("Action");
        assertTrue(dialog.save());
        TagsActivityViewModel tags = new TagsActivityViewModel(app());
        tags.refresh();
        await(() -> names(tags.getTagViewModels()).equals(List.of("Action")));
        assertFalse(tags.isRefreshing());

        // An id edits that tag; refresh loads it in the background, and the test waits for the
        // loaded name before changing it.
        TagDialogFragmentViewModel edit = new TagDialogFragmentViewModel(app(), tags.getTagViewModels().get(0).getId());
        edit.refresh();
        await(() -> "Action".equals(edit.getName()));
        edit.setName("Adventure");
        edit.setSortKey("0");
        assertTrue(edit.save());
        // The list view model made earlier shows the rename without another refresh.
        await(() -> names(tags.getTagViewModels()).equals(List.of("Adventure")));

        FileBrowserFragmentViewModel browser = new FileBrowserFragmentViewModel(app(), session.getStorageId(),
                List.of(), null, ViewModelTests.folder(session, null), null);
        browser.refresh();
        // One filter tag is expected, the tag made above.
        await(() -> !browser.isRefreshing() && browser.getFilterTagViewModels().size() == 1);
        // a.jpg sorts first, so index 1 is b.jpg.
        StorageFileViewModel b = (StorageFileViewModel) browser.getItemViewModels().get(1);
        // File tags are keyed by the file's hash; each tag is listed with a selection that starts
        // unselected for a file without tags.
        FileTagsDialogFragmentViewModel fileTags = new FileTagsDialogFragmentViewModel(app(), b.getHash().getHash());
        fileTags.refresh();
        await(() -> fileTags.getTagViewModels() != null);
        assertFalse(fileTags.getTagViewModels().get(0).getSelected());
        fileTags.getTagViewModels().get(0).setSelected(true);
        assertTrue(fileTags.save());
        // b's own view model gets its tags only once the save has been observed.
        await(() -> b.getTagViewModels() != null);
        assertEquals(List.of("Adventure"), names(b.getTagViewModels()));

        browser.getFilterTagViewModels().get(0).setSelected(true);
        // Selecting a filter tag does nothing until filter runs; clearing also needs filter before
        // a.jpg comes back.
        browser.filter();
        assertEquals(List.of("b.jpg"), names(browser.getItemViewModels()));
        browser.clearFilters();
        browser.filter();
        assertEquals(List.of("a.jpg", "b.jpg"), names(browser.getItemViewModels()));
    }

    /** An author added, edited and deleted through the dialog's and the list's view models. */
    @Test
    public void authorsAreAddedEditedAndDeleted() throws Exception {
        // No addComics here, which would otherwise drop the earlier test's store.
        ViewModelTests.forgetStore();
        AuthorDialogFragmentViewModel dialog = new AuthorDialogFragmentViewModel(app(), null);
        dialog.setName("Bob");
        assertTrue(dialog.save());
        AuthorsActivityViewModel authors = new AuthorsActivityViewModel(app());
        authors.refresh();
        await(() -> names(authors.getAuthorViewModels()).equals(List.of("Bob")));

        // The same id is used for editing and for deleting the author.
        long id = authors.getAuthorViewModels().get(0).getId();
        AuthorDialogFragmentViewModel edit = new AuthorDialogFragmentViewModel(app(), id);
        edit.refresh();
        await(() -> "Bob".equals(edit.getName()));
        edit.setName("Robert");
        // The sort key is set apart from the name, and after the rename it still reads "Bob".
        edit.setSortKey("Bob");
        assertTrue(edit.save());
        await(() -> names(authors.getAuthorViewModels()).equals(List.of("Robert")));
        assertEquals("Bob", authors.getAuthorViewModels().get(0).getSortKey());

        authors.deleteAuthor(id);
        await(() -> authors.getAuthorViewModels().isEmpty());
    }

    /** A book marked read from the browser is read on its last page; deleting its history unmarks it. */
    @Test
    public void booksAreMarkedReadAndForgotten() throws Exception {
        // Three pages, so a book marked read reports its last page.
        ViewModelTests.comic("Vol.1.cbz", 0, 0, 0, 0);
        StorageService.StorageSession session = ViewModelTests.addComics();
        FileBrowserFragmentViewModel browser = new FileBrowserFragmentViewModel(app(), session.getStorageId(),
                List.of(), null, ViewModelTests.folder(session, null), null);
        browser.refresh();
        await(() -> !browser.isRefreshing());
        StorageArchivedFolderViewModel book = (StorageArchivedFolderViewModel) browser.getItemViewModels().get(0);

        book.markAsRead(null);
        await(() -> book.getHistoryItemViewModel() != null);
        assertTrue(book.getHistoryItemViewModel().getRead());
        // Marking read sets the progress to the last page: 3 of 3.
        assertEquals("3 / 3", book.getHistoryItemViewModel().getProgressText());
        book.deleteHistoryItem();
        await(() -> book.getHistoryItemViewModel() == null);
    }
}
