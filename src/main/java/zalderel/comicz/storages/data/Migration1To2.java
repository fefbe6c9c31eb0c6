/*
 * Upgrades from 1 to 2 by adding a nullable order column to storages and, once it exists, filling
 * it for existing rows with the shared backfill callback.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.AutoMigrationSpec;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration1To2 extends Migration {
  private final AutoMigrationSpec backfillCallback = new StoragesDatabase.OrderBackfillCallback();

  public Migration1To2() {
    super(1, 2);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `STORAGES` ADD COLUMN `order` TEXT DEFAULT NULL");
    backfillCallback.onPostMigrate(db);
  }
}
