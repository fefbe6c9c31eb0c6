/*
 * Opens and checks the SQLite database behind SaveAsWorker.SaveAsDatabase, which holds the single
 * table NOTIFICATION_IDS. createOpenHelper gives Room a version-1 delegate that creates, drops,
 * opens and validates that schema. notificationIdDao lazily builds one DAO over this database, and
 * clearAllTables empties the table. No auto-migrations, migration specs or type converters are
 * declared.
 */
package zalderel.comicz;

import java.util.ArrayList;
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
public final class SaveAsWorker_SaveAsDatabase_Impl extends SaveAsWorker.SaveAsDatabase {
  // Volatile so that a DAO published under the lock is seen fully built by threads that read it
  // without locking.
  private volatile SaveAsWorker.NotificationIdDao _notificationIdDao;

  @Override
  public SaveAsWorker.NotificationIdDao notificationIdDao() {
    if (_notificationIdDao != null) {
      return _notificationIdDao;
    } else {
      // The second null check under the lock stops two threads that both missed the fast path from
      // each building a DAO.
      synchronized(this) {
        if(_notificationIdDao == null) {
          _notificationIdDao = new NotificationIdDaoImpl(this);
        }
        return _notificationIdDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only NOTIFICATION_IDS is watched for changes; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NOTIFICATION_IDS");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash after the delegate must equal the one createAllTables
    // writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // With AUTOINCREMENT, ids that SQLite assigns for NULL inserts are never reused, even
        // after their rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NOTIFICATION_IDS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash is compared with the first string passed to RoomOpenHelper when the
        // file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '189d6c2125568c19d4787bb18a109f52')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `NOTIFICATION_IDS`");
        // After the table is dropped, each registered callback is told of the destructive
        // migration; a null list means none were registered.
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
        // The open connection is recorded and the invalidation tracker attached before any user
        // onOpen callback runs.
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
        // Removes any FTS sync triggers before a migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNOTIFICATIONIDS = new HashMap<String, TableInfo.Column>(1);
        // Expected id column: INTEGER, not null, first and only primary key column, no default
        // value.
        _columnsNOTIFICATIONIDS.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNOTIFICATIONIDS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNOTIFICATIONIDS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNOTIFICATIONIDS = new TableInfo("NOTIFICATION_IDS", _columnsNOTIFICATIONIDS, _foreignKeysNOTIFICATIONIDS, _indicesNOTIFICATIONIDS);
        final TableInfo _existingNOTIFICATIONIDS = TableInfo.read(_db, "NOTIFICATION_IDS");
        // Any difference from the table as read from the file fails validation, and the message
        // shows both the expected and the found shape.
        if (! _infoNOTIFICATIONIDS.equals(_existingNOTIFICATIONIDS)) {
          return new RoomOpenHelper.ValidationResult(false, "NOTIFICATION_IDS(zalderel.comicz.SaveAsWorker.DbNotificationId).\n"
                  + " Expected:\n" + _infoNOTIFICATIONIDS + "\n"
                  + " Found:\n" + _existingNOTIFICATIONIDS);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "189d6c2125568c19d4787bb18a109f52", "423c7084c2e680ae6979efec14d31944");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The platform open helper comes from whichever factory the configuration carries, and uses
    // the configured file name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since it deletes, checkpoints and may vacuum.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NOTIFICATION_IDS`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint writes it into the main file. VACUUM then
      // rebuilds the file, but only when no outer transaction is open, because SQLite cannot
      // vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are listed for this version-1 schema.
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _requiredAutoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _requiredAutoMigrationSpecs;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no converters, as NotificationIdDaoImpl.getRequiredConverters reports.
    _typeConvertersMap.put(SaveAsWorker.NotificationIdDao.class, NotificationIdDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
