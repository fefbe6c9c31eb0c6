/*
 * Upgrades from version 5 to 6 by adding a table that stores a hash for each file of a storage, a
 * tag table with unique names, and a link table tying hashes to tags.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration5To6 extends Migration {
  public Migration5To6() {
    super(5, 6);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASHES` (`storage_id` INTEGER NOT NULL, `file_id` TEXT NOT NULL, `version` TEXT, `hash` BLOB NOT NULL, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `file_id`), FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    db.execSQL("CREATE TABLE IF NOT EXISTS `TAGS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_key` TEXT, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TAGS_name` ON `TAGS` (`name`)");
    // Tags attach to a hash rather than to a storage file, so files with equal hashes share their
    // tags; links cascade away when their tag is deleted.
    db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASH_TAGS` (`hash` BLOB NOT NULL, `tag_id` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`, `tag_id`), FOREIGN KEY(`tag_id`) REFERENCES `TAGS`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
  }
}
