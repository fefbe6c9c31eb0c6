/*
 * Maps rows of the storage, folder settings, history, hash, tag, rating, author and token tables
 * to and from the app.db entity classes. The constructor builds every adapter and shared statement
 * once. Write methods hand these to one of the two transaction helpers. Reads build a
 * RoomSQLiteQuery with query, which binds arguments through bindAll and bindValue, and turn rows
 * into objects with a RowReader in queryFirst or queryList. LiveData methods wrap the same reads
 * so that Room runs them again whenever one of the listed tables changes. Blocking reads first
 * assert that no suspending transaction is open.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.Author;
import app.db.DbDao;
import app.db.DbFileHash;
import app.db.DbFolderViewerSettings;
import app.db.DbFullFileHashTag;
import app.db.DbFullTag;
import app.db.DbHistoryItem;
import app.db.DbImageFile;
import app.db.DbOAuth2Storage;
import app.db.DbStorage;
import app.db.DbTag;
import app.db.FileHashRating;
import app.db.FolderBrowserSettings;
import app.db.FolderViewerImageEffectSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the tables of StoragesDatabase (schema version 12) through __db. Each adapter
 * binds a row's values in the column order of its SQL; an update binds the row's key again after
 * them. Writes run in a transaction, suspending ones on Room's transaction executor.
 */
public final class StorageDao_Impl extends DbDao {
    /**
     * Builds one object from the cursor's current row without moving the cursor. queryList calls
     * it once per row and queryFirst at most once, so a reader that moved the cursor would make
     * queryList skip rows.
     */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Every adapter, shared statement and query of this object is created against and run on this
     * database.
     */
    private final RoomDatabase __db;

    /**
     * One insert adapter per entity type, each pairing an INSERT text with the bind order for that
     * entity; all are built in the constructor and reused by every call.
     */
    private final EntityInsertionAdapter<DbStorage> __insertionAdapterOfDbStorage;

    private final EntityInsertionAdapter<FolderBrowserSettings> __insertionAdapterOfFolderBrowserSettings;

    private final EntityInsertionAdapter<DbFolderViewerSettings> __insertionAdapterOfDbFolderViewerSettings;

    private final EntityInsertionAdapter<FolderViewerImageEffectSettings> __insertionAdapterOfFolderViewerImageEffectSettings;

    private final EntityInsertionAdapter<DbHistoryItem> __insertionAdapterOfDbHistoryItem;

    private final EntityInsertionAdapter<DbImageFile> __insertionAdapterOfDbImageFile;

    private final EntityInsertionAdapter<DbTag> __insertionAdapterOfDbTag;

    private final EntityInsertionAdapter<DbFileHash> __insertionAdapterOfDbFileHash;

    private final EntityInsertionAdapter<FileHashRating> __insertionAdapterOfFileHashRating;

    private final EntityInsertionAdapter<Author> __insertionAdapterOfAuthor;

    private final EntityInsertionAdapter<DbOAuth2Storage> __insertionAdapterOfDbOAuth2Storage;

    /**
     * Delete adapters bind only the key values named in their WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<DbStorage> __deletionAdapterOfDbStorage;

    private final EntityDeletionOrUpdateAdapter<DbHistoryItem> __deletionAdapterOfDbHistoryItem;

    private final EntityDeletionOrUpdateAdapter<DbTag> __deletionAdapterOfDbTag;

    private final EntityDeletionOrUpdateAdapter<Author> __deletionAdapterOfAuthor;

    /**
     * Update adapters bind every column in SET order, then the key values again at the indexes
     * just after the last SET value.
     */
    private final EntityDeletionOrUpdateAdapter<DbStorage> __updateAdapterOfDbStorage;

    private final EntityDeletionOrUpdateAdapter<FolderBrowserSettings> __updateAdapterOfFolderBrowserSettings;

    private final EntityDeletionOrUpdateAdapter<DbFolderViewerSettings> __updateAdapterOfDbFolderViewerSettings;

    private final EntityDeletionOrUpdateAdapter<FolderViewerImageEffectSettings> __updateAdapterOfFolderViewerImageEffectSettings;

    private final EntityDeletionOrUpdateAdapter<DbHistoryItem> __updateAdapterOfDbHistoryItem;

    private final EntityDeletionOrUpdateAdapter<DbTag> __updateAdapterOfDbTag;

    private final EntityDeletionOrUpdateAdapter<FileHashRating> __updateAdapterOfFileHashRating;

    private final EntityDeletionOrUpdateAdapter<Author> __updateAdapterOfAuthor;

    /**
     * Statements with fixed SQL that execute acquires, binds and releases around each run; only
     * the hash delete takes an argument.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearFileHashes;

    private final SharedSQLiteStatement __preparedStmtOfClearBrowserSettings;

    private final SharedSQLiteStatement __preparedStmtOfClearRatings;

    private final SharedSQLiteStatement __preparedStmtOfClearImageEffectSettings;

    private final SharedSQLiteStatement __preparedStmtOfClearTags;

    private final SharedSQLiteStatement __preparedStmtOfClearViewerSettings;

    private final SharedSQLiteStatement __preparedStmtOfClearHistoryItems;

    private final SharedSQLiteStatement __preparedStmtOfDeleteFileHashes;

    /**
     * Only builds objects; no SQL runs until a method uses an adapter, shared statement or query.
     */
    public StorageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbStorage = new EntityInsertionAdapter<DbStorage>(__db) {
            @Override
            protected String createQuery() {
                // nullif turns the id 0 of a new row into NULL, so AUTOINCREMENT picks the id.
                return "INSERT OR ABORT INTO `STORAGES` (`id`,`service_id`,`storage_key`,`display_name`,`parameters`,`created_at`,`updated_at`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            // columnsOf yields the eight values in the INSERT's column order. The row id comes
            // first, so nullif sees it.
            @Override
            protected void bind(SupportSQLiteStatement statement, DbStorage value) {
                bindAll(statement, columnsOf(value));
            }
        };
        // Rows carry no generated id. OR ABORT makes an insert that breaks a table constraint,
        // such as an existing key, throw and undo that statement instead of replacing the row.
        this.__insertionAdapterOfFolderBrowserSettings = new EntityInsertionAdapter<FolderBrowserSettings>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `FOLDER_BROWSER_SETTINGS` (`storage_id`,`folder_id`,`view_type`,`thumbnail_size`,`sort_type`,`sort_order`,`show_thumbnail`,`created_at`,`updated_at`,`natural_sort_order`,`grouping`,`group_type`,`group_order`,`hide_file_extension`,`hide_author`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // columnsOf yields 15 values for the 15 placeholders. Adding a column means changing
            // the SQL, columnsOf and readBrowserSettings together.
            @Override
            protected void bind(SupportSQLiteStatement statement, FolderBrowserSettings value) {
                bindAll(statement, columnsOf(value));
            }
        };
        this.__insertionAdapterOfDbFolderViewerSettings = new EntityInsertionAdapter<DbFolderViewerSettings>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `FOLDER_VIEWER_SETTINGS` (`storage_id`,`folder_id`,`show_control_ui`,`film_strip_mode`,`page_view_mode`,`page_direction`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbFolderViewerSettings value) {
                bindAll(statement, columnsOf(value));
            }
        };
        // 28 columns: the storage and folder key, then for each effect its enable flag, its order
        // and any parameters, and last the two timestamps.
        this.__insertionAdapterOfFolderViewerImageEffectSettings = new EntityInsertionAdapter<FolderViewerImageEffectSettings>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` (`storage_id`,`folder_id`,`enable_brightness_effect`,`brightness_effect_order`,`brightness_effect_brightness`,`enable_contrast_effect`,`contrast_effect_order`,`contrast_effect_contrast`,`enable_saturation_effect`,`saturation_effect_order`,`saturation_effect_saturation`,`enable_grayscale_effect`,`grayscale_effect_order`,`enable_invert_effect`,`invert_effect_order`,`enable_crop_margin_effect`,`crop_margin_effect_order`,`crop_margin_effect_threshold`,`enable_gaussian_blur_effect`,`gaussian_blur_effect_order`,`gaussian_blur_effect_radius`,`enable_unsharp_mask_effect`,`unsharp_mask_effect_order`,`unsharp_mask_effect_radius`,`unsharp_mask_effect_k`,`unsharp_mask_effect_threshold`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // columnsOf gives exactly 28 values, bound at indexes 1 to 28.
            @Override
            protected void bind(SupportSQLiteStatement statement, FolderViewerImageEffectSettings value) {
                bindAll(statement, columnsOf(value));
            }
        };
        // 12 columns, keyed by the storage_id and folder_id pair that the delete and update
        // adapters match on.
        this.__insertionAdapterOfDbHistoryItem = new EntityInsertionAdapter<DbHistoryItem>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `HISTORY_ITEMS` (`storage_id`,`folder_id`,`folder_name`,`parent_folder_id`,`parent_folder_name`,`page_view_mode`,`page_direction`,`page_view_index`,`num_of_page_views`,`read`,`updated_at`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbHistoryItem value) {
                bindAll(statement, columnsOf(value));
            }
        };
        this.__insertionAdapterOfDbImageFile = new EntityInsertionAdapter<DbImageFile>(__db) {
            @Override
            protected String createQuery() {
                // A file hashed again after its version changed replaces its earlier row.
                return "INSERT OR REPLACE INTO `FILE_HASHES` (`storage_id`,`file_id`,`version`,`hash`,`updated_at`,`created_at`,`width`,`height`,`x_resolution`,`y_resolution`,`resolution_unit`,`image_description`,`camera_manufacture`,`camera_model`,`artiest`,`software`,`copyright`,`exif_version`,`color_space`,`date_time`,`offset_date_time`,`date_time_original`,`offset_date_time_original`,`date_time_digitized`,`offset_date_time_digitized`,`f_number`,`aperture`,`exposure_time`,`iso_speed`,`focal_length`,`gps_version_id`,`gps_date_time`,`longitude`,`latitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // All 34 values are passed directly in INSERT order. Null properties become SQL NULL
            // in bindValue, so a file stored without image data leaves those columns empty.
            @Override
            protected void bind(SupportSQLiteStatement statement, DbImageFile value) {
                bindAll(statement, value.getStorageId(), value.getFileId(), value.getVersion(), value.getHash(), value.getUpdatedAt(), value.getCreatedAt(),
                        value.getWidth(), value.getHeight(), value.getXResolution(), value.getYResolution(), value.getResolutionUnit(), value.getImageDescription(),
                        value.getCameraManufacture(), value.getCameraModel(), value.getArtist(), value.getSoftware(), value.getCopyright(), value.getExifVersion(),
                        value.getColorSpace(), value.getDateTime(), value.getOffsetDateTime(), value.getDateTimeOriginal(), value.getOffsetDateTimeOriginal(),
                        value.getDateTimeDigitized(), value.getOffsetDateTimeDigitized(), value.getFNumber(), value.getAperture(), value.getExposureTime(),
                        value.getIsoSpeed(), value.getFocalLength(), value.getGpsVersionId(), value.getGpsDateTime(), value.getLongitude(), value.getLatitude());
            }
        };
        // As with STORAGES, a tag with id 0 gets its id from AUTOINCREMENT through nullif.
        this.__insertionAdapterOfDbTag = new EntityInsertionAdapter<DbTag>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `TAGS` (`id`,`name`,`sort_key`,`updated_at`,`created_at`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbTag value) {
                bindAll(statement, columnsOf(value));
            }
        };
        this.__insertionAdapterOfDbFileHash = new EntityInsertionAdapter<DbFileHash>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `FILE_HASH_TAGS` (`hash`,`tag_id`,`updated_at`,`created_at`) VALUES (?,?,?,?)";
            }

            // Four values, in the order hash, tag_id, updated_at, created_at; bindValue binds the
            // hash as a blob.
            @Override
            protected void bind(SupportSQLiteStatement statement, DbFileHash value) {
                bindAll(statement, value.getHash(), value.getTagId(), value.getUpdatedAt(), value.getCreatedAt());
            }
        };
        this.__insertionAdapterOfFileHashRating = new EntityInsertionAdapter<FileHashRating>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `FILE_HASH_RATINGS` (`hash`,`rating`,`updated_at`,`created_at`) VALUES (?,?,?,?)";
            }

            // The hash leads and is bound as a blob.
            @Override
            protected void bind(SupportSQLiteStatement statement, FileHashRating value) {
                bindAll(statement, columnsOf(value));
            }
        };
        // Same shape as TAGS: an author with id 0 gets a generated id.
        this.__insertionAdapterOfAuthor = new EntityInsertionAdapter<Author>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `AUTHORS` (`id`,`name`,`sort_key`,`updated_at`,`created_at`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Author value) {
                bindAll(statement, columnsOf(value));
            }
        };
        this.__insertionAdapterOfDbOAuth2Storage = new EntityInsertionAdapter<DbOAuth2Storage>(__db) {
            @Override
            protected String createQuery() {
                // One token per storage: a new refresh token replaces the stored one.
                return "INSERT OR REPLACE INTO `OAUTH2_STORAGES` (`storage_id`,`refresh_token`) VALUES (?,?)";
            }

            // Binds the storage id and the token text; a null token binds SQL NULL.
            @Override
            protected void bind(SupportSQLiteStatement statement, DbOAuth2Storage value) {
                bindAll(statement, value.getStorageId(), value.getRefreshToken());
            }
        };
        this.__deletionAdapterOfDbStorage = new EntityDeletionOrUpdateAdapter<DbStorage>(__db) {
            @Override
            protected String createQuery() {
                // The rows of the other tables keyed by storage_id go with it by cascade.
                return "DELETE FROM `STORAGES` WHERE `id` = ?";
            }

            // Only the row id is bound; the other fields of the value play no part.
            @Override
            protected void bind(SupportSQLiteStatement statement, DbStorage value) {
                bindValue(statement, 1, value.getRowId());
            }
        };
        // HISTORY_ITEMS rows have no single id; the storage id and folder id together select the
        // row.
        this.__deletionAdapterOfDbHistoryItem = new EntityDeletionOrUpdateAdapter<DbHistoryItem>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `HISTORY_ITEMS` WHERE `storage_id` = ? AND `folder_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbHistoryItem value) {
                bindAll(statement, value.getStorageId(), value.getFolderId());
            }
        };
        this.__deletionAdapterOfDbTag = new EntityDeletionOrUpdateAdapter<DbTag>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `TAGS` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbTag value) {
                bindValue(statement, 1, value.getRowId());
            }
        };
        // Authors are matched through getId, where storages and tags use getRowId.
        this.__deletionAdapterOfAuthor = new EntityDeletionOrUpdateAdapter<Author>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `AUTHORS` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Author value) {
                bindValue(statement, 1, value.getId());
            }
        };
        this.__updateAdapterOfDbStorage = new EntityDeletionOrUpdateAdapter<DbStorage>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `STORAGES` SET `id` = ?,`service_id` = ?,`storage_key` = ?,`display_name` = ?,`parameters` = ?,`created_at` = ?,`updated_at` = ?,`order` = ? WHERE `id` = ?";
            }

            // columnsOf fills indexes 1 to 8. Index 9, the WHERE id, takes the same row id again,
            // so the update rewrites the row that already has that id.
            @Override
            protected void bind(SupportSQLiteStatement statement, DbStorage value) {
                bindAll(statement, columnsOf(value));
                bindValue(statement, 9, value.getRowId());
            }
        };
        // The key pair appears twice: in the SET list at indexes 1 and 2, and in the WHERE clause
        // at 16 and 17.
        this.__updateAdapterOfFolderBrowserSettings = new EntityDeletionOrUpdateAdapter<FolderBrowserSettings>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `FOLDER_BROWSER_SETTINGS` SET `storage_id` = ?,`folder_id` = ?,`view_type` = ?,`thumbnail_size` = ?,`sort_type` = ?,`sort_order` = ?,`show_thumbnail` = ?,`created_at` = ?,`updated_at` = ?,`natural_sort_order` = ?,`grouping` = ?,`group_type` = ?,`group_order` = ?,`hide_file_extension` = ?,`hide_author` = ? WHERE `storage_id` = ? AND `folder_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FolderBrowserSettings value) {
                // FolderBrowserSettings has 15 columns, so bindAll stops at index 15 and the two
                // WHERE values go to 16 and 17.
                bindAll(statement, columnsOf(value));
                bindValue(statement, 16, value.getStorageId());
                bindValue(statement, 17, value.getFolderId());
            }
        };
        // Eight SET values, then the storage and folder key at indexes 9 and 10.
        this.__updateAdapterOfDbFolderViewerSettings = new EntityDeletionOrUpdateAdapter<DbFolderViewerSettings>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `FOLDER_VIEWER_SETTINGS` SET `storage_id` = ?,`folder_id` = ?,`show_control_ui` = ?,`film_strip_mode` = ?,`page_view_mode` = ?,`page_direction` = ?,`created_at` = ?,`updated_at` = ? WHERE `storage_id` = ? AND `folder_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbFolderViewerSettings value) {
                bindAll(statement, columnsOf(value));
                bindValue(statement, 9, value.getStorageId());
                bindValue(statement, 10, value.getFolderId());
            }
        };
        this.__updateAdapterOfFolderViewerImageEffectSettings = new EntityDeletionOrUpdateAdapter<FolderViewerImageEffectSettings>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` SET `storage_id` = ?,`folder_id` = ?,`enable_brightness_effect` = ?,`brightness_effect_order` = ?,`brightness_effect_brightness` = ?,`enable_contrast_effect` = ?,`contrast_effect_order` = ?,`contrast_effect_contrast` = ?,`enable_saturation_effect` = ?,`saturation_effect_order` = ?,`saturation_effect_saturation` = ?,`enable_grayscale_effect` = ?,`grayscale_effect_order` = ?,`enable_invert_effect` = ?,`invert_effect_order` = ?,`enable_crop_margin_effect` = ?,`crop_margin_effect_order` = ?,`crop_margin_effect_threshold` = ?,`enable_gaussian_blur_effect` = ?,`gaussian_blur_effect_order` = ?,`gaussian_blur_effect_radius` = ?,`enable_unsharp_mask_effect` = ?,`unsharp_mask_effect_order` = ?,`unsharp_mask_effect_radius` = ?,`unsharp_mask_effect_k` = ?,`unsharp_mask_effect_threshold` = ?,`created_at` = ?,`updated_at` = ? WHERE `storage_id` = ? AND `folder_id` = ?";
            }

            // After the 28 SET values, the WHERE key takes indexes 29 and 30. An object whose key
            // matches no row changes nothing, and handle returns 0.
            @Override
            protected void bind(SupportSQLiteStatement statement, FolderViewerImageEffectSettings value) {
                bindAll(statement, columnsOf(value));
                bindValue(statement, 29, value.getStorageId());
                bindValue(statement, 30, value.getFolderId());
            }
        };
        // Twelve SET values; the WHERE key follows at indexes 13 and 14.
        this.__updateAdapterOfDbHistoryItem = new EntityDeletionOrUpdateAdapter<DbHistoryItem>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `HISTORY_ITEMS` SET `storage_id` = ?,`folder_id` = ?,`folder_name` = ?,`parent_folder_id` = ?,`parent_folder_name` = ?,`page_view_mode` = ?,`page_direction` = ?,`page_view_index` = ?,`num_of_page_views` = ?,`read` = ?,`updated_at` = ?,`created_at` = ? WHERE `storage_id` = ? AND `folder_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbHistoryItem value) {
                bindAll(statement, columnsOf(value));
                bindValue(statement, 13, value.getStorageId());
                bindValue(statement, 14, value.getFolderId());
            }
        };
        // Five SET values, then the row id at index 6.
        this.__updateAdapterOfDbTag = new EntityDeletionOrUpdateAdapter<DbTag>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `TAGS` SET `id` = ?,`name` = ?,`sort_key` = ?,`updated_at` = ?,`created_at` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbTag value) {
                bindAll(statement, columnsOf(value));
                bindValue(statement, 6, value.getRowId());
            }
        };
        // A rating row is found by its hash blob, bound again at index 5 after the four SET
        // values.
        this.__updateAdapterOfFileHashRating = new EntityDeletionOrUpdateAdapter<FileHashRating>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `FILE_HASH_RATINGS` SET `hash` = ?,`rating` = ?,`updated_at` = ?,`created_at` = ? WHERE `hash` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FileHashRating value) {
                bindAll(statement, columnsOf(value));
                bindValue(statement, 5, value.getHash());
            }
        };
        // Five SET values, then the author's id at index 6.
        this.__updateAdapterOfAuthor = new EntityDeletionOrUpdateAdapter<Author>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `AUTHORS` SET `id` = ?,`name` = ?,`sort_key` = ?,`updated_at` = ?,`created_at` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Author value) {
                bindAll(statement, columnsOf(value));
                bindValue(statement, 6, value.getId());
            }
        };
        // Deletes every FILE_HASHES row at once; takes no arguments.
        this.__preparedStmtOfClearFileHashes = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM FILE_HASHES ";
            }
        };
        this.__preparedStmtOfClearBrowserSettings = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM FOLDER_BROWSER_SETTINGS ";
            }
        };
        this.__preparedStmtOfClearRatings = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM FILE_HASH_RATINGS ";
            }
        };
        this.__preparedStmtOfClearImageEffectSettings = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS ";
            }
        };
        this.__preparedStmtOfClearTags = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The FILE_HASH_TAGS links go with their tags by cascade.
                return " DELETE FROM TAGS ";
            }
        };
        this.__preparedStmtOfClearViewerSettings = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM FOLDER_VIEWER_SETTINGS ";
            }
        };
        this.__preparedStmtOfClearHistoryItems = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM HISTORY_ITEMS ";
            }
        };
        // Removes every tag link of one hash; the single placeholder takes the hash bytes.
        this.__preparedStmtOfDeleteFileHashes = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM FILE_HASH_TAGS WHERE hash = ? ";
            }
        };
    }

    /**
     * No type converters are needed: bindValue and the get helpers map every field to a plain
     * SQLite type themselves.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Suspends until the insert commits and yields the new row's id. An author with id 0 gets a
     * generated id, and a clash with an existing row makes the call fail.
     */
    @Override
    public Object insertAuthor(Author author, Continuation<? super Long> continuation) {
        return transaction(() -> __insertionAdapterOfAuthor.insertAndReturnId(author), continuation);
    }

    /**
     * handle returns the number of rows changed; this suspending variant drops that count and
     * yields Unit.
     */
    @Override
    public Object updateAuthor(Author author, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            __updateAdapterOfAuthor.handle(author);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public Object deleteAuthor(Author author, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            __deletionAdapterOfAuthor.handle(author);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Blocking insert of a FOLDER_BROWSER_SETTINGS row; returns the id reported for the inserted
     * row.
     */
    @Override
    public long insertFile(FolderBrowserSettings folderBrowserSettings) {
        return transaction(() -> __insertionAdapterOfFolderBrowserSettings.insertAndReturnId(folderBrowserSettings));
    }

    @Override
    public Object insertTag(DbTag tag, Continuation<? super Long> continuation) {
        return transaction(() -> __insertionAdapterOfDbTag.insertAndReturnId(tag), continuation);
    }

    /**
     * The whole list goes in one transaction. If any row breaks a constraint, the insert throws
     * and none of the list's rows stay. An empty list inserts nothing.
     */
    @Override
    public Object insertFileHashes(List<DbFileHash> list, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            __insertionAdapterOfDbFileHash.insert(list);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Deletes by row id; a tag that is not stored changes nothing.
     */
    @Override
    public Object deleteTag(DbTag tag, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            __deletionAdapterOfDbTag.handle(tag);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Returns the number of FOLDER_BROWSER_SETTINGS rows changed, 0 when no row has the value's
     * storage and folder id.
     */
    @Override
    public int updateFile(FolderBrowserSettings folderBrowserSettings) {
        return transaction(() -> __updateAdapterOfFolderBrowserSettings.handle(folderBrowserSettings));
    }

    /**
     * Suspending update of a FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS row, matched by storage and
     * folder id. updateFolderImageEffectSettings runs the same adapter but blocks and returns the
     * count.
     */
    @Override
    public Object updateFolder(FolderViewerImageEffectSettings folderViewerImageEffectSettings, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            __updateAdapterOfFolderViewerImageEffectSettings.handle(folderViewerImageEffectSettings);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Matches the rating row by its hash. When no rating exists yet nothing changes, so a first
     * rating goes through insertRating.
     */
    @Override
    public Object updateRating(FileHashRating fileHashRating, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            __updateAdapterOfFileHashRating.handle(fileHashRating);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Matches by row id and rewrites every column of the tag.
     */
    @Override
    public Object updateTag(DbTag tag, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            __updateAdapterOfDbTag.handle(tag);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Empties FILE_HASHES; the tag links and ratings live in other tables and stay.
     */
    @Override
    public Object clearFiles(Continuation<? super Unit> continuation) {
        return transaction(() -> {
            execute(__preparedStmtOfClearFileHashes);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Blocking; deletes every FOLDER_BROWSER_SETTINGS row and returns how many were removed.
     */
    @Override
    public int resetFiles() {
        return transaction(() -> execute(__preparedStmtOfClearBrowserSettings));
    }

    /**
     * Deletes every FILE_HASH_RATINGS row.
     */
    @Override
    public Object clearFolders(Continuation<? super Unit> continuation) {
        return transaction(() -> {
            execute(__preparedStmtOfClearRatings);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Blocking; deletes every FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS row and returns the count
     * removed.
     */
    @Override
    public int resetFolders() {
        return transaction(() -> execute(__preparedStmtOfClearImageEffectSettings));
    }

    /**
     * Deletes every TAGS row in one transaction.
     */
    @Override
    public Object clearTags(Continuation<? super Unit> continuation) {
        return transaction(() -> {
            execute(__preparedStmtOfClearTags);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Blocking; deletes every FOLDER_VIEWER_SETTINGS row and returns how many were removed.
     */
    @Override
    public int resetTags() {
        return transaction(() -> execute(__preparedStmtOfClearViewerSettings));
    }

    /**
     * Suspending way to empty HISTORY_ITEMS. cleanup runs the same statement but blocks and
     * returns the number of rows deleted.
     */
    @Override
    public Object deleteAllHistoryItems(Continuation<? super Unit> continuation) {
        return transaction(() -> {
            execute(__preparedStmtOfClearHistoryItems);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public int cleanup() {
        return transaction(() -> execute(__preparedStmtOfClearHistoryItems));
    }

    /**
     * Blocking insert. A row with an existing key throws instead of being replaced, so a folder
     * already in the history is changed through updateHistoryItem.
     */
    @Override
    public long insertHistoryItem(DbHistoryItem item) {
        return transaction(() -> __insertionAdapterOfDbHistoryItem.insertAndReturnId(item));
    }

    @Override
    public int updateHistoryItem(DbHistoryItem item) {
        return transaction(() -> __updateAdapterOfDbHistoryItem.handle(item));
    }

    /**
     * Returns the number of rows deleted, 0 when the storage and folder pair is absent.
     */
    @Override
    public int deleteHistoryItem(DbHistoryItem item) {
        return transaction(() -> __deletionAdapterOfDbHistoryItem.handle(item));
    }

    /**
     * Returns the history row for the pair, or null when there is none.
     */
    @Override
    public DbHistoryItem findHistoryItem(long storageId, String folderId) {
        __db.assertNotSuspendingTransaction();
        return queryFirst(query(" SELECT * FROM HISTORY_ITEMS WHERE storage_id = ? AND folder_id = ? ", storageId, folderId), StorageDao_Impl::readHistoryItem);
    }

    /**
     * Returns the new storage id; a storage given id 0 gets a generated one.
     */
    @Override
    public long insertStorage(DbStorage storage) {
        return transaction(() -> __insertionAdapterOfDbStorage.insertAndReturnId(storage));
    }

    /**
     * Rewrites all eight columns of the storage whose id equals the value's row id; returns 0 when
     * none matches.
     */
    @Override
    public int updateStorage(DbStorage storage) {
        return transaction(() -> __updateAdapterOfDbStorage.handle(storage));
    }

    /**
     * Returns the number of STORAGES rows deleted.
     */
    @Override
    public int deleteStorage(DbStorage storage) {
        return transaction(() -> __deletionAdapterOfDbStorage.handle(storage));
    }

    /**
     * Suspending read outside a transaction (the false argument). The cancellation signal lets a
     * cancelled coroutine stop the running query. Yields null when no author has the id.
     */
    @Override
    public Object findAuthorById(long id, Continuation<? super Author> continuation) {
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(),
                () -> queryFirst(query(" SELECT * FROM AUTHORS WHERE id = ? ", id), StorageDao_Impl::readAuthor), continuation);
    }

    /**
     * Null when no storage has that id.
     */
    @Override
    public DbStorage findStorage(long storageId) {
        __db.assertNotSuspendingTransaction();
        return queryFirst(query(" SELECT * FROM STORAGES WHERE id = ? ", storageId), StorageDao_Impl::readStorage);
    }

    /**
     * The SELECT has no ORDER BY, so storages come in no set order; an empty table gives an empty
     * list.
     */
    @Override
    public List<DbStorage> getAllStorages() {
        __db.assertNotSuspendingTransaction();
        return queryList(query(" SELECT * FROM STORAGES "), StorageDao_Impl::readStorage);
    }

    /**
     * Null when no tag has that id.
     */
    @Override
    public Object findTagById(long id, Continuation<? super DbTag> continuation) {
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(),
                () -> queryFirst(query(" SELECT * FROM TAGS WHERE id = ? ", id), StorageDao_Impl::readTag), continuation);
    }

    /**
     * Looks the tag up by name with =. If several tags share the name, only the first row the
     * cursor returns is used.
     */
    @Override
    public Object findTagByKey(String name, Continuation<? super DbTag> continuation) {
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(),
                () -> queryFirst(query(" SELECT * FROM TAGS WHERE name = ? ", name), StorageDao_Impl::readTag), continuation);
    }

    /**
     * The storage id is the first argument and the file ids follow, matching the SQL, where
     * storage_id = ? comes before the IN list. For file ids a and b, the SQL ends in IN (?,?) and
     * the arguments are the storage id, a and b. Both are fixed before the query runs.
     */
    @Override
    public Object findFiles(long storageRowId, List<String> fileIds, Continuation<? super List<DbImageFile>> continuation) {
        List<Object> args = new ArrayList<>();
        args.add(storageRowId);
        args.addAll(fileIds);
        String sql = withPlaceholders(" SELECT * FROM FILE_HASHES WHERE storage_id = ? AND file_id IN (", fileIds.size());
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(),
                () -> queryList(query(sql, args.toArray()), StorageDao_Impl::readImageFile), continuation);
    }

    /**
     * A conflicting row makes the call fail rather than replace; an existing rating changes
     * through updateRating.
     */
    @Override
    public Object insertRating(FileHashRating rating, Continuation<? super Long> continuation) {
        return transaction(() -> __insertionAdapterOfFileHashRating.insertAndReturnId(rating), continuation);
    }

    /**
     * Author looked up by name with =; null when absent.
     */
    @Override
    public Object findAuthorByKey(String name, Continuation<? super Author> continuation) {
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(),
                () -> queryFirst(query(" SELECT * FROM AUTHORS WHERE name = ? ", name), StorageDao_Impl::readAuthor), continuation);
    }

    /**
     * Blocking insert of an image effect settings row; returns the reported row id.
     */
    @Override
    public long insertFolder(FolderViewerImageEffectSettings full) {
        return transaction(() -> __insertionAdapterOfFolderViewerImageEffectSettings.insertAndReturnId(full));
    }

    /**
     * Blocking twin of updateFolder: same adapter, but returns the number of rows changed.
     */
    @Override
    public int updateFolderImageEffectSettings(FolderViewerImageEffectSettings full) {
        return transaction(() -> __updateAdapterOfFolderViewerImageEffectSettings.handle(full));
    }

    /**
     * Image effect settings of one folder of one storage, or null.
     */
    @Override
    public FolderViewerImageEffectSettings findFolder(long storageId, String folderId) {
        __db.assertNotSuspendingTransaction();
        return queryFirst(query(" SELECT * FROM FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS WHERE storage_id = ? AND folder_id = ? ", storageId, folderId), StorageDao_Impl::readImageEffectSettings);
    }

    /**
     * The row saved last, of any storage and folder.
     */
    @Override
    public FolderViewerImageEffectSettings getCurrentFolder() {
        __db.assertNotSuspendingTransaction();
        // Null on an empty table. When two rows share the top updated_at, SQLite decides which
        // comes first.
        return queryFirst(query(" SELECT * FROM FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS ORDER BY updated_at DESC LIMIT 1 "), StorageDao_Impl::readImageEffectSettings);
    }

    /**
     * Browser settings of one folder of one storage, or null when none were saved.
     */
    @Override
    public FolderBrowserSettings findFile(long storageId, String folderId) {
        __db.assertNotSuspendingTransaction();
        return queryFirst(query(" SELECT * FROM FOLDER_BROWSER_SETTINGS WHERE storage_id = ? AND folder_id = ? ", storageId, folderId), StorageDao_Impl::readBrowserSettings);
    }

    /**
     * Blocking; the id the insert reports is not used, so nothing is returned.
     */
    @Override
    public void saveOAuth2Storage(DbOAuth2Storage entity) {
        transaction(() -> {
            __insertionAdapterOfDbOAuth2Storage.insert(entity);
            return Unit.INSTANCE;
        });
    }

    /**
     * Reads the two columns by name with an inline reader; null when the storage has no token row.
     */
    @Override
    public DbOAuth2Storage findOAuth2Storage(long storageId) {
        __db.assertNotSuspendingTransaction();
        return queryFirst(query(" SELECT * FROM OAUTH2_STORAGES WHERE storage_id = ? ", storageId),
                cursor -> new DbOAuth2Storage(getLong(cursor, "storage_id"), getString(cursor, "refresh_token")));
    }

    /**
     * The greatest order key; null when there is no storage.
     */
    @Override
    public String getLastOrder() {
        __db.assertNotSuspendingTransaction();
        // MAX always yields one row, holding NULL when STORAGES is empty. So the isNull check, not
        // moveToFirst, is what produces null.
        return queryFirst(query(" SELECT MAX(`order`) FROM STORAGES "), cursor -> cursor.isNull(0) ? null : cursor.getString(0));
    }

    /**
     * Suspending; removes the hash's tag links from FILE_HASH_TAGS and leaves FILE_HASHES and the
     * ratings untouched.
     */
    @Override
    public Object deleteFileHashes(byte[] hash, Continuation<? super Unit> continuation) {
        return transaction(() -> {
            execute(__preparedStmtOfDeleteFileHashes, (Object) hash);
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * The false flag runs the query outside a transaction. The LiveData queries again whenever
     * FILE_HASH_RATINGS changes and holds null while the hash has no rating.
     */
    @Override
    public LiveData<FileHashRating> observeRating(byte[] fileHash) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"FILE_HASH_RATINGS"}, false,
                () -> queryFirst(query(" SELECT * FROM FILE_HASH_RATINGS WHERE hash = ? ", (Object) fileHash), StorageDao_Impl::readRating));
    }

    /**
     * Newest first by updated_at; refreshed on any HISTORY_ITEMS change.
     */
    @Override
    public LiveData<List<DbHistoryItem>> observeHistoryItems() {
        return __db.getInvalidationTracker().createLiveData(new String[]{"HISTORY_ITEMS"}, false,
                () -> queryList(query(" SELECT * FROM HISTORY_ITEMS ORDER BY updated_at DESC "), StorageDao_Impl::readHistoryItem));
    }

    /**
     * All tags in table order, refreshed on any TAGS change.
     */
    @Override
    public LiveData<List<DbTag>> observeTags() {
        return __db.getInvalidationTracker().createLiveData(new String[]{"TAGS"}, false,
                () -> queryList(query(" SELECT * FROM TAGS "), StorageDao_Impl::readTag));
    }

    /**
     * The tag links of one hash, refreshed on any FILE_HASH_TAGS change.
     */
    @Override
    public LiveData<List<DbFileHash>> observeFileHashes(byte[] fileHash) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"FILE_HASH_TAGS"}, false,
                () -> queryList(query(" SELECT * FROM FILE_HASH_TAGS WHERE hash = ? ", (Object) fileHash), StorageDao_Impl::readFileHash));
    }

    /**
     * The link's timestamps are renamed in the join, so the tag's own columns keep their names.
     */
    @Override
    public LiveData<List<DbFullFileHashTag>> observeFileHashTags(List<byte[]> hashes) {
        // The SQL gets one placeholder per hash, so two hashes give IN (?,?). toArray copies the
        // list, which means a later change to hashes does not change what this LiveData queries.
        String sql = withPlaceholders(" SELECT t.*, h.hash, h.tag_id, h.updated_at AS link_updated_at, h.created_at AS link_created_at"
                + " FROM FILE_HASH_TAGS h INNER JOIN TAGS t ON t.id = h.tag_id WHERE h.hash IN (", hashes.size());
        Object[] args = hashes.toArray();
        // Both tables are watched because each row depends on a link and on its tag. The inner
        // join drops a link whose tag row is missing.
        return __db.getInvalidationTracker().createLiveData(new String[]{"FILE_HASH_TAGS", "TAGS"}, false,
                () -> queryList(query(sql, args), cursor -> new DbFullFileHashTag(
                        new DbFileHash(getBlob(cursor, "hash"), getLong(cursor, "tag_id"), getLong(cursor, "link_updated_at"), getLong(cursor, "link_created_at")),
                        readTag(cursor))));
    }

    @Override
    public LiveData<List<FileHashRating>> observeRatings(List<byte[]> hashes) {
        String sql = withPlaceholders(" SELECT * FROM FILE_HASH_RATINGS WHERE hash IN (", hashes.size());
        Object[] args = hashes.toArray();
        // A hash without a rating has no element, so the list can be shorter than hashes.
        return __db.getInvalidationTracker().createLiveData(new String[]{"FILE_HASH_RATINGS"}, false,
                () -> queryList(query(sql, args), StorageDao_Impl::readRating));
    }

    /**
     * Every tag with the number of file hashes it is given to, 0 included.
     */
    @Override
    public LiveData<List<DbFullTag>> observeFullTags() {
        // The count comes from a subquery run for each tag, so a tag with no links gets a COUNT(*)
        // of 0 instead of being left out.
        return __db.getInvalidationTracker().createLiveData(new String[]{"FILE_HASH_TAGS", "TAGS"}, false,
                () -> queryList(query(" SELECT t.*, (SELECT COUNT(*) FROM FILE_HASH_TAGS h WHERE h.tag_id = t.id) AS count FROM TAGS t "),
                        cursor -> new DbFullTag(readTag(cursor), getLong(cursor, "count"))));
    }

    @Override
    public LiveData<List<Author>> observeAuthors() {
        // All authors in table order, refreshed on any AUTHORS change.
        return __db.getInvalidationTracker().createLiveData(new String[]{"AUTHORS"}, false,
                () -> queryList(query(" SELECT * FROM AUTHORS "), StorageDao_Impl::readAuthor));
    }

    @Override
    public LiveData<Author> observeAuthor(long id) {
        // Holds null while no author has the id.
        return __db.getInvalidationTracker().createLiveData(new String[]{"AUTHORS"}, false,
                () -> queryFirst(query(" SELECT * FROM AUTHORS WHERE id = ? ", id), StorageDao_Impl::readAuthor));
    }

    @Override
    public LiveData<DbTag> observeTag(long id) {
        // Holds null while no tag has the id.
        return __db.getInvalidationTracker().createLiveData(new String[]{"TAGS"}, false,
                () -> queryFirst(query(" SELECT * FROM TAGS WHERE id = ? ", id), StorageDao_Impl::readTag));
    }

    @Override
    public LiveData<List<DbHistoryItem>> observeHistoryItemsByFolders(long storageId, List<String> folderIds) {
        // The storage id goes first and the folder ids after it, in placeholder order. The SQL is
        // fixed for this many folder ids.
        List<Object> args = new ArrayList<>();
        args.add(storageId);
        args.addAll(folderIds);
        String sql = withPlaceholders(" SELECT * FROM HISTORY_ITEMS WHERE storage_id = ? AND folder_id IN (", folderIds.size());
        return __db.getInvalidationTracker().createLiveData(new String[]{"HISTORY_ITEMS"}, false,
                () -> queryList(query(sql, args.toArray()), StorageDao_Impl::readHistoryItem));
    }

    @Override
    public int updateFolderViewerSettings(DbFolderViewerSettings settings) {
        // Returns the number of FOLDER_VIEWER_SETTINGS rows changed for the storage and folder
        // pair.
        return transaction(() -> __updateAdapterOfDbFolderViewerSettings.handle(settings));
    }

    @Override
    public long insertFolderViewerSettings(DbFolderViewerSettings folderViewerSettings) {
        // Blocking insert; a clash with an existing row throws.
        return transaction(() -> __insertionAdapterOfDbFolderViewerSettings.insertAndReturnId(folderViewerSettings));
    }

    @Override
    public DbFolderViewerSettings findFolderViewerSettings(long storageId, String folderId) {
        __db.assertNotSuspendingTransaction();
        // Viewer settings of one folder, or null when none are saved.
        return queryFirst(query(" SELECT * FROM FOLDER_VIEWER_SETTINGS WHERE storage_id = ? AND folder_id = ? ", storageId, folderId), StorageDao_Impl::readViewerSettings);
    }

    /**
     * The row saved last, of any storage and folder.
     */
    @Override
    public DbFolderViewerSettings getFolderViewerSettings() {
        __db.assertNotSuspendingTransaction();
        // Null on an empty table.
        return queryFirst(query(" SELECT * FROM FOLDER_VIEWER_SETTINGS ORDER BY updated_at DESC LIMIT 1 "), StorageDao_Impl::readViewerSettings);
    }

    @Override
    public Object findRating(byte[] hash, Continuation<? super FileHashRating> continuation) {
        // Suspending read of one hash's rating; null when there is none.
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(),
                () -> queryFirst(query(" SELECT * FROM FILE_HASH_RATINGS WHERE hash = ? ", (Object) hash), StorageDao_Impl::readRating), continuation);
    }

    @Override
    public Object insertFile(DbImageFile file, Continuation<? super Long> continuation) {
        // Suspending; yields the id reported for the stored row.
        return transaction(() -> __insertionAdapterOfDbImageFile.insertAndReturnId(file), continuation);
    }

    /**
     * Runs body in a transaction on the calling thread, which must not hold a suspending one.
     */
    private <T> T transaction(Callable<T> body) {
        __db.assertNotSuspendingTransaction();
        // runInTransaction commits when body returns. When body throws, it rolls back and passes
        // the exception to the caller.
        return __db.runInTransaction(body);
    }

    /**
     * Returns the Continuation result that a Kotlin suspend function expects. The body runs in the
     * same commit-or-rollback transaction as in the blocking helper.
     */
    private <T> Object transaction(Callable<T> body, Continuation<? super T> continuation) {
        return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(body), continuation);
    }

    /**
     * Binds args from index 1, runs the statement and returns the number of rows changed.
     * Releasing in finally hands the shared statement back even when the run throws, so later
     * calls can acquire it.
     */
    private static int execute(SharedSQLiteStatement statement, Object... args) {
        SupportSQLiteStatement _stmt = statement.acquire();
        bindAll(_stmt, args);
        try {
            return _stmt.executeUpdateDelete();
        } finally {
            statement.release(_stmt);
        }
    }

    private static RoomSQLiteQuery query(String sql, Object... args) {
        // acquire takes a pooled query sized for args.length arguments. The caller owns it until
        // release, which queryFirst and queryList call in finally.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindAll(_statement, args);
        return _statement;
    }

    /**
     * Appends one placeholder per value and the closing parenthesis of the IN list.
     */
    private static String withPlaceholders(String sql, int count) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(sql);
        // For count 3 this appends ?,?,? before the closing parenthesis. Count 0 appends no
        // placeholder and leaves an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, count);
        _stringBuilder.append(")");
        return _stringBuilder.toString();
    }

    /**
     * Only the first row is read. Returns null when no row matches.
     */
    private <T> T queryFirst(RoomSQLiteQuery statement, RowReader<T> reader) {
        // false leaves the cursor uncopied, and null gives the query no cancellation signal.
        Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Null also comes back when the reader itself returns null, as the getLastOrder reader
            // does for an empty table.
            return _cursor.moveToFirst() ? reader.read(_cursor) : null;
        } finally {
            // Closing the cursor and releasing the query happen even when the reader throws.
            _cursor.close();
            statement.release();
        }
    }

    private <T> List<T> queryList(RoomSQLiteQuery statement, RowReader<T> reader) {
        Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Capacity comes from getCount; no rows gives an empty list, never null.
            List<T> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(reader.read(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    /**
     * Booleans are stored as 0 or 1 and floats as REAL; a null value binds SQL NULL.
     */
    private static void bindValue(SupportSQLiteProgram statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof String) {
            statement.bindString(index, (String) value);
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else if (value instanceof Boolean) {
            // true binds 1 and false binds 0. Boolean is tested here because the Number fallback
            // would reject it.
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            // Float and Double go through bindDouble, so 0.75f stays 0.75; the fallback's
            // longValue would bind 0.
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else {
            // Integer, Long, Short and Byte end here; any other type that is not a Number throws
            // ClassCastException at the cast.
            statement.bindLong(index, ((Number) value).longValue());
        }
    }

    private static void bindAll(SupportSQLiteProgram statement, Object... values) {
        for (int i = 0; i < values.length; i++) {
            // SQLite parameters count from 1, so value i goes to index i + 1. Binding three values
            // fills 1 to 3 and leaves later placeholders for the caller, as the update adapters
            // do.
            bindValue(statement, i + 1, values[i]);
        }
    }

    /**
     * Column order of both the STORAGES insert and update, so it must match both SQL texts.
     */
    private static Object[] columnsOf(DbStorage value) {
        return new Object[]{value.getRowId(), value.getServiceId(), value.getStorageKey(), value.getDisplayName(), value.getParameters(),
                value.getCreatedAt(), value.getUpdatedAt(), value.getOrder()};
    }

    /**
     * Fifteen values in FOLDER_BROWSER_SETTINGS column order; the flags stay Boolean for
     * bindValue.
     */
    private static Object[] columnsOf(FolderBrowserSettings value) {
        return new Object[]{value.getStorageId(), value.getFolderId(), value.getViewType(), value.getThumbnailSize(), value.getSortType(),
                value.getSortOrder(), value.getShowThumbnail(), value.getCreatedAt(), value.getUpdatedAt(), value.getNaturalSortOrder(),
                value.getGrouping(), value.getGroupType(), value.getGroupOrder(), value.getHideFileExtension(), value.getHideAuthor()};
    }

    /**
     * Eight values in FOLDER_VIEWER_SETTINGS column order.
     */
    private static Object[] columnsOf(DbFolderViewerSettings value) {
        return new Object[]{value.getStorageId(), value.getFolderId(), value.getShowControlUi(), value.getFilmStripMode(), value.getPageViewMode(),
                value.getPageDirection(), value.getCreatedAt(), value.getUpdatedAt()};
    }

    private static Object[] columnsOf(FolderViewerImageEffectSettings value) {
        // The effects follow the SQL's sequence: brightness, contrast, saturation, grayscale,
        // invert, crop margin, gaussian blur, unsharp mask, each as flag, order, then its
        // parameters.
        return new Object[]{value.getStorageId(), value.getFolderId(),
                value.getEnableBrightnessEffect(), value.getBrightnessEffectOrder(), value.getBrightnessEffectBrightness(),
                value.getEnableContrastEffect(), value.getContrastEffectOrder(), value.getContrastEffectContrast(),
                value.getEnableSaturationEffect(), value.getSaturationEffectOrder(), value.getSaturationEffectSaturation(),
                value.getEnableGrayscaleEffect(), value.getGrayscaleEffectOrder(),
                value.getEnableInvertEffect(), value.getInvertEffectOrder(),
                value.getEnableCropMarginEffect(), value.getCropMarginEffectOrder(), value.getCropMarginEffectThreshold(),
                value.getEnableGaussianBlurEffect(), value.getGaussianBlurEffectOrder(), value.getGaussianBlurRadius(),
                value.getEnableUnsharpMaskEffect(), value.getUnsharpMasktOrder(), value.getUnsharpMaskRadius(), value.getUnsharpMaskK(), value.getUnsharpMaskThreshold(),
                value.getCreatedAt(), value.getUpdatedAt()};
    }

    private static Object[] columnsOf(DbHistoryItem value) {
        // Twelve values; read is a Boolean bound as 0 or 1.
        return new Object[]{value.getStorageId(), value.getFolderId(), value.getFolderName(), value.getParentFolderId(), value.getParentFolderName(),
                value.getPageViewMode(), value.getPageDirection(), value.getPageViewIndex(), value.getNumOfPageViews(), value.getRead(),
                value.getUpdatedAt(), value.getCreatedAt()};
    }

    private static Object[] columnsOf(DbTag value) {
        // Row id first, so nullif on insert and the SET id on update both see it.
        return new Object[]{value.getRowId(), value.getName(), value.getSortKey(), value.getUpdatedAt(), value.getCreatedAt()};
    }

    private static Object[] columnsOf(FileHashRating value) {
        // Hash first, matching the rating insert and update.
        return new Object[]{value.getHash(), value.getRating(), value.getUpdatedAt(), value.getCreatedAt()};
    }

    private static Object[] columnsOf(Author value) {
        return new Object[]{value.getId(), value.getName(), value.getSortKey(), value.getUpdatedAt(), value.getCreatedAt()};
    }

    /**
     * Columns are found by name, so the column order of SELECT * does not matter; a missing column
     * throws.
     */
    private static DbStorage readStorage(Cursor cursor) {
        return new DbStorage(getLong(cursor, "id"), getString(cursor, "service_id"), getString(cursor, "storage_key"),
                getString(cursor, "display_name"), getString(cursor, "parameters"), getLong(cursor, "created_at"),
                getLong(cursor, "updated_at"), getString(cursor, "order"));
    }

    /**
     * Flags stored as integers read as true for any nonzero value.
     */
    private static FolderBrowserSettings readBrowserSettings(Cursor cursor) {
        return new FolderBrowserSettings(getLong(cursor, "storage_id"), getString(cursor, "folder_id"), getInt(cursor, "view_type"),
                getInt(cursor, "thumbnail_size"), getInt(cursor, "sort_type"), getInt(cursor, "sort_order"),
                getLong(cursor, "show_thumbnail") != 0, getLong(cursor, "created_at"), getLong(cursor, "updated_at"),
                getLong(cursor, "natural_sort_order") != 0, getLong(cursor, "grouping") != 0, getInt(cursor, "group_type"),
                getInt(cursor, "group_order"), getLong(cursor, "hide_file_extension") != 0, getLong(cursor, "hide_author") != 0);
    }

    private static DbFolderViewerSettings readViewerSettings(Cursor cursor) {
        return new DbFolderViewerSettings(getLong(cursor, "storage_id"), getString(cursor, "folder_id"),
                getLong(cursor, "show_control_ui") != 0, getInt(cursor, "film_strip_mode"), getInt(cursor, "page_view_mode"),
                getInt(cursor, "page_direction"), getLong(cursor, "created_at"), getLong(cursor, "updated_at"));
    }

    /**
     * The four older effects read their enable flags with != 0 and their values as primitives.
     * Gaussian blur and unsharp mask use the OrNull helpers, so a NULL column arrives as null.
     */
    private static FolderViewerImageEffectSettings readImageEffectSettings(Cursor cursor) {
        return new FolderViewerImageEffectSettings(getLong(cursor, "storage_id"), getString(cursor, "folder_id"),
                getLong(cursor, "enable_brightness_effect") != 0, getIntOrNull(cursor, "brightness_effect_order"), getFloat(cursor, "brightness_effect_brightness"),
                getLong(cursor, "enable_contrast_effect") != 0, getIntOrNull(cursor, "contrast_effect_order"), getFloat(cursor, "contrast_effect_contrast"),
                getLong(cursor, "enable_saturation_effect") != 0, getIntOrNull(cursor, "saturation_effect_order"), getFloat(cursor, "saturation_effect_saturation"),
                getLong(cursor, "enable_grayscale_effect") != 0, getIntOrNull(cursor, "grayscale_effect_order"),
                getLong(cursor, "enable_invert_effect") != 0, getIntOrNull(cursor, "invert_effect_order"),
                getLong(cursor, "enable_crop_margin_effect") != 0, getIntOrNull(cursor, "crop_margin_effect_order"), getFloat(cursor, "crop_margin_effect_threshold"),
                getBooleanOrNull(cursor, "enable_gaussian_blur_effect"), getIntOrNull(cursor, "gaussian_blur_effect_order"), getIntOrNull(cursor, "gaussian_blur_effect_radius"),
                getBooleanOrNull(cursor, "enable_unsharp_mask_effect"), getIntOrNull(cursor, "unsharp_mask_effect_order"), getIntOrNull(cursor, "unsharp_mask_effect_radius"),
                getFloatOrNull(cursor, "unsharp_mask_effect_k"), getFloatOrNull(cursor, "unsharp_mask_effect_threshold"),
                getLong(cursor, "created_at"), getLong(cursor, "updated_at"));
    }

    private static DbHistoryItem readHistoryItem(Cursor cursor) {
        return new DbHistoryItem(getLong(cursor, "storage_id"), getString(cursor, "folder_id"), getString(cursor, "folder_name"),
                getString(cursor, "parent_folder_id"), getString(cursor, "parent_folder_name"), getInt(cursor, "page_view_mode"),
                getInt(cursor, "page_direction"), getInt(cursor, "page_view_index"), getInt(cursor, "num_of_page_views"),
                getLong(cursor, "read") != 0, getLong(cursor, "updated_at"), getLong(cursor, "created_at"));
    }

    /**
     * Every image property uses an OrNull getter or getString, so NULL columns come back as null
     * fields. A NULL hash would fail the DbImageFile null check.
     */
    private static DbImageFile readImageFile(Cursor cursor) {
        return new DbImageFile(getLong(cursor, "storage_id"), getString(cursor, "file_id"), getString(cursor, "version"), getBlob(cursor, "hash"),
                getLong(cursor, "updated_at"), getLong(cursor, "created_at"), getIntOrNull(cursor, "width"), getIntOrNull(cursor, "height"),
                getDoubleOrNull(cursor, "x_resolution"), getDoubleOrNull(cursor, "y_resolution"), getIntOrNull(cursor, "resolution_unit"),
                getString(cursor, "image_description"), getString(cursor, "camera_manufacture"), getString(cursor, "camera_model"),
                getString(cursor, "artiest"), getString(cursor, "software"), getString(cursor, "copyright"), getString(cursor, "exif_version"),
                getIntOrNull(cursor, "color_space"), getLongOrNull(cursor, "date_time"), getLongOrNull(cursor, "offset_date_time"),
                getLongOrNull(cursor, "date_time_original"), getLongOrNull(cursor, "offset_date_time_original"),
                getLongOrNull(cursor, "date_time_digitized"), getLongOrNull(cursor, "offset_date_time_digitized"),
                getDoubleOrNull(cursor, "f_number"), getDoubleOrNull(cursor, "aperture"), getDoubleOrNull(cursor, "exposure_time"),
                getLongOrNull(cursor, "iso_speed"), getDoubleOrNull(cursor, "focal_length"), getString(cursor, "gps_version_id"),
                getLongOrNull(cursor, "gps_date_time"), getDoubleOrNull(cursor, "longitude"), getDoubleOrNull(cursor, "latitude"));
    }

    /**
     * Also reads the joined rows of observeFileHashTags and observeFullTags, where t.* supplies
     * these column names unchanged.
     */
    private static DbTag readTag(Cursor cursor) {
        return new DbTag(getLong(cursor, "id"), getString(cursor, "name"), getString(cursor, "sort_key"),
                getLong(cursor, "updated_at"), getLong(cursor, "created_at"));
    }

    /**
     * A NULL hash column makes the DbFileHash constructor throw.
     */
    private static DbFileHash readFileHash(Cursor cursor) {
        return new DbFileHash(getBlob(cursor, "hash"), getLong(cursor, "tag_id"), getLong(cursor, "updated_at"), getLong(cursor, "created_at"));
    }

    /**
     * The rating is read as an int and the hash as a blob.
     */
    private static FileHashRating readRating(Cursor cursor) {
        return new FileHashRating(getBlob(cursor, "hash"), getInt(cursor, "rating"), getLong(cursor, "updated_at"), getLong(cursor, "created_at"));
    }

    private static Author readAuthor(Cursor cursor) {
        return new Author(getLong(cursor, "id"), getString(cursor, "name"), getString(cursor, "sort_key"),
                getLong(cursor, "updated_at"), getLong(cursor, "created_at"));
    }

    private static long getLong(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws when the column is not in the result.
        return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    private static float getFloat(Cursor cursor, String column) {
        return cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    // Text, blob and nullable columns are checked with isNull so that SQL NULL becomes a Java null.
    private static String getString(Cursor cursor, String column) {
        int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(_index) ? null : cursor.getString(_index);
    }

    private static byte[] getBlob(Cursor cursor, String column) {
        int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(_index) ? null : cursor.getBlob(_index);
    }

    private static Integer getIntOrNull(Cursor cursor, String column) {
        int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(_index) ? null : cursor.getInt(_index);
    }

    private static Long getLongOrNull(Cursor cursor, String column) {
        int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(_index) ? null : cursor.getLong(_index);
    }

    private static Boolean getBooleanOrNull(Cursor cursor, String column) {
        int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        // Any nonzero integer reads as true, so a stored 2 also gives true; NULL gives null.
        return cursor.isNull(_index) ? null : cursor.getInt(_index) != 0;
    }

    private static Float getFloatOrNull(Cursor cursor, String column) {
        int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(_index) ? null : cursor.getFloat(_index);
    }

    private static Double getDoubleOrNull(Cursor cursor, String column) {
        int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(_index) ? null : cursor.getDouble(_index);
    }
}
