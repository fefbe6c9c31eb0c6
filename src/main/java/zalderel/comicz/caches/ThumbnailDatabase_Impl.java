/*
 * Opens, creates and checks the SQLite database behind ThumbnailDatabase at schema version 2, with
 * three tables: FILES, FILE_THUMBNAILS and FOLDERS. FILES is keyed by storage and file id, and the
 * other two point back at it with cascading deletes, so removing a file row also removes its
 * thumbnail and any folder that uses it. onOpen turns foreign keys on for each connection, which
 * those cascades need. thumbnailDao lazily builds one CacheDao over this database, and
 * FoldersTableMigration is the one auto-migration registered.
 */
package zalderel.comicz.caches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThumbnailDatabase_Impl extends ThumbnailDatabase {
  // Volatile so that a DAO set under the lock is seen fully built by threads that read it without
  // locking.
  private volatile ThumbnailDao _thumbnailDao;

  @Override
  public ThumbnailDao thumbnailDao() {
    if (_thumbnailDao != null) {
      return _thumbnailDao;
    } else {
      // Rechecked under the lock so that two threads that both saw null build only one DAO.
      synchronized(this) {
        if(_thumbnailDao == null) {
          _thumbnailDao = new CacheDao(this);
        }
        return _thumbnailDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All three tables are watched for changes; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FILES","FILE_THUMBNAILS","FOLDERS");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2. The first hash after the delegate must equal the one createAllTables
    // stores in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key lets the same file id exist in different storages. version is nullable
        // and lastAccessed is not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILES` (`storage_id` INTEGER NOT NULL, `id` TEXT NOT NULL, `version` TEXT, `lastAccessed` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `id`))");
        // Each thumbnail shares its file's key and is removed along with that file by ON DELETE
        // CASCADE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_THUMBNAILS` (`storage_id` INTEGER NOT NULL, `id` TEXT NOT NULL, `thumbnail` BLOB NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `id`), FOREIGN KEY(`storage_id`, `id`) REFERENCES `FILES`(`storage_id`, `id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // file_id is nullable. A NULL there leaves the foreign key unchecked, so a folder need not
        // point at any file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FOLDERS` (`storage_id` INTEGER NOT NULL, `id` TEXT NOT NULL, `file_id` TEXT, PRIMARY KEY(`storage_id`, `id`), FOREIGN KEY(`storage_id`, `file_id`) REFERENCES `FILES`(`storage_id`, `id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets a cascade from FILES find the folders that point at a deleted file without scanning
        // all of FOLDERS.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_FOLDERS_storage_id_file_id` ON `FOLDERS` (`storage_id`, `file_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '20b772a52ce9abe0c42b49728770006b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FILES`");
        _db.execSQL("DROP TABLE IF EXISTS `FILE_THUMBNAILS`");
        _db.execSQL("DROP TABLE IF EXISTS `FOLDERS`");
        // After the tables are gone, each registered callback is told of the destructive
        // migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite starts each connection with foreign keys off. Without this, deleting from FILES
        // would not cascade, and the thumbnails and folders would stay.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker is attached, and mDatabase set, before any user onOpen callback
        // runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrating; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFILES = new HashMap<String, TableInfo.Column>(4);
        // Primary key positions 1 and 2 form the composite key (storage_id, id); 0 marks a column
        // outside the key, and the boolean means NOT NULL.
        _columnsFILES.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILES.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // version is the only nullable column in FILES.
        _columnsFILES.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILES.put("lastAccessed", new TableInfo.Column("lastAccessed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFILES = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFILES = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFILES = new TableInfo("FILES", _columnsFILES, _foreignKeysFILES, _indicesFILES);
        final TableInfo _existingFILES = TableInfo.read(_db, "FILES");
        // The first table that differs from what is read from the file fails validation, with both
        // shapes in the message; tables after it are not checked.
        if (! _infoFILES.equals(_existingFILES)) {
          return new RoomOpenHelper.ValidationResult(false, "FILES(zalderel.comicz.caches.DbFile).\n"
                  + " Expected:\n" + _infoFILES + "\n"
                  + " Found:\n" + _existingFILES);
        }
        final HashMap<String, TableInfo.Column> _columnsFILETHUMBNAILS = new HashMap<String, TableInfo.Column>(4);
        _columnsFILETHUMBNAILS.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILETHUMBNAILS.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILETHUMBNAILS.put("thumbnail", new TableInfo.Column("thumbnail", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILETHUMBNAILS.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFILETHUMBNAILS = new HashSet<TableInfo.ForeignKey>(1);
        // Expected: child columns (storage_id, id) referencing the same FILES columns, ON DELETE
        // CASCADE and ON UPDATE NO ACTION.
        _foreignKeysFILETHUMBNAILS.add(new TableInfo.ForeignKey("FILES", "CASCADE", "NO ACTION",Arrays.asList("storage_id", "id"),Arrays.asList("storage_id", "id")));
        final HashSet<TableInfo.Index> _indicesFILETHUMBNAILS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFILETHUMBNAILS = new TableInfo("FILE_THUMBNAILS", _columnsFILETHUMBNAILS, _foreignKeysFILETHUMBNAILS, _indicesFILETHUMBNAILS);
        final TableInfo _existingFILETHUMBNAILS = TableInfo.read(_db, "FILE_THUMBNAILS");
        if (! _infoFILETHUMBNAILS.equals(_existingFILETHUMBNAILS)) {
          return new RoomOpenHelper.ValidationResult(false, "FILE_THUMBNAILS(zalderel.comicz.caches.DbFileThumbnail).\n"
                  + " Expected:\n" + _infoFILETHUMBNAILS + "\n"
                  + " Found:\n" + _existingFILETHUMBNAILS);
        }
        final HashMap<String, TableInfo.Column> _columnsFOLDERS = new HashMap<String, TableInfo.Column>(3);
        _columnsFOLDERS.put("storage_id", new TableInfo.Column("storage_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFOLDERS.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFOLDERS.put("file_id", new TableInfo.Column("file_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFOLDERS = new HashSet<TableInfo.ForeignKey>(1);
        // Here the child columns are (storage_id, file_id), matched in order to FILES (storage_id,
        // id).
        _foreignKeysFOLDERS.add(new TableInfo.ForeignKey("FILES", "CASCADE", "NO ACTION",Arrays.asList("storage_id", "file_id"),Arrays.asList("storage_id", "id")));
        final HashSet<TableInfo.Index> _indicesFOLDERS = new HashSet<TableInfo.Index>(1);
        // A non-unique index on (storage_id, file_id), both ascending, as createAllTables builds
        // it.
        _indicesFOLDERS.add(new TableInfo.Index("index_FOLDERS_storage_id_file_id", false, Arrays.asList("storage_id", "file_id"),Arrays.asList("ASC", "ASC")));
        final TableInfo _infoFOLDERS = new TableInfo("FOLDERS", _columnsFOLDERS, _foreignKeysFOLDERS, _indicesFOLDERS);
        final TableInfo _existingFOLDERS = TableInfo.read(_db, "FOLDERS");
        if (! _infoFOLDERS.equals(_existingFOLDERS)) {
          return new RoomOpenHelper.ValidationResult(false, "FOLDERS(zalderel.comicz.caches.DbFolder).\n"
                  + " Expected:\n" + _infoFOLDERS + "\n"
                  + " Found:\n" + _existingFOLDERS);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "20b772a52ce9abe0c42b49728770006b", "116c0775fede29fe453c92ae0cc15345");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked only at commit, so the order of the deletes does not matter.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `FILES`");
      _db.execSQL("DELETE FROM `FILE_THUMBNAILS`");
      _db.execSQL("DELETE FROM `FOLDERS`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // With the deletes committed, a full WAL checkpoint writes them into the main file and
      // VACUUM shrinks it. VACUUM is skipped while an outer transaction is open, since SQLite
      // cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    // FoldersTableMigration is the only auto-migration handed to Room for reaching this schema.
    _autoMigrations.add(new FoldersTableMigration());
    return _autoMigrations;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _requiredAutoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No AutoMigrationSpec classes are required.
    return _requiredAutoMigrationSpecs;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ThumbnailDao.class, CacheDao.emptyList());
    return _typeConvertersMap;
  }
}
