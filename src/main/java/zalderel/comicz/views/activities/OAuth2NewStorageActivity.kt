/*
 * Hosts a WebView for an OAuth2 sign-in with the storage service whose id comes in the intent,
 * loading the start URL that viewModel.initialize returns, or nothing when it returns null. Each
 * URL the page navigates to goes to viewModel.redirected, whose result tells the WebView whether
 * to skip loading it. The companion functions end the activity, either after showing queued errors
 * or by returning a StorageInfo under "key_storage_info", the key MainActivity.onActivityResult
 * reads.
 */
package zalderel.comicz.views.activities

import androidx.core.app.ActivityCompat
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.enableEdgeToEdge
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.OAuth2NewStorageBinding
import zalderel.comicz.R
import zalderel.comicz.storages.StorageServiceCore
import zalderel.comicz.viewmodels.OAuth2NewStorageActivityViewModel
import java.util.Queue
import app.ui2.ViewUtils
import app.activity.BaseActivity

class OAuth2NewStorageActivity : BaseActivity()
{
  private lateinit var viewModel : OAuth2NewStorageActivityViewModel
  private lateinit var binding : OAuth2NewStorageBinding

  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) enableEdgeToEdge()

    viewModel = ViewModelProvider(this).get(OAuth2NewStorageActivityViewModel::class.java)
    binding = DataBindingUtil.setContentView<OAuth2NewStorageBinding>(this, R.layout.o_auth2_new_storage_activity)

    binding.setViewModel(viewModel)

    val toolbar = binding.toolbar

    toolbar.setNavigationIcon(R.drawable.ic_back_black)
    toolbar.setNavigationOnClickListener { ActivityCompat.finishAfterTransition(this) }

    val storageServiceId = intent.getStringExtra("key_storage_service_id")!!
    val url = viewModel.initialize(storageServiceId)

    if (url != null) {
      val webView = binding.webView

      // Cookies are cleared before loading so an earlier sign-in session is not reused in the
      // WebView.
      CookieManager.getInstance().removeAllCookie()

      webView.settings.javaScriptEnabled = true
      webView.settings.domStorageEnabled = true
      webView.webViewClient = RedirectWebViewClient(viewModel)

      webView.loadUrl(url)
    }
  }

  /**
   * Holds only the view model, not the activity, and returning true from redirected stops the
   * WebView from loading that URL.
   */
  private class RedirectWebViewClient(private val viewModel : OAuth2NewStorageActivityViewModel) : WebViewClient()
  {
    override fun shouldOverrideUrlLoading(view : WebView, url : String) : Boolean {
      return viewModel.redirected(url)
    }
  }

  companion object
  {
    @JvmStatic
    fun reportErrors(webView: WebView, exceptions: Queue<Throwable>) {
      val context = webView.context

      // An empty queue leaves the activity open; otherwise every queued error is shown and removed
      // before the activity finishes.
      if (context == null || exceptions.isEmpty()) return

      while (!exceptions.isEmpty()) {
        ViewUtils.showError(webView.context, exceptions.poll())
      }

      (context as OAuth2NewStorageActivity).finish()
    }

    @JvmStatic
    fun returnStorageInfo(webView: WebView, storageInfo: StorageServiceCore.StorageInfo?) {
      // A null StorageInfo does nothing, so the activity stays open and sets no result.
      if (webView.context == null || storageInfo == null) return

      val activity = webView.context as OAuth2NewStorageActivity
      val data = Intent()

      data.putExtra("key_storage_info", storageInfo)

      activity.setResult(Activity.RESULT_OK, data)
      activity.finish()
    }
  }
}
