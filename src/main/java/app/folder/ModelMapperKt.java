/*
 * Converts database row types from app.db into this package's immutable model types. Each public
 * toX function forwards to a private helper that reads the row's getters and calls the model
 * constructor. Stored integers for view, sort, group, page and icon settings become enum constants
 * by indexing values() with the stored ordinal, so stored numbers depend on enum declaration
 * order. Nullable effect columns get defaults, and image properties are built only when both
 * dimensions exist. Author and plain tag conversions leave the count null, while the joined tag
 * form carries its count.
 */
package app.folder;

import app.image.BlurFilter;
import app.image.ImageProperties;
import app.image.UnsharpMaskFilter;

public abstract class ModelMapperKt {
   /**
    * The row supplies no count, so null is passed; equals will treat this author as different from
    * one carrying a count.
    */
   private static final Author authorOf(app.db.Author author) {
      return new Author(author.getId(), author.getName(), author.getSortKey(), (Long)null);
   }

   private static final FileHash fileHashOf(app.db.DbImageFile fileHash) {
      long storageId = fileHash.getStorageId();
      String fileId = fileHash.getFileId();
      String version = fileHash.getVersion();
      byte[] hash = fileHash.getHash();
      ImageProperties imageProperties;
      // image properties are only built when both dimensions are stored
      if (fileHash.getWidth() != null && fileHash.getHeight() != null) {
         // Unboxes the width and height tested just above, reading each getter a second time.
         int width = fileHash.getWidth();
         int height = fileHash.getHeight();
         // The 28 arguments go positionally in ImageProperties' constructor order, and the
         // nullable EXIF and GPS fields are passed as read.
         imageProperties = new ImageProperties(width, height, fileHash.getXResolution(), fileHash.getYResolution(), fileHash.getResolutionUnit(), fileHash.getImageDescription(), fileHash.getCameraManufacture(), fileHash.getCameraModel(), fileHash.getArtist(), fileHash.getSoftware(), fileHash.getCopyright(), fileHash.getExifVersion(), fileHash.getColorSpace(), fileHash.getDateTime(), fileHash.getOffsetDateTime(), fileHash.getDateTimeOriginal(), fileHash.getOffsetDateTimeOriginal(), fileHash.getDateTimeDigitized(), fileHash.getOffsetDateTimeDigitized(), fileHash.getFNumber(), fileHash.getAperture(), fileHash.getExposureTime(), fileHash.getIsoSpeed(), fileHash.getFocalLength(), fileHash.getGpsVersionId(), fileHash.getGpsDateTime(), fileHash.getLongitude(), fileHash.getLatitude());
      } else {
         // When either dimension is missing the whole property set is dropped, even if fields such
         // as the artist are stored.
         imageProperties = null;
      }

      return new FileHash(storageId, fileId, version, hash, imageProperties);
   }

   private static final FileHashWithRating fileHashWithRatingOf(app.db.FileHashRating fileHashWithRating) {
      return new FileHashWithRating(fileHashWithRating.getHash(), fileHashWithRating.getRating());
   }

   private static final FolderBrowserSettings folderBrowserSettingsOf(app.db.FolderBrowserSettings settings) {
      String folderId = settings.getFolderId();
      // values()[ordinal] maps 0 to the first constant, so for ViewType a stored 1 gives GRID and
      // any value outside 0..2 throws ArrayIndexOutOfBoundsException.
      ViewType viewType = ViewType.values()[settings.getViewType()];
      // ThumbnailSize has four constants, so stored values 0 to 3 map to SMALL through
      // EXTRA_LARGE.
      ThumbnailSize thumbnailSize = ThumbnailSize.values()[settings.getThumbnailSize()];
      // The SortField, SortDirection, GroupByMode and SortOrder lookups follow the same rule, so
      // reordering any of those enums changes the meaning of stored rows.
      SortField sortType = SortField.values()[settings.getSortType()];
      SortDirection sortOrder = SortDirection.values()[settings.getSortOrder()];
      boolean showThumbnail = settings.getShowThumbnail();
      boolean naturalSortOrder = settings.getNaturalSortOrder();
      GroupByMode groupType = GroupByMode.values()[settings.getGroupType()];
      SortOrder groupOrder = SortOrder.values()[settings.getGroupOrder()];
      boolean hideFileExtension = settings.getHideFileExtension();
      // hideAuthor is read inline and passed last, matching the constructor's parameter order.
      return new FolderBrowserSettings(folderId, viewType, thumbnailSize, sortType, sortOrder, showThumbnail, naturalSortOrder, groupType, groupOrder, hideFileExtension, settings.getHideAuthor());
   }

   private static final FolderViewerImageEffectSettings imageEffectSettingsOf(app.db.FolderViewerImageEffectSettings settings) {
      String folderId = settings.getFolderId();
      // The first six effects copy straight across, including their nullable Integer orders.
      boolean enableBrightnessEffect = settings.getEnableBrightnessEffect();
      Integer brightnessEffectOrder = settings.getBrightnessEffectOrder();
      float brightnessEffectBrightness = settings.getBrightnessEffectBrightness();
      boolean enableContrastEffect = settings.getEnableContrastEffect();
      Integer contrastEffectOrder = settings.getContrastEffectOrder();
      float contrastEffectContrast = settings.getContrastEffectContrast();
      boolean enableSaturationEffect = settings.getEnableSaturationEffect();
      Integer saturationEffectOrder = settings.getSaturationEffectOrder();
      float saturationEffectSaturation = settings.getSaturationEffectSaturation();
      boolean enableGrayscaleEffect = settings.getEnableGrayscaleEffect();
      Integer grayscaleEffectOrder = settings.getGrayscaleEffectOrder();
      boolean enableInvertEffect = settings.getEnableInvertEffect();
      Integer invertEffectOrder = settings.getInvertEffectOrder();
      boolean enableCropMarginEffect = settings.getEnableCropMarginEffect();
      Integer cropMarginEffectOrder = settings.getCropMarginEffectOrder();
      float cropMarginEffectThreshold = settings.getCropMarginEffectThreshold();
      // the blur and unsharp mask columns are nullable and fall back to defaults
      Boolean storedFlag = settings.getEnableGaussianBlurEffect();
      boolean enableGaussianBlurEffect;
      // A null enable flag means off.
      if (storedFlag != null) {
         enableGaussianBlurEffect = storedFlag;
      } else {
         enableGaussianBlurEffect = false;
      }

      Integer storedNumber = settings.getGaussianBlurEffectOrder();
      int gaussianBlurEffectOrder;
      if (storedNumber != null) {
         gaussianBlurEffectOrder = storedNumber;
      } else {
         // With no stored order the blur effect gets order 6, and the unsharp mask below gets 7.
         gaussianBlurEffectOrder = 6;
      }

      storedNumber = settings.getGaussianBlurRadius();
      int gaussianBlurRadius;
      if (storedNumber != null) {
         gaussianBlurRadius = storedNumber;
      } else {
         // The default radius comes from BlurFilter's companion, so changing it there changes
         // every folder whose row holds null.
         gaussianBlurRadius = BlurFilter.Companion.getDefaultRadius();
      }

      storedFlag = settings.getEnableUnsharpMaskEffect();
      boolean enableUnsharpMaskEffect;
      if (storedFlag != null) {
         enableUnsharpMaskEffect = storedFlag;
      } else {
         enableUnsharpMaskEffect = false;
      }

      // storedNumber is reused for each nullable Integer column in turn, and each read replaces
      // the previous value before it is tested.
      storedNumber = settings.getUnsharpMasktOrder();
      int unsharpMaskEffectOrder;
      if (storedNumber != null) {
         unsharpMaskEffectOrder = storedNumber;
      } else {
         unsharpMaskEffectOrder = 7;
      }

      storedNumber = settings.getUnsharpMaskRadius();
      int unsharpMaskRadius;
      if (storedNumber != null) {
         unsharpMaskRadius = storedNumber;
      } else {
         // Unsharp mask defaults come from UnsharpMaskFilter in turn: radius, then amount, then
         // threshold.
         unsharpMaskRadius = UnsharpMaskFilter.Companion.getDefaultRadius();
      }

      float unsharpMaskK;
      Float storedAmount = settings.getUnsharpMaskK();
      if (storedAmount != null) {
         unsharpMaskK = storedAmount;
      } else {
         unsharpMaskK = UnsharpMaskFilter.Companion.getDefaultAmount();
      }

      float unsharpMaskThreshold;
      Float storedThreshold = settings.getUnsharpMaskThreshold();
      if (storedThreshold != null) {
         unsharpMaskThreshold = storedThreshold;
      } else {
         unsharpMaskThreshold = UnsharpMaskFilter.Companion.getDefaultThreshold();
      }

      // The int blur and unsharp orders are boxed into the Integer parameters, so mapped settings
      // never carry a null order for those two effects.
      return new FolderViewerImageEffectSettings(folderId, enableBrightnessEffect, brightnessEffectOrder, brightnessEffectBrightness, enableContrastEffect, contrastEffectOrder, contrastEffectContrast, enableSaturationEffect, saturationEffectOrder, saturationEffectSaturation, enableGrayscaleEffect, grayscaleEffectOrder, enableInvertEffect, invertEffectOrder, enableCropMarginEffect, cropMarginEffectOrder, cropMarginEffectThreshold, enableGaussianBlurEffect, gaussianBlurEffectOrder, gaussianBlurRadius, enableUnsharpMaskEffect, unsharpMaskEffectOrder, unsharpMaskRadius, unsharpMaskK, unsharpMaskThreshold);
   }

   /**
    * Only icon size, view mode and direction need ordinal conversion. The folder id and
    * show-controls flag copy across.
    */
   private static final FolderViewerSettings fileInfoOf(app.db.DbFolderViewerSettings settings) {
      String folderId = settings.getFolderId();
      boolean showPageNumber = settings.getShowControlUi();
      // The film strip mode column feeds iconSize, so a stored 0 becomes DO_NOT_SHOW and a stored
      // 4 becomes EXTRA_LARGE_ICON.
      IconSize iconSize = IconSize.values()[settings.getFilmStripMode()];
      PageViewMode pageViewMode = PageViewMode.values()[settings.getPageViewMode()];
      PageDirection pageDirection = PageDirection.values()[settings.getPageDirection()];
      return new FolderViewerSettings(folderId, showPageNumber, iconSize, pageViewMode, pageDirection);
   }

   /**
    * View mode and direction are ordinals, as in the viewer settings. The paging fields copy
    * across unchanged; lastViewedAt is the row's updatedAt.
    */
   private static final HistoryItem itemDetailOf(app.db.DbHistoryItem item) {
      long storageId = item.getStorageId();
      // The row's folder id and folder name become the second and third HistoryItem arguments,
      // ahead of the parent folder id and name.
      String fileId = item.getFolderId();
      String fileName = item.getFolderName();
      long readAt = item.getUpdatedAt();
      // The read flag is passed after the page counts and before the timestamp, following
      // HistoryItem's parameter order.
      boolean readCompleted = item.getRead();
      PageViewMode pageViewMode = PageViewMode.values()[item.getPageViewMode()];
      PageDirection pageDirection = PageDirection.values()[item.getPageDirection()];
      return new HistoryItem(storageId, fileId, fileName, item.getParentFolderId(), item.getParentFolderName(), pageViewMode, pageDirection, item.getPageViewIndex(), item.getNumOfPageViews(), readCompleted, readAt);
   }

   private static final Tag joinedTagOf(app.db.DbFullTag joinedTag) {
      // Reads id, name and sort key from the nested tag and the count from the join row, so this
      // is the only tag mapping here that carries a count.
      return new Tag(joinedTag.getTag().getRowId(), joinedTag.getTag().getName(), joinedTag.getTag().getSortKey(), joinedTag.getCount());
   }

   private static final Tag tagOf(app.db.DbTag tag) {
      // The plain tag row has no count, so null is passed, and a Tag from this path never equals
      // one from toTagFromJoin whose count is non-null.
      return new Tag(tag.getRowId(), tag.getName(), tag.getSortKey(), (Long)null);
   }

   public static final Author toAuthor(app.db.Author author) {
      return authorOf(author);
   }

   public static final FileHash toFileHash(app.db.DbImageFile fileHash) {
      return fileHashOf(fileHash);
   }

   public static final FileHashWithRating toFileHashWithRating(app.db.FileHashRating fileHashWithRating) {
      return fileHashWithRatingOf(fileHashWithRating);
   }

   public static final FolderBrowserSettings toFolderBrowserSettings(app.db.FolderBrowserSettings settings) {
      return folderBrowserSettingsOf(settings);
   }

   public static final FolderViewerImageEffectSettings toFolderViewerImageEffectSettings(app.db.FolderViewerImageEffectSettings settings) {
      return imageEffectSettingsOf(settings);
   }

   public static final FolderViewerSettings toFolderViewerSettings(app.db.DbFolderViewerSettings settings) {
      return fileInfoOf(settings);
   }

   public static final HistoryItem toHistoryItem(app.db.DbHistoryItem item) {
      return itemDetailOf(item);
   }

   public static final Tag toTagFromJoin(app.db.DbFullTag joinedTag) {
      return joinedTagOf(joinedTag);
   }

   public static final Tag toTag(app.db.DbTag tag) {
      return tagOf(tag);
   }
}
