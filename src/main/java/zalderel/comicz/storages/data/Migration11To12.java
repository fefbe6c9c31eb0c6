/*
 * Upgrades from version 11 to 12 by adding a table that holds one refresh token per storage,
 * deleted along with its storage row.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration11To12 extends Migration {
  public Migration11To12() {
    super(11, 12);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `OAUTH2_STORAGES` (`storage_id` INTEGER NOT NULL, `refresh_token` TEXT NOT NULL, PRIMARY KEY(`storage_id`), FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
  }
}
