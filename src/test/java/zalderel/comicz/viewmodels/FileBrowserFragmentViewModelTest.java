/*
 * These tests write pictures and comic archives into the shared folder "Comics", add it as a
 * storage, and open its root through the browser's view model with open, which returns only once
 * the first refresh has ended. shown flattens the item list into names and header marks, so each
 * expectation is a single list of strings. The first test saves ratings through the rating
 * dialog's view model before it sorts, and then runs every sort field, direction and grouping on
 * one view model. The second test builds search options through the search dialog's view model
 * twice, and the second dialog starts from what the first one saved.
 */
package zalderel.comicz.viewmodels;

import static org.junit.Assert.assertEquals;
import static zalderel.comicz.viewmodels.ViewModelTests.app;
import static zalderel.comicz.viewmodels.ViewModelTests.await;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.folder.GroupByMode;
import app.folder.SortDirection;
import app.folder.SortField;
import app.folder.SortOrder;
import host.ShadowDocumentsProviderQuery;
import host.ShadowOsFileAccess;
import zalderel.comicz.storages.StorageService;

/** Browsing and searching a folder of a document tree through the file browser's view model. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOsFileAccess.class, ShadowDocumentsProviderQuery.class})
public class FileBrowserFragmentViewModelTest {

    // DAY is a day in milliseconds. NOW is a fixed instant, so modified times are exact offsets
    // such as NOW - 2 * DAY.
    private static final long DAY = 86_400_000L;
    private static final long NOW = 1_700_000_000_000L;

    // A null search browses the folder itself; a search's options list what is found below it
    // instead.
    private static FileBrowserFragmentViewModel open(StorageService.StorageSession session, SearchOptions search) throws Exception {
        FileBrowserFragmentViewModel viewModel = new FileBrowserFragmentViewModel(app(), session.getStorageId(),
                List.of(), null, ViewModelTests.folder(session, null), search);
        // refresh works in the background, so the wait runs the main looper until isRefreshing
        // turns false and the items have been posted.
        viewModel.refresh();
        await(() -> !viewModel.isRefreshing());
        return viewModel;
    }

    /** The list as shown: item names, and "#title" for each group header ("#" alone for dates, whose text
     *  follows the machine's time zone). */
    private static List<String> shown(FileBrowserFragmentViewModel viewModel, Class<?> kind) {
        List<String> shown = new ArrayList<>();
        for (BaseViewModel item : viewModel.getItemViewModels()) {
            if (item instanceof GroupHeaderViewModel) {
                GroupHeaderViewModel header = (GroupHeaderViewModel) item;
                shown.add(header.getGroupKey() instanceof java.util.Date ? "#" : "#" + header.getName());
            } else if (kind.isInstance(item)) {
                shown.add(((StorageItemViewModel) item).getName());
            }
        }
        return shown;
    }

    /** Three pictures whose name, natural name, size, image size, modified time, date taken and rating (given
     *  through the rating dialog's view model) each order them differently, in both directions; each grouping
     *  heads each kind's groups with their titles in the group order; names shown without extension or author. */
    @Test
    public void sortsGroupsAndNamesTheItemsOfAFolder() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("tags_feature_for_files", true).commit();
        // Pixel counts are b 200 x 10 = 2000, page10 60 x 60 = 3600 and page2 100 x 100 = 10000,
        // so byte size puts b first, while image size puts it last in the table below.
        ViewModelTests.picture("b.jpg", 200, 10, 0xff0000, NOW - 2 * DAY, "2022:01:01 00:00:00");
        ViewModelTests.picture("page10.jpg", 60, 60, 0x00ff00, NOW - DAY, "2020:01:01 00:00:00");
        ViewModelTests.picture("page2.jpg", 100, 100, 0x0000ff, NOW - 3 * DAY, "2021:01:01 00:00:00");
        // The "[Bob]" prefix gives this book the author Bob, which the author grouping and
        // getAuthor read back.
        ViewModelTests.comic("[Bob] Vol.10.cbz", NOW, 0);
        ViewModelTests.comic("Vol.2.cbz", NOW, 0);
        // Only the folder "Sub" appears at the root; inner.jpg stays inside it.
        ViewModelTests.picture("Sub/inner.jpg", 8, 8, 0, NOW, null);
        FileBrowserFragmentViewModel viewModel = open(ViewModelTests.addComics(), null);
        assertEquals(List.of("Sub", "[Bob] Vol.10.cbz", "Vol.2.cbz", "b.jpg", "page10.jpg", "page2.jpg"),
                shown(viewModel, StorageItemViewModel.class));

        // The cast through List<?> lets the list be handed on as StorageItemViewModel items; files
        // keeps the pictures in shown order b.jpg, page10.jpg, page2.jpg.
        List<StorageFileViewModel> files = StorageGroupingKt.files(new ArrayList<>(StorageGroupingKt.files(
                (List<StorageItemViewModel>) (List<?>) viewModel.getItemViewModels())));
        // Ratings line up with that order: b gets 5 stars, page10 gets 3 and page2 gets 1, so
        // rating order ascending is page2, page10, b.
        int[] stars = {5, 3, 1};
        for (int i = 0; i < files.size(); i++) {
            // The rating is saved under the file's hash, not on the browser's view model, which
            // learns of it only later; the wait below holds until every picture has a rating view
            // model.
            FileRatingDialogFragmentViewModel rating = new FileRatingDialogFragmentViewModel(app(), files.get(i).getHash().getHash());
            rating.setRating(stars[i]);
            rating.save();
        }
        await(() -> files.stream().allMatch(f -> f.getRatingViewModel() != null));

        // Each row holds a field, the natural-order flag and the ascending order expected.
        // Modified times give page2 (-3 days), b (-2 days) and page10 (-1 day). Dates taken give
        // page10 (2020), page2 (2021) and b (2022). Plain names put "page10" before "page2", and
        // natural names swap them.
        Object[][] orders = {
                {SortField.SORT_BY_NAME, false, List.of("b.jpg", "page10.jpg", "page2.jpg")},
                {SortField.SORT_BY_NAME, true, List.of("b.jpg", "page2.jpg", "page10.jpg")},
                {SortField.SORT_BY_SIZE, false, List.of("b.jpg", "page10.jpg", "page2.jpg")},
                {SortField.SORT_BY_IMAGE_SIZE, false, List.of("page10.jpg", "page2.jpg", "b.jpg")},
                {SortField.SORT_BY_MODIFIED_TIME, false, List.of("page2.jpg", "b.jpg", "page10.jpg")},
                {SortField.SORT_BY_DATE_TAKEN, false, List.of("page10.jpg", "page2.jpg", "b.jpg")},
                {SortField.SORT_BY_RATING, false, List.of("page2.jpg", "page10.jpg", "b.jpg")},
        };
        for (Object[] order : orders) {
            viewModel.setSortType((SortField) order[0]);
            viewModel.setNaturalSortOrder((Boolean) order[1]);
            viewModel.setSortOrder(SortDirection.ASCENDING);
            assertEquals(order[0] + " ascending", order[2], shown(viewModel, StorageFileViewModel.class));
            viewModel.setSortOrder(SortDirection.DESCENDING);
            // The expectation is copied because List.of is immutable and Collections.reverse would
            // throw on it. Every field has distinct values, so descending is the exact reverse.
            List<String> descending = new ArrayList<>((List<String>) order[2]);
            Collections.reverse(descending);
            assertEquals(order[0] + " descending", descending, shown(viewModel, StorageFileViewModel.class));
        }

        // Plain name order ascending fixes the order of items inside each group for the groupings
        // that follow.
        viewModel.setSortType(SortField.SORT_BY_NAME);
        viewModel.setSortOrder(SortDirection.ASCENDING);
        viewModel.setNaturalSortOrder(false);
        // Folders, archives and files each get their own run of headers, so a title such as "0 -
        // 4KB" or "(none)" repeats once per kind. The rating groups follow the stars saved above.
        Object[][] groupings = {
                {GroupByMode.GROUP_BY_NAME, List.of("#Q - Z", "Sub", "#Q - Z", "Vol.2.cbz", "#Others", "[Bob] Vol.10.cbz",
                        "#A - H", "b.jpg", "#I - P", "page10.jpg", "page2.jpg")},
                {GroupByMode.GROUP_BY_SIZE, List.of("#(none)", "Sub", "#0 - 4KB", "[Bob] Vol.10.cbz", "Vol.2.cbz",
                        "#0 - 4KB", "b.jpg", "page10.jpg", "#4 - 16KB", "page2.jpg")},
                {GroupByMode.GROUP_BY_IMAGE_SIZE, List.of("#(none)", "Sub", "#(none)", "[Bob] Vol.10.cbz", "Vol.2.cbz",
                        "#60 x 60", "page10.jpg", "#100 x 100", "page2.jpg", "#200 x 10", "b.jpg")},
                {GroupByMode.GROUP_BY_RATING, List.of("#(none)", "Sub", "#(none)", "[Bob] Vol.10.cbz", "Vol.2.cbz",
                        "#★", "page2.jpg", "#★★★", "page10.jpg", "#★★★★★", "b.jpg")},
                {GroupByMode.GROUP_BY_AUTHOR, List.of("#(none)", "Sub", "#(none)", "Vol.2.cbz", "#Bob", "[Bob] Vol.10.cbz",
                        "#(none)", "b.jpg", "page10.jpg", "page2.jpg")},
                {GroupByMode.GROUP_BY_MODIFIED_TIME, List.of("#", "Sub", "#", "[Bob] Vol.10.cbz", "Vol.2.cbz",
                        "#", "page2.jpg", "#", "b.jpg", "#", "page10.jpg")},
                {GroupByMode.GROUP_BY_DATE_TAKEN, List.of("#(none)", "Sub", "#(none)", "[Bob] Vol.10.cbz", "Vol.2.cbz",
                        "#", "page10.jpg", "#", "page2.jpg", "#", "b.jpg")},
        };
        for (Object[] grouping : groupings) {
            viewModel.setGroupType((GroupByMode) grouping[0]);
            viewModel.setGroupOrder(SortOrder.ASCENDING);
            assertEquals(grouping[0] + " ascending", grouping[1], shown(viewModel, StorageItemViewModel.class));
        }
        // Descending group order only changes the archives, the one kind with two groups: "#Bob"
        // now comes before "(none)".
        viewModel.setGroupType(GroupByMode.GROUP_BY_AUTHOR);
        viewModel.setGroupOrder(SortOrder.DESCENDING);
        assertEquals(List.of("#(none)", "Sub", "#Bob", "[Bob] Vol.10.cbz", "#(none)", "Vol.2.cbz",
                "#(none)", "b.jpg", "page10.jpg", "page2.jpg"), shown(viewModel, StorageItemViewModel.class));

        // In the list just checked, index 3 is "[Bob] Vol.10.cbz", after "#(none)", "Sub" and
        // "#Bob".
        StorageArchivedFolderViewModel bob = StorageGroupingKt.archivedFolders(
                (List<StorageItemViewModel>) (List<?>) List.of(viewModel.getItemViewModels().get(3))).get(0);
        assertEquals("Bob", bob.getAuthor());
        // The first flag drops the extension and the second drops the "[author]" prefix. The space
        // that followed the prefix is kept.
        assertEquals(" Vol.10", bob.getDisplayName(true, true));
        assertEquals("[Bob] Vol.10", bob.getDisplayName(true, false));
        assertEquals(" Vol.10.cbz", bob.getDisplayName(false, true));
        // files.get(1) is page10.jpg. A plain file has no author, so only the extension goes.
        assertEquals("page10", files.get(1).getDisplayName(true, true));
    }

    /** The search dialog's options find names with the keywords (case folded) in nested folders and inside
     *  archives, of the kinds asked for; without searching archives, their pages stay out. */
    @Test
    public void searchFindsItemsInNestedFoldersAndArchives() throws Exception {
        // Names that hold "cover" in any case are Deeper/cover.jpg, "Cover Story Vol.1.cbz" and
        // "Covers.cbz"; other.jpg matches no keyword.
        ViewModelTests.picture("Sub/Deeper/cover.jpg", 8, 8, 0, NOW, null);
        ViewModelTests.picture("Sub/other.jpg", 8, 8, 0, NOW, null);
        // Two pages, 01.jpg and 02.jpg; Covers.cbz below has only 01.jpg.
        ViewModelTests.comic("Sub/Cover Story Vol.1.cbz", NOW, 0, 0);
        ViewModelTests.comic("Covers.cbz", NOW, 0);
        StorageService.StorageSession session = ViewModelTests.addComics();

        SearchDialogFragmentViewModel dialog = new SearchDialogFragmentViewModel(app());
        dialog.setKeywords("COVER");
        dialog.setIncludeFolders(true);
        dialog.setIncludeArchivedFolders(true);
        dialog.setIncludeFiles(true);
        dialog.setSearchArchivedFolders(false);
        // Archives are listed before files, and nothing inside the archives is found because
        // searching archives is off.
        assertEquals(List.of("Cover Story Vol.1.cbz", "Covers.cbz", "cover.jpg"),
                shown(open(session, dialog.validate()), StorageItemViewModel.class));

        dialog = new SearchDialogFragmentViewModel(app()); // starts from the options saved last
        // Only the page names hold "0": both 01.jpg pages and the one 02.jpg.
        dialog.setKeywords("0");
        // The archives themselves are left out now, while their pages are searched; the other
        // kinds carry over from the saved options.
        dialog.setIncludeArchivedFolders(false);
        dialog.setSearchArchivedFolders(true);
        assertEquals(List.of("01.jpg", "01.jpg", "02.jpg"), shown(open(session, dialog.validate()), StorageItemViewModel.class));
    }
}
