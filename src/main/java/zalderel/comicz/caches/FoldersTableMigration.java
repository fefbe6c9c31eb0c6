/*
 * Upgrades the schema from version 1 to 2 by creating the FOLDERS table, keyed by storage and
 * folder id, whose optional file_id references FILES, plus an index on that reference.
 */
package zalderel.comicz.caches;

final class FoldersTableMigration extends androidx.room.migration.Migration {
    public FoldersTableMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        // IF NOT EXISTS leaves an existing table or index untouched, so running this again does
        // not fail.
        database.execSQL("CREATE TABLE IF NOT EXISTS `FOLDERS` (`storage_id` INTEGER NOT NULL, `id` TEXT NOT NULL, `file_id` TEXT, PRIMARY KEY(`storage_id`, `id`), FOREIGN KEY(`storage_id`, `file_id`) REFERENCES `FILES`(`storage_id`, `id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_FOLDERS_storage_id_file_id` ON `FOLDERS` (`storage_id`, `file_id`)");
    }
}
