/*
 * Persists cache bookkeeping in three SQLite tables through Room: FILES (storage_id, id, version,
 * lastAccessed), FILE_THUMBNAILS (storage_id, id, thumbnail blob, size) and FOLDERS (storage_id,
 * id, file_id), with rows addressed by a storage id plus a string id. The constructor builds one
 * adapter or shared statement per kind of write, and each protected single-row write method runs
 * its adapter call in its own transaction. Five public operations whose logic lives in the
 * ThumbnailDao superclass are overridden only to wrap that logic in one transaction, so everything
 * it reads and writes commits or rolls back together. Lookups query through DBUtil and map only
 * the first row, returning null when there is none.
 */
package zalderel.comicz.caches;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import zalderel.comicz.storages.StorageService;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import storage.StorageProvider;

public final class CacheDao extends ThumbnailDao {
    /**
     * Every adapter and shared statement below is bound to this database, and every method
     * brackets its work with this object's transaction calls.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter fileInsertAdapter;
    private final EntityInsertionAdapter thumbnailInsertAdapter;
    private final EntityInsertionAdapter folderInsertAdapter;
    private final EntityDeletionOrUpdateAdapter fileDeleteAdapter;
    private final EntityDeletionOrUpdateAdapter fileUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter folderUpdateAdapter;
    private final SharedSQLiteStatement deleteFilesByStorageStatement;
    private final SharedSQLiteStatement deleteAllFilesStatement;

    /**
     * Each adapter and statement is built once here and reused by every later call, and its SQL
     * text comes from its createQuery().
     */
    public CacheDao(RoomDatabase database) {
        this.database = database;
        // Bound values go in the order of the column list, storage_id, id, version, lastAccessed,
        // so positions 1 to 4 in bind() must follow that order.
        this.fileInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation abort this statement, and the failure
                // surfaces as an exception from insertAndReturnId() instead of a skipped or
                // replaced row.
                return "INSERT OR ABORT INTO `FILES` (`storage_id`,`id`,`version`,`lastAccessed`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // The untyped bridge casts to FileRecord, so passing any other entity type fails
                // with ClassCastException.
                bind(statement, (FileRecord) entity);
            }

            protected void bind(SupportSQLiteStatement statement, FileRecord entity) {
                statement.bindLong(1, entity.getStorageId());
                // A null id or version is bound as SQL NULL through bindNull instead of being
                // handed to bindString.
                if (entity.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFileId());
                }
                if (entity.getVersion() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getVersion());
                }
                statement.bindLong(4, entity.getLastAccessed());
            }
        };
        // Same pattern as the file insert: the thumbnail bytes go in as a blob at position 3 and
        // getSize() goes in at position 4.
        this.thumbnailInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `FILE_THUMBNAILS` (`storage_id`,`id`,`thumbnail`,`size`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (ThumbnailRecord) entity);
            }

            protected void bind(SupportSQLiteStatement statement, ThumbnailRecord entity) {
                statement.bindLong(1, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFileId());
                }
                if (entity.getThumbnail() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, entity.getThumbnail());
                }
                statement.bindLong(4, entity.getSize());
            }
        };
        // The FOLDERS id column takes the folder id and file_id takes the file id. The migration
        // declares (storage_id, file_id) as a reference to FILES with ON DELETE CASCADE.
        this.folderInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `FOLDERS` (`storage_id`,`id`,`file_id`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (FolderRecord) entity);
            }

            protected void bind(SupportSQLiteStatement statement, FolderRecord entity) {
                statement.bindLong(1, entity.getStorageId());
                if (entity.getFolderId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFolderId());
                }
                if (entity.getFileId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFileId());
                }
            }
        };
        // Only the key columns are bound, so the version and lastAccessed of the passed record
        // play no part in choosing the row to delete.
        this.fileDeleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `FILES` WHERE `storage_id` = ? AND `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (FileRecord) entity);
            }

            protected void bind(SupportSQLiteStatement statement, FileRecord entity) {
                statement.bindLong(1, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFileId());
                }
            }
        };
        this.fileUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // The SET list rewrites the key columns with the same values the WHERE clause
                // matches on, so a row is found by the record's own storage_id and id. A record
                // with no matching row changes nothing and is not inserted.
                return "UPDATE OR ABORT `FILES` SET `storage_id` = ?,`id` = ?,`version` = ?,`lastAccessed` = ? WHERE `storage_id` = ? AND `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (FileRecord) entity);
            }

            protected void bind(SupportSQLiteStatement statement, FileRecord entity) {
                statement.bindLong(1, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFileId());
                }
                if (entity.getVersion() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getVersion());
                }
                statement.bindLong(4, entity.getLastAccessed());
                // Positions 5 and 6 repeat the values of positions 1 and 2 because they fill the
                // WHERE clause.
                statement.bindLong(5, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFileId());
                }
            }
        };
        // Same shape as the file update: positions 4 and 5 repeat storage_id and folder id for the
        // WHERE clause, while file_id at position 3 may be set to NULL.
        this.folderUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `FOLDERS` SET `storage_id` = ?,`id` = ?,`file_id` = ? WHERE `storage_id` = ? AND `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (FolderRecord) entity);
            }

            protected void bind(SupportSQLiteStatement statement, FolderRecord entity) {
                statement.bindLong(1, entity.getStorageId());
                if (entity.getFolderId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFolderId());
                }
                if (entity.getFileId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFileId());
                }
                statement.bindLong(4, entity.getStorageId());
                if (entity.getFolderId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFolderId());
                }
            }
        };
        // Each acquire() of a shared statement must be paired with a release() so the compiled
        // statement can be handed out again.
        this.deleteFilesByStorageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every FILES row for one storage id. FILE_THUMBNAILS is not named in this
                // SQL.
                return " DELETE FROM FILES WHERE storage_id = ? ";
            }
        };
        this.deleteAllFilesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause this empties the whole FILES table.
                return " DELETE FROM FILES ";
            }
        };
    }

    @Override
    protected long insertFile(FileRecord file) {
        // endTransaction() sits in finally, so it runs even when the adapter throws.
        // setTransactionSuccessful() is reached only after the write returns normally, and it must
        // stay before the return.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId() gives the SQLite rowid of the new row.
            long l = this.fileInsertAdapter.insertAndReturnId(file);
            this.database.setTransactionSuccessful();
            return l;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected int updateFile(FileRecord file) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle() returns how many rows the UPDATE changed, which is 0 when no FILES row has
            // the record's storage_id and id.
            int r = this.fileUpdateAdapter.handle(file) + 0;
            this.database.setTransactionSuccessful();
            return r;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected int deleteFile(FileRecord file) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count is 0 when no row matched the key, so callers can tell a missed delete from
            // a real one.
            int r = this.fileDeleteAdapter.handle(file) + 0;
            this.database.setTransactionSuccessful();
            return r;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected long insertThumbnail(ThumbnailRecord thumbnail) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The insert is committed on its own. An abort from a conflicting row rolls back only
            // this insert.
            long l = this.thumbnailInsertAdapter.insertAndReturnId(thumbnail);
            this.database.setTransactionSuccessful();
            return l;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected long insertFolder(FolderRecord folder) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The migration gives FOLDERS the primary key (storage_id, id), so inserting a folder
            // id that already exists for the same storage aborts with an exception.
            long l = this.folderInsertAdapter.insertAndReturnId(folder);
            this.database.setTransactionSuccessful();
            return l;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void upsertFolder(FolderRecord folder) {
        // Unlike the single writes, this skips assertNotSuspendingTransaction(). Everything the
        // inherited method does runs between one beginTransaction() and endTransaction(), and
        // setTransactionSuccessful() is reached only if it does not throw.
        this.database.beginTransaction();
        try {
            super.upsertFolder(folder);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void putThumbnail(StorageService.StorageSession session, StorageProvider.StorageFile file, byte[] thumbnail) {
        // If the inherited putThumbnail throws after some writes, setTransactionSuccessful() is
        // skipped and endTransaction() rolls all of them back.
        this.database.beginTransaction();
        try {
            super.putThumbnail(session, file, thumbnail);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void trimToSize(long maxSize) {
        // The inherited trimming runs inside this single transaction, so either all of the rows it
        // removes are gone or, on an exception, none are.
        this.database.beginTransaction();
        try {
            super.trimToSize(maxSize);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected int updateFolder(FolderRecord folder) {
        // updateFolder keeps the same bracket as the other single-row writes, so each call commits
        // on its own.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int r = this.folderUpdateAdapter.handle(folder) + 0;
            this.database.setTransactionSuccessful();
            return r;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteStorage(long storageId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is bound before the try. The outer finally hands it back through release()
        // on every path once the try is entered, including when beginTransaction() throws.
        SupportSQLiteStatement _stmt = this.deleteFilesByStorageStatement.acquire();
        _stmt.bindLong(1, storageId);
        try {
            this.database.beginTransaction();
            try {
                // executeUpdateDelete() returns how many FILES rows were removed, and that count
                // is the method's result.
                int _result = _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteFilesByStorageStatement.release(_stmt);
        }
    }

    @Override
    public int deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // This statement has no placeholders, so it is acquired and executed without any binding.
        SupportSQLiteStatement _stmt = this.deleteAllFilesStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                int _result = _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteAllFilesStatement.release(_stmt);
        }
    }

    @Override
    public long getTotalSize() {
        // The second argument of acquire() is the number of bind arguments, 0 here. An aggregate
        // query without GROUP BY yields one row, and on an empty table its SUM value is SQL NULL,
        // which is what getLong reads.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(" SELECT SUM(size) FROM FILE_THUMBNAILS ", 0);
        this.database.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            long totalSize = 0;
            if (_cursor.moveToFirst()) {
                totalSize = _cursor.getLong(0);
            }
            return totalSize;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ThumbnailRecord getThumbnail(StorageService.StorageSession session, StorageProvider.StorageFile file) {
        // Reads go through the same transaction bracket as writes, so all the inherited lookups
        // share it.
        this.database.beginTransaction();
        try {
            ThumbnailRecord r = super.getThumbnail(session, file);
            this.database.setTransactionSuccessful();
            return r;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public ThumbnailRecord getFolderThumbnail(StorageService.StorageSession session, StorageProvider.Folder folder) {
        // The inherited folder lookup shares one transaction the same way the file thumbnail
        // lookup does, and its result is returned after that transaction is marked successful.
        this.database.beginTransaction();
        try {
            ThumbnailRecord r = super.getFolderThumbnail(session, folder);
            this.database.setTransactionSuccessful();
            return r;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected FileRecord findFile(long storageId, String fileId) {
        String str = fileId;
        // The argument count of 2 matches the two placeholders, and a null fileId is bound as
        // NULL.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(" SELECT * FROM FILES WHERE storage_id = ? AND id = ? ", 2);
        _statement.bindLong(1, storageId);
        if (str == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, str);
        }
        // queryFile() closes the cursor and releases the statement, so the statement must not be
        // used after this call.
        return queryFile(_statement);
    }

    @Override
    protected FileRecord findLeastRecentlyAccessedFile() {
        // ORDER BY sorts ascending by default, so the smallest lastAccessed comes first. For rows
        // with 100, 50 and 300 the 50 row is returned, ties come back in no defined order, and an
        // empty FILES table gives null.
        return queryFile(RoomSQLiteQuery.acquire(" SELECT * FROM FILES ORDER BY lastAccessed LIMIT 1 ", 0));
    }

    /**
     * Runs a query over FILES and maps its first row, or gives null when it has none.
     */
    private FileRecord queryFile(RoomSQLiteQuery _statement) {
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are looked up by name, and getColumnIndexOrThrow throws if the table lacks
            // one, so the schema must keep these four names.
            int _cursorIndexOfStorageId = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_id");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            int _cursorIndexOfLastAccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessed");
            FileRecord _result = null;
            // Only the first row is mapped. When moveToFirst() finds no row, the result stays
            // null.
            if (_cursor.moveToFirst()) {
                long _tmpStorageId = _cursor.getLong(_cursorIndexOfStorageId);
                String _tmpFileId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                String _tmpVersion = _cursor.isNull(_cursorIndexOfVersion) ? null : _cursor.getString(_cursorIndexOfVersion);
                _result = new FileRecord(_tmpStorageId, _tmpFileId, _tmpVersion, _cursor.getLong(_cursorIndexOfLastAccessed));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected ThumbnailRecord findThumbnail(long storageId, String fileId) {
        String str = fileId;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(" SELECT * FROM FILE_THUMBNAILS WHERE storage_id = ? AND id = ? ", 2);
        _statement.bindLong(1, storageId);
        if (str == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, str);
        }
        // This lookup repeats the queryFile steps inline because its columns and mapped type
        // differ.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfStorageId = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_id");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            ThumbnailRecord _result = null;
            if (_cursor.moveToFirst()) {
                long _tmpStorageId = _cursor.getLong(_cursorIndexOfStorageId);
                String _tmpFileId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                // A NULL thumbnail column comes back as a null array, and size is read as an int.
                byte[] _tmpThumbnail = _cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getBlob(_cursorIndexOfThumbnail);
                _result = new ThumbnailRecord(_tmpStorageId, _tmpFileId, _tmpThumbnail, _cursor.getInt(_cursorIndexOfSize));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected FolderRecord findFolder(long storageId, String folderId) {
        String str = folderId;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(" SELECT * FROM FOLDERS WHERE storage_id = ? AND id = ? ", 2);
        _statement.bindLong(1, storageId);
        if (str == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, str);
        }
        // The check runs after binding but before the query, as in the other lookups.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfStorageId = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_id");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
            FolderRecord _result = null;
            if (_cursor.moveToFirst()) {
                long _tmpStorageId = _cursor.getLong(_cursorIndexOfStorageId);
                String _tmpFolderId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                // A NULL file_id maps to a null file id, which the migration allows because
                // file_id is not NOT NULL.
                _result = new FolderRecord(_tmpStorageId, _tmpFolderId, _cursor.isNull(_cursorIndexOfFileId) ? null : _cursor.getString(_cursorIndexOfFileId));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns Collections.emptyList(), which is immutable, so adding to the returned list throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
