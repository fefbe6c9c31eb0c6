/*
 * Upgrades from version 4 to 5 by adding two required flag columns to folder browser settings,
 * which existing rows take as false.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration4To5 extends Migration {
  public Migration4To5() {
    super(4, 5);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `FOLDER_BROWSER_SETTINGS` ADD COLUMN `natural_sort_order` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `FOLDER_BROWSER_SETTINGS` ADD COLUMN `grouping` INTEGER NOT NULL DEFAULT false");
  }
}
