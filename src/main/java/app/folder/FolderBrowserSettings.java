/*
 * Immutable per-folder settings for a folder browser: layout type, thumbnail size, sort field and
 * direction, grouping mode and order, and four display flags. The mapper builds it from a database
 * row by turning stored ints into enum constants by ordinal, so each enum field reflects the row's
 * integer position in its enum. Every non-boolean field must be non-null and the constructor
 * rejects a null one. equals and hashCode cover all eleven fields, so two settings for the same
 * folder differ if any single flag differs.
 */
package app.folder;

import kotlin.jvm.internal.Intrinsics;

public final class FolderBrowserSettings {
   private final String folderId;
   private final ViewType viewType;
   private final ThumbnailSize thumbnailSize;
   private final SortField sortType;
   private final SortDirection sortOrder;
   private final boolean showThumbnail;
   private final boolean naturalSortOrder;
   private final GroupByMode groupType;
   /**
    * groupOrder uses the SortOrder enum while sortOrder uses SortDirection, so values of the two
    * are not interchangeable.
    */
   private final SortOrder groupOrder;
   private final boolean hideFileExtension;
   private final boolean hideAuthor;

   /**
    * All seven reference parameters are checked for null before any field is assigned, so a failed
    * construction never yields a partly filled object.
    */
   public FolderBrowserSettings(String folderId, ViewType viewType, ThumbnailSize thumbnailSize, SortField sortType, SortDirection sortOrder, boolean showThumbnail, boolean naturalSortOrder, GroupByMode groupType, SortOrder groupOrder, boolean hideFileExtension, boolean hideAuthor) {
      Intrinsics.checkNotNullParameter(folderId, "folderId");
      Intrinsics.checkNotNullParameter(viewType, "viewType");
      Intrinsics.checkNotNullParameter(thumbnailSize, "thumbnailSize");
      Intrinsics.checkNotNullParameter(sortType, "sortType");
      Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
      Intrinsics.checkNotNullParameter(groupType, "groupType");
      Intrinsics.checkNotNullParameter(groupOrder, "groupOrder");
      this.folderId = folderId;
      this.viewType = viewType;
      this.thumbnailSize = thumbnailSize;
      this.sortType = sortType;
      this.sortOrder = sortOrder;
      this.showThumbnail = showThumbnail;
      this.naturalSortOrder = naturalSortOrder;
      this.groupType = groupType;
      this.groupOrder = groupOrder;
      this.hideFileExtension = hideFileExtension;
      this.hideAuthor = hideAuthor;
   }

   public final String getFolderId() {
      return this.folderId;
   }

   public final SortOrder getGroupOrder() {
      return this.groupOrder;
   }

   public final GroupByMode getGroupType() {
      return this.groupType;
   }

   public final boolean getHideAuthor() {
      return this.hideAuthor;
   }

   public final boolean getHideFileExtension() {
      return this.hideFileExtension;
   }

   public final boolean getNaturalSortOrder() {
      return this.naturalSortOrder;
   }

   public final boolean getShowThumbnail() {
      return this.showThumbnail;
   }

   public final SortDirection getSortOrder() {
      return this.sortOrder;
   }

   public final SortField getSortType() {
      return this.sortType;
   }

   public final ThumbnailSize getThumbnailSize() {
      return this.thumbnailSize;
   }

   public final ViewType getViewType() {
      return this.viewType;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FolderBrowserSettings)) {
         return false;
      } else {
         FolderBrowserSettings settings = (FolderBrowserSettings)other;
         if (!Intrinsics.areEqual(this.folderId, settings.folderId)) {
            return false;
         } else if (this.viewType != settings.viewType) {
            return false;
         } else if (this.thumbnailSize != settings.thumbnailSize) {
            return false;
         } else if (this.sortType != settings.sortType) {
            return false;
         } else if (this.sortOrder != settings.sortOrder) {
            return false;
         } else if (this.showThumbnail != settings.showThumbnail) {
            return false;
         } else if (this.naturalSortOrder != settings.naturalSortOrder) {
            return false;
         } else if (this.groupType != settings.groupType) {
            return false;
         } else if (this.groupOrder != settings.groupOrder) {
            return false;
         } else if (this.hideFileExtension != settings.hideFileExtension) {
            return false;
         } else {
            return this.hideAuthor == settings.hideAuthor;
         }
      }
   }

   public int hashCode() {
      // Enum hashCode is identity-based and can differ between JVM runs, so this value suits
      // in-memory maps but not storage or comparison across processes.
      int result = ((((this.folderId.hashCode() * 31 + this.viewType.hashCode()) * 31 + this.thumbnailSize.hashCode()) * 31 + this.sortType.hashCode()) * 31 + this.sortOrder.hashCode()) * 31;
      // A boolean adds 1 for true and 0 for false before the next multiply, so flipping
      // showThumbnail alone shifts the result by 31 to the power of the five fields after it,
      // modulo int overflow.
      result = (result + (this.showThumbnail ? 1 : 0)) * 31;
      result = (((result + (this.naturalSortOrder ? 1 : 0)) * 31 + this.groupType.hashCode()) * 31 + this.groupOrder.hashCode()) * 31;
      result = (result + (this.hideFileExtension ? 1 : 0)) * 31;
      return result + (this.hideAuthor ? 1 : 0);
   }

   public String toString() {
      // Fields are joined in declaration order in the same Name(field=value, ...) form as the
      // other value types in this package.
      String folderId = this.folderId;
      ViewType viewType = this.viewType;
      ThumbnailSize thumbnailSize = this.thumbnailSize;
      SortField sortType = this.sortType;
      SortDirection sortOrder = this.sortOrder;
      boolean showThumbnail = this.showThumbnail;
      boolean naturalSortOrder = this.naturalSortOrder;
      GroupByMode groupType = this.groupType;
      SortOrder groupOrder = this.groupOrder;
      boolean hideFileExtension = this.hideFileExtension;
      boolean hideAuthor = this.hideAuthor;
      return "FolderBrowserSettings(folderId=" + folderId + ", viewType=" + viewType + ", thumbnailSize=" + thumbnailSize + ", sortType=" + sortType + ", sortOrder=" + sortOrder + ", showThumbnail=" + showThumbnail + ", naturalSortOrder=" + naturalSortOrder + ", groupType=" + groupType + ", groupOrder=" + groupOrder + ", hideFileExtension=" + hideFileExtension + ", hideAuthor=" + hideAuthor + ")";
   }
}
