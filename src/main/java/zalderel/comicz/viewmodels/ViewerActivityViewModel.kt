/*
 * Manages a page viewer for one storage folder. It loads the folder's files, groups them into page
 * views according to the page view mode and page direction, and tracks which page view is
 * selected. refresh() does the loading on viewModelScope: it creates the storage view model once,
 * then the folder and file view models, applies saved viewer settings, image effect settings and a
 * history item, and then builds the page views and picks the selection. Most setters notify only
 * when the value changes, and changing the mode or direction rebuilds the page views. Folder
 * navigation saves settings and history, clears the folder state and refreshes again, while a
 * Timer posts slideshow steps to the main looper.
 */
package zalderel.comicz.viewmodels

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import androidx.lifecycle.viewModelScope
import app.folder.FitMode
import app.folder.FolderViewerImageEffectSettings
import app.folder.FolderViewerSettings
import app.folder.HistoryItem
import app.folder.IconSize
import app.folder.PageDirection
import app.folder.PageViewMode
import app.image.ImageEffect
import app.pageview.BasePageView
import app.pageview.SinglePageView
import app.pageview.SplitPageView
import app.pageview.TwoPageSpreadPageView
import storage.StorageProvider
import app.ui2.ViewUtils
import zalderel.comicz.AppSettings
import zalderel.comicz.storages.StorageStore
import zalderel.comicz.storages.StorageService
import kotlinx.coroutines.launch
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * When files is non-null, it replaces the folder's own file list and also turns off loading and
 * saving of history items. When fileId is non-null, it picks the first selection after refresh.
 */
class ViewerActivityViewModel(
  application: Application,
  val storageId: Long,
  private val parentFolderId: String?,
  private val parentFolderName: String?,
  folder: StorageProvider.Folder,
  val files: List<StorageProvider.StorageFile>?,
  private val fileId: String?,
  val folders: List<StorageProvider.Folder>?,
  private val loadHistory: Boolean
) : BaseViewModel(application) {
  /**
   * The icon size setting is converted from dp to pixels once, at construction.
   */
  val iconSize = ViewUtils.dpToPx(application, AppSettings.getIconSize(application))

  var effectsChanged = false
    private set

  /**
   * Read once at construction; later changes to the setting do not reach this instance.
   */
  val preloadPageViews: Int = AppSettings.getPreloadPageViews(application)

  /**
   * The setter compares by identity (!==), so assigning a new list with equal contents still sends
   * a notification.
   */
  var fileViewModels: List<StorageFileViewModel>? = null
    private set(value) {
      if (field !== value) {
        field = value
        notifyPropertyChanged(19)
      }
    }

  var folderViewModel: StorageFolderViewModel? = null
    private set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(28)
      }
    }
  var scaleMode = FitMode.FIT_TO_SCREEN
    set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(66)
      }
    }
  var filmStripMode = IconSize.MEDIUM_ICON
    set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(21)
      }
    }
  var isRefreshing = false
    private set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(62)
      }
    }
  /**
   * Spreads and split pages order their halves by direction, so the page views are rebuilt. The
   * selected index is kept as a number and is not remapped to the same file.
   */
  var pageDirection = PageDirection.RIGHT_TO_LEFT
    set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(52)
        updatePageViewViewModels()
      }
    }
  /**
   * Page view counts differ between modes, so the selection is carried over by file rather than by
   * page view index. For example, file 4 is page view 4 in SINGLE, page view 2 in TWO_PAGE_SPREAD
   * and page view 8 in SPLIT.
   */
  var pageViewMode = PageViewMode.SINGLE
    set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(53)

        // This must be read before the rebuild, because the getter looks up the visible file in
        // the current page view list.
        val fvmi = selectedFileViewModelIndex
        updatePageViewViewModels()
        setSelectedFileViewModelIndex(fvmi)
      }
    }
  var pageViewViewModels: List<PageViewViewModel>? = null
    private set(value) {
      if (field !== value) {
        field = value
        notifyPropertyChanged(54)
      }
    }
  /**
   * The setter clamps the value against the current list. A null or empty list gives -1, a
   * negative value gives 0, and a value at or past the end wraps to 0. With 4 page views, setting
   * 4 gives 0, setting -1 gives 0 and setting 2 keeps 2. The three notifications fire only when
   * the stored index actually changes.
   */
  var selectedPageViewViewModelIndex = -1
    set(value) {
      var newValue = value

      newValue = (pageViewViewModels?.let { pageViewViewModels ->
        if (!pageViewViewModels.isEmpty()) {
          if (newValue >= 0) {
            val maxIndex = pageViewViewModels.size
            if (newValue >= maxIndex) {
              0
            } else {
              newValue
            }
          } else {
            0
          }
        } else {
          -1
        }
      } ?: -1)

      if (field != newValue) {
        field = newValue

        notifyPropertyChanged(71)
        notifyPropertyChanged(70)
        notifyPropertyChanged(69)
      }
    }
  var showControlUi = true
    set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(77)
      }
    }
  var statsText: String? = null
    private set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(84)
      }
    }
  var storageViewModel: StorageViewModel? = null
    private set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(86)
      }
    }
  /**
   * A non-null timer means a slideshow is running. isSlideshowing and each slideshow step read
   * this field.
   */
  private var timer: Timer? = null
    set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(80)
      }
    }
  /**
   * Folder navigation replaces this with a neighbouring entry from folders.
   */
  var folder = folder
    private set(value) {
      if (field != value) {
        field = value
        notifyPropertyChanged(27)
      }
    }

  /**
   * Turning the preview on sends an effects notification. Turning it off sends none, because
   * notifyEffectsChanged checks this flag.
   */
  var enableEffectsPreview = AppSettings.isEffectsPreviewEnabled(application)
    set(value) {
      if (field != value) {
        field = value

        notifyPropertyChanged(14)
        notifyEffectsChanged()
      }
    }
  /**
   * Each effect view model gets this view model as its second constructor argument.
   */
  val brightnessEffectViewModel = BrightnessEffectViewModel(getApplication(), this)
  val contrastEffectViewModel = ContrastEffectViewModel(getApplication(), this)
  val saturationEffectViewModel = SaturationEffectViewModel(getApplication(), this)
  val grayscaleEffectViewModel = GrayscaleEffectViewModel(getApplication(), this)
  val invertEffectViewModel = InvertEffectViewModel(getApplication(), this)
  val cropMarginEffectViewModel = CropMarginEffectViewModel(getApplication(), this)
  val gaussianBlurEffectViewModel = GaussianBlurEffectViewModel(getApplication(), this)
  val unsharpMaskEffectViewModel = UnsharpMaskEffectViewModel(getApplication(), this)
  /**
   * The position of an effect in this list is the order in which createImageEffects applies it.
   * loadEffectSettings sorts the list, moveImageEffect rearranges it, and saveEffectSettings
   * writes the positions back as order values.
   */
  private val _effectViewModels = mutableListOf(
      brightnessEffectViewModel,
      contrastEffectViewModel,
      saturationEffectViewModel,
      grayscaleEffectViewModel,
      invertEffectViewModel,
      cropMarginEffectViewModel,
      gaussianBlurEffectViewModel,
      unsharpMaskEffectViewModel
  )
  val effectViewModels: List<ImageEffectViewModel>
    get() = _effectViewModels

  /**
   * Maps the selected page view to a file index by comparing the id of its visible file. The
   * result is -1 when nothing is selected or no file id matches.
   */
  val selectedFileViewModelIndex: Int
    get() = if (selectedPageViewViewModelIndex != -1) {
      val file = pageViewViewModels!![selectedPageViewViewModelIndex].model.visibleFile
      fileViewModels!!.indexOfFirst { it.file.id == file.id }
    } else -1
  val selectedPageViewViewModel: PageViewViewModel?
    get() = if (selectedPageViewViewModelIndex != -1) pageViewViewModels!![selectedPageViewViewModelIndex] else null

  /**
   * A history item is returned only for an archived folder that was opened without an explicit
   * file list and with loadHistory set. saveHistoryItem checks the same conditions.
   */
  private fun loadHistoryItem(): HistoryItem? {
    if (storageViewModel != null && folderViewModel != null) {
      if (folderViewModel !is StorageArchivedFolderViewModel) {
        return null
      }

      if (files != null) {
        return null
      }

      if (!loadHistory) {
        return null
      }

      return storageViewModel!!.loadHistoryItem(folderViewModel!!.id)
    }

    return null
  }

  /**
   * Per-folder settings fall back to the latest saved settings, and with neither it uses SINGLE
   * and RIGHT_TO_LEFT. Show-control-UI, scale and film strip modes always come from the app-wide
   * settings. Setting the mode or direction here can rebuild page views, so storageViewModel must
   * already be set.
   */
  private fun loadViewerSettings() {
    if (storageViewModel != null && folderViewModel != null) {
      val viewerSettings: FolderViewerSettings? = if (AppSettings.isViewerSettingsPerFolder(getApplication())) {
        storageViewModel!!.getViewerSettings(folderViewModel!!.id)
            ?: storageViewModel!!.latestViewerSettings
      } else {
        storageViewModel!!.latestViewerSettings
      }

      if (viewerSettings != null) {
        pageViewMode = viewerSettings.pageViewMode
        pageDirection = viewerSettings.pageDirection
      } else {
        pageViewMode = PageViewMode.SINGLE
        pageDirection = PageDirection.RIGHT_TO_LEFT
      }

      showControlUi = AppSettings.getShowControlUi(getApplication())
      scaleMode = AppSettings.getScaleMode(getApplication())
      filmStripMode = AppSettings.getFilmStripMode(getApplication())
    }
  }

  /**
   * Saved settings are copied field by field. Without them, every effect is disabled and given
   * order 0 to 7 in declaration order, and the effects that have parameters are reset. The list is
   * then sorted so that list position matches order, and observers are notified.
   */
  fun loadEffectSettings() {
    if (storageViewModel != null && folderViewModel != null) {
      // The current preview flag is written to the app settings here as well as in
      // saveEffectSettings.
      AppSettings.setEffectsPreviewEnabled(getApplication(), enableEffectsPreview)

      val effectSettings = if (AppSettings.isImageEffectSettingsPerFolder(getApplication())) {
        storageViewModel!!.getViewerImageEffectSettings(folderViewModel!!.id)
            ?: storageViewModel!!.latestViewerImageEffectSettings
      } else {
        storageViewModel!!.latestViewerImageEffectSettings
      }

      if (effectSettings != null) {
        brightnessEffectViewModel.enabled = effectSettings.enableBrightnessEffect
        brightnessEffectViewModel.order = effectSettings.brightnessEffectOrder
        brightnessEffectViewModel.brightness = effectSettings.brightnessEffectBrightness

        contrastEffectViewModel.enabled = effectSettings.enableContrastEffect
        contrastEffectViewModel.order = effectSettings.contrastEffectOrder
        contrastEffectViewModel.contrast = effectSettings.contrastEffectContrast

        saturationEffectViewModel.enabled = effectSettings.enableSaturationEffect
        saturationEffectViewModel.order = effectSettings.saturationEffectOrder
        saturationEffectViewModel.saturation = effectSettings.saturationEffectSaturation

        grayscaleEffectViewModel.enabled = effectSettings.enableGrayscaleEffect
        grayscaleEffectViewModel.order = effectSettings.grayscaleEffectOrder

        invertEffectViewModel.enabled = effectSettings.enableInvertEffect
        invertEffectViewModel.order = effectSettings.invertEffectOrder

        cropMarginEffectViewModel.enabled = effectSettings.enableCropMarginEffect
        cropMarginEffectViewModel.order = effectSettings.cropMarginEffectOrder
        cropMarginEffectViewModel.threshold = effectSettings.cropMarginEffectThreshold

        gaussianBlurEffectViewModel.enabled = effectSettings.enableGaussianBlurEffect
        gaussianBlurEffectViewModel.order = effectSettings.gaussianBlurEffectOrder
        // Radii are stored as integers, and saveEffectSettings truncates them with toInt(). A
        // radius of 2.7 is saved as 2 and comes back as 2.0.
        gaussianBlurEffectViewModel.radius = effectSettings.gaussianBlurRadius.toFloat()

        unsharpMaskEffectViewModel.enabled = effectSettings.enableUnsharpMaskEffect
        unsharpMaskEffectViewModel.order = effectSettings.unsharpMaskEffectOrder
        unsharpMaskEffectViewModel.radius = effectSettings.unsharpMaskRadius.toFloat()
        unsharpMaskEffectViewModel.k = effectSettings.unsharpMaskK
        unsharpMaskEffectViewModel.threshold = effectSettings.unsharpMaskThreshold
      } else {
        // order++ yields brightness 0, contrast 1, saturation 2 and so on up to unsharp mask 7.
        var order = 0

        brightnessEffectViewModel.enabled = false
        brightnessEffectViewModel.order = order++
        brightnessEffectViewModel.reset()

        contrastEffectViewModel.enabled = false
        contrastEffectViewModel.order = order++
        contrastEffectViewModel.reset()

        saturationEffectViewModel.enabled = false
        saturationEffectViewModel.order = order++
        saturationEffectViewModel.reset()

        // Grayscale and invert get no reset() call here, only enabled and order.
        grayscaleEffectViewModel.enabled = false
        grayscaleEffectViewModel.order = order++

        invertEffectViewModel.enabled = false
        invertEffectViewModel.order = order++

        cropMarginEffectViewModel.enabled = false
        cropMarginEffectViewModel.order = order++
        cropMarginEffectViewModel.reset()

        gaussianBlurEffectViewModel.enabled = false
        gaussianBlurEffectViewModel.order = order++
        gaussianBlurEffectViewModel.reset()

        unsharpMaskEffectViewModel.enabled = false
        unsharpMaskEffectViewModel.order = order++
        unsharpMaskEffectViewModel.reset()
      }

      // The sort is stable, so effects with equal order values keep their current relative
      // positions.
      _effectViewModels.sortWith(
        Comparator { viewModel, viewModel1 ->
          compareValues(viewModel.order, viewModel1.order)
        }
      )

      notifyEffectsChanged()
    }
  }

  /**
   * Observers hear about effect changes only while the preview is enabled.
   * forceNotifyEffectChanged sends the same notification without that check.
   */
  fun notifyEffectsChanged() {
    if (enableEffectsPreview) {
      notifyPropertyChanged(13)
    }
  }

  fun forceNotifyEffectChanged() {
    notifyPropertyChanged(13)
  }

  /**
   * A null file list clears the page views, the selection and the stats. Otherwise the page views
   * are rebuilt from scratch. Every branch casts storageViewModel's model to a StorageSession, so
   * refresh must have created storageViewModel before this runs with files present.
   */
  private fun updatePageViewViewModels() {
    val fileViewModels = fileViewModels
    if (fileViewModels == null) {
      pageViewViewModels = null
      selectedPageViewViewModelIndex = -1
      statsText = null
      return
    }

    val maxSize = AppSettings.getMaxThresholdSize(getApplication())
    val pageViews = mutableListOf<BasePageView>()

    when (pageViewMode) {
      PageViewMode.SINGLE -> for (file in fileViewModels) {
        pageViews.add(
            SinglePageView(
                storageViewModel!!.model as StorageService.StorageSession,
                file.file,
                maxSize
            )
        )
      }
      // Files are paired as (0,1), (2,3) and so on, and an odd file left at the end gets a single
      // page. Five files give [0,1], [2,3], [4]. In RIGHT_TO_LEFT the second file of each pair is
      // passed first and the flag is false.
      PageViewMode.TWO_PAGE_SPREAD -> {
        var i = 0
        while (i + 1 < fileViewModels.size) {
          val pageView = if (pageDirection === PageDirection.LEFT_TO_RIGHT) {
            TwoPageSpreadPageView(
                storageViewModel!!.model as StorageService.StorageSession,
                fileViewModels[i].file,
                fileViewModels[i + 1].file,
                maxSize,
                true
            )
          } else {
            TwoPageSpreadPageView(
                storageViewModel!!.model as StorageService.StorageSession,
                fileViewModels[i + 1].file,
                fileViewModels[i].file,
                maxSize,
                false
            )
          }

          pageViews.add(pageView)

          i += 2
        }
        if (i < fileViewModels.size) {
          pageViews.add(
              SinglePageView(
                  storageViewModel!!.model as StorageService.StorageSession,
                  fileViewModels[i].file,
                  maxSize
              )
          )
        }
      }
      // The first file is a single cover page and pairing starts at file 1. Five files give [0],
      // [1,2], [3,4], and four files give [0], [1,2], [3].
      PageViewMode.TWO_PAGE_SPREAD_WITH_COVER -> {
        var i = 0
        if (fileViewModels.size > 0) {
          pageViews.add(
              SinglePageView(
                  storageViewModel!!.model as StorageService.StorageSession,
                  fileViewModels[i].file,
                  maxSize
              )
          )
          i++
        }
        while (i + 1 < fileViewModels.size) {
          val pageView = if (pageDirection === PageDirection.LEFT_TO_RIGHT) {
            TwoPageSpreadPageView(
                storageViewModel!!.model as StorageService.StorageSession,
                fileViewModels[i].file,
                fileViewModels[i + 1].file,
                maxSize,
                true
            )
          } else {
            TwoPageSpreadPageView(
                storageViewModel!!.model as StorageService.StorageSession,
                fileViewModels[i + 1].file,
                fileViewModels[i].file,
                maxSize,
                false
            )
          }

          pageViews.add(pageView)

          i += 2
        }
        if (i < fileViewModels.size) {
          pageViews.add(
              SinglePageView(
                  storageViewModel!!.model as StorageService.StorageSession,
                  fileViewModels[i].file,
                  maxSize
              )
          )
        }
      }
      // Each file yields two half pages whose boolean flags are opposite, and the first half
      // depends on the direction. Three files give six page views.
      PageViewMode.SPLIT -> for (file in fileViewModels) {
        pageViews.add(
            SplitPageView(
                storageViewModel!!.model as StorageService.StorageSession,
                file.file,
                maxSize,
                pageDirection === PageDirection.LEFT_TO_RIGHT
            )
        )
        pageViews.add(
            SplitPageView(
                storageViewModel!!.model as StorageService.StorageSession,
                file.file,
                maxSize,
                pageDirection === PageDirection.RIGHT_TO_LEFT
            )
        )
      }
      // The first file stays whole and each later file is split in two, so three files give 1 + 2
      // × 2 = 5 page views.
      PageViewMode.SPLIT_WITH_COVER -> {
        var i = 0
        if (fileViewModels.size > 0) {
          pageViews.add(
              SinglePageView(
                  storageViewModel!!.model as StorageService.StorageSession,
                  fileViewModels[i].file,
                  maxSize
              )
          )
          i++
        }
        while (i < fileViewModels.size) {
          pageViews.add(
              SplitPageView(
                  storageViewModel!!.model as StorageService.StorageSession,
                  fileViewModels[i].file,
                  maxSize,
                  pageDirection === PageDirection.LEFT_TO_RIGHT
              )
          )
          pageViews.add(
              SplitPageView(
                  storageViewModel!!.model as StorageService.StorageSession,
                  fileViewModels[i].file,
                  maxSize,
                  pageDirection === PageDirection.RIGHT_TO_LEFT
              )
          )
          i++
        }
      }
    }

    // This counts files, not page views. Five files in TWO_PAGE_SPREAD report 5 even though there
    // are 3 page views.
    val pageViewCount = fileViewModels.size
    var totalSize: Long = 0
    for (file in fileViewModels) {
      // A file with a null size adds 0 to the total.
      totalSize += file.size ?: 0L
    }
    // With no files the stats text becomes an empty string, not null.
    val sb = StringBuilder()
    if (pageViewCount > 0) {
      sb.append(
          getApplication<Application>().resources.getQuantityString(
              2131755009, pageViewCount, pageViewCount
          )
      )
      sb.append("    ")
      sb.append(Formatter.formatFileSize(getApplication(), totalSize))
    }

    // Every rebuild creates new PageViewViewModel instances, all bound to this view model's scope.
    pageViewViewModels =
        pageViews.map { pageView -> PageViewViewModel(getApplication(), pageView, viewModelScope) }

    statsText = sb.toString()
  }

  /**
   * Only enabled effects are turned into filters, in the current list order.
   */
  fun createImageEffects(): Iterable<ImageEffect> {
    return _effectViewModels
        .filter { effect -> effect.enabled }
        .map { effect -> effect.createFilter() }
  }

  /**
   * Each navigation method does nothing while there is no selection (-1). The index setter applies
   * clamping and wrapping to every result.
   */
  fun goToFirstPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex = 0
    }
  }

  fun goToLastPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex = pageViewViewModels!!.size - 1
    }
  }

  /**
   * The leftmost page view is the first one in LEFT_TO_RIGHT and the last one in RIGHT_TO_LEFT.
   */
  fun goToLeftMostPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex = if (pageDirection === PageDirection.LEFT_TO_RIGHT) {
        0
      } else {
        pageViewViewModels!!.size - 1
      }
    }
  }

  /**
   * Ignored while a refresh is running. indexOf uses equals, so a folder missing from the list
   * gives -1 + 1 = 0 and moves to the first folder. Settings and history are saved first, because
   * the save methods need the current folderViewModel. folderViewModel is then cleared, because
   * refresh returns early while it is set, and clearing fileViewModels and rebuilding empties the
   * page views, the selection and the stats.
   */
  fun goToNextFolder() {
    if (isRefreshing) {
      return
    }

    val folders = folders

    if (folders != null) {
      val index = folders.indexOf(folder) + 1

      if (index >= 0 && index < folders.size) {
        saveViewerSettings()
        saveEffectSettings()
        saveHistoryItem()

        this.folder = folders[index]
        folderViewModel = null
        fileViewModels = null

        updatePageViewViewModels()

        refresh()
      }
    }
  }

  /**
   * In LEFT_TO_RIGHT the next page to the left is the previous index. Past the last index the
   * setter wraps to 0, and below 0 it stays at 0.
   */
  fun goToNextLeftPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex =
        if (pageDirection === PageDirection.LEFT_TO_RIGHT) selectedPageViewViewModelIndex - 1 else selectedPageViewViewModelIndex + 1
    }
  }

  /**
   * Stepping past the last page view wraps to 0 through the setter.
   */
  fun goToNextPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex += 1
    }
  }

  fun goToNextRightPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex =
        if (pageDirection === PageDirection.LEFT_TO_RIGHT) selectedPageViewViewModelIndex + 1 else selectedPageViewViewModelIndex - 1
    }
  }

  /**
   * A folder missing from the list gives -1 - 1 = -2, which the range check rejects, so nothing
   * happens.
   */
  fun goToPreviousFolder() {
    if (isRefreshing) {
      return
    }

    val folders = folders

    if (folders != null) {
      val index = folders.indexOf(folder) - 1

      if (index >= 0 && index < folders.size) {
        saveViewerSettings()
        saveEffectSettings()
        saveHistoryItem()

        this.folder = folders[index]
        folderViewModel = null
        fileViewModels = null

        updatePageViewViewModels()

        refresh()
      }
    }
  }

  /**
   * At index 0 this sets -1, which the setter turns back into 0, so moving backwards does not
   * wrap.
   */
  fun goToPreviousPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex -= 1
    }
  }

  fun goToRightMostPageView() {
    if (selectedPageViewViewModelIndex != -1) {
      selectedPageViewViewModelIndex = if (pageDirection === PageDirection.LEFT_TO_RIGHT) {
        pageViewViewModels!!.size - 1
      } else {
        0
      }
    }
  }

  val isFirstPageViewShown: Boolean
    get() = selectedPageViewViewModelIndex != -1 && selectedPageViewViewModelIndex == 0
  val isLastPageViewShown: Boolean
    get() = (selectedPageViewViewModelIndex != -1
        && selectedPageViewViewModelIndex == pageViewViewModels!!.size - 1)
  val isLeftMostPageViewShown: Boolean
    get() = (selectedPageViewViewModelIndex != -1
        && selectedPageViewViewModelIndex
        == if (pageDirection === PageDirection.LEFT_TO_RIGHT) 0 else pageViewViewModels!!.size - 1)
  val isRightMostPageViewShown: Boolean
    get() = (selectedPageViewViewModelIndex != -1
        && selectedPageViewViewModelIndex
        == if (pageDirection === PageDirection.LEFT_TO_RIGHT) pageViewViewModels!!.size - 1 else 0)
  val isSlideshowing: Boolean
    get() = timer != null

  /**
   * The effect is removed first, so toPosition counts positions in the shortened list. Moving 0 to
   * 2 in [A, B, C] gives [B, C, A]. The order values are not updated until saveEffectSettings.
   * Positions out of range throw from the list.
   */
  fun moveImageEffect(fromPosition: Int, toPosition: Int) {
    if (fromPosition == toPosition) {
      return
    }

    val effect = _effectViewModels.removeAt(fromPosition)

    _effectViewModels.add(toPosition, effect)

    notifyEffectsChanged()
  }

  /**
   * Cancelling the timer stops further slideshow ticks once the view model is cleared.
   */
  override fun onCleared() {
    super.onCleared()

    if (timer != null) {
      timer!!.cancel()
    }

    timer = null
  }

  /**
   * isRefreshing is set before the coroutine starts, so a second call returns at once. The finally
   * block resets the flag on every exit, including the early return and errors.
   */
  fun refresh() {
    if (isRefreshing) {
      return
    }

    isRefreshing = true

    viewModelScope.launch {
      try {
        // The storage view model is created only once for the life of this view model and is kept
        // across folder changes.
        if (storageViewModel == null) {
          val model = StorageStore.getInstance(getApplication()).findStorage(storageId)

          storageViewModel = StorageViewModel(getApplication(), viewModelScope, model)
        }

        // Once the folder is loaded, refresh does nothing until folder navigation clears
        // folderViewModel.
        if (folderViewModel != null) {
          return@launch
        }

        // If the item does not create a StorageFolderViewModel, the cast throws, and the catch
        // block below shows the error.
        folderViewModel =
            StorageItemViewModel.create(storageViewModel!!, folder) as StorageFolderViewModel

        // An explicit file list takes precedence, then the archived folder's ordered files, then
        // an empty list.
        fileViewModels = files?.map { file ->
          StorageFileViewModel(storageViewModel!!, file)
        } ?: (folderViewModel as? StorageArchivedFolderViewModel)?.orderedListAllFileViewModels()
            ?: emptyList()

        loadViewerSettings()
        loadEffectSettings()

        // History is applied after the stored settings, so the mode and direction saved in the
        // history win.
        val historyItem = loadHistoryItem()

        if (historyItem != null) {
          pageDirection = historyItem.pageDirection
          pageViewMode = historyItem.pageViewMode
        }

        // Setters rebuild only when a value changes. If the mode and direction stay at their
        // current values, this call is what first builds the page views.
        updatePageViewViewModels()

        // An unmatched fileId gives index -1, and setSelectedFileViewModelIndex passes -1 to the
        // index setter, which selects page view 0 when any page view exists.
        if (fileId != null) {
          setSelectedFileViewModelIndex(
            fileViewModels!!.indexOfFirst { it.id == fileId })
        } else {
          // A history index outside the current range is clamped or wrapped to 0 by the setter.
          selectedPageViewViewModelIndex =
            historyItem?.pageViewIndex ?: (if (fileViewModels!!.isEmpty()) -1 else 0)
        }
      } catch (error: Throwable) {
        ViewUtils.showError(getApplication(), error)
      } finally {
        isRefreshing = false
      }
    }
  }

  /**
   * Each effect's list position is stored as its order before saving, so a later
   * loadEffectSettings restores the arrangement made with moveImageEffect.
   */
  fun saveEffectSettings() {
    if (storageViewModel != null && folderViewModel != null) {
      AppSettings.setEffectsPreviewEnabled(getApplication(), enableEffectsPreview)

      // Store the current list position of each effect as its order
      _effectViewModels.forEachIndexed { index, effect ->
        effect.order = index
      }

      val effectSettings = FolderViewerImageEffectSettings(
          folderViewModel!!.id,

          brightnessEffectViewModel.enabled,
          brightnessEffectViewModel.order,
          brightnessEffectViewModel.brightness,

          contrastEffectViewModel.enabled,
          contrastEffectViewModel.order,
          contrastEffectViewModel.contrast,

          saturationEffectViewModel.enabled,
          saturationEffectViewModel.order,
          saturationEffectViewModel.saturation,

          grayscaleEffectViewModel.enabled,
          grayscaleEffectViewModel.order,

          invertEffectViewModel.enabled,
          invertEffectViewModel.order,

          cropMarginEffectViewModel.enabled,
          cropMarginEffectViewModel.order,
          cropMarginEffectViewModel.threshold,

          gaussianBlurEffectViewModel.enabled,
          gaussianBlurEffectViewModel.order,
          gaussianBlurEffectViewModel.radius.toInt(),

          unsharpMaskEffectViewModel.enabled,
          unsharpMaskEffectViewModel.order,
          unsharpMaskEffectViewModel.radius.toInt(),
          unsharpMaskEffectViewModel.k,
          unsharpMaskEffectViewModel.threshold
      )

      // A failed save is shown to the user and is not rethrown.
      try {
        storageViewModel!!
            .saveViewerImageEffectSettings(effectSettings)
      } catch (error: Throwable) {
        ViewUtils.showError(getApplication(), error)
      }
    }
  }

  /**
   * History is written only under the same conditions as loadHistoryItem, and only with a valid
   * selected index. It records the mode, direction, index, page view count and current time, so a
   * later load can restore the position.
   */
  fun saveHistoryItem() {
    if (storageViewModel != null && folderViewModel != null) {
      if (folderViewModel !is StorageArchivedFolderViewModel) {
        return
      }

      if (files != null) {
        return
      }

      val count = pageViewViewModels?.size ?: return
      val index = selectedPageViewViewModelIndex

      if (!(index in 0 until count)) {
        return
      }

      if (!loadHistory) {
        return
      }

      val historyItem = HistoryItem(
          storageViewModel!!.id,
          folderViewModel!!.id,
          folderViewModel!!.name,
          parentFolderId,
          parentFolderName,
          pageViewMode,
          pageDirection,
          index,
          pageViewViewModels!!.size,
          false,
          System.currentTimeMillis()
      )

      try {
        storageViewModel!!.saveHistoryItem(historyItem)
      } catch (error: Throwable) {
        ViewUtils.showError(getApplication(), error)
      }
    }
  }

  /**
   * Show-control-UI, scale and film strip modes go to app-wide settings. The folder settings
   * record the folder id, show-control-UI, film strip mode, page view mode and direction; scale
   * mode goes only to the app-wide settings.
   */
  fun saveViewerSettings() {
    if (storageViewModel != null && folderViewModel != null) {
      val viewerSettings = FolderViewerSettings(
          folderViewModel!!.id,
          showControlUi,
          filmStripMode,
          pageViewMode,
          pageDirection
      )

      try {
        AppSettings.setShowControlUi(getApplication(), showControlUi)
        AppSettings.setScaleMode(getApplication(), scaleMode)
        AppSettings.setFilmStripMode(getApplication(), filmStripMode)

        storageViewModel!!.saveViewerSettings(viewerSettings)
      } catch (error: Throwable) {
        ViewUtils.showError(getApplication(), error)
      }
    }
  }

  /**
   * Finds the first page view whose model matches the file. In a spread a file shares a page view
   * with its partner, and in split modes the first half matches. An index out of range, or a file
   * with no matching page view, gives -1, which the index setter turns into 0 when page views
   * exist.
   */
  fun setSelectedFileViewModelIndex(value: Int) {
    var value = value

    if (fileViewModels == null || value < 0 || value >= fileViewModels!!.size) {
      value = -1
    } else {
      val selectedFile = fileViewModels!![value].file
      value = -1
      for ((i, pageViewViewModel) in pageViewViewModels!!.withIndex()) {
        if (pageViewViewModel.model.matchesFile(
                storageViewModel!!.model as StorageService.StorageSession,
                selectedFile
            )
        ) {
          value = i
          break
        }
      }
    }

    selectedPageViewViewModelIndex = value
  }

  /**
   * Does nothing if a slideshow is already running. The Timer fires on its own thread, so each
   * step is posted to the main looper and selection changes and notifications happen on the main
   * thread.
   */
  fun startSlideshow(timeout: Long, shuffle: Boolean, reverse: Boolean) {
    if (timer != null) {
      return
    }

    timer = Timer()

    val handler = Handler(Looper.getMainLooper())
    val task: TimerTask = object : TimerTask() {
      override fun run() {
        handler.post { runSlideshowStep(this@ViewerActivityViewModel, shuffle, reverse) }
      }

      private fun runSlideshowStep(
        viewModel: ViewerActivityViewModel,
        shuffle: Boolean,
        reverse: Boolean
      ) {
        // A step posted just before stopSlideshow can still run, so this check drops it once the
        // timer is null.
        if (viewModel.timer == null) {
          return
        }

        if (shuffle) {
          val pageViewViewModels = viewModel.pageViewViewModels

          if (pageViewViewModels != null && pageViewViewModels.isNotEmpty()) {
            // A random pick can equal the current index. The setter then sees no change and sends
            // no notification.
            val selectedPageViewIndex = Random().nextInt(pageViewViewModels.size)

            viewModel.selectedPageViewViewModelIndex = selectedPageViewIndex
          }
        } else if (!reverse) {
          // A forward slideshow wraps from the last page view to the first, and a reverse
          // slideshow wraps from the first to the last.
          if (!viewModel.isLastPageViewShown) {
            viewModel.goToNextPageView()
          } else {
            viewModel.goToFirstPageView()
          }
        } else {
          if (!viewModel.isFirstPageViewShown) {
            viewModel.goToPreviousPageView()
          } else {
            viewModel.goToLastPageView()
          }
        }
      }
    }

    // The first step runs after timeout milliseconds and then every timeout milliseconds with
    // fixed delay. Timer.schedule rejects a timeout that is not positive.
    timer!!.schedule(task, timeout, timeout)
  }

  /**
   * Cancelling the timer stops future ticks, and setting it to null tells already posted steps to
   * skip.
   */
  fun stopSlideshow() {
    if (timer != null) {
      timer!!.cancel()
    }

    timer = null
  }

  fun toggleShowControlUi() {
    showControlUi = !showControlUi
  }
}
