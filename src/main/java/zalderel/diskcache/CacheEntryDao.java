/*
 * Stores and reads LruDiskCache.DbCacheEntry and DbDeletePending objects in two SQLite tables,
 * CACHE_ENTRIES and DELETE_PENDINGS, through Room. The constructor builds one adapter or shared
 * statement per write on the given RoomDatabase. The public methods either bind an object through
 * one of those adapters inside a transaction, or run a read query and build objects from the
 * cursor. Each database method calls assertNotSuspendingTransaction before it queries or opens a
 * transaction. Cache entries are matched by key alone, and pending deletions by the pair of key
 * and file name.
 */
package zalderel.diskcache;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CacheEntryDao extends LruDiskCache.Dao {
	/**
	 * The single database that every adapter, shared statement and query in this class runs
	 * against, and whose transactions the write methods open and close.
	 */
	private final RoomDatabase __db;
	/**
	 * Inserts one CACHE_ENTRIES row per entity. Because of OR ABORT, a constraint conflict makes
	 * the statement fail instead of replacing the existing row.
	 */
	private final EntityInsertionAdapter __insertionAdapterOfDbCacheEntry;

	/**
	 * Inserts DELETE_PENDINGS rows with the same OR ABORT conflict behaviour as the cache-entry
	 * insert.
	 */
	private final EntityInsertionAdapter __insertionAdapterOfDbDeletePending;

	/**
	 * Deletes CACHE_ENTRIES rows by key only, so every other field of the passed entity is
	 * ignored.
	 */
	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbCacheEntry;

	/**
	 * Deletes a DELETE_PENDINGS row only when both key and file_name match the passed object.
	 */
	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbDeletePending;

	/**
	 * Rewrites all seven columns of the CACHE_ENTRIES row whose key equals the entity's key.
	 */
	private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbCacheEntry;

	/**
	 * Rewrites the DELETE_PENDINGS row located by the object's own key and file_name pair.
	 */
	private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbDeletePending;

	/**
	 * Room shares one compiled statement here, so each acquire must be paired with a release.
	 */
	private final SharedSQLiteStatement __preparedStmtOfResetUseCount;

	/**
	 * Shared like the reset statement, so each acquire needs a matching release in a finally
	 * block.
	 */
	private final SharedSQLiteStatement __preparedStmtOfClearPendings;

	public CacheEntryDao(final RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfDbCacheEntry = new EntityInsertionAdapter(__db) {
			@Override
			protected String createQuery() {
				// The column order here fixes the bind indexes used below: 1 key, 2 tag, 3
				// file_name, 4 file_size, 5 last_modified, 6 last_accessed, 7 use_count.
				return "INSERT OR ABORT INTO `CACHE_ENTRIES` (`key`,`tag`,`file_name`,`file_size`,`last_modified`,`last_accessed`,`use_count`) VALUES (?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(final SupportSQLiteStatement statement, final Object value) {
				// The untyped overload casts and forwards to the typed one, so passing any other
				// type throws ClassCastException.
				bind(statement, (LruDiskCache.DbCacheEntry) value);
			}

			protected void bind(final SupportSQLiteStatement statement,
					final LruDiskCache.DbCacheEntry value) {
				// Nullable reference fields are bound as SQL NULL instead of being passed to
				// bindString.
				if (value.getKey() == null) {
					statement.bindNull(1);
					} else {
					statement.bindString(1, value.getKey());
				}
				if (value.getTag() == null) {
					statement.bindNull(2);
					} else {
					// The tag is a byte array that getEntry reads back with getBlob, so it is
					// bound with bindBlob rather than bindString like the string columns.
					statement.bindBlob(2, value.getTag());
				}
				if (value.getFileName() == null) {
					statement.bindNull(3);
					} else {
					statement.bindString(3, value.getFileName());
				}
				// The four numeric fields come from primitive getters, so they are bound directly
				// with no null check.
				statement.bindLong(4, value.getFileSize());
				statement.bindLong(5, value.getLastModified());
				statement.bindLong(6, value.getLastAccessed());
				statement.bindLong(7, value.getUseCount());
			}
		};
		this.__insertionAdapterOfDbDeletePending = new EntityInsertionAdapter(__db) {
			@Override
			protected String createQuery() {
				// Bind indexes follow this order: 1 key, 2 file_name, 3 use_count.
				return "INSERT OR ABORT INTO `DELETE_PENDINGS` (`key`,`file_name`,`use_count`) VALUES (?,?,?)";
			}

			@Override
			protected void bind(final SupportSQLiteStatement statement, final Object value) {
				bind(statement, (LruDiskCache.DbDeletePending) value);
			}

			protected void bind(final SupportSQLiteStatement statement,
					final LruDiskCache.DbDeletePending value) {
				if (value.getKey() == null) {
					statement.bindNull(1);
					} else {
					statement.bindString(1, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.bindNull(2);
					} else {
					statement.bindString(2, value.getFileName());
				}
				statement.bindLong(3, value.getUseCount());
			}
		};
		this.__deletionAdapterOfDbCacheEntry = new EntityDeletionOrUpdateAdapter(__db) {
			@Override
			protected String createQuery() {
				return "DELETE FROM `CACHE_ENTRIES` WHERE `key` = ?";
			}

			@Override
			protected void bind(final SupportSQLiteStatement statement, final Object value) {
				bind(statement, (LruDiskCache.DbCacheEntry) value);
			}

			protected void bind(final SupportSQLiteStatement statement,
					final LruDiskCache.DbCacheEntry value) {
				if (value.getKey() == null) {
					statement.bindNull(1);
					} else {
					// Only parameter 1 exists in this statement, so nothing else from the entity
					// is bound.
					statement.bindString(1, value.getKey());
				}
			}
		};
		this.__deletionAdapterOfDbDeletePending = new EntityDeletionOrUpdateAdapter(__db) {
			@Override
			protected String createQuery() {
				return "DELETE FROM `DELETE_PENDINGS` WHERE `key` = ? AND `file_name` = ?";
			}

			@Override
			protected void bind(final SupportSQLiteStatement statement, final Object value) {
				bind(statement, (LruDiskCache.DbDeletePending) value);
			}

			protected void bind(final SupportSQLiteStatement statement,
					final LruDiskCache.DbDeletePending value) {
				if (value.getKey() == null) {
					statement.bindNull(1);
					} else {
					statement.bindString(1, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.bindNull(2);
					} else {
					statement.bindString(2, value.getFileName());
				}
			}
		};
		this.__updateAdapterOfDbCacheEntry = new EntityDeletionOrUpdateAdapter(__db) {
			@Override
			protected String createQuery() {
				// Parameters 1 to 7 are the SET values and parameter 8 is the WHERE key.
				return "UPDATE OR ABORT `CACHE_ENTRIES` SET `key` = ?,`tag` = ?,`file_name` = ?,`file_size` = ?,`last_modified` = ?,`last_accessed` = ?,`use_count` = ? WHERE `key` = ?";
			}

			@Override
			protected void bind(final SupportSQLiteStatement statement, final Object value) {
				bind(statement, (LruDiskCache.DbCacheEntry) value);
			}

			protected void bind(final SupportSQLiteStatement statement,
					final LruDiskCache.DbCacheEntry value) {
				if (value.getKey() == null) {
					statement.bindNull(1);
					} else {
					statement.bindString(1, value.getKey());
				}
				if (value.getTag() == null) {
					statement.bindNull(2);
					} else {
					statement.bindBlob(2, value.getTag());
				}
				if (value.getFileName() == null) {
					statement.bindNull(3);
					} else {
					statement.bindString(3, value.getFileName());
				}
				statement.bindLong(4, value.getFileSize());
				statement.bindLong(5, value.getLastModified());
				statement.bindLong(6, value.getLastAccessed());
				statement.bindLong(7, value.getUseCount());
				// Parameter 8 repeats the entity's key, so the SET clause writes the same key it
				// matched on. This adapter therefore cannot move a row to a new key.
				if (value.getKey() == null) {
					statement.bindNull(8);
					} else {
					statement.bindString(8, value.getKey());
				}
			}
		};
		this.__updateAdapterOfDbDeletePending = new EntityDeletionOrUpdateAdapter(__db) {
			@Override
			protected String createQuery() {
				// Parameters 4 and 5 repeat 1 and 2, so the pair the row is found by is also the
				// pair written back.
				return "UPDATE OR ABORT `DELETE_PENDINGS` SET `key` = ?,`file_name` = ?,`use_count` = ? WHERE `key` = ? AND `file_name` = ?";
			}

			@Override
			protected void bind(final SupportSQLiteStatement statement, final Object value) {
				bind(statement, (LruDiskCache.DbDeletePending) value);
			}

			protected void bind(final SupportSQLiteStatement statement,
					final LruDiskCache.DbDeletePending value) {
				if (value.getKey() == null) {
					statement.bindNull(1);
					} else {
					statement.bindString(1, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.bindNull(2);
					} else {
					statement.bindString(2, value.getFileName());
				}
				statement.bindLong(3, value.getUseCount());
				// The WHERE values come from the same object as the SET values, so a pending row
				// cannot be renamed through this update.
				if (value.getKey() == null) {
					statement.bindNull(4);
					} else {
					statement.bindString(4, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.bindNull(5);
					} else {
					statement.bindString(5, value.getFileName());
				}
			}
		};
		this.__preparedStmtOfResetUseCount = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// With no WHERE clause, every row is affected. The int returned by
				// executeUpdateDelete is passed straight back to the caller.
				final String query = " UPDATE CACHE_ENTRIES SET use_count = 0 ";
				return query;
			}
		};
		this.__preparedStmtOfClearPendings = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Without a WHERE clause every pending row is removed.
				final String query = " DELETE FROM DELETE_PENDINGS ";
				return query;
			}
		};
	}

	/**
	 * Returns the shared immutable empty list from Collections without touching the database.
	 * Adding to it throws UnsupportedOperationException.
	 */
	public static List emptyList() {
		return Collections.emptyList();
	}

	@Override
	public long insertEntry(final LruDiskCache.DbCacheEntry entry) {
		// setTransactionSuccessful runs only when the adapter call returns normally. If it throws,
		// the finally still runs endTransaction without it.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// insertAndReturnId returns the SQLite rowid of the new row. A conflict under OR ABORT
			// throws here, so the transaction ends uncommitted and no value is returned.
			final long _result = __insertionAdapterOfDbCacheEntry
					.insertAndReturnId(entry);
			__db.setTransactionSuccessful();
			return _result;
			} finally {
			__db.endTransaction();
		}
	}

	@Override
	public long insertPending(final LruDiskCache.DbDeletePending pending) {
		// Follows the same transaction pattern as insertEntry, using the pending-deletion adapter.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// Returns the rowid of the inserted pending row, and throws on a constraint conflict.
			final long _result = __insertionAdapterOfDbDeletePending
					.insertAndReturnId(pending);
			__db.setTransactionSuccessful();
			return _result;
			} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void insertPendings(final List pendings) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// Every element is inserted inside one transaction, so a failure on any element leaves
			// none of the batch committed.
			__insertionAdapterOfDbDeletePending.insert(pendings);
			__db.setTransactionSuccessful();
			} finally {
			__db.endTransaction();
		}
	}

	// Removes every pending deletion.
	@Override
	public int clearPendings() {
		__db.assertNotSuspendingTransaction();
		// The shared statement is acquired before the transaction begins, and the outer finally
		// releases it whether or not the transaction commits.
		final SupportSQLiteStatement _stmt = __preparedStmtOfClearPendings.acquire();
		// The nested finally blocks run endTransaction first and then release(_stmt), on every exit
		// path, including when beginTransaction or executeUpdateDelete throws.
		try {
			__db.beginTransaction();
			try {
				// Returns the number of rows deleted, which is 0 when the table was already empty.
				final int _result = _stmt.executeUpdateDelete();
				__db.setTransactionSuccessful();
				return _result;
				} finally {
				__db.endTransaction();
			}
			} finally {
			__preparedStmtOfClearPendings.release(_stmt);
		}
	}

	@Override
	public LruDiskCache.DbCacheEntry getEntry(final String key) {
		final String _sql = " SELECT * FROM CACHE_ENTRIES WHERE `key` = ? ";
		final
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// In SQL, `key` = NULL is never true, so a null key always ends in the no-row branch and
		// returns null.
		if (key == null) {
			_statement.bindNull(_argIndex);
			} else {
			_statement.bindString(_argIndex, key);
		}
		__db.assertNotSuspendingTransaction();
		// The false argument asks DBUtil not to copy the cursor, and null means no cancellation
		// signal.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Column indexes are looked up by name, so the query's column order does not matter. A
			// missing column throws before any row is read.
			final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
			final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
			final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
			final int _cursorIndexOfLastAccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_accessed");
			final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
			final LruDiskCache.DbCacheEntry _result;
			// Only the first row is read and any further rows are ignored. When nothing matches,
			// the method returns null rather than throwing.
			if (_cursor.moveToFirst()) {
				final String _tmpKey;
				if (_cursor.isNull(_cursorIndexOfKey)) {
					_tmpKey = null;
					} else {
					_tmpKey = _cursor.getString(_cursorIndexOfKey);
				}
				final byte[] _tmpTag;
				if (_cursor.isNull(_cursorIndexOfTag)) {
					_tmpTag = null;
					} else {
					_tmpTag = _cursor.getBlob(_cursorIndexOfTag);
				}
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
					} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				final long _tmpFileSize;
				_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				final long _tmpLastModified;
				_tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
				final long _tmpLastAccessed;
				_tmpLastAccessed = _cursor.getLong(_cursorIndexOfLastAccessed);
				final long _tmpUseCount;
				_tmpUseCount = _cursor.getLong(_cursorIndexOfUseCount);
				// Argument order must match the constructor: key, tag, file name, size, last
				// modified, last accessed, use count.
				_result = new LruDiskCache.DbCacheEntry(_tmpKey,_tmpTag,_tmpFileName,_tmpFileSize,_tmpLastModified,_tmpLastAccessed,_tmpUseCount);
				} else {
				_result = null;
			}
			return _result;
			} finally {
			// The cursor is closed on every path, including when a column lookup by getColumnIndexOrThrow throws.
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public long getTotalSize() {
		// The aggregate has no column name, so the value is read by index 0.
		final String _sql = " SELECT SUM(file_size) FROM CACHE_ENTRIES ";
		final
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final long _result;
			// SUM yields exactly one row, so the 0 fallback only applies to a cursor with no rows.
			if (_cursor.moveToFirst()) {
				_result = _cursor.getLong(0);
				} else {
				_result = 0;
			}
			return _result;
			} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public LruDiskCache.DbDeletePending getPending(final String key, final String fileName) {
		// Both conditions must hold, and a null for either argument matches no row, because = NULL
		// is never true.
		final String _sql = " SELECT * FROM DELETE_PENDINGS WHERE `key` = ? AND file_name = ? ";
		final
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		int _argIndex = 1;
		if (key == null) {
			_statement.bindNull(_argIndex);
			} else {
			_statement.bindString(_argIndex, key);
		}
		_argIndex = 2;
		if (fileName == null) {
			_statement.bindNull(_argIndex);
			} else {
			_statement.bindString(_argIndex, fileName);
		}
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
			final LruDiskCache.DbDeletePending _result;
			// At most one object is built. With no match, the result is null.
			if (_cursor.moveToFirst()) {
				final String _tmpKey;
				if (_cursor.isNull(_cursorIndexOfKey)) {
					_tmpKey = null;
					} else {
					_tmpKey = _cursor.getString(_cursorIndexOfKey);
				}
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
					} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				final long _tmpUseCount;
				_tmpUseCount = _cursor.getLong(_cursorIndexOfUseCount);
				_result = new LruDiskCache.DbDeletePending(_tmpKey,_tmpFileName,_tmpUseCount);
				} else {
				_result = null;
			}
			return _result;
			} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List getAllPendings() {
		final String _sql = " SELECT * FROM DELETE_PENDINGS ";
		final
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
			// The list is presized to the row count. An empty table gives an empty list, never
			// null.
			final List _result = new ArrayList(_cursor.getCount());
			// moveToNext starts before the first row, so every row is visited once in cursor
			// order.
			while (_cursor.moveToNext()) {
				final LruDiskCache.DbDeletePending _item;
				final String _tmpKey;
				if (_cursor.isNull(_cursorIndexOfKey)) {
					_tmpKey = null;
					} else {
					_tmpKey = _cursor.getString(_cursorIndexOfKey);
				}
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
					} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				final long _tmpUseCount;
				_tmpUseCount = _cursor.getLong(_cursorIndexOfUseCount);
				_item = new LruDiskCache.DbDeletePending(_tmpKey,_tmpFileName,_tmpUseCount);
				_result.add(_item);
			}
			return _result;
			} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List getLeastRecentlyUsed(final long maxTime, final int limit) {
		// Only entries with last_accessed at or before maxTime are eligible, oldest last_accessed
		// first. For example, with five eligible rows and limit 3, the three with the smallest
		// last_accessed come back. Ties have no set order, and SQLite treats a negative LIMIT as
		// no limit.
		final String _sql = " SELECT * FROM CACHE_ENTRIES WHERE last_accessed <= ? ORDER BY last_accessed ASC LIMIT ? ";
		final
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		int _argIndex = 1;
		// maxTime is bound as the upper bound that last_accessed is compared against.
		_statement.bindLong(_argIndex, maxTime);
		_argIndex = 2;
		// The int limit is widened to a long for binding. Negative values pass through unchanged.
		_statement.bindLong(_argIndex, limit);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
			final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
			final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
			final int _cursorIndexOfLastAccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_accessed");
			final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
			// A list of DbCacheEntry objects in ascending last_accessed order. It is empty when no
			// row is old enough.
			final List _result = new ArrayList(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final LruDiskCache.DbCacheEntry _item;
				final String _tmpKey;
				if (_cursor.isNull(_cursorIndexOfKey)) {
					_tmpKey = null;
					} else {
					_tmpKey = _cursor.getString(_cursorIndexOfKey);
				}
				final byte[] _tmpTag;
				if (_cursor.isNull(_cursorIndexOfTag)) {
					_tmpTag = null;
					} else {
					_tmpTag = _cursor.getBlob(_cursorIndexOfTag);
				}
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
					} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				final long _tmpFileSize;
				_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				final long _tmpLastModified;
				_tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
				final long _tmpLastAccessed;
				_tmpLastAccessed = _cursor.getLong(_cursorIndexOfLastAccessed);
				final long _tmpUseCount;
				_tmpUseCount = _cursor.getLong(_cursorIndexOfUseCount);
				// Each row is mapped with the same column handling as getEntry.
				_item = new LruDiskCache.DbCacheEntry(_tmpKey,_tmpTag,_tmpFileName,_tmpFileSize,_tmpLastModified,_tmpLastAccessed,_tmpUseCount);
				_result.add(_item);
			}
			return _result;
			} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public void deleteEntries(final List entries) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// The whole list is passed in one call between beginTransaction and
			// setTransactionSuccessful, so the latter is reached only if no element fails.
			__deletionAdapterOfDbCacheEntry.handleMultiple(entries);
			__db.setTransactionSuccessful();
			} finally {
			__db.endTransaction();
		}
	}

	@Override
	public int deleteEntry(final LruDiskCache.DbCacheEntry entry) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// handle returns the number of rows deleted: 1 when a row with that key exists, 0
			// otherwise.
			final int _total = __deletionAdapterOfDbCacheEntry.handle(entry);
			__db.setTransactionSuccessful();
			return _total;
			} finally {
			// Without setTransactionSuccessful, for example after a throw from handle,
			// endTransaction rolls the delete back.
			__db.endTransaction();
		}
	}

	// Resets the use count of every cache entry to zero.
	@Override
	public int resetUseCounts() {
		__db.assertNotSuspendingTransaction();
		// The shared reset statement is acquired outside the transaction and released in the outer
		// finally on every path.
		final SupportSQLiteStatement _stmt = __preparedStmtOfResetUseCount.acquire();
		try {
			__db.beginTransaction();
			try {
				// Returns the number of rows updated, which is the number of rows in
				// CACHE_ENTRIES.
				final int _result = _stmt.executeUpdateDelete();
				__db.setTransactionSuccessful();
				return _result;
				} finally {
				__db.endTransaction();
			}
			} finally {
			__preparedStmtOfResetUseCount.release(_stmt);
		}
	}

	@Override
	public int updateEntry(final LruDiskCache.DbCacheEntry entry) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// Returns the number of rows changed. An entry whose key has no row gives 0, and no
			// row is inserted in its place.
			final int _total = __updateAdapterOfDbCacheEntry.handle(entry);
			__db.setTransactionSuccessful();
			return _total;
			} finally {
			__db.endTransaction();
		}
	}

	@Override
	public int updatePending(final LruDiskCache.DbDeletePending pending) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// Returns 1 when a row with that key and file name exists, else 0. A conflicting
			// update under OR ABORT throws and rolls back.
			final int _total = __updateAdapterOfDbDeletePending.handle(pending);
			__db.setTransactionSuccessful();
			return _total;
			} finally {
			__db.endTransaction();
		}
	}
}
