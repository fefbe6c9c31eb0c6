/*
 * Adds authors to the schema when upgrading from version 10 to 11: an author table keyed by an
 * autoincrement id, and a table linking file hashes to authors.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration10To11 extends Migration {
  public Migration10To11() {
    super(10, 11);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `AUTHORS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_key` TEXT, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AUTHORS_name` ON `AUTHORS` (`name`)");
    // Keying by hash plus author lets one hash carry many authors but each author only once, and
    // deleting an author cascades to its links.
    db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASH_AUTHORS` (`hash` BLOB NOT NULL, `author_id` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`, `author_id`), FOREIGN KEY(`author_id`) REFERENCES `AUTHORS`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
  }
}
