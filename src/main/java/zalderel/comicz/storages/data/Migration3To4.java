/*
 * Upgrades from version 3 to 4 by creating a reading history table with one row per storage and
 * folder, holding paging state and a read flag, plus two indexes.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration3To4 extends Migration {
  public Migration3To4() {
    super(3, 4);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `HISTORY_ITEMS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `folder_name` TEXT NOT NULL, `parent_folder_id` TEXT, `parent_folder_name` TEXT, `page_view_mode` INTEGER NOT NULL, `page_direction` INTEGER NOT NULL, `page_view_index` INTEGER NOT NULL, `num_of_page_views` INTEGER NOT NULL, `read` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // Serves lookups that filter by storage and parent folder together.
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_HISTORY_ITEMS_storage_id_parent_folder_id` ON `HISTORY_ITEMS` (`storage_id`, `parent_folder_id`)");
    // The descending order suits listing the most recently updated entries first.
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_HISTORY_ITEMS_updated_at` ON `HISTORY_ITEMS` (`updated_at` DESC)");
  }
}
