package zalderel.comicz.storages.data;

import androidx.room.InvalidationTracker;

import dao.StorageDao;
import dao.StorageDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o0.s_2;
import o0.u_2;
import q0.f_2;
import q0.f_2.a_2;
import q0.f_2.c_2;
import q0.f_2.e_2;
import s0.g_2;
import s0.h_2;

/**
 * Declares twelve tables in three places that must stay in step: the CREATE statements in a, the
 * expected descriptions in g and the names passed to InvalidationTracker in h. A schema change
 * also needs a new migration in k and a higher version than the 12 given to b_2.
 */
public final class StoragesDatabase_Impl extends StoragesDatabase {
    /**
     * Volatile so that the unlocked read in storageDao sees either null or a fully built
     * StorageDao_Impl, never a partly constructed one. The double-checked locking below depends on
     * it.
     */
    private volatile StorageDao _storageDao;

    /**
     * Returns one shared StorageDao for this database, built on the first call. Later calls return
     * the same instance without taking the lock.
     */
    @Override
    public StorageDao storageDao() {
        StorageDao _v;
        // Fast path: once the field is set, no thread blocks on this object's monitor.
        if (this._storageDao != null) {
            return this._storageDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have built the instance
            // between the first check and entering the block. Without this check two DAOs could be
            // created and one would be lost.
            if (this._storageDao == null) {
                this._storageDao = new StorageDao_Impl(this);
            }
            // Copied to a local inside the lock so the return does not read the volatile field a
            // second time.
            _v = this._storageDao;
        }
        return _v;
    }

    /**
     * Lists every table the tracker watches; both maps are empty. The names must be spelled
     * exactly as in the CREATE TABLE statements, and a table missing here is not tracked for
     * change notifications. room_master_table is left out.
     */
    @Override
    protected InvalidationTracker h() {
        HashMap _hashMap = new HashMap(0);
        HashMap _hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, _hashMap, _hashMap2, "STORAGES", "FOLDER_BROWSER_SETTINGS", "FOLDER_VIEWER_SETTINGS", "FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS", "HISTORY_ITEMS", "FILE_HASHES", "TAGS", "FILE_HASH_TAGS", "FILE_HASH_RATINGS", "AUTHORS", "FILE_HASH_AUTHORS", "OAUTH2_STORAGES");
    }

    // Builds the open helper that creates the schema (version 12) and validates existing tables.
    @Override
    protected h_2 i(o0.g_2 configuration) {
        // The two strings at the end are passed as they stand. The first is the same text written
        // into room_master_table in a, so change both together.
        u_2 openHelper = new u_2(configuration, new u_2.b_2(12) {
            // Builds the full current schema on a database with no tables yet. Every statement
            // uses IF NOT EXISTS, so a table that already exists is skipped instead of failing.
            // Parent tables (STORAGES, TAGS, AUTHORS) are created before the tables whose foreign
            // keys point at them.
            @Override
            public void a(g_2 db) {
                // The unique index below allows one row per (service_id, storage_key) pair;
                // inserting a second row with the same pair violates it. `order` is an SQL keyword
                // and works as a column name only because every name is quoted with backticks.
                db.J("CREATE TABLE IF NOT EXISTS `STORAGES` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `service_id` TEXT NOT NULL, `storage_key` TEXT NOT NULL, `display_name` TEXT, "
                        + "`parameters` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `order` TEXT)");
                db.J("CREATE UNIQUE INDEX IF NOT EXISTS `index_STORAGES_service_id_storage_key` ON `STORAGES` (`service_id`, `storage_key`)");
                // Composite key: one row per (storage_id, folder_id). ON DELETE CASCADE removes
                // these rows when their STORAGES row is deleted. The DEFAULT texts are repeated in
                // g as the strings "false" and "0", so keep both places in step.
                db.J("CREATE TABLE IF NOT EXISTS `FOLDER_BROWSER_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `view_type` INTEGER NOT NULL, `thumbnail_size` INTEGER NOT NULL, "
                        + "`sort_type` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `show_thumbnail` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, "
                        + "`natural_sort_order` INTEGER NOT NULL DEFAULT false, `grouping` INTEGER NOT NULL DEFAULT false, `group_type` INTEGER NOT NULL DEFAULT 0, `group_order` INTEGER NOT NULL DEFAULT 0, "
                        + "`hide_file_extension` INTEGER NOT NULL DEFAULT false, `hide_author` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`storage_id`, `folder_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.J("CREATE INDEX IF NOT EXISTS `index_FOLDER_BROWSER_SETTINGS_updated_at` ON `FOLDER_BROWSER_SETTINGS` (`updated_at`)");
                db.J("CREATE TABLE IF NOT EXISTS `FOLDER_VIEWER_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `show_control_ui` INTEGER NOT NULL, `film_strip_mode` INTEGER NOT NULL, "
                        + "`page_view_mode` INTEGER NOT NULL, `page_direction` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.J("CREATE INDEX IF NOT EXISTS `index_FOLDER_VIEWER_SETTINGS_updated_at` ON `FOLDER_VIEWER_SETTINGS` (`updated_at`)");
                // Blur and unsharp-mask columns, including their enable flags, are nullable. The
                // other effects have a NOT NULL flag and main value, so only blur and unsharp-mask
                // can hold no value. Every *_effect_order column is nullable.
                db.J("CREATE TABLE IF NOT EXISTS `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, "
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
                db.J("CREATE INDEX IF NOT EXISTS `index_FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS_updated_at` ON `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` (`updated_at`)");
                // One history row per (storage_id, folder_id). The second index is declared DESC,
                // and g expects "DESC" for it too.
                db.J("CREATE TABLE IF NOT EXISTS `HISTORY_ITEMS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `folder_name` TEXT NOT NULL, `parent_folder_id` TEXT, `parent_folder_name` TEXT, "
                        + "`page_view_mode` INTEGER NOT NULL, `page_direction` INTEGER NOT NULL, `page_view_index` INTEGER NOT NULL, `num_of_page_views` INTEGER NOT NULL, `read` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.J("CREATE INDEX IF NOT EXISTS `index_HISTORY_ITEMS_storage_id_parent_folder_id` ON `HISTORY_ITEMS` (`storage_id`, `parent_folder_id`)");
                db.J("CREATE INDEX IF NOT EXISTS `index_HISTORY_ITEMS_updated_at` ON `HISTORY_ITEMS` (`updated_at` DESC)");
                // Keyed by (storage_id, file_id); hash is neither unique nor indexed, so several
                // files may share one hash. FILE_HASH_TAGS, FILE_HASH_RATINGS and
                // FILE_HASH_AUTHORS key on hash with no foreign key to this table. Their rows stay
                // when a storage's FILE_HASHES rows are removed by cascade.
                db.J("CREATE TABLE IF NOT EXISTS `FILE_HASHES` (`storage_id` INTEGER NOT NULL, `file_id` TEXT NOT NULL, `version` TEXT, `hash` BLOB NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `width` INTEGER, `height` INTEGER, `x_resolution` REAL, `y_resolution` REAL, `resolution_unit` INTEGER, "
                        + "`image_description` TEXT, `camera_manufacture` TEXT, `camera_model` TEXT, `artiest` TEXT, `software` TEXT, `copyright` TEXT, `exif_version` TEXT, "
                        + "`color_space` INTEGER, `date_time` INTEGER, `offset_date_time` INTEGER, `date_time_original` INTEGER, `offset_date_time_original` INTEGER, `date_time_digitized` INTEGER, "
                        + "`offset_date_time_digitized` INTEGER, `f_number` REAL, `aperture` REAL, `exposure_time` REAL, `iso_speed` INTEGER, `focal_length` REAL, "
                        + "`gps_version_id` TEXT, `gps_date_time` INTEGER, `longitude` REAL, `latitude` REAL, PRIMARY KEY(`storage_id`, `file_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // name is unique through index_TAGS_name; AUTHORS below follows the same layout.
                db.J("CREATE TABLE IF NOT EXISTS `TAGS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_key` TEXT, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
                db.J("CREATE UNIQUE INDEX IF NOT EXISTS `index_TAGS_name` ON `TAGS` (`name`)");
                // Deleting a TAGS row removes its links here by cascade; hash has no parent table.
                db.J("CREATE TABLE IF NOT EXISTS `FILE_HASH_TAGS` (`hash` BLOB NOT NULL, `tag_id` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`, `tag_id`), "
                        + "FOREIGN KEY(`tag_id`) REFERENCES `TAGS`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Primary key on hash alone allows at most one rating per hash.
                db.J("CREATE TABLE IF NOT EXISTS `FILE_HASH_RATINGS` (`hash` BLOB NOT NULL, `rating` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
                db.J("CREATE TABLE IF NOT EXISTS `AUTHORS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_key` TEXT, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
                db.J("CREATE UNIQUE INDEX IF NOT EXISTS `index_AUTHORS_name` ON `AUTHORS` (`name`)");
                db.J("CREATE TABLE IF NOT EXISTS `FILE_HASH_AUTHORS` (`hash` BLOB NOT NULL, `author_id` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`hash`, `author_id`), "
                        + "FOREIGN KEY(`author_id`) REFERENCES `AUTHORS`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // At most one token row per storage, removed together with its STORAGES row.
                db.J("CREATE TABLE IF NOT EXISTS `OAUTH2_STORAGES` (`storage_id` INTEGER NOT NULL, `refresh_token` TEXT NOT NULL, PRIMARY KEY(`storage_id`), "
                        + "FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Holds a single row with id 42. INSERT OR REPLACE overwrites that row instead of
                // failing when a runs against a database that already has it.
                db.J("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.J("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b737f03ed3da86854bcb8cd17136a354')");
            }

            // Drops the twelve schema tables, then calls b on each element of h when h is
            // non-null. room_master_table is not dropped. A table added to a must also be dropped
            // here.
            @Override
            public void b(g_2 db) {
                db.J("DROP TABLE IF EXISTS `STORAGES`");
                db.J("DROP TABLE IF EXISTS `FOLDER_BROWSER_SETTINGS`");
                db.J("DROP TABLE IF EXISTS `FOLDER_VIEWER_SETTINGS`");
                db.J("DROP TABLE IF EXISTS `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS`");
                db.J("DROP TABLE IF EXISTS `HISTORY_ITEMS`");
                db.J("DROP TABLE IF EXISTS `FILE_HASHES`");
                db.J("DROP TABLE IF EXISTS `TAGS`");
                db.J("DROP TABLE IF EXISTS `FILE_HASH_TAGS`");
                db.J("DROP TABLE IF EXISTS `FILE_HASH_RATINGS`");
                db.J("DROP TABLE IF EXISTS `AUTHORS`");
                db.J("DROP TABLE IF EXISTS `FILE_HASH_AUTHORS`");
                db.J("DROP TABLE IF EXISTS `OAUTH2_STORAGES`");
                List list = StoragesDatabase_Impl.this.h;
                if (list != null) {
                    for (s_2.b_2 callback : (List<s_2.b_2>) list) {
                        callback.b(db);
                    }
                }
            }

            // Calls a on each element of h; does nothing when h is null.
            @Override
            public void c(g_2 db) {
                List list = StoragesDatabase_Impl.this.h;
                if (list != null) {
                    for (s_2.b_2 callback : (List<s_2.b_2>) list) {
                        callback.a(db);
                    }
                }
            }

            @Override
            public void d(g_2 db) {
                StoragesDatabase_Impl.this.a = db;
                db.J("PRAGMA foreign_keys = ON");
                StoragesDatabase_Impl.this.y(db);
                List list = StoragesDatabase_Impl.this.h;
                if (list != null) {
                    for (s_2.b_2 callback : (List<s_2.b_2>) list) {
                        callback.c(db);
                    }
                }
            }

            @Override
            public void e(g_2 db) {
            }

            @Override
            public void f(g_2 db) {
                q0.b_2.b(db);
            }

            // Checks each table in turn against its expected description. The first mismatch
            // returns false with a message naming the table, its class and both the expected and
            // found descriptions; later tables are not checked. True with a null message is
            // returned only when all twelve match.
            @Override
            public u_2.c_2 g(g_2 db) {
                // Each map is sized to its table's column count, e.g. 8 here, 15 for
                // FOLDER_BROWSER_SETTINGS and 34 for FILE_HASHES; the number only sizes the map.
                // In every a_2 the third argument is true exactly for NOT NULL columns. The fourth
                // is 1 and 2 for the first and second primary-key column and 0 otherwise.
                HashMap storagesColumns = new HashMap(8);
                storagesColumns.put("id", new a_2("id", "INTEGER", true, 1, null, 1));
                storagesColumns.put("service_id", new a_2("service_id", "TEXT", true, 0, null, 1));
                storagesColumns.put("storage_key", new a_2("storage_key", "TEXT", true, 0, null, 1));
                storagesColumns.put("display_name", new a_2("display_name", "TEXT", false, 0, null, 1));
                storagesColumns.put("parameters", new a_2("parameters", "TEXT", false, 0, null, 1));
                storagesColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                storagesColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                storagesColumns.put("order", new a_2("order", "TEXT", false, 0, null, 1));
                HashSet storagesForeignKeys = new HashSet(0);
                HashSet storagesIndices = new HashSet(1);
                // true here and for the TAGS and AUTHORS name indices matches the UNIQUE indices
                // in a; the other indices pass false.
                storagesIndices.add(new e_2("index_STORAGES_service_id_storage_key", true, Arrays.asList(new String[]{"service_id", "storage_key"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                f_2 storagesInfo = new f_2("STORAGES", storagesColumns, storagesForeignKeys, storagesIndices);
                f_2 storagesExisting = f_2.a(db, "STORAGES");
                if (!storagesInfo.equals(storagesExisting)) {
                    return new u_2.c_2(false, "STORAGES(zalderel.comicz.storages.data.DbStorage).\n Expected:\n" + storagesInfo + "\n Found:\n" + storagesExisting);
                }
                HashMap browserSettingsColumns = new HashMap(15);
                browserSettingsColumns.put("storage_id", new a_2("storage_id", "INTEGER", true, 1, null, 1));
                browserSettingsColumns.put("folder_id", new a_2("folder_id", "TEXT", true, 2, null, 1));
                browserSettingsColumns.put("view_type", new a_2("view_type", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("thumbnail_size", new a_2("thumbnail_size", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("sort_type", new a_2("sort_type", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("sort_order", new a_2("sort_order", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("show_thumbnail", new a_2("show_thumbnail", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                browserSettingsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                // These defaults must match the DEFAULT clauses in the FOLDER_BROWSER_SETTINGS
                // statement.
                browserSettingsColumns.put("natural_sort_order", new a_2("natural_sort_order", "INTEGER", true, 0, "false", 1));
                browserSettingsColumns.put("grouping", new a_2("grouping", "INTEGER", true, 0, "false", 1));
                browserSettingsColumns.put("group_type", new a_2("group_type", "INTEGER", true, 0, "0", 1));
                browserSettingsColumns.put("group_order", new a_2("group_order", "INTEGER", true, 0, "0", 1));
                browserSettingsColumns.put("hide_file_extension", new a_2("hide_file_extension", "INTEGER", true, 0, "false", 1));
                browserSettingsColumns.put("hide_author", new a_2("hide_author", "INTEGER", true, 0, "false", 1));
                HashSet browserSettingsForeignKeys = new HashSet(1);
                // "CASCADE" and "NO ACTION" mirror ON DELETE CASCADE ON UPDATE NO ACTION in the
                // CREATE statement.
                browserSettingsForeignKeys.add(new c_2("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet browserSettingsIndices = new HashSet(1);
                browserSettingsIndices.add(new e_2("index_FOLDER_BROWSER_SETTINGS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"ASC"})));
                f_2 browserSettingsInfo = new f_2("FOLDER_BROWSER_SETTINGS", browserSettingsColumns, browserSettingsForeignKeys, browserSettingsIndices);
                f_2 browserSettingsExisting = f_2.a(db, "FOLDER_BROWSER_SETTINGS");
                if (!browserSettingsInfo.equals(browserSettingsExisting)) {
                    return new u_2.c_2(false, "FOLDER_BROWSER_SETTINGS(zalderel.comicz.storages.data.DbFolderBrowserSettings).\n Expected:\n" + browserSettingsInfo + "\n Found:\n" + browserSettingsExisting);
                }
                HashMap viewerSettingsColumns = new HashMap(8);
                viewerSettingsColumns.put("storage_id", new a_2("storage_id", "INTEGER", true, 1, null, 1));
                viewerSettingsColumns.put("folder_id", new a_2("folder_id", "TEXT", true, 2, null, 1));
                viewerSettingsColumns.put("show_control_ui", new a_2("show_control_ui", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("film_strip_mode", new a_2("film_strip_mode", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("page_view_mode", new a_2("page_view_mode", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("page_direction", new a_2("page_direction", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                viewerSettingsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                HashSet viewerSettingsForeignKeys = new HashSet(1);
                viewerSettingsForeignKeys.add(new c_2("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet viewerSettingsIndices = new HashSet(1);
                viewerSettingsIndices.add(new e_2("index_FOLDER_VIEWER_SETTINGS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"ASC"})));
                f_2 viewerSettingsInfo = new f_2("FOLDER_VIEWER_SETTINGS", viewerSettingsColumns, viewerSettingsForeignKeys, viewerSettingsIndices);
                f_2 viewerSettingsExisting = f_2.a(db, "FOLDER_VIEWER_SETTINGS");
                if (!viewerSettingsInfo.equals(viewerSettingsExisting)) {
                    return new u_2.c_2(false, "FOLDER_VIEWER_SETTINGS(zalderel.comicz.storages.data.DbFolderViewerSettings).\n Expected:\n" + viewerSettingsInfo + "\n Found:\n" + viewerSettingsExisting);
                }
                HashMap imageEffectColumns = new HashMap(28);
                imageEffectColumns.put("storage_id", new a_2("storage_id", "INTEGER", true, 1, null, 1));
                imageEffectColumns.put("folder_id", new a_2("folder_id", "TEXT", true, 2, null, 1));
                imageEffectColumns.put("enable_brightness_effect", new a_2("enable_brightness_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("brightness_effect_order", new a_2("brightness_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("brightness_effect_brightness", new a_2("brightness_effect_brightness", "REAL", true, 0, null, 1));
                imageEffectColumns.put("enable_contrast_effect", new a_2("enable_contrast_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("contrast_effect_order", new a_2("contrast_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("contrast_effect_contrast", new a_2("contrast_effect_contrast", "REAL", true, 0, null, 1));
                imageEffectColumns.put("enable_saturation_effect", new a_2("enable_saturation_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("saturation_effect_order", new a_2("saturation_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("saturation_effect_saturation", new a_2("saturation_effect_saturation", "REAL", true, 0, null, 1));
                imageEffectColumns.put("enable_grayscale_effect", new a_2("enable_grayscale_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("grayscale_effect_order", new a_2("grayscale_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("enable_invert_effect", new a_2("enable_invert_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("invert_effect_order", new a_2("invert_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("enable_crop_margin_effect", new a_2("enable_crop_margin_effect", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("crop_margin_effect_order", new a_2("crop_margin_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("crop_margin_effect_threshold", new a_2("crop_margin_effect_threshold", "REAL", true, 0, null, 1));
                // Nullable, matching the CREATE statement, where the blur and unsharp-mask columns
                // lack NOT NULL.
                imageEffectColumns.put("enable_gaussian_blur_effect", new a_2("enable_gaussian_blur_effect", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("gaussian_blur_effect_order", new a_2("gaussian_blur_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("gaussian_blur_effect_radius", new a_2("gaussian_blur_effect_radius", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("enable_unsharp_mask_effect", new a_2("enable_unsharp_mask_effect", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_order", new a_2("unsharp_mask_effect_order", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_radius", new a_2("unsharp_mask_effect_radius", "INTEGER", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_k", new a_2("unsharp_mask_effect_k", "REAL", false, 0, null, 1));
                imageEffectColumns.put("unsharp_mask_effect_threshold", new a_2("unsharp_mask_effect_threshold", "REAL", false, 0, null, 1));
                imageEffectColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                imageEffectColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                HashSet imageEffectForeignKeys = new HashSet(1);
                imageEffectForeignKeys.add(new c_2("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet imageEffectIndices = new HashSet(1);
                imageEffectIndices.add(new e_2("index_FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"ASC"})));
                f_2 imageEffectInfo = new f_2("FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS", imageEffectColumns, imageEffectForeignKeys, imageEffectIndices);
                f_2 imageEffectExisting = f_2.a(db, "FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS");
                if (!imageEffectInfo.equals(imageEffectExisting)) {
                    return new u_2.c_2(false, "FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS(zalderel.comicz.storages.data.DbFolderViewerImageEffectSettings).\n Expected:\n" + imageEffectInfo + "\n Found:\n" + imageEffectExisting);
                }
                HashMap historyItemsColumns = new HashMap(12);
                historyItemsColumns.put("storage_id", new a_2("storage_id", "INTEGER", true, 1, null, 1));
                historyItemsColumns.put("folder_id", new a_2("folder_id", "TEXT", true, 2, null, 1));
                historyItemsColumns.put("folder_name", new a_2("folder_name", "TEXT", true, 0, null, 1));
                historyItemsColumns.put("parent_folder_id", new a_2("parent_folder_id", "TEXT", false, 0, null, 1));
                historyItemsColumns.put("parent_folder_name", new a_2("parent_folder_name", "TEXT", false, 0, null, 1));
                historyItemsColumns.put("page_view_mode", new a_2("page_view_mode", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("page_direction", new a_2("page_direction", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("page_view_index", new a_2("page_view_index", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("num_of_page_views", new a_2("num_of_page_views", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("read", new a_2("read", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                historyItemsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                HashSet historyItemsForeignKeys = new HashSet(1);
                historyItemsForeignKeys.add(new c_2("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet historyItemsIndices = new HashSet(2);
                historyItemsIndices.add(new e_2("index_HISTORY_ITEMS_storage_id_parent_folder_id", false, Arrays.asList(new String[]{"storage_id", "parent_folder_id"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                // "DESC" must stay in step with `updated_at` DESC in the CREATE INDEX for
                // HISTORY_ITEMS.
                historyItemsIndices.add(new e_2("index_HISTORY_ITEMS_updated_at", false, Arrays.asList(new String[]{"updated_at"}), Arrays.asList(new String[]{"DESC"})));
                f_2 historyItemsInfo = new f_2("HISTORY_ITEMS", historyItemsColumns, historyItemsForeignKeys, historyItemsIndices);
                f_2 historyItemsExisting = f_2.a(db, "HISTORY_ITEMS");
                if (!historyItemsInfo.equals(historyItemsExisting)) {
                    return new u_2.c_2(false, "HISTORY_ITEMS(zalderel.comicz.storages.data.DbHistoryItem).\n Expected:\n" + historyItemsInfo + "\n Found:\n" + historyItemsExisting);
                }
                HashMap fileHashesColumns = new HashMap(34);
                fileHashesColumns.put("storage_id", new a_2("storage_id", "INTEGER", true, 1, null, 1));
                fileHashesColumns.put("file_id", new a_2("file_id", "TEXT", true, 2, null, 1));
                fileHashesColumns.put("version", new a_2("version", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("hash", new a_2("hash", "BLOB", true, 0, null, 1));
                fileHashesColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                fileHashesColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                fileHashesColumns.put("width", new a_2("width", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("height", new a_2("height", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("x_resolution", new a_2("x_resolution", "REAL", false, 0, null, 1));
                fileHashesColumns.put("y_resolution", new a_2("y_resolution", "REAL", false, 0, null, 1));
                fileHashesColumns.put("resolution_unit", new a_2("resolution_unit", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("image_description", new a_2("image_description", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("camera_manufacture", new a_2("camera_manufacture", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("camera_model", new a_2("camera_model", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("artiest", new a_2("artiest", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("software", new a_2("software", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("copyright", new a_2("copyright", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("exif_version", new a_2("exif_version", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("color_space", new a_2("color_space", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("date_time", new a_2("date_time", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("offset_date_time", new a_2("offset_date_time", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("date_time_original", new a_2("date_time_original", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("offset_date_time_original", new a_2("offset_date_time_original", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("date_time_digitized", new a_2("date_time_digitized", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("offset_date_time_digitized", new a_2("offset_date_time_digitized", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("f_number", new a_2("f_number", "REAL", false, 0, null, 1));
                fileHashesColumns.put("aperture", new a_2("aperture", "REAL", false, 0, null, 1));
                fileHashesColumns.put("exposure_time", new a_2("exposure_time", "REAL", false, 0, null, 1));
                fileHashesColumns.put("iso_speed", new a_2("iso_speed", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("focal_length", new a_2("focal_length", "REAL", false, 0, null, 1));
                fileHashesColumns.put("gps_version_id", new a_2("gps_version_id", "TEXT", false, 0, null, 1));
                fileHashesColumns.put("gps_date_time", new a_2("gps_date_time", "INTEGER", false, 0, null, 1));
                fileHashesColumns.put("longitude", new a_2("longitude", "REAL", false, 0, null, 1));
                fileHashesColumns.put("latitude", new a_2("latitude", "REAL", false, 0, null, 1));
                HashSet fileHashesForeignKeys = new HashSet(1);
                fileHashesForeignKeys.add(new c_2("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                // FILE_HASHES has no index, so the expected set is empty. An index added in a must
                // also be added here.
                HashSet fileHashesIndices = new HashSet(0);
                f_2 fileHashesInfo = new f_2("FILE_HASHES", fileHashesColumns, fileHashesForeignKeys, fileHashesIndices);
                f_2 fileHashesExisting = f_2.a(db, "FILE_HASHES");
                if (!fileHashesInfo.equals(fileHashesExisting)) {
                    return new u_2.c_2(false, "FILE_HASHES(zalderel.comicz.storages.data.DbFileHash).\n Expected:\n" + fileHashesInfo + "\n Found:\n" + fileHashesExisting);
                }
                HashMap tagsColumns = new HashMap(5);
                tagsColumns.put("id", new a_2("id", "INTEGER", true, 1, null, 1));
                tagsColumns.put("name", new a_2("name", "TEXT", true, 0, null, 1));
                tagsColumns.put("sort_key", new a_2("sort_key", "TEXT", false, 0, null, 1));
                tagsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                tagsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                HashSet tagsForeignKeys = new HashSet(0);
                HashSet tagsIndices = new HashSet(1);
                tagsIndices.add(new e_2("index_TAGS_name", true, Arrays.asList(new String[]{"name"}), Arrays.asList(new String[]{"ASC"})));
                f_2 tagsInfo = new f_2("TAGS", tagsColumns, tagsForeignKeys, tagsIndices);
                f_2 tagsExisting = f_2.a(db, "TAGS");
                if (!tagsInfo.equals(tagsExisting)) {
                    return new u_2.c_2(false, "TAGS(zalderel.comicz.storages.data.DbTag).\n Expected:\n" + tagsInfo + "\n Found:\n" + tagsExisting);
                }
                HashMap fileHashTagsColumns = new HashMap(4);
                fileHashTagsColumns.put("hash", new a_2("hash", "BLOB", true, 1, null, 1));
                fileHashTagsColumns.put("tag_id", new a_2("tag_id", "INTEGER", true, 2, null, 1));
                fileHashTagsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                fileHashTagsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                HashSet fileHashTagsForeignKeys = new HashSet(1);
                fileHashTagsForeignKeys.add(new c_2("TAGS", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"tag_id"}), Arrays.asList(new String[]{"id"})));
                HashSet fileHashTagsIndices = new HashSet(0);
                f_2 fileHashTagsInfo = new f_2("FILE_HASH_TAGS", fileHashTagsColumns, fileHashTagsForeignKeys, fileHashTagsIndices);
                f_2 fileHashTagsExisting = f_2.a(db, "FILE_HASH_TAGS");
                if (!fileHashTagsInfo.equals(fileHashTagsExisting)) {
                    return new u_2.c_2(false, "FILE_HASH_TAGS(zalderel.comicz.storages.data.DbFileHashTag).\n Expected:\n" + fileHashTagsInfo + "\n Found:\n" + fileHashTagsExisting);
                }
                HashMap fileHashRatingsColumns = new HashMap(4);
                fileHashRatingsColumns.put("hash", new a_2("hash", "BLOB", true, 1, null, 1));
                fileHashRatingsColumns.put("rating", new a_2("rating", "INTEGER", true, 0, null, 1));
                fileHashRatingsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                fileHashRatingsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                HashSet fileHashRatingsForeignKeys = new HashSet(0);
                HashSet fileHashRatingsIndices = new HashSet(0);
                f_2 fileHashRatingsInfo = new f_2("FILE_HASH_RATINGS", fileHashRatingsColumns, fileHashRatingsForeignKeys, fileHashRatingsIndices);
                f_2 fileHashRatingsExisting = f_2.a(db, "FILE_HASH_RATINGS");
                if (!fileHashRatingsInfo.equals(fileHashRatingsExisting)) {
                    return new u_2.c_2(false, "FILE_HASH_RATINGS(zalderel.comicz.storages.data.DbFileHashRating).\n Expected:\n" + fileHashRatingsInfo + "\n Found:\n" + fileHashRatingsExisting);
                }
                HashMap authorsColumns = new HashMap(5);
                authorsColumns.put("id", new a_2("id", "INTEGER", true, 1, null, 1));
                authorsColumns.put("name", new a_2("name", "TEXT", true, 0, null, 1));
                authorsColumns.put("sort_key", new a_2("sort_key", "TEXT", false, 0, null, 1));
                authorsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                authorsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                HashSet authorsForeignKeys = new HashSet(0);
                HashSet authorsIndices = new HashSet(1);
                authorsIndices.add(new e_2("index_AUTHORS_name", true, Arrays.asList(new String[]{"name"}), Arrays.asList(new String[]{"ASC"})));
                f_2 authorsInfo = new f_2("AUTHORS", authorsColumns, authorsForeignKeys, authorsIndices);
                f_2 authorsExisting = f_2.a(db, "AUTHORS");
                if (!authorsInfo.equals(authorsExisting)) {
                    return new u_2.c_2(false, "AUTHORS(zalderel.comicz.storages.data.DbAuthor).\n Expected:\n" + authorsInfo + "\n Found:\n" + authorsExisting);
                }
                HashMap fileHashAuthorsColumns = new HashMap(4);
                fileHashAuthorsColumns.put("hash", new a_2("hash", "BLOB", true, 1, null, 1));
                fileHashAuthorsColumns.put("author_id", new a_2("author_id", "INTEGER", true, 2, null, 1));
                fileHashAuthorsColumns.put("updated_at", new a_2("updated_at", "INTEGER", true, 0, null, 1));
                fileHashAuthorsColumns.put("created_at", new a_2("created_at", "INTEGER", true, 0, null, 1));
                HashSet fileHashAuthorsForeignKeys = new HashSet(1);
                fileHashAuthorsForeignKeys.add(new c_2("AUTHORS", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"author_id"}), Arrays.asList(new String[]{"id"})));
                HashSet fileHashAuthorsIndices = new HashSet(0);
                f_2 fileHashAuthorsInfo = new f_2("FILE_HASH_AUTHORS", fileHashAuthorsColumns, fileHashAuthorsForeignKeys, fileHashAuthorsIndices);
                f_2 fileHashAuthorsExisting = f_2.a(db, "FILE_HASH_AUTHORS");
                if (!fileHashAuthorsInfo.equals(fileHashAuthorsExisting)) {
                    return new u_2.c_2(false, "FILE_HASH_AUTHORS(zalderel.comicz.storages.data.DbFileHashAuthor).\n Expected:\n" + fileHashAuthorsInfo + "\n Found:\n" + fileHashAuthorsExisting);
                }
                HashMap oauth2StoragesColumns = new HashMap(2);
                oauth2StoragesColumns.put("storage_id", new a_2("storage_id", "INTEGER", true, 1, null, 1));
                oauth2StoragesColumns.put("refresh_token", new a_2("refresh_token", "TEXT", true, 0, null, 1));
                HashSet oauth2StoragesForeignKeys = new HashSet(1);
                oauth2StoragesForeignKeys.add(new c_2("STORAGES", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"storage_id"}), Arrays.asList(new String[]{"id"})));
                HashSet oauth2StoragesIndices = new HashSet(0);
                f_2 oauth2StoragesInfo = new f_2("OAUTH2_STORAGES", oauth2StoragesColumns, oauth2StoragesForeignKeys, oauth2StoragesIndices);
                f_2 oauth2StoragesExisting = f_2.a(db, "OAUTH2_STORAGES");
                if (!oauth2StoragesInfo.equals(oauth2StoragesExisting)) {
                    return new u_2.c_2(false, "OAUTH2_STORAGES(zalderel.comicz.storages.data.DbOAuth2Storage).\n Expected:\n" + oauth2StoragesInfo + "\n Found:\n" + oauth2StoragesExisting);
                }
                return new u_2.c_2(true, null);
            }
        }, "b737f03ed3da86854bcb8cd17136a354", "db65c1bb65915b255bbe3f46ab7b241b");
        h_2.b_2 helperConfiguration = h_2.b_2.a(configuration.a).d(configuration.b).c(openHelper).b();
        return configuration.c.a(helperConfiguration);
    }

    /**
     * One migration per version step from 1 to 12, eleven in all; the last target matches the 12
     * given to b_2. Raising the version needs the next step added here.
     */
    @Override
    public List k(Map map) {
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

    @Override
    public Set q() {
        return new HashSet();
    }

    /**
     * Maps StorageDao to the converters StorageDao_Impl reports. A further DAO would need its own
     * entry.
     */
    @Override
    protected Map r() {
        HashMap hashMap = new HashMap();
        hashMap.put(StorageDao.class, StorageDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
