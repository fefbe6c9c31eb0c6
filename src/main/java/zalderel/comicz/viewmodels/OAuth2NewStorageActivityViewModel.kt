/*
 * Runs an OAuth2 authorization-code sign-in for a stored storage service and exposes the result to
 * data binding. initialize looks up the service, builds its auth client and returns the
 * authorization URI to open. redirected is then given each URI the browser lands on, and for a
 * matching one it exchanges the code off the main thread and publishes storageInfo. Failures are
 * queued in exceptions. initialize must run first, because redirected returns false while
 * redirectUri is null.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import zalderel.comicz.storages.AbstractStorage
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageService
import zalderel.comicz.storages.StorageServiceCore
import oauth.AuthorizationCodeFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayDeque
import java.util.Queue

class OAuth2NewStorageActivityViewModel(application: Application) : BaseViewModel(application) {
    var serviceViewModel: StorageServiceViewModel? = null
        private set(value) {
            if (field != value) {
                field = value
                // data binding property id
                notifyPropertyChanged(75)
            }
        }
    var storageInfo: StorageServiceCore.StorageInfo? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(85)
            }
        }
    private var oauth2Client: Any? = null
    private var authorizationUri: String? = null
    private var redirectUri: String? = null
    /**
     * Observers are notified only when the queue reference changes, so new entries are added by
     * replacing the whole queue.
     */
    var exceptions: Queue<Throwable> = ArrayDeque()
        private set(value) {
            if (field !== value) {
                field = value
                notifyPropertyChanged(18)
            }
        }
    private var authJob: Job? = null
    private fun addException(e: Throwable) {
        // Copying into a fresh deque makes the setter's identity check pass, so bindings hear of
        // each new error; adding in place would not notify.
        val deque = ArrayDeque(exceptions)
        deque.add(e)
        exceptions = deque
    }

    fun initialize(serviceId: String): String? {
        // A non-null URI means setup already ran, so later calls return null and keep the existing
        // client.
        if (this.authorizationUri != null) {
            return null
        }

        val service = StorageStore.getInstance(getApplication()).getFolderById(serviceId)

        val serviceCore = service.serviceCore as AbstractStorage

        this.serviceViewModel = StorageServiceViewModel(getApplication(), service)

        val client = serviceCore.createAuthClient(getApplication())

        if (client !is AuthorizationCodeFlow) {
            throw AssertionError()
        }

        // Kept for redirected, which only accepts URIs that begin with this prefix.
        this.redirectUri = client.getClientContext().redirectUri

        val authUri = client.buildAuthorizationUri()

        this.authorizationUri = authUri
        this.oauth2Client = client

        return authUri
    }

    fun redirected(redirectedUri: String): Boolean {

        val redirectUri = redirectUri

        if (redirectUri == null) {
            return false
        }

        if (!redirectedUri.startsWith(redirectUri)) {
            return false
        }

        // only one auth at a time
        if (authJob != null) {
            return false
        }

        // if already authenticated, don't start another flow
        if (storageInfo != null) {
            return false
        }

        // authJob is assigned only here and never cleared, so each instance starts at most one
        // exchange.
        authJob = viewModelScope.launch {
            try {
                val info = withContext(Dispatchers.IO) {

                    val client = oauth2Client as? AuthorizationCodeFlow
                        ?: throw AssertionError()

                    val authContext = client.handleRedirect(redirectedUri)

                    val serviceCore =
                        (serviceViewModel!!.model as StorageService).serviceCore as AbstractStorage

                    serviceCore.buildStorageInfo(getApplication(), oauth2Client!!, authContext)
                }
                storageInfo = info
            } catch (e: Throwable) {
                addException(e)
            }
        }
        return true
    }
}
