/*
 * A Room database that gives access to the thumbnail cache through thumbnailDao.
 */
package zalderel.comicz.caches;

import androidx.room.RoomDatabase;

abstract class ThumbnailDatabase extends RoomDatabase {
	public ThumbnailDatabase() {}

    public abstract ThumbnailDao thumbnailDao();
}
