/*
 * Upgrades from version 8 to 9 by adding two flag columns to folder browser settings, for hiding
 * file extensions and authors, both false in existing rows.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration8To9 extends Migration {
  public Migration8To9() {
    super(8, 9);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `FOLDER_BROWSER_SETTINGS` ADD COLUMN `hide_file_extension` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `FOLDER_BROWSER_SETTINGS` ADD COLUMN `hide_author` INTEGER NOT NULL DEFAULT false");
  }
}
