package zalderel.comicz.viewmodels

import android.app.Application
import app.image.ImageEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.pageview.BasePageView

class PageViewViewModel(
    application: Application,
    model: BasePageView,
    private val coroutineScope: CoroutineScope
) :
    BaseViewModelWithModel<BasePageView>(application, model) {
    var fileWithPropsViewModel: FileWithPropertiesViewModel? = null
        private set(value) {
            if (field != value) {
                field = value
                // data binding property id
                notifyPropertyChanged(20)
            }
        }

    fun createBitmapAsync(
        imageEffects: Iterable<ImageEffect>? = null,
        callback: (Result<Any?>, Job) -> Unit
    ): Job {
        // Runs in the caller's scope, so cancelling that scope cancels decoding. Dispatched rather than started at
        // once, so the caller stores the returned job before the callback compares it.
        return coroutineScope.launch(Dispatchers.Main) {
            try {
                val bitmapResult = withContext(Dispatchers.Default) {
                    model.createBitmap(getApplication(), imageEffects)
                }
                // Replaced only when the result carries a file; otherwise the previous value
                // stays.
                bitmapResult.file?.let {
                    fileWithPropsViewModel = FileWithPropertiesViewModel(
                        getApplication(),
                        it.file, it.imageProps
                    )
                }

                // The Job is passed so the caller can tell which request produced this result.
                callback(Result.success(bitmapResult.bitmapOrDrawable), coroutineContext[Job]!!)
            } catch (e: Throwable) {
                // Any failure goes to the callback instead of propagating.
                callback(Result.failure(e), coroutineContext[Job]!!)
            }
        }
    }
}
