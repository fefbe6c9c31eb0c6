/*
 * A five-page and a two-page book are opened in the viewer's view model. layout renders each page
 * view's bitmap and samples it, so a layout compares as letters. A page is colored on its left
 * half and white on its right, so "RRWW" is one whole red page and "RWGW" is red and green side by
 * side. One view model goes through every mode and direction, then paging, then the move to the
 * next book and back. The history screen's view model then reads the places those moves saved,
 * most recent first.
 */
package zalderel.comicz.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalderel.comicz.viewmodels.ViewModelTests.app;
import static zalderel.comicz.viewmodels.ViewModelTests.await;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.folder.PageDirection;
import app.folder.PageViewMode;
import app.pageview.PageViewBitmap;
import host.ShadowCanvasBitmapRect;
import host.ShadowDocumentsProviderQuery;
import host.ShadowOsFileAccess;
import storage.StorageProvider;
import zalderel.comicz.storages.StorageService;

/** Reading comic books of a document tree through the viewer's view model. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOsFileAccess.class, ShadowDocumentsProviderQuery.class, ShadowCanvasBitmapRect.class})
public class ViewerActivityViewModelTest {

    // PALETTE and NAMES line up by index: red R, green G, blue B, cyan C, magenta M, white W.
    private static final int[] PALETTE = {0xff0000, 0x00ff00, 0x0000ff, 0x00ffff, 0xff00ff, 0xffffff};
    private static final String NAMES = "RGBCMW";

    /** The nearest palette color's letter. */
    private static char color(int pixel) {
        // The JPEG pages carry noise and compression loss, so pixels are matched to the nearest
        // color by squared RGB distance. For example, 0xf01010 is 737 from red and 114467 from
        // white, so it reads as R. Ties keep the earlier color.
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < PALETTE.length; i++) {
            long dr = Color.red(pixel) - Color.red(PALETTE[i]), dg = Color.green(pixel) - Color.green(PALETTE[i]),
                    db = Color.blue(pixel) - Color.blue(PALETTE[i]);
            if (dr * dr + dg * dg + db * db < bestDistance) {
                bestDistance = dr * dr + dg * dg + db * db;
                best = i;
            }
        }
        return NAMES.charAt(best);
    }

    /** Each page view drawn, as the colors at 1/8, 3/8, 5/8 and 7/8 of its width (pages are colored on
     *  their left half, white on their right half). */
    private static String layout(ViewerActivityViewModel viewModel) throws Exception {
        List<String> views = new ArrayList<>();
        for (PageViewViewModel pageView : viewModel.getPageViewViewModels()) {
            // createBitmap is a suspend function; runBlocking calls it from Java and passes its
            // continuation.
            PageViewBitmap page = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                    pageView.getModel().createBitmap(app(), null, cont));
            Bitmap bitmap = (Bitmap) page.getBitmapOrDrawable();
            StringBuilder view = new StringBuilder();
            // eighth takes 1, 3, 5 and 7, so a bitmap 16 wide is sampled at x 2, 6, 10 and 14,
            // each at half height.
            for (int eighth = 1; eighth < 8; eighth += 2) {
                view.append(color(bitmap.getPixel(bitmap.getWidth() * eighth / 8, bitmap.getHeight() / 2)));
            }
            views.add(view.toString());
        }
        return String.join(" ", views);
    }

    // Mode and direction stay set on the view model after sampling, so later steps inherit them.
    private static String layout(ViewerActivityViewModel viewModel, PageViewMode mode, PageDirection direction) throws Exception {
        viewModel.setPageViewMode(mode);
        viewModel.setPageDirection(direction);
        return layout(viewModel);
    }

    /** Five pages laid out single, as spreads, as spreads after a cover, split and split after a cover, left to
     *  right and right to left; paging moves within the book and on to the next and previous book, whose
     *  places are kept in the history. */
    @Test
    public void laysOutPagesAndMovesThroughPagesAndBooks() throws Exception {
        // Vol.1's pages are red, green, blue, cyan and magenta, in that order.
        ViewModelTests.comic("Vol.1.cbz", 0, 0xff0000, 0x00ff00, 0x0000ff, 0x00ffff, 0xff00ff);
        ViewModelTests.comic("Vol.2.cbz", 0, 0x00ff00, 0x0000ff);
        StorageService.StorageSession session = ViewModelTests.addComics();
        StorageProvider.Folder root = ViewModelTests.folder(session, null);
        List<StorageProvider.Folder> books = new ArrayList<>();
        // Both archives come back from the root as folders; this list is what next and previous
        // book move through.
        for (StorageProvider.StorageItem item : root.getChildren(session.getStorageStatus(app()))) {
            books.add((StorageProvider.Folder) item);
        }
        // Vol.1, the first child, opens first.
        ViewerActivityViewModel viewModel = new ViewerActivityViewModel(app(), session.getStorageId(), root.getId(),
                "Comics", books.get(0), null, null, books, true);
        viewModel.refresh();
        await(() -> !viewModel.isRefreshing() && viewModel.getPageViewViewModels() != null);

        // A single page looks the same in both directions.
        String ltr = "RRWW GGWW BBWW CCWW MMWW";
        assertEquals(ltr, layout(viewModel, PageViewMode.SINGLE, PageDirection.LEFT_TO_RIGHT));
        assertEquals(ltr, layout(viewModel, PageViewMode.SINGLE, PageDirection.RIGHT_TO_LEFT));
        // Pages pair as 1-2 and 3-4, and the odd fifth page shows alone; right to left swaps each
        // pair.
        assertEquals("RWGW BWCW MMWW", layout(viewModel, PageViewMode.TWO_PAGE_SPREAD, PageDirection.LEFT_TO_RIGHT));
        assertEquals("GWRW CWBW MMWW", layout(viewModel, PageViewMode.TWO_PAGE_SPREAD, PageDirection.RIGHT_TO_LEFT));
        // With a cover, the first page shows alone and the pairs become 2-3 and 4-5.
        assertEquals("RRWW GWBW CWMW", layout(viewModel, PageViewMode.TWO_PAGE_SPREAD_WITH_COVER, PageDirection.LEFT_TO_RIGHT));
        assertEquals("RRWW BWGW MWCW", layout(viewModel, PageViewMode.TWO_PAGE_SPREAD_WITH_COVER, PageDirection.RIGHT_TO_LEFT));
        // Splitting makes each page two views, its colored half and its white half; right to left
        // shows the right half first.
        assertEquals("RRRR WWWW GGGG WWWW BBBB WWWW CCCC WWWW MMMM WWWW",
                layout(viewModel, PageViewMode.SPLIT, PageDirection.LEFT_TO_RIGHT));
        assertEquals("WWWW RRRR WWWW GGGG WWWW BBBB WWWW CCCC WWWW MMMM",
                layout(viewModel, PageViewMode.SPLIT, PageDirection.RIGHT_TO_LEFT));
        // With a cover, the first page stays whole and only the later pages are split.
        assertEquals("RRWW GGGG WWWW BBBB WWWW CCCC WWWW MMMM WWWW",
                layout(viewModel, PageViewMode.SPLIT_WITH_COVER, PageDirection.LEFT_TO_RIGHT));
        assertEquals("RRWW WWWW GGGG WWWW BBBB WWWW CCCC WWWW MMMM",
                layout(viewModel, PageViewMode.SPLIT_WITH_COVER, PageDirection.RIGHT_TO_LEFT));

        // paging: right to left, the next page is on the left; going back stops at the first page
        viewModel.setPageViewMode(PageViewMode.SINGLE);
        // Direction is still right to left from the last layout, so the next page is on the left:
        // index 0 moves to 1 and then to 2, and the next right page goes back to 1.
        viewModel.setSelectedPageViewViewModelIndex(0);
        viewModel.goToNextLeftPageView();
        viewModel.goToNextPageView();
        assertEquals(2, viewModel.getSelectedPageViewViewModelIndex());
        viewModel.goToNextRightPageView();
        assertEquals(1, viewModel.getSelectedPageViewViewModelIndex());
        viewModel.goToLastPageView();
        // In right to left order the last page is also the leftmost one.
        assertTrue(viewModel.isLastPageViewShown() && viewModel.isLeftMostPageViewShown());
        viewModel.goToFirstPageView();
        // Going back from the first page stays at index 0.
        viewModel.goToPreviousPageView();
        assertTrue(viewModel.isFirstPageViewShown());

        // on to the next book and back: the place in each is saved and found again
        viewModel.setSelectedPageViewViewModelIndex(3);
        // The place in Vol.1 is index 3, the fourth of five pages, which the history later shows
        // as "4 / 5".
        viewModel.goToNextFolder();
        await(() -> !viewModel.isRefreshing() && viewModel.getPageViewViewModels() != null);
        assertEquals("Vol.2.cbz", viewModel.getFolder().getName());
        assertEquals("GGWW BBWW", layout(viewModel));
        // Vol.2 moves to its second page before leaving, so its history shows "2 / 2".
        viewModel.goToNextPageView();
        viewModel.goToPreviousFolder();
        await(() -> !viewModel.isRefreshing() && viewModel.getPageViewViewModels() != null);
        assertEquals("Vol.1.cbz", viewModel.getFolder().getName());
        // The saved index 3 is restored, and so is the right to left direction set earlier.
        assertEquals(3, viewModel.getSelectedPageViewViewModelIndex());
        assertEquals(PageDirection.RIGHT_TO_LEFT, viewModel.getPageDirection());

        // the history screen lists both books, last read first, and deletes and clears them
        HistoryActivityViewModel history = new HistoryActivityViewModel(app());
        // A one-slot array lets the observer lambda store each list it gets.
        List<HistoryItemViewModel>[] items = new List[1];
        // observeForever needs no lifecycle owner, so the LiveData is delivered while the looper
        // runs.
        history.getItemViewModels().observeForever(list -> items[0] = list);
        await(() -> items[0] != null && items[0].size() == 2);
        // Vol.2 was read last, so it is listed first.
        assertEquals(List.of("Vol.2.cbz 2 / 2", "Vol.1.cbz 4 / 5"), List.of(
                items[0].get(0).getFolderName() + " " + items[0].get(0).getProgressText(),
                items[0].get(1).getFolderName() + " " + items[0].get(1).getProgressText()));
        // Both parts read "Comics": the storage's name and the folder name given to the viewer.
        assertEquals("Comics / Comics", items[0].get(0).getStorageNameWithParentFolderName());
        history.deleteItem(items[0].get(0));
        await(() -> items[0].size() == 1);
        history.clearHistory();
        await(() -> items[0].isEmpty());
    }
}
