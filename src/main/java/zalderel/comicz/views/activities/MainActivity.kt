/*
 * Runs the main screen: a navigation drawer listing the configured storages and a fragment
 * container that shows a FileBrowserFragment for the chosen storage or a ToolbarFragment when none
 * is open. Picking a storage in the drawer clears the fragment back stack and shows the storage
 * root, while picking a subfolder adds a back stack entry and picking a folder's content launches
 * ViewerActivity. New storages come from StorageChooserDialog through fragment results, then
 * through an activity result or a dialog fragment, and end in viewModel.storeViewModel.add. If the
 * view model reports the app as locked, a biometric or device-credential prompt must succeed or
 * the activity finishes.
 */
package zalderel.comicz.views.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.viewer.util.BlobStore
import com.google.android.material.color.MaterialColors
import com.google.android.material.navigation.NavigationView
import app.ui.binding.MainActivityBinding
import app.dialogs.StorageChooserDialog
import app.dialogs.ToolbarFragment
import zalderel.comicz.AppSettings
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageService
import zalderel.comicz.storages.StorageServiceCore
import zalderel.comicz.viewmodels.MainActivityViewModel
import zalderel.comicz.viewmodels.MainActivityViewModelFactory
import zalderel.comicz.viewmodels.SearchOptions
import zalderel.comicz.viewmodels.StorageViewModel
import zalderel.comicz.viewmodels.ViewerStateListener
import zalderel.comicz.views.fragments.FileBrowserFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import storage.StorageProvider
import app.ui2.SliderCallback
import app.ui2.ViewUtils
import app.activity.BaseActivity

class MainActivity : BaseActivity(), FileBrowserFragment.OnSelectFolderListener, Toolbar.OnMenuItemClickListener, NavigationView.OnNavigationItemSelectedListener, SliderCallback, ViewerStateListener
{
  private lateinit var viewModel : MainActivityViewModel
  private lateinit var binding : MainActivityBinding

  // A non-null result from getDisplayNameFor is requested as a permission under request code 3,
  // which onRequestPermissionsResult handles, and nothing else happens on this call, so the user
  // has to pick the storage again after granting it.
  private fun openStorageBrowser(storage : StorageService.StorageSession) {
    // some storages need a permission before they can be used
    val permission = storage.getDisplayNameFor(this)
    if (permission != null) {
      requestPermissions(arrayOf<String>(permission), 3)
      return
    }

    // collapse the drawer
    val drawer = binding.root.findViewById<DrawerLayout?>(R.id.drawer)
    drawer?.closeDrawer(GravityCompat.START)

    // do not create nested fragment back stack entries
    if (supportFragmentManager.backStackEntryCount > 0) {
      val entry = supportFragmentManager.getBackStackEntryAt(0)
      supportFragmentManager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    val view = storage.getStorageView(this)
    val folderId = view.rootId
    val transaction = supportFragmentManager.beginTransaction()
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
    transaction.replace(R.id.fragment_container, FileBrowserFragment.newInstanceWithFolderId(storage, emptyList(), folderId))
    transaction.commit()
  }

  // Unlike openStorageBrowser, this adds the replacement to the back stack, so Back returns to the
  // parent folder's fragment.
  override fun onSelectFolder(
    storage: StorageService.StorageSession,
    breadcrumbs: List<String>,
    folder: StorageProvider.Folder,
    searchOptions: SearchOptions?
  ) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
    transaction.replace(R.id.fragment_container, FileBrowserFragment.newInstance(storage, breadcrumbs, folder, searchOptions))
    transaction.addToBackStack(null)
    transaction.commit()
  }

  override fun applyFolderState(
    storageSession: StorageService.StorageSession,
    parentFolder: StorageProvider.Folder?,
    folder: StorageProvider.Folder,
    files: List<*>?,
    storageFileId: String?,
    folders: List<*>?,
    loadHistory: Boolean
  ) {
    // The casts check only that the lists are Lists, because element types are erased, so an
    // element of the wrong type would fail later where it is read.
    @Suppress("UNCHECKED_CAST")
    ViewerActivity.launch(this, storageSession, parentFolder, folder, files as List<StorageProvider.StorageFile?>?, storageFileId, folders as List<StorageProvider.Folder>?, loadHistory)
  }

  // Returns true only for the storages action, which opens StoragesActivity with request code 1,
  // and false otherwise so other handlers can take the item.
  override fun onMenuItemClick(item: MenuItem) : Boolean {
    if (item.itemId == R.id.action_storages) {
      StoragesActivity.launch(this, 1);
      return true;
    }

    return false;
  }

  // Handled items return true, and any other item falls through to onOptionsItemSelected, whose
  // result is returned instead.
  override fun onNavigationItemSelected(item : MenuItem) : Boolean {
    when (item.getItemId()) {
      R.id.action_storages -> StoragesActivity.launch(this, 1);
      R.id.action_history -> HistoryActivity.start(this);
      R.id.action_tags -> TagsActivity.launch(this);
      R.id.action_authors -> startActivity(Intent(this, AuthorsActivity::class.java));
      R.id.action_settings -> SettingsActivity.launch(this, false);
      else -> return onOptionsItemSelected(item);
    }

    return true;
  }

  // Code 2 is used by the intent a storage service creates for adding a storage, and code 1 by
  // StoragesActivity, after which the storage list is refreshed.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      2 -> if (resultCode == Activity.RESULT_OK && data != null) {
        // A missing or wrongly typed extra makes this cast throw, so the adding activity must put
        // a StorageInfo under this key.
        val storageInfo = data.getSerializableExtra("key_storage_info") as StorageServiceCore.StorageInfo

        viewModel.storeViewModel.add(storageInfo)
      }

      1 -> viewModel.storeViewModel.notifyUpdate()
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) enableEdgeToEdge()

    val application = getApplication()
    // The factory receives the saved bundle so the view model can restore what onSaveInstanceState
    // stored through saveState.
    val factory = MainActivityViewModelFactory(application, savedInstanceState)
    val providers = ViewModelProvider(this, factory)
    viewModel = providers[MainActivityViewModel::class.java]

    binding = DataBindingUtil.setContentView<MainActivityBinding>(this, R.layout.main_activity)
    // show the icons in their own colors
    binding.navigationView.itemIconTintList = null
    binding.navigationView.setNavigationItemSelectedListener(this)

    // Only on a fresh start, since after recreation the fragment manager restores the fragment
    // already in the container and adding another would stack two.
    if (savedInstanceState == null) {
      val fragment = when {
        AppSettings.isRestoreLastStorageDisabled(this) -> ToolbarFragment.Companion.newInstance()
        else -> {
          val lastOpenedId = AppSettings.getLastOpenedStorageId(this)
          val storages = StorageStore.getInstance(this).getStorages()
          // singleOrNull gives null when no storage or more than one storage has the saved id, and
          // both cases fall back to the toolbar fragment.
          val storage = storages.singleOrNull { it.storageId == lastOpenedId }
          
          if (storage != null) {
            val view = storage.getStorageView(this)
            val folderId = view.rootId
            
            FileBrowserFragment.newInstanceWithFolderId(storage, emptyList(), folderId)
          }
          else ToolbarFragment.Companion.newInstance()
        }
      }

      val transaction = supportFragmentManager.beginTransaction()
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
      transaction.add(R.id.fragment_container, fragment, null)
      transaction.commit()

      // Stored blobs are deleted only on a fresh start, without waiting, and the deletion is not
      // tied to this activity's lifecycle.
      val blobStore = BlobStore.Companion.getInstance(this)

      // clear the stored blobs in the background
      GlobalScope.launch {
        blobStore.deleteAll()
      }
    }

    // The drawer's "none" item shows StorageChooserDialog with this request key, and the picked
    // service either supplies an intent, answered in onActivityResult with code 2, or a dialog
    // that reports back under "request_key_add_storage".
    supportFragmentManager.setFragmentResultListener("request_key_add_storage_pick_storage_service", this) { _, result ->
      val storageServiceId = result.getString("key_storage_service_id")!!
      // look up the picked storage service and start adding a storage with it
      val storageService = StorageStore.getInstance(this).getFolderById(storageServiceId)
      val intent = storageService.createIntent(this)
      if (intent != null) {
        startActivityForResult(intent, 2)
      }
      else {
        // The dialog is given the request key handled by the listener below, and a null fragment
        // means the service offers neither way and nothing is shown.
        val fragment = storageService.createFragment(this, "request_key_add_storage") as DialogFragment?
        fragment?.show(supportFragmentManager, null)
      }
    }
    supportFragmentManager.setFragmentResultListener("request_key_add_storage", this) { _, result ->
      val storageInfo = result.getSerializable("key_storage_info") as StorageServiceCore.StorageInfo

      viewModel.storeViewModel.add(storageInfo)
    }
    
    binding.mainViewModel = viewModel

    // The content stays in place while the prompt is up, and only onAuthenticationSucceeded calls
    // viewModel.unlock.
    if (viewModel.appLocked) {
      val executor = ContextCompat.getMainExecutor(this)
      val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
          super.onAuthenticationError(errorCode, errString)
          // Any error, including the user cancelling the prompt, shows the message on a new line
          // after the error title and closes the activity, so the app cannot be used without
          // unlocking.
          ViewUtils.showTextToast(this@MainActivity, getString(R.string.error) + System.getProperty("line.separator") + errString)
          finish()
        }

        override fun onAuthenticationFailed() {
          super.onAuthenticationFailed()
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
          super.onAuthenticationSucceeded(result)
          viewModel.unlock()
        }
      }
      val biometricPrompt = BiometricPrompt(this, executor, callback)
      val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(getText(R.string.unlock_app))
        // No negative button: with the device credential allowed the library refuses one (the system prompt offers its own).
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        .build()

      biometricPrompt.authenticate(promptInfo)
    }
  }

  // The storage id of the browser in the container is saved here so the next fresh start in
  // onCreate can reopen that storage, unless restoring is turned off in settings.
  override fun onPause() {
    super.onPause()
    val fragments = supportFragmentManager.fragments
    // This takes the fragment shown in the container, or null if there is none.
    val fragment = fragments.lastOrNull { it.id == R.id.fragment_container }

    if (fragment is FileBrowserFragment) {
      // Bundle.getLong returns 0 when the key is missing, which then matches no storage unless a
      // storage has id 0.
      val storageId = fragment.requireArguments().getLong("key_storage_id")
      AppSettings.setLastOpenedStorageId(this, storageId)
    }
  }

  override fun onRefresh() {
    // expand the drawer
    val drawer = binding.root.findViewById<DrawerLayout?>(R.id.drawer)
    drawer?.openDrawer(GravityCompat.START)
  }

  // For each denied permission a toast shows the name after its first dot, e.g.
  // "android.permission.CAMERA" becomes "permission.CAMERA", and a name without a dot is shown
  // whole.
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 3) {
      for ((index, permission) in permissions.withIndex()) {
        if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
          ViewUtils.showFormattedToast(this, R.string.permission_denied, permission.substring(permission.indexOf('.') + 1))
        }
      }
    }
  }

  override fun onSaveInstanceState(outState : Bundle) {
    super.onSaveInstanceState(outState)
    viewModel.saveState(outState)
  }

  companion object
  {
    @JvmStatic
    fun updateStorageMenu(navigationView: NavigationView, context: Context, storageViewModels: List<StorageViewModel>, loading: Boolean) {
      val activity = context as MainActivity
      val menuRoot = navigationView.menu
      val storagesMenuItem = menuRoot.findItem(R.id.action_storages_list)
      val storagesMenu = storagesMenuItem.subMenu!!

      // Clearing first lets repeated calls rebuild the list without duplicates, and while loading
      // the submenu is left empty.
      storagesMenu.clear()
      if (loading) return

      for (model in storageViewModels) {
        val menuItem = storagesMenu.add(model.displayName)
        var resId = model.serviceViewModel.iconId
        var tint = model.serviceViewModel.iconTint

        // A storage's own icon, when non-zero, replaces the service icon along with its tint flag;
        // e.g. storage icon 0 and a tinted service icon gives the service icon drawn in
        // storageIconColor.
        if (model.iconId != 0) {
          resId = model.iconId
          tint = model.iconTint
        }

        if (resId != 0) {
          menuItem.setIcon(resId)
          if (tint) {
            val drawable = DrawableCompat.wrap(menuItem.icon!!)

            DrawableCompat.setTint(drawable, MaterialColors.getColor(navigationView, R.attr.storageIconColor))
            menuItem.setIcon(drawable)
          }
        }

        // The click handler casts the model to StorageSession, so every StorageViewModel given
        // here must wrap one.
        menuItem.setOnMenuItemClickListener { _ ->
          activity.openStorageBrowser(model.model as StorageService.StorageSession)
          true
        }
      }

      // With no storages a single "none" item opens the storage service chooser whose result
      // onCreate handles.
      if (storageViewModels.isEmpty()) {
        val menuItem = storagesMenu.add(R.string.none)

        menuItem.setOnMenuItemClickListener { _ ->
          StorageChooserDialog.FACTORY.newInstance("request_key_add_storage_pick_storage_service", R.string.storage_select_storage)
            .show(activity.supportFragmentManager, null)
          true
        }
      }
    }

    // Finds each item by id and skips any id missing from the menu, and a locked app hides every
    // item set here.
    @JvmStatic
    fun updateMenuVisibility(navigationView: NavigationView, locked: Boolean, manageHistory: Boolean, enableTagsFeatureForFiles: Boolean, enableTagsFeatureForArchivedFolders: Boolean) {

      val menuRoot = navigationView.menu
      var item = menuRoot.findItem(R.id.action_history)

      if (item != null) {
        // History shows only when history management is on as well as unlocked.
        item.isVisible = !locked && manageHistory
      }

      item = menuRoot.findItem(R.id.action_tags)

      if (item != null) {
        item.isVisible = !locked
      }

      item = menuRoot.findItem(R.id.action_storages)

      if (item != null) {
        item.isVisible = !locked
      }

      item = menuRoot.findItem(R.id.action_tags)

      if (item != null) {
        item.isVisible = !locked && (enableTagsFeatureForFiles || enableTagsFeatureForArchivedFolders)
      }

      item = menuRoot.findItem(R.id.action_authors)

      if (item != null) {
        item.isVisible = !locked
      }

      item = menuRoot.findItem(R.id.action_settings)

      if (item != null) {
        item.isVisible = !locked
      }
    }
  }
}
