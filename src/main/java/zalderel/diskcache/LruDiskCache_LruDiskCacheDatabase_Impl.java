/*
 * Implements the cache's Room database. It creates and validates a schema with two tables,
 * CACHE_ENTRIES keyed by key and DELETE_PENDINGS keyed by key plus file name. It also builds the
 * SQLite open helper under the configured name, sets up invalidation tracking for both tables, and
 * lazily creates one CacheEntryDao per database. Open-time callbacks first store the opened
 * database and initialise the tracker, then forward to any registered callbacks.
 */
package zalderel.diskcache;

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

public final class LruDiskCache_LruDiskCacheDatabase_Impl extends LruDiskCache.LruDiskCacheDatabase {
    /**
     * Volatile so the double-checked creation in getDao publishes a fully built DAO to other
     * threads.
     */
    private volatile LruDiskCache.Dao _dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 1, and the first hash passed after it is the
        // same value that createAllTables writes into room_master_table.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The unique file_name index stops two keys from sharing one cache file. The
                // last_accessed index serves lookups by access time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CACHE_ENTRIES` (`key` TEXT NOT NULL, `tag` BLOB, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_accessed` INTEGER NOT NULL, `use_count` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CACHE_ENTRIES_file_name` ON `CACHE_ENTRIES` (`file_name`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CACHE_ENTRIES_last_accessed` ON `CACHE_ENTRIES` (`last_accessed`)");
                // The composite primary key allows several pending files per key but only one row
                // per key and file pair.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DELETE_PENDINGS` (`key` TEXT NOT NULL, `file_name` TEXT NOT NULL, `use_count` INTEGER NOT NULL, PRIMARY KEY(`key`, `file_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash is what Room compares against on later opens to decide
                // whether the schema on disk matches.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '49d20eefdaffd90b1574c6f9d0d2e17c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when a destructive migration drops both tables; registered callbacks are
                // told afterwards.
                _db.execSQL("DROP TABLE IF EXISTS `CACHE_ENTRIES`");
                _db.execSQL("DROP TABLE IF EXISTS `DELETE_PENDINGS`");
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
                // The database must be stored and the invalidation tracker initialised before
                // callbacks run, so callbacks can already use the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers left after a migration; neither table here is an FTS
                // table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each column gives its name, type, not-null flag and primary key position, where
                // 0 means not part of the key; the table's expected shape is compared with what
                // the file holds.
                final HashMap<String, TableInfo.Column> _columnsCACHEENTRIES = new HashMap<String, TableInfo.Column>(7);
                _columnsCACHEENTRIES.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                _columnsCACHEENTRIES.put("tag", new TableInfo.Column("tag", "BLOB", false, 0, null, 1));
                _columnsCACHEENTRIES.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
                _columnsCACHEENTRIES.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsCACHEENTRIES.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));
                _columnsCACHEENTRIES.put("last_accessed", new TableInfo.Column("last_accessed", "INTEGER", true, 0, null, 1));
                _columnsCACHEENTRIES.put("use_count", new TableInfo.Column("use_count", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCACHEENTRIES = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCACHEENTRIES = new HashSet<TableInfo.Index>(2);
                _indicesCACHEENTRIES.add(new TableInfo.Index("index_CACHE_ENTRIES_file_name", true, Arrays.asList("file_name"), Arrays.asList("ASC")));
                _indicesCACHEENTRIES.add(new TableInfo.Index("index_CACHE_ENTRIES_last_accessed", false, Arrays.asList("last_accessed"), Arrays.asList("ASC")));
                final TableInfo _infoCACHEENTRIES = new TableInfo("CACHE_ENTRIES", _columnsCACHEENTRIES, _foreignKeysCACHEENTRIES, _indicesCACHEENTRIES);
                final TableInfo _existingCACHEENTRIES = TableInfo.read(_db, "CACHE_ENTRIES");
                // A mismatch fails validation with the expected and found table descriptions, and
                // opening is refused.
                if (!_infoCACHEENTRIES.equals(_existingCACHEENTRIES)) {
                    return new RoomOpenHelper.ValidationResult(false, "CACHE_ENTRIES(zalderel.diskcache.LruDiskCache.DbCacheEntry).\n"
                            + " Expected:\n" + _infoCACHEENTRIES + "\n"
                            + " Found:\n" + _existingCACHEENTRIES);
                }
                final HashMap<String, TableInfo.Column> _columnsDELETEPENDINGS = new HashMap<String, TableInfo.Column>(3);
                _columnsDELETEPENDINGS.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                // Position 2 makes file_name the second part of the composite key after key.
                _columnsDELETEPENDINGS.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 2, null, 1));
                _columnsDELETEPENDINGS.put("use_count", new TableInfo.Column("use_count", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDELETEPENDINGS = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDELETEPENDINGS = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDELETEPENDINGS = new TableInfo("DELETE_PENDINGS", _columnsDELETEPENDINGS, _foreignKeysDELETEPENDINGS, _indicesDELETEPENDINGS);
                final TableInfo _existingDELETEPENDINGS = TableInfo.read(_db, "DELETE_PENDINGS");
                if (!_infoDELETEPENDINGS.equals(_existingDELETEPENDINGS)) {
                    return new RoomOpenHelper.ValidationResult(false, "DELETE_PENDINGS(zalderel.diskcache.LruDiskCache.DbDeletePending).\n"
                            + " Expected:\n" + _infoDELETEPENDINGS + "\n"
                            + " Found:\n" + _existingDELETEPENDINGS);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "49d20eefdaffd90b1574c6f9d0d2e17c", "f8ebf88ef7456f6879e6ed686d5e3b2c");
        // The SQLite helper is named after the configured name, which is the path given to
        // LruDiskCache's constructor.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views exist, so only the two real tables are observed.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CACHE_ENTRIES","DELETE_PENDINGS");
    }

    @Override
    public void clearAllTables() {
        // Checked against the main thread according to the builder's setting.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so the tables are emptied together or not at
            // all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CACHE_ENTRIES`");
            _db.execSQL("DELETE FROM `DELETE_PENDINGS`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint and VACUUM run after endTransaction, since SQLite refuses VACUUM
            // inside a transaction. If a caller's outer transaction is still open, the VACUUM is
            // skipped.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the type converters Room must supply for the DAO class.
        _typeConvertersMap.put(LruDiskCache.Dao.class, CacheEntryDao.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public LruDiskCache.Dao getDao() {
        if (_dao != null) {
            return _dao;
        } else {
            synchronized(this) {
                if(_dao == null) {
                    _dao = new CacheEntryDao(this);
                }
                return _dao;
            }
        }
    }
}
