package app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.ui2.ViewUtils
import zalderel.comicz.storages.StorageServiceCore.StorageInfo
import java.util.Queue

abstract class BaseActivity : AppCompatActivity() {
    companion object ErrorHelpers {
        @JvmStatic
        fun showExceptions(
            linearLayout: LinearLayout,
            exceptions: Queue<Throwable>
        ) {
            // Returns without effect when the context is null or the queue is empty. Otherwise every
            // queued error is shown, draining the queue, and the activity is finished.
            val context: Context? = linearLayout.getContext()
            if (context != null && !exceptions.isEmpty()) {
                while (!exceptions.isEmpty()) {
                    val nextError = exceptions.poll()
                    ViewUtils.showError(linearLayout.getContext(), nextError)
                }
                (context as Activity).finish()
            }
        }

        @JvmStatic
        fun sendStorageInfo(linearLayout: LinearLayout, info: StorageInfo?) {
            // When both context and info are non-null, the info is returned as the activity's result
            // and the activity is finished; otherwise it does nothing.
            if (linearLayout.getContext() != null && info != null) {
                val context: Context = linearLayout.getContext()
                val resultIntent: Intent = Intent()
                resultIntent.putExtra("key_storage_info", info)
                (context as Activity).setResult(Activity.RESULT_OK, resultIntent)
                context.finish()
            }
        }
    }
}
