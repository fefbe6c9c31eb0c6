package zalderel.diskcache;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o0.A_2;
import o0.i_2;
import o0.j_2;
import o0.s_2;
import o0.v_2;

import q0.a_2;
import q0.b_2;

import s0.k_2;

/**
 * Data access for the CACHE_ENTRIES and DELETE_PENDINGS tables through __db. The SQL text and the
 * bind positions in each adapter must stay in step.
 */
public final class CacheEntryDao extends LruDiskCache.Dao {
	private final s_2 __db;
	private final j_2 __insertionAdapterOfDbCacheEntry;

	private final j_2 __insertionAdapterOfDbDeletePending;

	private final i_2 __deletionAdapterOfDbCacheEntry;

	private final i_2 __deletionAdapterOfDbDeletePending;

	private final i_2 __updateAdapterOfDbCacheEntry;

	private final i_2 __updateAdapterOfDbDeletePending;

	private final A_2 __preparedStmtOfResetUseCount;

	private final A_2 __preparedStmtOfClearPendings;

	public CacheEntryDao(final s_2 __db) {
		this.__db = __db;
		this.__insertionAdapterOfDbCacheEntry = new j_2(__db) {
			@Override
			protected String e() {
				// The bind positions below must follow this column order. INSERT OR ABORT makes
				// SQLite abort the statement when a constraint fails, instead of replacing the
				// existing row.
				return "INSERT OR ABORT INTO `CACHE_ENTRIES` (`key`,`tag`,`file_name`,`file_size`,`last_modified`,`last_accessed`,`use_count`) VALUES (?,?,?,?,?,?,?)";
			}

			@Override
			protected void i(final k_2 statement, final Object value) {
				bind(statement, (LruDiskCache.DbCacheEntry) value);
			}

			protected void bind(final k_2 statement,
					final LruDiskCache.DbCacheEntry value) {
				if (value.getKey() == null) {
					statement.c0(1);
					} else {
					statement.L(1, value.getKey());
				}
				if (value.getTag() == null) {
					statement.c0(2);
					} else {
					// The tag is a byte array that getEntry reads back with getBlob, so it is
					// bound with a0 rather than L like the string columns.
					statement.a0(2, value.getTag());
				}
				if (value.getFileName() == null) {
					statement.c0(3);
					} else {
					statement.L(3, value.getFileName());
				}
				// Size, times and count are primitive longs, so they have no null branch and are
				// always bound.
				statement.N(4, value.getFileSize());
				statement.N(5, value.getLastModified());
				statement.N(6, value.getLastAccessed());
				statement.N(7, value.getUseCount());
			}
		};
		this.__insertionAdapterOfDbDeletePending = new j_2(__db) {
			@Override
			protected String e() {
				return "INSERT OR ABORT INTO `DELETE_PENDINGS` (`key`,`file_name`,`use_count`) VALUES (?,?,?)";
			}

			@Override
			protected void i(final k_2 statement, final Object value) {
				bind(statement, (LruDiskCache.DbDeletePending) value);
			}

			protected void bind(final k_2 statement,
					final LruDiskCache.DbDeletePending value) {
				if (value.getKey() == null) {
					statement.c0(1);
					} else {
					statement.L(1, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.c0(2);
					} else {
					statement.L(2, value.getFileName());
				}
				statement.N(3, value.getUseCount());
			}
		};
		this.__deletionAdapterOfDbCacheEntry = new i_2(__db) {
			@Override
			protected String e() {
				return "DELETE FROM `CACHE_ENTRIES` WHERE `key` = ?";
			}

			@Override
			protected void i(final k_2 statement, final Object value) {
				bind(statement, (LruDiskCache.DbCacheEntry) value);
			}

			protected void bind(final k_2 statement,
					final LruDiskCache.DbCacheEntry value) {
				if (value.getKey() == null) {
					statement.c0(1);
					} else {
					statement.L(1, value.getKey());
				}
			}
		};
		this.__deletionAdapterOfDbDeletePending = new i_2(__db) {
			@Override
			protected String e() {
				return "DELETE FROM `DELETE_PENDINGS` WHERE `key` = ? AND `file_name` = ?";
			}

			@Override
			protected void i(final k_2 statement, final Object value) {
				bind(statement, (LruDiskCache.DbDeletePending) value);
			}

			protected void bind(final k_2 statement,
					final LruDiskCache.DbDeletePending value) {
				if (value.getKey() == null) {
					statement.c0(1);
					} else {
					statement.L(1, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.c0(2);
					} else {
					statement.L(2, value.getFileName());
				}
			}
		};
		this.__updateAdapterOfDbCacheEntry = new i_2(__db) {
			@Override
			protected String e() {
				// The key fills both the SET list and the WHERE clause, so a row is found by the
				// entry's own key and an update never moves an entry to a different key.
				return "UPDATE OR ABORT `CACHE_ENTRIES` SET `key` = ?,`tag` = ?,`file_name` = ?,`file_size` = ?,`last_modified` = ?,`last_accessed` = ?,`use_count` = ? WHERE `key` = ?";
			}

			@Override
			protected void i(final k_2 statement, final Object value) {
				bind(statement, (LruDiskCache.DbCacheEntry) value);
			}

			protected void bind(final k_2 statement,
					final LruDiskCache.DbCacheEntry value) {
				if (value.getKey() == null) {
					statement.c0(1);
					} else {
					statement.L(1, value.getKey());
				}
				if (value.getTag() == null) {
					statement.c0(2);
					} else {
					statement.a0(2, value.getTag());
				}
				if (value.getFileName() == null) {
					statement.c0(3);
					} else {
					statement.L(3, value.getFileName());
				}
				statement.N(4, value.getFileSize());
				statement.N(5, value.getLastModified());
				statement.N(6, value.getLastAccessed());
				statement.N(7, value.getUseCount());
				if (value.getKey() == null) {
					statement.c0(8);
					} else {
					statement.L(8, value.getKey());
				}
			}
		};
		this.__updateAdapterOfDbDeletePending = new i_2(__db) {
			@Override
			protected String e() {
				// A pending row is identified by the key and file_name pair together; both values
				// are bound twice, once for SET and once for WHERE.
				return "UPDATE OR ABORT `DELETE_PENDINGS` SET `key` = ?,`file_name` = ?,`use_count` = ? WHERE `key` = ? AND `file_name` = ?";
			}

			@Override
			protected void i(final k_2 statement, final Object value) {
				bind(statement, (LruDiskCache.DbDeletePending) value);
			}

			protected void bind(final k_2 statement,
					final LruDiskCache.DbDeletePending value) {
				if (value.getKey() == null) {
					statement.c0(1);
					} else {
					statement.L(1, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.c0(2);
					} else {
					statement.L(2, value.getFileName());
				}
				statement.N(3, value.getUseCount());
				if (value.getKey() == null) {
					statement.c0(4);
					} else {
					statement.L(4, value.getKey());
				}
				if (value.getFileName() == null) {
					statement.c0(5);
					} else {
					statement.L(5, value.getFileName());
				}
			}
		};
		this.__preparedStmtOfResetUseCount = new A_2(__db) {
			@Override
			public String e() {
				// With no WHERE clause, every row is affected. The int returned by U is passed
				// straight back to the caller.
				final String query = " UPDATE CACHE_ENTRIES SET use_count = 0 ";
				return query;
			}
		};
		this.__preparedStmtOfClearPendings = new A_2(__db) {
			@Override
			public String e() {
				final String query = " DELETE FROM DELETE_PENDINGS ";
				return query;
			}
		};
	}

	/**
	 * Collections.emptyList is immutable, so adding to the returned list throws
	 * UnsupportedOperationException.
	 */
	public static List emptyList() {
		return Collections.emptyList();
	}

	@Override
	public long insertEntry(final LruDiskCache.DbCacheEntry entry) {
		// G runs only when the adapter call returns normally. If it throws, the finally still runs
		// j without G.
		__db.d();
		__db.e();
		try {
			final long _result = __insertionAdapterOfDbCacheEntry
					.l(entry);
			__db.G();
			return _result;
			} finally {
			__db.j();
		}
	}

	@Override
	public long insertPending(final LruDiskCache.DbDeletePending pending) {
		__db.d();
		__db.e();
		try {
			final long _result = __insertionAdapterOfDbDeletePending
					.l(pending);
			__db.G();
			return _result;
			} finally {
			__db.j();
		}
	}

	@Override
	public void deletePendings(final List pendings) {
		__db.d();
		__db.e();
		try {
			__insertionAdapterOfDbDeletePending.j(pendings);
			__db.G();
			} finally {
			__db.j();
		}
	}

	// Removes every pending deletion.
	@Override
	public int countEntries() {
		__db.d();
		final k_2 _stmt = __preparedStmtOfClearPendings.b();
		// The nested finally blocks run j first and then h(_stmt), on every exit path, including
		// when e or U throws.
		try {
			__db.e();
			try {
				final int _result = _stmt.U();
				__db.G();
				return _result;
				} finally {
				__db.j();
			}
			} finally {
			__preparedStmtOfClearPendings.h(_stmt);
		}
	}

	/**
	 * Only the first matching row is read and any further rows are ignored. Returns null when no
	 * row matches.
	 */
	@Override
	public LruDiskCache.DbCacheEntry getEntry(final String key) {
		final String _sql = " SELECT * FROM CACHE_ENTRIES WHERE `key` = ? ";
		final
		v_2 _statement = v_2.c(_sql, 1);
		int _argIndex = 1;
		if (key == null) {
			_statement.c0(_argIndex);
			} else {
			_statement.L(_argIndex, key);
		}
		__db.d();
		final Cursor _cursor = b_2.c(__db, _statement, false, null);
		try {
			final int _cursorIndexOfKey = a_2.e(_cursor, "key");
			final int _cursorIndexOfTag = a_2.e(_cursor, "tag");
			final int _cursorIndexOfFileName = a_2.e(_cursor, "file_name");
			final int _cursorIndexOfFileSize = a_2.e(_cursor, "file_size");
			final int _cursorIndexOfLastModified = a_2.e(_cursor, "last_modified");
			final int _cursorIndexOfLastAccessed = a_2.e(_cursor, "last_accessed");
			final int _cursorIndexOfUseCount = a_2.e(_cursor, "use_count");
			final LruDiskCache.DbCacheEntry _result;
			if (_cursor.moveToFirst()) {
				final String _tmpKey;
				// Text and blob columns are checked with isNull so that SQL NULL becomes a Java
				// null. The long columns are read directly with getLong.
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
				_result = new LruDiskCache.DbCacheEntry(_tmpKey,_tmpTag,_tmpFileName,_tmpFileSize,_tmpLastModified,_tmpLastAccessed,_tmpUseCount);
				} else {
				_result = null;
			}
			return _result;
			} finally {
			// The cursor is closed on every path, including when a column lookup by a_2.e throws.
			_cursor.close();
			_statement.f();
		}
	}

	@Override
	public long getTotalSize() {
		// SUM with no GROUP BY always returns exactly one row, so moveToFirst succeeds even on an
		// empty table. The value is then SQL NULL, and what getLong returns for it depends on the
		// Cursor implementation.
		final String _sql = " SELECT SUM(file_size) FROM CACHE_ENTRIES ";
		final
		v_2 _statement = v_2.c(_sql, 0);
		__db.d();
		final Cursor _cursor = b_2.c(__db, _statement, false, null);
		try {
			final long _result;
			if (_cursor.moveToFirst()) {
				_result = _cursor.getLong(0);
				} else {
				_result = 0;
			}
			return _result;
			} finally {
			_cursor.close();
			_statement.f();
		}
	}

	@Override
	public LruDiskCache.DbDeletePending getPending(final String key, final String fileName) {
		// Both the key and the file name must match. Returns null when no row has that pair.
		final String _sql = " SELECT * FROM DELETE_PENDINGS WHERE `key` = ? AND file_name = ? ";
		final
		v_2 _statement = v_2.c(_sql, 2);
		int _argIndex = 1;
		if (key == null) {
			_statement.c0(_argIndex);
			} else {
			_statement.L(_argIndex, key);
		}
		_argIndex = 2;
		if (fileName == null) {
			_statement.c0(_argIndex);
			} else {
			_statement.L(_argIndex, fileName);
		}
		__db.d();
		final Cursor _cursor = b_2.c(__db, _statement, false, null);
		try {
			final int _cursorIndexOfKey = a_2.e(_cursor, "key");
			final int _cursorIndexOfFileName = a_2.e(_cursor, "file_name");
			final int _cursorIndexOfUseCount = a_2.e(_cursor, "use_count");
			final LruDiskCache.DbDeletePending _result;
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
			_statement.f();
		}
	}

	/**
	 * Reads every row of DELETE_PENDINGS. There is no ORDER BY, so the order is not fixed, and an
	 * empty table gives an empty list.
	 */
	@Override
	public List getAllEntries() {
		final String _sql = " SELECT * FROM DELETE_PENDINGS ";
		final
		v_2 _statement = v_2.c(_sql, 0);
		__db.d();
		final Cursor _cursor = b_2.c(__db, _statement, false, null);
		try {
			final int _cursorIndexOfKey = a_2.e(_cursor, "key");
			final int _cursorIndexOfFileName = a_2.e(_cursor, "file_name");
			final int _cursorIndexOfUseCount = a_2.e(_cursor, "use_count");
			// getCount only sizes the list up front; the loop still adds one item per row.
			final List _result = new ArrayList(_cursor.getCount());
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
			_statement.f();
		}
	}

	@Override
	public List getLeastRecentlyUsed(final long maxTime, final int limit) {
		// Only entries with last_modified at or before maxTime are eligible, oldest last_accessed
		// first. For example, with five eligible rows and limit 3, the three with the smallest
		// last_accessed come back. Ties have no set order, and SQLite treats a negative LIMIT as
		// no limit.
		final String _sql = " SELECT * FROM CACHE_ENTRIES WHERE last_modified <= ? ORDER BY last_accessed ASC LIMIT ? ";
		final
		v_2 _statement = v_2.c(_sql, 2);
		int _argIndex = 1;
		// maxTime is compared with last_modified, not with last_accessed.
		_statement.N(_argIndex, maxTime);
		_argIndex = 2;
		_statement.N(_argIndex, limit);
		__db.d();
		final Cursor _cursor = b_2.c(__db, _statement, false, null);
		try {
			final int _cursorIndexOfKey = a_2.e(_cursor, "key");
			final int _cursorIndexOfTag = a_2.e(_cursor, "tag");
			final int _cursorIndexOfFileName = a_2.e(_cursor, "file_name");
			final int _cursorIndexOfFileSize = a_2.e(_cursor, "file_size");
			final int _cursorIndexOfLastModified = a_2.e(_cursor, "last_modified");
			final int _cursorIndexOfLastAccessed = a_2.e(_cursor, "last_accessed");
			final int _cursorIndexOfUseCount = a_2.e(_cursor, "use_count");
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
				_item = new LruDiskCache.DbCacheEntry(_tmpKey,_tmpTag,_tmpFileName,_tmpFileSize,_tmpLastModified,_tmpLastAccessed,_tmpUseCount);
				_result.add(_item);
			}
			return _result;
			} finally {
			_cursor.close();
			_statement.f();
		}
	}

	@Override
	public void deleteEntries(final List entries) {
		__db.d();
		__db.e();
		try {
			// The whole list is passed in one call between e and G, so G is reached only if no
			// element fails.
			__deletionAdapterOfDbCacheEntry.k(entries);
			__db.G();
			} finally {
			__db.j();
		}
	}

	@Override
	public int deleteEntry(final LruDiskCache.DbCacheEntry entry) {
		__db.d();
		__db.e();
		try {
			final int _total = __deletionAdapterOfDbCacheEntry.j(entry);
			__db.G();
			return _total;
			} finally {
			__db.j();
		}
	}

	// Resets the use count of every cache entry to zero.
	@Override
	public int deleteAll() {
		__db.d();
		final k_2 _stmt = __preparedStmtOfResetUseCount.b();
		try {
			__db.e();
			try {
				final int _result = _stmt.U();
				__db.G();
				return _result;
				} finally {
				__db.j();
			}
			} finally {
			__preparedStmtOfResetUseCount.h(_stmt);
		}
	}

	@Override
	public int updateEntry(final LruDiskCache.DbCacheEntry entry) {
		__db.d();
		__db.e();
		try {
			final int _total = __updateAdapterOfDbCacheEntry.j(entry);
			__db.G();
			return _total;
			} finally {
			__db.j();
		}
	}

	@Override
	public int updatePending(final LruDiskCache.DbDeletePending pending) {
		__db.d();
		__db.e();
		try {
			final int _total = __updateAdapterOfDbDeletePending.j(pending);
			__db.G();
			return _total;
			} finally {
			__db.j();
		}
	}
}
