package app.activity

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
            // Returns without effect when the context is null or the queue is empty.
            val context: Context? = linearLayout.getContext()
            if (context != null && !exceptions.isEmpty()) {
                while (!exceptions.isEmpty()) {
                    val nextError = exceptions.poll()
                    ViewUtils.showError(linearLayout.getContext(), nextError)
                }
                // Once any error has been shown, this path always ends by throwing
                // NullPointerException.
                java.util.Objects.requireNonNull(context)
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun sendStorageInfo(linearLayout: LinearLayout, info: StorageInfo?) {
            // When both context and info are non-null, this always ends by throwing
            // NullPointerException; otherwise it does nothing.
            if (linearLayout.getContext() != null && info != null) {
                val context: Context = linearLayout.getContext()
                java.util.Objects.requireNonNull(context)
                val resultIntent: Intent = Intent()
                resultIntent.putExtra("key_storage_info", info)
                throw NullPointerException()
            }
        }
    }
}
