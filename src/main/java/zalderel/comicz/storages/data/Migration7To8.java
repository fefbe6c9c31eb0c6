/*
 * Upgrades from version 7 to 8 by adding group type and group order columns to folder browser
 * settings, both defaulting to 0 for existing rows, and by creating a rating table with one rating
 * per file hash.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration7To8 extends Migration {
  public Migration7To8() {
    super(7, 8);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `FOLDER_BROWSER_SETTINGS` ADD COLUMN `group_type` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `FOLDER_BROWSER_SETTINGS` ADD COLUMN `group_order` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASH_RATINGS` (`hash` BLOB NOT NULL, `rating` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
  }
}
