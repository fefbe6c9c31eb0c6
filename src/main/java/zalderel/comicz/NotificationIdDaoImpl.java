/*
 * Stores notification ids in the NOTIFICATION_IDS table through Room for
 * SaveAsWorker.NotificationIdDao. The constructor prepares one insert adapter and one delete
 * adapter bound to the given database. Each public method runs its work in its own transaction and
 * marks it successful only after the statement returns, so a thrown error rolls the change back.
 */
package zalderel.comicz;

import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationIdDaoImpl extends SaveAsWorker.NotificationIdDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SaveAsWorker.DbNotificationId> __insertionAdapterOfDbNotificationId;

  private final EntityDeletionOrUpdateAdapter<SaveAsWorker.DbNotificationId> __deletionAdapterOfDbNotificationId;

  public NotificationIdDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // An id of 0 is bound and turned into NULL by nullif, so SQLite assigns the next AUTOINCREMENT
    // value. Any other id is inserted as given, and INSERT OR ABORT makes a duplicate fail with a
    // constraint error.
    this.__insertionAdapterOfDbNotificationId = new EntityInsertionAdapter<SaveAsWorker.DbNotificationId>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `NOTIFICATION_IDS` (`id`) VALUES (nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SaveAsWorker.DbNotificationId value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfDbNotificationId = new EntityDeletionOrUpdateAdapter<SaveAsWorker.DbNotificationId>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `NOTIFICATION_IDS` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SaveAsWorker.DbNotificationId value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  // This DAO needs no type converters; the database's getRequiredTypeConverters reports this empty
  // list for it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertId(final SaveAsWorker.DbNotificationId notificationId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the new row id, which for an id of 0 is the value SQLite
      // assigned.
      long _result = __insertionAdapterOfDbNotificationId.insertAndReturnId(notificationId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteId(final SaveAsWorker.DbNotificationId notificationId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows were deleted: 1 if the id was present and 0 if not, because
      // id is the primary key.
      int _total = __deletionAdapterOfDbNotificationId.handle(notificationId);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int allocateId() {
    __db.beginTransaction();
    try {
      // The inherited allocateId runs inside this transaction, so any statements it issues commit
      // or roll back together.
      int _result = super.allocateId();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
