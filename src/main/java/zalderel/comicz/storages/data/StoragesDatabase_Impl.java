/*
 * Defines the Room database for storages, per-folder browser and viewer settings, reading history,
 * file hashes with image metadata, tags, authors, ratings and OAuth2 tokens. Room calls
 * createOpenHelper to build a RoomOpenHelper whose Delegate creates the tables on a new file,
 * validates them against expected TableInfo descriptions on an existing one, and runs callbacks on
 * create, open and destructive migration. The invalidation tracker is given the same table names
 * so that observers are told which tables changed. The single DbDao is created lazily and shared.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package zalderel.comicz.storages.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.DbDao;

import dao.StorageDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares twelve tables in three places that must stay in step: the CREATE statements in
 * createAllTables, the expected descriptions in onValidateSchema and the names passed to
 * InvalidationTracker. A schema change also needs a new migration in getAutoMigrations and a
 * higher version than the 12 given to the Delegate.
 */
public final class StoragesDatabase_Impl extends StoragesDatabase {
    /**
     * Volatile so that the unlocked read in storagesDao sees either null or a fully built
     * StorageDao_Impl, never a partly constructed one. The double-checked locking below depends on
     * it.
     */
    private volatile DbDao _storageDao;

    /**
     * Returns one shared DbDao for this database, built on the first call. Later calls return
     * the same instance without taking the lock.
     */
    @Override
    public DbDao storagesDao() {
        // Holds the value read under the lock, so the return after the block does not read the
        // volatile field a second time.
        DbDao _v;
        // Fast path with no lock: once the field is set it is never reset to null in this class,
        // so a non-null read can be returned at once.
        if (this._storageDao != null) {
            return this._storageDao;
        }
        // Two threads that both see null on the first check queue here; only the first one to
        // enter builds the DAO.
        synchronized (this) {
            // Second check inside the lock: the thread that waited finds the field already set and
            // reuses it instead of creating a second StorageDao_Impl.
            if (this._storageDao == null) {
                this._storageDao = new StorageDao_Impl(this);
            }
            _v = this._storageDao;
        }
        return _v;
    }

    /**
     * Builds the tracker that records writes to the listed tables so observers of those tables can
     * be notified. The two empty maps mean no table name is mapped to another table and no view
     * depends on these tables.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap _hashMap = new HashMap(0);
        HashMap _hashMap2 = new HashMap(0);
        // The twelve names must match the table names in createAllTables exactly; a table missing
        // from this list would have its changes go unreported to observers.
        return new InvalidationTracker(this, _hashMap, _hashMap2, "STORAGES", "FOLDER_BROWSER_SETTINGS", "FOLDER_VIEWER_SETTINGS", "FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS", "HISTORY_ITEMS", "FILE_HASHES", "TAGS", "FILE_HASH_TAGS", "FILE_HASH_RATINGS", "AUTHORS", "FILE_HASH_AUTHORS", "OAUTH2_STORAGES");
    }

    // Builds the open helper that creates the schema (version 12) and validates existing tables.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings at the end are passed as they stand. The first is the same text written
        // into room_master_table in createAllTables, so change both together.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
            // Runs only for a new database file. Each statement uses IF NOT EXISTS, so a table
            // that already exists is left as it is, even if its definition here has changed;
            // bringing old tables up to date is the job of the migrations instead.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so ids stored
                // in child tables cannot silently point at a later storage. The column name order
                // is quoted because ORDER is an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `STORAGES` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `service_id` TEXT NOT NULL, `storage_key` TEXT NOT NULL, `display_name` TEXT, "
                        + "`parameters` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `order` TEXT)");
                // A second row with the same service_id and storage_key pair violates this index,
                // so each service holds a given key at most once.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_STORAGES_service_id_storage_key` ON `STORAGES` (`service_id`, `storage_key`)");
                // Composite key: one row per (storage_id, folder_id). ON DELETE CASCADE removes
                // these rows when their STORAGES row is deleted. The DEFAULT texts are repeated in
                // onValidateSchema as the strings "false" and "0", so keep both places in step.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FOLDER_BROWSER_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `view_type` INTEGER NOT NULL, `thumbnail_size` INTEGER NOT NULL, "
                        + "`sort_type` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `show_thumbnail` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, "
                        + "`natural_sort_order` INTEGER NOT NULL DEFAULT false, `grouping` INTEGER NOT NULL DEFAULT false, `group_type` INTEGER NOT NULL DEFAULT 0, `group_order` INTEGER NOT NULL DEFAULT 0, "
                        + "`hide_file_extension` INTEGER NOT NULL DEFAULT false, `hide_author` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`storage_id`, `folder_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Lets queries that filter or sort by updated_at avoid a full scan;
                // onValidateSchema expects it as a non-unique ascending index.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_FOLDER_BROWSER_SETTINGS_updated_at` ON `FOLDER_BROWSER_SETTINGS` (`updated_at`)");
                // Same key and cascade as the browser settings: one viewer-settings row per folder
                // of a storage, removed with its storage.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FOLDER_VIEWER_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `show_control_ui` INTEGER NOT NULL, `film_strip_mode` INTEGER NOT NULL, "
                        + "`page_view_mode` INTEGER NOT NULL, `page_direction` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Non-unique ascending index on updated_at, matched by the index described in
                // onValidateSchema for this table.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_FOLDER_VIEWER_SETTINGS_updated_at` ON `FOLDER_VIEWER_SETTINGS` (`updated_at`)");
                // Each effect has an enable flag, a nullable order and its parameters. The enable
                // flags and parameters of the first six effects are NOT NULL, while every column
                // of the gaussian blur and unsharp mask effects accepts NULL, so rows without
                // values for those two effects still insert.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, "
                        + "`enable_brightness_effect` INTEGER NOT NULL, `brightness_effect_order` INTEGER, `brightness_effect_brightness` REAL NOT NULL, "
                        + "`enable_contrast_effect` INTEGER NOT NULL, `contrast_effect_order` INTEGER, `contrast_effect_contrast` REAL NOT NULL, "
                        + "`enable_saturation_effect` INTEGER NOT NULL, `saturation_effect_order` INTEGER, `saturation_effect_saturation` REAL NOT NULL, "
                        + "`enable_grayscale_effect` INTEGER NOT NULL, `grayscale_effect_order` INTEGER, "
                        + "`enable_invert_effect` INTEGER NOT NULL, `invert_effect_order` INTEGER, "
                        + "`enable_crop_margin_effect` INTEGER NOT NULL, `crop_margin_effect_order` INTEGER, `crop_margin_effect_threshold` REAL NOT NULL, "
                        + "`enable_gaussian_blur_effect` INTEGER, `gaussian_blur_effect_order` INTEGER, `gaussian_blur_effect_radius` INTEGER, "
                        + "`enable_unsharp_mask_effect` INTEGER, `unsharp_mask_effect_order` INTEGER, `unsharp_mask_effect_radius` INTEGER, `unsharp_mask_effect_k` REAL, `unsharp_mask_effect_threshold` REAL, "
                        + "`created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Non-unique ascending index on updated_at; the matching Index entry in
                // onValidateSchema lists it with ASC.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS_updated_at` ON `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` (`updated_at`)");
                // One history row per (storage_id, folder_id). The second index is declared DESC,
                // and onValidateSchema expects "DESC" for it too.
                db.execSQL("CREATE TABLE IF NOT EXISTS `HISTORY_ITEMS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `folder_name` TEXT NOT NULL, `parent_folder_id` TEXT, `parent_folder_name` TEXT, "
                        + "`page_view_mode` INTEGER NOT NULL, `page_direction` INTEGER NOT NULL, `page_view_index` INTEGER NOT NULL, `num_of_page_views` INTEGER NOT NULL, `read` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Storage_id leads this index, so it also serves lookups that filter on storage_id
                // alone, as well as lookups by storage and parent folder together.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_HISTORY_ITEMS_storage_id_parent_folder_id` ON `HISTORY_ITEMS` (`storage_id`, `parent_folder_id`)");
                // Declared descending on updated_at, which suits listing history newest first.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_HISTORY_ITEMS_updated_at` ON `HISTORY_ITEMS` (`updated_at` DESC)");
                // Keyed by (storage_id, file_id), one row per file of a storage, and cleared when
                // that storage is deleted. The hash column is NOT NULL but has no unique index, so
                // two files may hold the same hash value; all metadata columns after created_at
                // accept NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASHES` (`storage_id` INTEGER NOT NULL, `file_id` TEXT NOT NULL, `version` TEXT, `hash` BLOB NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `width` INTEGER, `height` INTEGER, `x_resolution` REAL, `y_resolution` REAL, `resolution_unit` INTEGER, "
                        + "`image_description` TEXT, `camera_manufacture` TEXT, `camera_model` TEXT, `artiest` TEXT, `software` TEXT, `copyright` TEXT, `exif_version` TEXT, "
                        + "`color_space` INTEGER, `date_time` INTEGER, `offset_date_time` INTEGER, `date_time_original` INTEGER, `offset_date_time_original` INTEGER, `date_time_digitized` INTEGER, "
                        + "`offset_date_time_digitized` INTEGER, `f_number` REAL, `aperture` REAL, `exposure_time` REAL, `iso_speed` INTEGER, `focal_length` REAL, "
                        + "`gps_version_id` TEXT, `gps_date_time` INTEGER, `longitude` REAL, `latitude` REAL, PRIMARY KEY(`storage_id`, `file_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Tag ids use AUTOINCREMENT like STORAGES, so a deleted tag id is not handed out
                // again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TAGS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_key` TEXT, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
                // A second tag with the same name violates this unique index, so names identify
                // tags.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TAGS_name` ON `TAGS` (`name`)");
                // Links a hash value to a tag. There is no foreign key from hash to FILE_HASHES,
                // so deleting a storage does not remove these rows, and every file sharing that
                // hash value matches the same tags. Deleting the tag removes its links through the
                // cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASH_TAGS` (`hash` BLOB NOT NULL, `tag_id` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`, `tag_id`), "
                        + "FOREIGN KEY(`tag_id`) REFERENCES `TAGS`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The hash alone is the primary key, so each hash value has at most one rating.
                // The table has no foreign key, so no delete elsewhere removes its rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASH_RATINGS` (`hash` BLOB NOT NULL, `rating` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
                // Same layout as TAGS: AUTOINCREMENT id, a required name and an optional sort key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AUTHORS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_key` TEXT, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
                // Unique on name, so adding an author whose name already exists violates the
                // index.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AUTHORS_name` ON `AUTHORS` (`name`)");
                // Links a hash value to an author in the same way FILE_HASH_TAGS links tags;
                // deleting the author cascades here, while deleting files or storages does not.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_HASH_AUTHORS` (`hash` BLOB NOT NULL, `author_id` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`, `author_id`), "
                        + "FOREIGN KEY(`author_id`) REFERENCES `AUTHORS`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Storage_id is the whole primary key, so each storage has at most one refresh
                // token row, removed when the storage row is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `OAUTH2_STORAGES` (`storage_id` INTEGER NOT NULL, `refresh_token` TEXT NOT NULL, PRIMARY KEY(`storage_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Holds a single row with id 42. INSERT OR REPLACE overwrites that row instead of
                // failing when createAllTables runs against a database that already has it.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b737f03ed3da86854bcb8cd17136a354')");
            }

            // Drops the twelve schema tables, then calls onDestructiveMigration on each callback
            // when mCallbacks is non-null. room_master_table is not dropped. A table added to
            // createAllTables must also be dropped here.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when Room falls back to destroying the schema instead of migrating;
                // createAllTables is called afterwards to build the tables again.
                db.execSQL("DROP TABLE IF EXISTS `STORAGES`");
                db.execSQL("DROP TABLE IF EXISTS `FOLDER_BROWSER_SETTINGS`");
                db.execSQL("DROP TABLE IF EXISTS `FOLDER_VIEWER_SETTINGS`");
                db.execSQL("DROP TABLE IF EXISTS `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS`");
                db.execSQL("DROP TABLE IF EXISTS `HISTORY_ITEMS`");
                db.execSQL("DROP TABLE IF EXISTS `FILE_HASHES`");
                db.execSQL("DROP TABLE IF EXISTS `TAGS`");
                db.execSQL("DROP TABLE IF EXISTS `FILE_HASH_TAGS`");
                db.execSQL("DROP TABLE IF EXISTS `FILE_HASH_RATINGS`");
                db.execSQL("DROP TABLE IF EXISTS `AUTHORS`");
                db.execSQL("DROP TABLE IF EXISTS `FILE_HASH_AUTHORS`");
                db.execSQL("DROP TABLE IF EXISTS `OAUTH2_STORAGES`");
                // The callbacks list is read from the enclosing database; when no callbacks were
                // registered it is null and the loop is skipped.
                List list = StoragesDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            // Calls onCreate on each callback; does nothing when mCallbacks is null.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List list = StoragesDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(db);
                    }
                }
            }

            // Order matters here: mDatabase is set before the tracker is initialised, and foreign
            // keys are enabled before any callback can run statements.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened connection on the database object so later work in RoomDatabase
                // uses this same connection.
                StoragesDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the tracking the InvalidationTracker relies on for this connection,
                // before any user callback can write to the tables.
                StoragesDatabase_Impl.this.internalInitInvalidationTracker(db);
                // User onOpen callbacks run last, after foreign keys and tracking are active, so
                // anything they write is checked and tracked.
                List list = StoragesDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(db);
                    }
                }
            }

            // Nothing is needed after migrations in this schema; the method stays empty.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Called before migrations run; it gives the migration steps a schema without the
            // triggers DBUtil drops.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes any triggers that Room uses to keep full-text tables in sync, so
                // migrations can change tables without those triggers firing.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the live schema of each table, in the same order as createAllTables, with
            // the expected description built here. The first table that differs stops the check
            // and returns a failed result naming that table and its entity class, so later tables
            // are not examined. If every table matches, the result is valid with no message.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each map is sized to its table's column count, e.g. 8 here, 15 for
                // FOLDER_BROWSER_SETTINGS and 34 for FILE_HASHES; the number only sizes the map.
                // In every Column the third argument is true exactly for NOT NULL columns. The
                // fourth is 1 and 2 for the first and second primary-key column and 0 otherwise.
                HashMap storagesColumns = new HashMap(8);
                // Id is NOT NULL and primary-key column 1, matching INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL in createAllTables.
                storagesColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                storagesColumns.put("service_id", new TableInfo.Column("service_id", "TEXT", true, 0, null, 1));
                storagesColumns.put("storage_key", new TableInfo.Column("storage_key", "TEXT", true, 0, null, 1));
                storagesColumns.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
                storagesColumns.put("parameters", new TableInfo.Column("parameters", "TEXT", false, 0, null, 1));
                storagesColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                storagesColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                storagesColumns.put("order", new TableInfo.Column("order", "TEXT", false, 0, null, 1));
                // STORAGES refers to no other table, so its expected foreign-key set is empty.
                HashSet storagesForeignKeys = new HashSet(0);
                HashSet storagesIndices = new HashSet(1);
                // true here and for the TAGS and AUTHORS name indices matches the UNIQUE indices
                // in createAllTables; the other indices pass false.
                storagesIndices.add(new TableInfo.Index("index_STORAGES_service_id_storage_key", true, Arrays.asList(new String[]{"service_id", "storage_key"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                // TableInfo compares name, columns, foreign keys and indices, so a change to any
                // one of them in createAllTables needs the same change here.
                TableInfo storagesInfo = new TableInfo("STORAGES", storagesColumns, storagesForeignKeys, storagesIndices);
                // Reads what the database file actually holds for this table; for a table that
                // does not exist the result has no columns and cannot equal the expected
                // description.
                TableInfo storagesExisting = TableInfo.read(db, "STORAGES");
                if (!storagesInfo.equals(storagesExisting)) {
                    // The message prints both descriptions. For example, if an existing STORAGES
                    // lacked the order column, Expected would list 8 columns and Found 7, pointing
                    // straight at the missing one.
                    return new RoomOpenHelper.ValidationResult(false, "STORAGES(zalderel.comicz.storages.data.DbStorage).\n Expected:\n" + storagesInfo + "\n Found:\n" + storagesExisting);
                }
                // Storage_id and folder_id carry primary-key positions 1 and 2, in the order of
                // PRIMARY KEY(storage_id, folder_id); swapping them in either place breaks the
                // match.
                HashMap browserSettingsColumns = new HashMap(15);
                browserSettingsColumns.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, 1));
                browserSettingsColumns.put("folder_id", new TableInfo.Column("folder_id", "TEXT", true, 2, null, 1));
                browserSettingsColumns.put("view_type", new TableInfo.Column("view_type", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("thumbnail_size", new TableInfo.Column("thumbnail_size", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("sort_type", new TableInfo.Column("sort_type", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("show_thumbnail", new TableInfo.Column("show_thumbnail", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                // The default is given as the text false, exactly as written in the CREATE
                // statement; the comparison works on the text, so writing 0 in one place and false
                // in the other would count as a difference.
                browserSettingsColumns.put("natural_sort_order", new TableInfo.Column("natural_sort_order", "INTEGER", true, 0, "false", 1));
                browserSettingsColumns.put("grouping", new TableInfo.Column("grouping", "INTEGER", true, 0, "false", 1));
                browserSettingsColumns.put("group_type", new TableInfo.Column("group_type", "INTEGER", true, 0, "0", 1));
                browserSettingsColumns.put("group_order", new TableInfo.Column("group_order", "INTEGER", true, 0, "0", 1));
                browserSettingsColumns.put("hide_file_extension", new TableInfo.Column("hide_file_extension", "INTEGER", true, 0, "false", 1));
                browserSettingsColumns.put("hide_author", new TableInfo.Column("hide_author", "INTEGER", true, 0, "false", 1));
                HashSet browserSettingsForeignKeys = new HashSet(1);
                // Arguments are the parent table, the ON DELETE action, the ON UPDATE action, the
                // child columns and the parent columns, matching the FOREIGN KEY clause in
                // createAllTables.
                browserSettingsForeignKeys.add(new TableInfo.ForeignKey("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet browserSettingsIndices = new HashSet(1);
                // False marks the index as not unique, and the single ASC entry gives the sort
                // order of its one column.
                browserSettingsIndices.add(new TableInfo.Index("index_FOLDER_BROWSER_SETTINGS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo browserSettingsInfo = new TableInfo("FOLDER_BROWSER_SETTINGS", browserSettingsColumns, browserSettingsForeignKeys, browserSettingsIndices);
                TableInfo browserSettingsExisting = TableInfo.read(db, "FOLDER_BROWSER_SETTINGS");
                if (!browserSettingsInfo.equals(browserSettingsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FOLDER_BROWSER_SETTINGS(zalderel.comicz.storages.data.DbFolderBrowserSettings).\n Expected:\n" + browserSettingsInfo + "\n Found:\n" + browserSettingsExisting);
                }
                // Eight columns with the same composite key and foreign key as the browser
                // settings, checked the same way.
                HashMap viewerSettingsColumns = new HashMap(8);
                viewerSettingsColumns.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, 1));
                viewerSettingsColumns.put("folder_id", new TableInfo.Column("folder_id", "TEXT", true, 2, null, 1));
                viewerSettingsColumns.put("show_control_ui", new TableInfo.Column("show_control_ui", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("film_strip_mode", new TableInfo.Column("film_strip_mode", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("page_view_mode", new TableInfo.Column("page_view_mode", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("page_direction", new TableInfo.Column("page_direction", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                HashSet viewerSettingsForeignKeys = new HashSet(1);
                viewerSettingsForeignKeys.add(new TableInfo.ForeignKey("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet viewerSettingsIndices = new HashSet(1);
                viewerSettingsIndices.add(new TableInfo.Index("index_FOLDER_VIEWER_SETTINGS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo viewerSettingsInfo = new TableInfo("FOLDER_VIEWER_SETTINGS", viewerSettingsColumns, viewerSettingsForeignKeys, viewerSettingsIndices);
                TableInfo viewerSettingsExisting = TableInfo.read(db, "FOLDER_VIEWER_SETTINGS");
                if (!viewerSettingsInfo.equals(viewerSettingsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FOLDER_VIEWER_SETTINGS(zalderel.comicz.storages.data.DbFolderViewerSettings).\n Expected:\n" + viewerSettingsInfo + "\n Found:\n" + viewerSettingsExisting);
                }
                // Twenty-eight columns: the key pair, three columns each for brightness, contrast,
                // saturation and crop margin, two each for grayscale and invert, three for
                // gaussian blur, five for unsharp mask, and the two timestamps.
                HashMap imageEffectColumns = new HashMap(28);
                imageEffectColumns.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, 1));
                imageEffectColumns.put("folder_id", new TableInfo.Column("folder_id", "TEXT", true, 2, null, 1));
                imageEffectColumns.put("enable_brightness_effect", new TableInfo.Column("enable_brightness_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("brightness_effect_order", new TableInfo.Column("brightness_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("brightness_effect_brightness", new TableInfo.Column("brightness_effect_brightness", "REAL", true, 0, null, 1));
                imageEffectColumns.put("enable_contrast_effect", new TableInfo.Column("enable_contrast_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("contrast_effect_order", new TableInfo.Column("contrast_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("contrast_effect_contrast", new TableInfo.Column("contrast_effect_contrast", "REAL", true, 0, null, 1));
                imageEffectColumns.put("enable_saturation_effect", new TableInfo.Column("enable_saturation_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("saturation_effect_order", new TableInfo.Column("saturation_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("saturation_effect_saturation", new TableInfo.Column("saturation_effect_saturation", "REAL", true, 0, null, 1));
                imageEffectColumns.put("enable_grayscale_effect", new TableInfo.Column("enable_grayscale_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("grayscale_effect_order", new TableInfo.Column("grayscale_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("enable_invert_effect", new TableInfo.Column("enable_invert_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("invert_effect_order", new TableInfo.Column("invert_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("enable_crop_margin_effect", new TableInfo.Column("enable_crop_margin_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("crop_margin_effect_order", new TableInfo.Column("crop_margin_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("crop_margin_effect_threshold", new TableInfo.Column("crop_margin_effect_threshold", "REAL", true, 0, null, 1));
                // From here to the unsharp mask threshold, every column passes false for NOT NULL,
                // matching the columns declared without NOT NULL in the CREATE statement.
                imageEffectColumns.put("enable_gaussian_blur_effect", new TableInfo.Column("enable_gaussian_blur_effect", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("gaussian_blur_effect_order", new TableInfo.Column("gaussian_blur_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("gaussian_blur_effect_radius", new TableInfo.Column("gaussian_blur_effect_radius", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("enable_unsharp_mask_effect", new TableInfo.Column("enable_unsharp_mask_effect", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_order", new TableInfo.Column("unsharp_mask_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_radius", new TableInfo.Column("unsharp_mask_effect_radius", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_k", new TableInfo.Column("unsharp_mask_effect_k", "REAL", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_threshold", new TableInfo.Column("unsharp_mask_effect_threshold", "REAL", false, 0, null, 1));
                imageEffectColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                HashSet imageEffectForeignKeys = new HashSet(1);
                imageEffectForeignKeys.add(new TableInfo.ForeignKey("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet imageEffectIndices = new HashSet(1);
                imageEffectIndices.add(new TableInfo.Index("index_FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo imageEffectInfo = new TableInfo("FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS", imageEffectColumns, imageEffectForeignKeys, imageEffectIndices);
                TableInfo imageEffectExisting = TableInfo.read(db, "FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS");
                if (!imageEffectInfo.equals(imageEffectExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS(zalderel.comicz.storages.data.DbFolderViewerImageEffectSettings).\n Expected:\n" + imageEffectInfo + "\n Found:\n" + imageEffectExisting);
                }
                // Twelve columns; parent_folder_id and parent_folder_name are the only nullable
                // ones, so a folder can be recorded without a parent.
                HashMap historyItemsColumns = new HashMap(12);
                historyItemsColumns.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, 1));
                historyItemsColumns.put("folder_id", new TableInfo.Column("folder_id", "TEXT", true, 2, null, 1));
                historyItemsColumns.put("folder_name", new TableInfo.Column("folder_name", "TEXT", true, 0, null, 1));
                historyItemsColumns.put("parent_folder_id", new TableInfo.Column("parent_folder_id", "TEXT", false, 0, null, 1));
                historyItemsColumns.put("parent_folder_name", new TableInfo.Column("parent_folder_name", "TEXT", false, 0, null, 1));
                historyItemsColumns.put("page_view_mode", new TableInfo.Column("page_view_mode", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("page_direction", new TableInfo.Column("page_direction", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("page_view_index", new TableInfo.Column("page_view_index", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("num_of_page_views", new TableInfo.Column("num_of_page_views", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                HashSet historyItemsForeignKeys = new HashSet(1);
                historyItemsForeignKeys.add(new TableInfo.ForeignKey("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet historyItemsIndices = new HashSet(2);
                // Two ASC entries, one per column, since the index covers storage_id and
                // parent_folder_id in that order.
                historyItemsIndices.add(new TableInfo.Index("index_HISTORY_ITEMS_storage_id_parent_folder_id", false, Arrays.asList(new String[]{"storage_id", "parent_folder_id"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                // DESC here must match the direction in the CREATE INDEX statement; an ASC index
                // of the same name and column would fail validation.
                historyItemsIndices.add(new TableInfo.Index("index_HISTORY_ITEMS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"DESC"})));
                TableInfo historyItemsInfo = new TableInfo("HISTORY_ITEMS", historyItemsColumns, historyItemsForeignKeys, historyItemsIndices);
                TableInfo historyItemsExisting = TableInfo.read(db, "HISTORY_ITEMS");
                if (!historyItemsInfo.equals(historyItemsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "HISTORY_ITEMS(zalderel.comicz.storages.data.DbHistoryItem).\n Expected:\n" + historyItemsInfo + "\n Found:\n" + historyItemsExisting);
                }
                // Only storage_id, file_id, hash and the two timestamps are NOT NULL; the
                // remaining 29 columns accept NULL.
                HashMap fileHashesColumns = new HashMap(34);
                fileHashesColumns.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, 1));
                fileHashesColumns.put("file_id", new TableInfo.Column("file_id", "TEXT", true, 2, null, 1));
                fileHashesColumns.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
                // Hash is required but has position 0, so it is not part of the primary key and
                // may repeat across rows.
                fileHashesColumns.put("hash", new TableInfo.Column("hash", "BLOB", true, 0, null, 1));
                fileHashesColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                fileHashesColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                fileHashesColumns.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("x_resolution", new TableInfo.Column("x_resolution", "REAL", false, 0, null, 1));
                fileHashesColumns.put("y_resolution", new TableInfo.Column("y_resolution", "REAL", false, 0, null, 1));
                fileHashesColumns.put("resolution_unit", new TableInfo.Column("resolution_unit", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("image_description", new TableInfo.Column("image_description", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("camera_manufacture", new TableInfo.Column("camera_manufacture", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("camera_model", new TableInfo.Column("camera_model", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("artiest", new TableInfo.Column("artiest", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("software", new TableInfo.Column("software", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("copyright", new TableInfo.Column("copyright", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("exif_version", new TableInfo.Column("exif_version", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("color_space", new TableInfo.Column("color_space", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("date_time", new TableInfo.Column("date_time", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("offset_date_time", new TableInfo.Column("offset_date_time", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("date_time_original", new TableInfo.Column("date_time_original", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("offset_date_time_original", new TableInfo.Column("offset_date_time_original", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("date_time_digitized", new TableInfo.Column("date_time_digitized", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("offset_date_time_digitized", new TableInfo.Column("offset_date_time_digitized", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("f_number", new TableInfo.Column("f_number", "REAL", false, 0, null, 1));
                fileHashesColumns.put("aperture", new TableInfo.Column("aperture", "REAL", false, 0, null, 1));
                fileHashesColumns.put("exposure_time", new TableInfo.Column("exposure_time", "REAL", false, 0, null, 1));
                fileHashesColumns.put("iso_speed", new TableInfo.Column("iso_speed", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("focal_length", new TableInfo.Column("focal_length", "REAL", false, 0, null, 1));
                fileHashesColumns.put("gps_version_id", new TableInfo.Column("gps_version_id", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("gps_date_time", new TableInfo.Column("gps_date_time", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                fileHashesColumns.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                HashSet fileHashesForeignKeys = new HashSet(1);
                fileHashesForeignKeys.add(new TableInfo.ForeignKey("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                // FILE_HASHES has no index, so the expected set is empty. An index added in
                // createAllTables must also be added here.
                HashSet fileHashesIndices = new HashSet(0);
                TableInfo fileHashesInfo = new TableInfo("FILE_HASHES", fileHashesColumns, fileHashesForeignKeys, fileHashesIndices);
                TableInfo fileHashesExisting = TableInfo.read(db, "FILE_HASHES");
                if (!fileHashesInfo.equals(fileHashesExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FILE_HASHES(zalderel.comicz.storages.data.DbFileHash).\n Expected:\n" + fileHashesInfo + "\n Found:\n" + fileHashesExisting);
                }
                // Five columns; only sort_key may be NULL.
                HashMap tagsColumns = new HashMap(5);
                tagsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                tagsColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                tagsColumns.put("sort_key", new TableInfo.Column("sort_key", "TEXT", false, 0, null, 1));
                tagsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                tagsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                HashSet tagsForeignKeys = new HashSet(0);
                HashSet tagsIndices = new HashSet(1);
                // True marks index_TAGS_name as unique, matching CREATE UNIQUE INDEX in
                // createAllTables.
                tagsIndices.add(new TableInfo.Index("index_TAGS_name", true, Arrays.asList(new String[]{"name"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo tagsInfo = new TableInfo("TAGS", tagsColumns, tagsForeignKeys, tagsIndices);
                TableInfo tagsExisting = TableInfo.read(db, "TAGS");
                if (!tagsInfo.equals(tagsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "TAGS(zalderel.comicz.storages.data.DbTag).\n Expected:\n" + tagsInfo + "\n Found:\n" + tagsExisting);
                }
                // Hash and tag_id take primary-key positions 1 and 2, so one hash can carry many
                // tags but each tag only once.
                HashMap fileHashTagsColumns = new HashMap(4);
                fileHashTagsColumns.put("hash", new TableInfo.Column("hash", "BLOB", true, 1, null, 1));
                fileHashTagsColumns.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 2, null, 1));
                fileHashTagsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                fileHashTagsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                HashSet fileHashTagsForeignKeys = new HashSet(1);
                // The only foreign key points at TAGS; the hash column has none, matching the
                // CREATE statement.
                fileHashTagsForeignKeys.add(new TableInfo.ForeignKey("TAGS", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"tag_id"}), Arrays.asList(new String[]{"id"})));
                HashSet fileHashTagsIndices = new HashSet(0);
                TableInfo fileHashTagsInfo = new TableInfo("FILE_HASH_TAGS", fileHashTagsColumns, fileHashTagsForeignKeys, fileHashTagsIndices);
                TableInfo fileHashTagsExisting = TableInfo.read(db, "FILE_HASH_TAGS");
                if (!fileHashTagsInfo.equals(fileHashTagsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FILE_HASH_TAGS(zalderel.comicz.storages.data.DbFileHashTag).\n Expected:\n" + fileHashTagsInfo + "\n Found:\n" + fileHashTagsExisting);
                }
                // Hash is the sole primary-key column here, position 1, so the rating table holds
                // one row per hash value.
                HashMap fileHashRatingsColumns = new HashMap(4);
                fileHashRatingsColumns.put("hash", new TableInfo.Column("hash", "BLOB", true, 1, null, 1));
                fileHashRatingsColumns.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
                fileHashRatingsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                fileHashRatingsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                // Both sets are empty: FILE_HASH_RATINGS declares neither a foreign key nor an
                // index.
                HashSet fileHashRatingsForeignKeys = new HashSet(0);
                HashSet fileHashRatingsIndices = new HashSet(0);
                TableInfo fileHashRatingsInfo = new TableInfo("FILE_HASH_RATINGS", fileHashRatingsColumns, fileHashRatingsForeignKeys, fileHashRatingsIndices);
                TableInfo fileHashRatingsExisting = TableInfo.read(db, "FILE_HASH_RATINGS");
                if (!fileHashRatingsInfo.equals(fileHashRatingsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FILE_HASH_RATINGS(zalderel.comicz.storages.data.DbFileHashRating).\n Expected:\n" + fileHashRatingsInfo + "\n Found:\n" + fileHashRatingsExisting);
                }
                // Same five-column layout as TAGS, checked separately because it is a separate
                // table.
                HashMap authorsColumns = new HashMap(5);
                authorsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                authorsColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                authorsColumns.put("sort_key", new TableInfo.Column("sort_key", "TEXT", false, 0, null, 1));
                authorsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                authorsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                HashSet authorsForeignKeys = new HashSet(0);
                HashSet authorsIndices = new HashSet(1);
                // Unique, like the TAGS name index, so author names cannot repeat.
                authorsIndices.add(new TableInfo.Index("index_AUTHORS_name", true, Arrays.asList(new String[]{"name"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo authorsInfo = new TableInfo("AUTHORS", authorsColumns, authorsForeignKeys, authorsIndices);
                TableInfo authorsExisting = TableInfo.read(db, "AUTHORS");
                if (!authorsInfo.equals(authorsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "AUTHORS(zalderel.comicz.storages.data.DbAuthor).\n Expected:\n" + authorsInfo + "\n Found:\n" + authorsExisting);
                }
                // Hash and author_id take primary-key positions 1 and 2, so each author appears
                // once per hash.
                HashMap fileHashAuthorsColumns = new HashMap(4);
                fileHashAuthorsColumns.put("hash", new TableInfo.Column("hash", "BLOB", true, 1, null, 1));
                fileHashAuthorsColumns.put("author_id", new TableInfo.Column("author_id", "INTEGER", true, 2, null, 1));
                fileHashAuthorsColumns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                fileHashAuthorsColumns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                HashSet fileHashAuthorsForeignKeys = new HashSet(1);
                // Cascades from AUTHORS only, mirroring the tag links.
                fileHashAuthorsForeignKeys.add(new TableInfo.ForeignKey("AUTHORS", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"author_id"}), Arrays.asList(new String[]{"id"})));
                HashSet fileHashAuthorsIndices = new HashSet(0);
                TableInfo fileHashAuthorsInfo = new TableInfo("FILE_HASH_AUTHORS", fileHashAuthorsColumns, fileHashAuthorsForeignKeys, fileHashAuthorsIndices);
                TableInfo fileHashAuthorsExisting = TableInfo.read(db, "FILE_HASH_AUTHORS");
                if (!fileHashAuthorsInfo.equals(fileHashAuthorsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FILE_HASH_AUTHORS(zalderel.comicz.storages.data.DbFileHashAuthor).\n Expected:\n" + fileHashAuthorsInfo + "\n Found:\n" + fileHashAuthorsExisting);
                }
                // Two columns, both NOT NULL; storage_id is the whole key.
                HashMap oauth2StoragesColumns = new HashMap(2);
                oauth2StoragesColumns.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, 1));
                oauth2StoragesColumns.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", true, 0, null, 1));
                HashSet oauth2StoragesForeignKeys = new HashSet(1);
                oauth2StoragesForeignKeys.add(new TableInfo.ForeignKey("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet oauth2StoragesIndices = new HashSet(0);
                TableInfo oauth2StoragesInfo = new TableInfo("OAUTH2_STORAGES", oauth2StoragesColumns, oauth2StoragesForeignKeys, oauth2StoragesIndices);
                TableInfo oauth2StoragesExisting = TableInfo.read(db, "OAUTH2_STORAGES");
                if (!oauth2StoragesInfo.equals(oauth2StoragesExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "OAUTH2_STORAGES(zalderel.comicz.storages.data.DbOAuth2Storage).\n Expected:\n" + oauth2StoragesInfo + "\n Found:\n" + oauth2StoragesExisting);
                }
                // Reached only when all twelve tables matched; the null message is used because
                // there is nothing to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b737f03ed3da86854bcb8cd17136a354", "db65c1bb65915b255bbe3f46ab7b241b");
        // Passes on the context and file name from the Room configuration and sets the
        // RoomOpenHelper as the callback, so the create, open and migrate events of the SQLite
        // helper reach the Delegate above.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory chosen in the Room configuration builds the actual SQLite open helper; this
        // class does not depend on which one it is.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    /**
     * Empties the twelve tables in one transaction. Foreign keys are checked only at commit, so
     * the order of the deletes does not matter.
     */
    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread unless main-thread queries were allowed,
        // because the deletes and VACUUM can take long.
        super.assertNotMainThread();
        // Getting the writable database may open the file first, which can run creation or
        // migrations before any row is deleted.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share this transaction, so either every table is emptied or, on failure,
            // none is.
            super.beginTransaction();
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // With foreign keys on, deleting storages cascades at once to the child tables that
            // reference STORAGES, so several of the following deletes may find those tables
            // already empty.
            db.execSQL("DELETE FROM `STORAGES`");
            db.execSQL("DELETE FROM `FOLDER_BROWSER_SETTINGS`");
            db.execSQL("DELETE FROM `FOLDER_VIEWER_SETTINGS`");
            db.execSQL("DELETE FROM `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS`");
            db.execSQL("DELETE FROM `HISTORY_ITEMS`");
            db.execSQL("DELETE FROM `FILE_HASHES`");
            db.execSQL("DELETE FROM `TAGS`");
            // The tag links are emptied explicitly even though deleting TAGS also cascades to
            // them.
            db.execSQL("DELETE FROM `FILE_HASH_TAGS`");
            db.execSQL("DELETE FROM `FILE_HASH_RATINGS`");
            db.execSQL("DELETE FROM `AUTHORS`");
            db.execSQL("DELETE FROM `FILE_HASH_AUTHORS`");
            db.execSQL("DELETE FROM `OAUTH2_STORAGES`");
            // Marks the transaction to commit; if any delete throws first, this line is skipped
            // and endTransaction rolls back.
            super.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike, committing or rolling back the transaction.
            super.endTransaction();
            // Moves the write-ahead log into the main file; the cursor from the query is closed at
            // once so it does not stay open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. When clearAllTables is called inside an
            // outer transaction, the connection is still in a transaction here and compaction is
            // skipped.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * One migration per version step from 1 to 12, eleven in all; the last target matches the 12
     * given to the Delegate. Raising the version needs the next step added here.
     */
    @Override
    public List getAutoMigrations(Map map) {
        // Steps are added in version order, each one taking the schema one version further; Room
        // chains them to move an old file up to version 12.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new Migration1To2());
        arrayList.add(new Migration2To3());
        arrayList.add(new Migration3To4());
        arrayList.add(new Migration4To5());
        arrayList.add(new Migration5To6());
        arrayList.add(new Migration6To7());
        arrayList.add(new Migration7To8());
        arrayList.add(new Migration8To9());
        arrayList.add(new Migration9To10());
        arrayList.add(new Migration10To11());
        arrayList.add(new Migration11To12());
        return arrayList;
    }

    /**
     * An empty set means none of the migrations listed above needs a specification class supplied
     * at build time.
     */
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Maps DbDao to the converters StorageDao_Impl reports. A further DAO would need its own
     * entry.
     */
    @Override
    protected Map getRequiredTypeConverters() {
        // Keyed by DAO class; the value lists the converter classes StorageDao_Impl needs, which
        // Room checks against the converters it was given when the database was built.
        HashMap hashMap = new HashMap();
        hashMap.put(DbDao.class, StorageDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
