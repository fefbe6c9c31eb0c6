package zalderel.comicz

import app.folder.FitMode
import app.folder.SortField
import app.folder.ViewType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    /** The viewer reads its scale mode back with getScaleMode, under the key setScaleMode writes; getViewerOptions
     *  builds the browser options from resource defaults that each parse as the type of their position. */
    @Test
    fun scaleModeReadsBackAndViewerOptionsParse() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(FitMode.FIT_TO_SCREEN, AppSettings.getScaleMode(context))
        AppSettings.setScaleMode(context, FitMode.FIT_TO_WIDTH)
        assertEquals(FitMode.FIT_TO_WIDTH, AppSettings.getScaleMode(context))

        val options = AppSettings.getViewerOptions(context)
        assertEquals(ViewType.LIST, options.viewType)
        assertEquals(SortField.SORT_BY_NAME, options.sortType)
    }
}
