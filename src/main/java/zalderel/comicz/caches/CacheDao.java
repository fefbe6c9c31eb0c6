package zalderel.comicz.caches;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import zalderel.comicz.storages.StorageService;
import o0.A_2;
import o0.s_2;
import o0.v_2;
import storage.StorageProvider;

/**
 * Data access for the FILES, FILE_THUMBNAILS and FOLDERS tables, each keyed by storage_id plus id.
 * The write methods wrap the adapters; the public methods bracket the inherited logic from
 * ThumbnailDao.
 */
public final class CacheDao extends ThumbnailDao {
    private final s_2 database;
    private final o0.j_2 fileInsertAdapter;
    private final o0.j_2 thumbnailInsertAdapter;
    private final o0.j_2 folderInsertAdapter;
    private final o0.i_2 fileDeleteAdapter;
    private final o0.i_2 fileUpdateAdapter;
    private final o0.i_2 folderUpdateAdapter;
    private final A_2 deleteFilesByStorageStatement;
    private final A_2 deleteAllFilesStatement;

    public CacheDao(s_2 database) {
        this.database = database;
        this.fileInsertAdapter = new o0.j_2(database) {
            @Override
            protected String e() {
                // OR ABORT makes a duplicate (storage_id, id) fail the statement with an error
                // instead of replacing the row.
                return "INSERT OR ABORT INTO `FILES` (`storage_id`,`id`,`version`,`lastAccessed`) VALUES (?,?,?,?)";
            }

            @Override
            protected void i(s0.k_2 statement, Object entity) {
                bind(statement, (FileRecord) entity);
            }

            protected void bind(s0.k_2 statement, FileRecord entity) {
                statement.N(1, entity.getStorageId());
                // Bind indexes are 1-based and follow the column order in the SQL above. A null id
                // is bound as SQL NULL.
                if (entity.getFileId() == null) {
                    statement.c0(2);
                } else {
                    statement.L(2, entity.getFileId());
                }
                if (entity.getVersion() == null) {
                    statement.c0(3);
                } else {
                    statement.L(3, entity.getVersion());
                }
                statement.N(4, entity.getLastAccessed());
            }
        };
        this.thumbnailInsertAdapter = new o0.j_2(database) {
            @Override
            protected String e() {
                return "INSERT OR ABORT INTO `FILE_THUMBNAILS` (`storage_id`,`id`,`thumbnail`,`size`) VALUES (?,?,?,?)";
            }

            @Override
            protected void i(s0.k_2 statement, Object entity) {
                bind(statement, (ThumbnailRecord) entity);
            }

            protected void bind(s0.k_2 statement, ThumbnailRecord entity) {
                statement.N(1, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.c0(2);
                } else {
                    statement.L(2, entity.getFileId());
                }
                if (entity.getThumbnail() == null) {
                    statement.c0(3);
                } else {
                    statement.a0(3, entity.getThumbnail());
                }
                statement.N(4, entity.getSize());
            }
        };
        this.folderInsertAdapter = new o0.j_2(database) {
            @Override
            protected String e() {
                return "INSERT OR ABORT INTO `FOLDERS` (`storage_id`,`id`,`file_id`) VALUES (?,?,?)";
            }

            @Override
            protected void i(s0.k_2 statement, Object entity) {
                bind(statement, (FolderRecord) entity);
            }

            protected void bind(s0.k_2 statement, FolderRecord entity) {
                statement.N(1, entity.getStorageId());
                if (entity.getFolderId() == null) {
                    statement.c0(2);
                } else {
                    statement.L(2, entity.getFolderId());
                }
                if (entity.getFileId() == null) {
                    statement.c0(3);
                } else {
                    statement.L(3, entity.getFileId());
                }
            }
        };
        this.fileDeleteAdapter = new o0.i_2(database) {
            @Override
            protected String e() {
                return "DELETE FROM `FILES` WHERE `storage_id` = ? AND `id` = ?";
            }

            @Override
            protected void i(s0.k_2 statement, Object entity) {
                bind(statement, (FileRecord) entity);
            }

            protected void bind(s0.k_2 statement, FileRecord entity) {
                statement.N(1, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.c0(2);
                } else {
                    statement.L(2, entity.getFileId());
                }
            }
        };
        this.fileUpdateAdapter = new o0.i_2(database) {
            @Override
            protected String e() {
                // Six parameters: 1 to 4 are the new values, and 5 and 6 are the WHERE key.
                return "UPDATE OR ABORT `FILES` SET `storage_id` = ?,`id` = ?,`version` = ?,`lastAccessed` = ? WHERE `storage_id` = ? AND `id` = ?";
            }

            @Override
            protected void i(s0.k_2 statement, Object entity) {
                bind(statement, (FileRecord) entity);
            }

            protected void bind(s0.k_2 statement, FileRecord entity) {
                statement.N(1, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.c0(2);
                } else {
                    statement.L(2, entity.getFileId());
                }
                if (entity.getVersion() == null) {
                    statement.c0(3);
                } else {
                    statement.L(3, entity.getVersion());
                }
                statement.N(4, entity.getLastAccessed());
                // The WHERE key is bound from the same getters as the SET key, so this update can
                // never move a row to a different storage_id or id.
                statement.N(5, entity.getStorageId());
                if (entity.getFileId() == null) {
                    statement.c0(6);
                } else {
                    statement.L(6, entity.getFileId());
                }
            }
        };
        this.folderUpdateAdapter = new o0.i_2(database) {
            @Override
            protected String e() {
                // Same layout as the FILES update. Parameters 4 and 5 repeat the key, so a
                // folder's key is never changed here.
                return "UPDATE OR ABORT `FOLDERS` SET `storage_id` = ?,`id` = ?,`file_id` = ? WHERE `storage_id` = ? AND `id` = ?";
            }

            @Override
            protected void i(s0.k_2 statement, Object entity) {
                bind(statement, (FolderRecord) entity);
            }

            protected void bind(s0.k_2 statement, FolderRecord entity) {
                statement.N(1, entity.getStorageId());
                if (entity.getFolderId() == null) {
                    statement.c0(2);
                } else {
                    statement.L(2, entity.getFolderId());
                }
                if (entity.getFileId() == null) {
                    statement.c0(3);
                } else {
                    statement.L(3, entity.getFileId());
                }
                statement.N(4, entity.getStorageId());
                if (entity.getFolderId() == null) {
                    statement.c0(5);
                } else {
                    statement.L(5, entity.getFolderId());
                }
            }
        };
        this.deleteFilesByStorageStatement = new A_2(database) {
            @Override
            public String e() {
                // Names only FILES. FOLDERS rows referencing these files by file_id are covered by
                // the ON DELETE CASCADE declared on FOLDERS.
                return " DELETE FROM FILES WHERE storage_id = ? ";
            }
        };
        this.deleteAllFilesStatement = new A_2(database) {
            @Override
            public String e() {
                // No WHERE clause, so this removes every FILES row across all storages.
                return " DELETE FROM FILES ";
            }
        };
    }

    @Override
    protected long insertFile(FileRecord file) {
        // j() sits in finally, so it runs even when the adapter throws. G() is reached only after
        // the write returns normally, and it must stay before the return.
        this.database.d();
        this.database.e();
        try {
            long l = this.fileInsertAdapter.l(file);
            this.database.G();
            return l;
        } finally {
            this.database.j();
        }
    }

    @Override
    protected int updateFile(FileRecord file) {
        this.database.d();
        this.database.e();
        try {
            int r = this.fileUpdateAdapter.j(file) + 0;
            this.database.G();
            return r;
        } finally {
            this.database.j();
        }
    }

    @Override
    protected int deleteFile(FileRecord file) {
        this.database.d();
        this.database.e();
        try {
            int r = this.fileDeleteAdapter.j(file) + 0;
            this.database.G();
            return r;
        } finally {
            this.database.j();
        }
    }

    @Override
    protected long insertThumbnail(ThumbnailRecord thumbnail) {
        this.database.d();
        this.database.e();
        try {
            long l = this.thumbnailInsertAdapter.l(thumbnail);
            this.database.G();
            return l;
        } finally {
            this.database.j();
        }
    }

    @Override
    protected long insertFolder(FolderRecord folder) {
        this.database.d();
        this.database.e();
        try {
            long l = this.folderInsertAdapter.l(folder);
            this.database.G();
            return l;
        } finally {
            this.database.j();
        }
    }

    @Override
    public void upsertFolder(FolderRecord folder) {
        // Unlike the single writes, this skips d(). Everything the inherited method does runs
        // between one e() and j(), and G() is reached only if it does not throw.
        this.database.e();
        try {
            super.upsertFolder(folder);
            this.database.G();
        } finally {
            this.database.j();
        }
    }

    @Override
    public void putThumbnail(StorageService.StorageSession session, StorageProvider.StorageFile file, byte[] thumbnail) {
        // Same bracket as upsertFolder, around the inherited thumbnail store.
        this.database.e();
        try {
            super.putThumbnail(session, file, thumbnail);
            this.database.G();
        } finally {
            this.database.j();
        }
    }

    @Override
    protected int updateFolder(FolderRecord folder) {
        this.database.d();
        this.database.e();
        try {
            int r = this.folderUpdateAdapter.j(folder) + 0;
            this.database.G();
            return r;
        } finally {
            this.database.j();
        }
    }

    @Override
    public int deleteStorage(long storageId) {
        this.database.d();
        // The statement is bound before the try. The outer finally hands it back through h() on
        // every path once the try is entered, including when e() throws.
        s0.k_2 _stmt = this.deleteFilesByStorageStatement.b();
        _stmt.N(1, storageId);
        try {
            this.database.e();
            try {
                int _result = _stmt.U();
                this.database.G();
                return _result;
            } finally {
                this.database.j();
            }
        } finally {
            this.deleteFilesByStorageStatement.h(_stmt);
        }
    }

    @Override
    public int deleteAll() {
        this.database.d();
        s0.k_2 _stmt = this.deleteAllFilesStatement.b();
        try {
            this.database.e();
            try {
                int _result = _stmt.U();
                this.database.G();
                return _result;
            } finally {
                this.database.j();
            }
        } finally {
            this.deleteAllFilesStatement.h(_stmt);
        }
    }

    @Override
    public long getTotalSize() {
        // SUM over an empty table yields one row holding NULL, not 0. totalSize starts at 0 for
        // the case where no row is read. For example, sizes 1200, 800 and 500 give 2500.
        v_2 _statement = v_2.c(" SELECT SUM(size) FROM FILE_THUMBNAILS ", 0);
        this.database.d();
        Cursor _cursor = q0.b_2.c(this.database, _statement, false, null);
        try {
            long totalSize = 0;
            if (_cursor.moveToFirst()) {
                totalSize = _cursor.getLong(0);
            }
            return totalSize;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public ThumbnailRecord getThumbnail(StorageService.StorageSession session, StorageProvider.StorageFile file) {
        // Reads go through the same e()/G()/j() bracket as writes, so all the inherited lookups
        // share it.
        this.database.e();
        try {
            ThumbnailRecord r = super.getThumbnail(session, file);
            this.database.G();
            return r;
        } finally {
            this.database.j();
        }
    }

    @Override
    public ThumbnailRecord getFolderThumbnail(StorageService.StorageSession session, StorageProvider.Folder folder) {
        this.database.e();
        try {
            ThumbnailRecord r = super.getFolderThumbnail(session, folder);
            this.database.G();
            return r;
        } finally {
            this.database.j();
        }
    }

    @Override
    protected FileRecord findFile(long storageId, String fileId) {
        String str = fileId;
        v_2 _statement = v_2.c(" SELECT * FROM FILES WHERE storage_id = ? AND id = ? ", 2);
        _statement.N(1, storageId);
        // SQL "id = NULL" never matches, so a null fileId always ends in a null result.
        if (str == null) {
            _statement.c0(2);
        } else {
            _statement.L(2, str);
        }
        this.database.d();
        Cursor _cursor = q0.b_2.c(this.database, _statement, false, null);
        try {
            int _cursorIndexOfStorageId = q0.a_2.e(_cursor, "storage_id");
            int _cursorIndexOfId = q0.a_2.e(_cursor, "id");
            int _cursorIndexOfVersion = q0.a_2.e(_cursor, "version");
            int _cursorIndexOfLastAccessed = q0.a_2.e(_cursor, "lastAccessed");
            FileRecord _result = null;
            // Only the first row is read. The result stays null when nothing matches.
            if (_cursor.moveToFirst()) {
                long _tmpStorageId = _cursor.getLong(_cursorIndexOfStorageId);
                String _tmpFileId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                String _tmpVersion = _cursor.isNull(_cursorIndexOfVersion) ? null : _cursor.getString(_cursorIndexOfVersion);
                _result = new FileRecord(_tmpStorageId, _tmpFileId, _tmpVersion, _cursor.getLong(_cursorIndexOfLastAccessed));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    protected ThumbnailRecord findThumbnail(long storageId, String fileId) {
        String str = fileId;
        v_2 _statement = v_2.c(" SELECT * FROM FILE_THUMBNAILS WHERE storage_id = ? AND id = ? ", 2);
        _statement.N(1, storageId);
        if (str == null) {
            _statement.c0(2);
        } else {
            _statement.L(2, str);
        }
        this.database.d();
        Cursor _cursor = q0.b_2.c(this.database, _statement, false, null);
        try {
            int _cursorIndexOfStorageId = q0.a_2.e(_cursor, "storage_id");
            int _cursorIndexOfId = q0.a_2.e(_cursor, "id");
            int _cursorIndexOfThumbnail = q0.a_2.e(_cursor, "thumbnail");
            int _cursorIndexOfSize = q0.a_2.e(_cursor, "size");
            ThumbnailRecord _result = null;
            if (_cursor.moveToFirst()) {
                long _tmpStorageId = _cursor.getLong(_cursorIndexOfStorageId);
                String _tmpFileId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                byte[] _tmpThumbnail = _cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getBlob(_cursorIndexOfThumbnail);
                // Each size is read as an int, while getTotalSize sums them as a long.
                _result = new ThumbnailRecord(_tmpStorageId, _tmpFileId, _tmpThumbnail, _cursor.getInt(_cursorIndexOfSize));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    protected FolderRecord findFolder(long storageId, String folderId) {
        String str = folderId;
        v_2 _statement = v_2.c(" SELECT * FROM FOLDERS WHERE storage_id = ? AND id = ? ", 2);
        _statement.N(1, storageId);
        if (str == null) {
            _statement.c0(2);
        } else {
            _statement.L(2, str);
        }
        this.database.d();
        Cursor _cursor = q0.b_2.c(this.database, _statement, false, null);
        try {
            int _cursorIndexOfStorageId = q0.a_2.e(_cursor, "storage_id");
            int _cursorIndexOfId = q0.a_2.e(_cursor, "id");
            int _cursorIndexOfFileId = q0.a_2.e(_cursor, "file_id");
            FolderRecord _result = null;
            if (_cursor.moveToFirst()) {
                long _tmpStorageId = _cursor.getLong(_cursorIndexOfStorageId);
                String _tmpFolderId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _result = new FolderRecord(_tmpStorageId, _tmpFolderId, _cursor.isNull(_cursorIndexOfFileId) ? null : _cursor.getString(_cursorIndexOfFileId));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    /**
     * Returns the shared immutable empty list. Adding to it throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
