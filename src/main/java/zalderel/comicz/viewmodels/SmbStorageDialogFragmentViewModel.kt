/*
 * Backs the dialog for adding or editing an SMB storage. Its bindable fields for server, share,
 * path, credentials and flat view start empty for a new storage, or are filled from an existing
 * storage's JSON parameters. save() and testConnect() both call validate() first, and validate()
 * checks only the server name, setting or clearing its error text. save() builds a StorageInfo
 * whose id string joins server, share and path, with parameters from SmbStorage.INSTANCE.toJson.
 * testConnect() calls connectToShare on the IO dispatcher and reports the outcome by toast.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import androidx.databinding.Bindable
import androidx.lifecycle.viewModelScope
import zalderel.comicz.BR
import zalderel.comicz.R
import zalderel.comicz.storages.SmbStorage
import zalderel.comicz.storages.StorageServiceCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.netbios.SmbStorageProvider
import app.ui2.ViewUtils

class SmbStorageDialogFragmentViewModel(
    application: Application,
    private val storageInfo: StorageServiceCore.StorageInfo?
)
    : BaseViewModel(application) {

    /**
     * True when an existing storage was passed in; a null storageInfo means a new storage is being
     * created.
     */
    val isEditModel: Boolean = storageInfo != null

    @get:Bindable
    var displayName: String? = null
        set(value) {
            // Each setter notifies data binding only when the value actually changes, so assigning
            // the same value again triggers no refresh.
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.displayName)
            }
        }

    @get:Bindable
    var serverName: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.serverName)
            }
        }

    @get:Bindable
    var serverNameErrorText: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.serverNameErrorText)
            }
        }

    @get:Bindable
    var shareName: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.shareName)
            }
        }

    @get:Bindable
    var path: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.path)
            }
        }

    @get:Bindable
    var username: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.username)
            }
        }

    @get:Bindable
    var password: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.password)
            }
        }

    @get:Bindable
    var flatView: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(BR.flatView)
            }
        }

    init {
        displayName = storageInfo?.displayName
        val args = storageInfo?.let {
            // parameters is asserted non-null whenever a storageInfo is given; a null there throws
            // during construction.
            JSONObject(it.parameters!!)
        }
        if (args != null) {
            // getString throws if serverName is missing, while optString gives username and
            // password an empty string rather than null when their keys are absent.
            serverName  = args.getString("serverName")
            shareName   = if (args.has("shareName")) args.getString("shareName") else null
            path        = if (args.has("path")) args.getString("path") else null
            username    = args.optString("username")
            password    = args.optString("password")
            // Without a flatView key the field keeps its false default.
            if (args.has("flatView")) {
                flatView = args.getBoolean("flatView")
            }
        }
    }

    internal val normalizedPath: String?
        get() = SmbStorageProvider.normalizePath(path)?.takeIf { it.isNotBlank() }

    internal val normalizedShareName: String?
        get() = shareName?.takeIf { it.isNotEmpty() }

    private fun validate(): Boolean {
        val resources = getApplication<Application>().resources
        val name = serverName
        // Example: "host:445" is rejected by the character check because of ':', while "nas"
        // passes and clears any earlier error text.
        if (name.isNullOrEmpty()) {
            serverNameErrorText = resources.getString(R.string.server_name_required)
            return false
        } else if (
            name.contains("/") ||
            name.contains(":") ||
            name.contains("@") ||
            name.contains(";")
        ) {
            serverNameErrorText = resources.getString(R.string.invalid_server_name)
            return false
        }

        // clear
        serverNameErrorText = null
        return true
    }

    fun save() : StorageServiceCore.StorageInfo? {
        // Returns null when validation fails; otherwise the existing storageId is kept when
        // editing, and null is passed for a new storage.
        return if (!validate()) {
            null
        } else StorageServiceCore.StorageInfo(
            storageInfo?.storageId,
            "smb",
            buildString {
                // The assertion holds because validate() has already rejected a null server name.
                // Example: server "nas" with share "comics" gives "nas:" followed by
                // buildItemId("comics", path); with no share the id is just "nas".
                append(this@SmbStorageDialogFragmentViewModel.serverName!!)
                if (normalizedShareName != null) {
                    append(":")
                    append(SmbStorageProvider.buildItemId(normalizedShareName, normalizedPath))
                }
            },
            displayName,
                SmbStorage.INSTANCE.toJson(
                    serverName!!,
                    normalizedShareName,
                    normalizedPath,
                    username,
                    password,
                    flatView)
        )
    }

    fun testConnect() {
        if(!validate()) {
            return
        }
        // Launched in viewModelScope, so the work is cancelled with the view model; only the
        // blocking connect is moved to the IO dispatcher.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    SmbStorage.INSTANCE.connectToShare(
                        getApplication(),
                        serverName!!,
                        normalizedShareName,
                        normalizedPath,
                        username,
                        password,
                        null)
                }
                ViewUtils.showToast(getApplication(), R.string.connect_successfull)
            }
            catch (e: Throwable) {
                // Any Throwable from connecting ends here and is shown as the failed-connection
                // toast along with the exception.
                ViewUtils.showErrorToast(getApplication(), R.string.connect_failed, e)
            }
        }
    }
}
