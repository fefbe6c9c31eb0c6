/*
 * Keeps an LRU cache of files on disk, with one metadata row per key in a Room database stored
 * next to the files. Writers get an Editor that fills a UUID-named temp file, and commit renames
 * it to the cache extension and records a row. Readers get a Snapshot that raises the row's use
 * count until it is closed. Replaced or evicted entries move to a pending table, and their files
 * are deleted once no Snapshot uses them. A read-write lock guards the database against close, and
 * a scheduled task and clear() both trim the cache through evict().
 */
package zalderel.diskcache;

import zalderel.comicz.caches.CacheException;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Every public operation holds the read lock from openDatabase until closeDatabase, so close(),
 * which takes the write lock, waits for operations in flight and makes later ones fail.
 */
public final class LruDiskCache implements Closeable {
    /**
     * Exposes the shared file extension that Editor uses to name committed files.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final String getExtension() {
            return LruDiskCache.extension;
        }
    }

    /**
     * One CACHE_ENTRIES row: the key, an optional tag, the cache file's name, size and
     * modification time as recorded at commit, the last access time, and how many Snapshots
     * currently use the file.
     */
    public static final class DbCacheEntry {
        private final long fileSize;
        private final String fileName;
        private final long lastModified;

        private String key;
        private byte[] tag;
        private long lastAccessed;
        /**
         * Raised by loadSnapshot and at commit, lowered by Snapshot.close, and reset to 0 at
         * startup; a file is only deleted while this is 0.
         */
        private long useCount;

        public DbCacheEntry(String key, byte[] tag, String fileName, long fileSize, long lastModified, long lastAccessed, long useCount) {
            this.key = key;
            this.tag = tag;

            this.fileName = fileName;
            this.fileSize = fileSize;
            this.lastModified = lastModified;

            this.lastAccessed = lastAccessed;
            this.useCount = useCount;
        }

        public final String getFileName() {
            return this.fileName;
        }

        public final long getFileSize() {
            return this.fileSize;
        }

        public final String getKey() {
            return this.key;
        }

        public final long getLastAccessed() {
            return this.lastAccessed;
        }

        public final long getLastModified() {
            return this.lastModified;
        }

        public final byte[] getTag() {
            return this.tag;
        }

        public final long getUseCount() {
            return this.useCount;
        }

        public final void setLastAccessed(long lastAccessed) {
            this.lastAccessed = lastAccessed;
        }

        public final void setUseCount(long useCount) {
            this.useCount = useCount;
        }
    }

    /**
     * A DELETE_PENDINGS row for a file no longer reachable by key. Its primary key is key plus
     * file name, so one key can have several old files waiting for their last reader.
     */
    public static final class DbDeletePending {
        private final String fileName;

        private String key;
        private long useCount;

        public DbDeletePending(String key, String fileName, long useCount) {
            this.key = key;

            this.fileName = fileName;
            this.useCount = useCount;
        }

        public final String getFileName() {
            return this.fileName;
        }

        public final String getKey() {
            return this.key;
        }

        public final long getUseCount() {
            return this.useCount;
        }

        public final void setUseCount(long useCount) {
            this.useCount = useCount;
        }
    }

    public abstract static class LruDiskCacheDatabase extends RoomDatabase {
        public abstract Dao getDao();
    }

    /**
     * Database access used by the cache; getEntry and getPending may return null when no row
     * matches, and the callers handle that.
     */
    public abstract static class Dao {
        public abstract long insertEntry(DbCacheEntry cacheEntry);

        public abstract long insertPending(DbDeletePending deletePending);

        public abstract int clearPendings();

        public abstract DbCacheEntry getEntry(String key);

        public abstract long getTotalSize();

        public abstract List getAllPendings();

        public abstract DbDeletePending getPending(String key, String fileName);

        public abstract List getLeastRecentlyUsed(long maxLastAccessed, int maxRows);

        public abstract void deleteEntries(List cacheEntries);

        public abstract void insertPendings(List deletePendings);

        public abstract int deleteEntry(DbCacheEntry cacheEntry);

        public abstract int resetUseCounts();

        public abstract int updateEntry(DbCacheEntry item);

        public abstract int updatePending(DbDeletePending pending);
    }

    /**
     * Write transaction for one key. Write through getRandomAccessFile, then either commit to
     * publish the file or close to discard it; after either, the editor is spent.
     */
    public static final class Editor implements Closeable {
        private final LruDiskCache diskCache;

        private final String key;
        private final File tempFile;
        private final RandomAccessFile tempRandomAccessFile;

        private boolean committed;

        public Editor(
                LruDiskCache diskCache, String key, File tempFile,
                RandomAccessFile tempRandomAccessFile
        ) {
            this.diskCache = diskCache;

            this.key = key;
            this.tempFile = tempFile;
            this.tempRandomAccessFile = tempRandomAccessFile;
        }

        /**
         * Example: "abc.temp" with "cache" becomes "abc.cache", because a missing leading dot is
         * added and everything from the first dot on is replaced.
         */
        private File withExtension(File file, String extension) {
            if (!StringsKt.startsWith(extension, ".", false)) {
                extension = "." + extension;
            }
            File fileParent = file.getParentFile();

            String fileName = file.getName();

            String newFileName;

            // The search finds the first dot, which is the ".temp" dot for the UUID names made by
            // edit(), since those contain hyphens but no dots.
            int lastIndexOffset = StringsKt.indexOf(fileName, ".", 0, false);
            if (lastIndexOffset >= 0) {
                String nameWithoutExtension = fileName.substring(0, lastIndexOffset);

                newFileName = nameWithoutExtension + extension;
            } else {
                newFileName = fileName + extension;
            }

            return (fileParent == null) ? new File(newFileName) : new File(fileParent, newFileName);
        }

        private void checkNotCommitted() {
            if (this.committed) {
                throw new IllegalStateException("edit transaction not opened");
            }
        }

        /**
         * Discards an uncommitted edit: it removes both the temp file and any renamed file left by
         * a commit that failed after its rename. After a successful commit it does nothing.
         */
        @Override
        public void close() throws IOException {
            if (this.committed) {
                return;
            }

            File newFile = withExtension(this.tempFile, Companion.getExtension());
            this.tempFile.delete();
            newFile.delete();

            this.tempRandomAccessFile.close();

            this.committed = true;
        }

        /**
         * Publishes the written file under the editor's key and returns a Snapshot that already
         * counts as one use of it. On any failure, committed stays false, so a later close()
         * removes the files.
         */
        public final Snapshot commit(byte[] tag) throws CacheException {
            checkNotCommitted();

            LruDiskCache diskCache = this.diskCache;
            LruDiskCacheDatabase db = diskCache.openDatabase();
            try {
                File newFile = withExtension(this.tempFile, Companion.getExtension());

                // The file is closed before the rename, so size and modification time are final
                // when replaceEntry records them.
                this.tempRandomAccessFile.close();
                if (!this.tempFile.renameTo(newFile)) {
                    throw new CacheException("Renaming a temp file failed");
                }

                Dao dao = db.getDao();
                // Replacing the old row and inserting the new one happen in one transaction, so
                // readers never see the key missing or pointing at two files.
                DbCacheEntry dbCacheEntry = (DbCacheEntry) db.runInTransaction(() -> {
                    return replaceEntry(dao, this, tag, newFile);
                });

                // cache entry successfully saved
                this.committed = true;
                return new Snapshot(diskCache, dbCacheEntry);
            } catch (IOException e) {
                throw new CacheException(e);
            } catch (SQLiteException e) {
                throw new CacheException(e);
            } finally {
                diskCache.closeDatabase();
            }
        }

        public final RandomAccessFile getRandomAccessFile() {
            return this.tempRandomAccessFile;
        }

        /**
         * An editor dropped without commit or close still has its files removed when it is
         * finalized.
         */
        @Override
        protected final void finalize() throws IOException {
            close();
        }

        /**
         * Moves any existing entry for the key to the pending table with its current use count,
         * then inserts a new row for the committed file.
         */
        private static DbCacheEntry replaceEntry(Dao dao, Editor editor, byte[] tag, File file) {
            DbCacheEntry currentEntry = dao.getEntry(editor.key);
            if (currentEntry != null) {
                DbDeletePending deletePending = new DbDeletePending(
                        currentEntry.getKey(), currentEntry.getFileName(), currentEntry.getUseCount()
                );

                dao.deleteEntry(currentEntry);
                dao.insertPending(deletePending);

                // A file with no open Snapshots is deleted right away; otherwise the last
                // Snapshot.close on it deletes it.
                if (deletePending.getUseCount() == 0L) {
                    File currentFile = new File(
                            new File(editor.diskCache.getPath()).getParentFile(), deletePending.getFileName()
                    );
                    currentFile.delete();
                }
            }

            // The use count starts at 1 because commit hands back a Snapshot for this entry, and
            // closing that Snapshot brings the count back to 0.
            DbCacheEntry dbCacheEntry = new DbCacheEntry(
                    editor.key, tag, file.getName(), file.length(), file.lastModified(),
                    System.currentTimeMillis(), 1
            );

            dao.insertEntry(dbCacheEntry);

            return dbCacheEntry;
        }
    }

    /**
     * A counted reference to one cache entry. It keeps the file from being deleted until close or
     * finalize lowers the count again.
     */
    public static final class Snapshot implements Closeable {
        private final LruDiskCache diskCache;
        private final DbCacheEntry entry;

        private boolean closed;

        public Snapshot(LruDiskCache diskCache, DbCacheEntry entry) {
            this.diskCache = diskCache;
            this.entry = entry;
        }

        private void checkNotClosed() {
            if (this.closed) {
                throw new IllegalStateException("disk cache entry not opened");
            }
        }

        /**
         * closed is set only after the transaction succeeds, so a failed decrement leaves the
         * snapshot closable again.
         */
        @Override
        public void close() {
            if (this.closed) {
                return;
            }

            LruDiskCache diskCache = this.diskCache;
            LruDiskCacheDatabase db = diskCache.openDatabase();
            try {
                Dao dao = db.getDao();
                db.runInTransaction(() -> {
                    decrementUseCount(dao, this);
                });

                this.closed = true;
            } finally {
                diskCache.closeDatabase();
            }
        }

        /**
         * Opens the entry's file read-only. A length that differs from the size recorded at commit
         * is reported as corruption, and the caller owns the returned file and must close it.
         */
        public final RandomAccessFile openFile() throws CacheException {
            checkNotClosed();

            LruDiskCache diskCache = this.diskCache;
            // The return value is not needed; the call takes the read lock and fails if the cache
            // has been closed.
            diskCache.openDatabase();
            try {
                File parent = new File(diskCache.getPath()).getParentFile();

                RandomAccessFile randomAccessFile = new RandomAccessFile(
                        new File(parent, this.entry.getFileName()), "r"
                );

                // check for cache corruption
                if (randomAccessFile.length() != this.entry.getFileSize()) {
                    randomAccessFile.close();
                    throw new CacheException("cache file corrupted");
                }

                return randomAccessFile;
            } catch (IOException e) {
                throw new CacheException(e);
            } finally {
                diskCache.closeDatabase();
            }
        }

        public final long getSize() {
            return this.entry.getFileSize();
        }

        @Override
        protected final void finalize() {
            close();
        }

        /**
         * Lowers the use count either on the live entry or, if the key now points elsewhere, on
         * the matching pending row.
         */
        private static void decrementUseCount(Dao dao, Snapshot snapshot) {
            DbCacheEntry entry = dao.getEntry(snapshot.entry.getKey());

            // The key may have been recommitted since the snapshot was taken; only a matching file
            // name means the live row is this snapshot's file.
            if (entry != null && Intrinsics.areEqual(entry.getFileName(), snapshot.entry.getFileName())) {
                entry.setUseCount(entry.getUseCount() - 1);
                dao.updateEntry(entry);
            } else {
                DbDeletePending pending = dao.getPending(snapshot.entry.getKey(), snapshot.entry.getFileName());

                if (pending != null) {
                    pending.setUseCount(pending.getUseCount() - 1);
                    dao.updatePending(pending);

                    // The last reader of a replaced or evicted file deletes it. Example: a pending
                    // row with count 1 drops to 0 here, and the file is removed.
                    if (pending.getUseCount() == 0L) {
                        File parent = new File(snapshot.diskCache.getPath()).getParentFile();
                        new File(parent, pending.getFileName()).delete();
                    }
                }
            }
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Shared by every instance; commit appends it to cache file names.
     */
    private static String extension = ".cache";

    private final String path;

    /**
     * Atomic because setMaxSize may run on any thread while compact reads the value on the
     * executor thread.
     */
    private final AtomicLong maxSize;

    private final LruDiskCacheDatabase database;

    /**
     * Read side: ordinary operations. Write side: close. This lets many operations run at once
     * while close still excludes them all.
     */
    private final ReentrantReadWriteLock lock;

    private final ScheduledExecutorService executor;
    /**
     * A single permit, so a scheduled compact and a manual clear or compact never evict at the
     * same time.
     */
    private final Semaphore semaphore;

    // bit 8 of the mask selects the default compaction interval of 3 minutes
    public LruDiskCache(Context context, String path, long maxSize, long compactIntervalMinutes, int mask, DefaultConstructorMarker marker) {
        this(context, path, maxSize, (mask & 8) != 0 ? 3L : compactIntervalMinutes);
    }

    /**
     * Opens the database at path, with cache files stored in the same directory. It deletes
     * leftover temp files and resets use counts before it starts the periodic compaction.
     */
    public LruDiskCache(Context context, String path, long maxSize, long compactIntervalMinutes) {
        this.lock = new ReentrantReadWriteLock();
        this.semaphore = new Semaphore(1);

        // The directory must exist before Room creates the database file there.
        new File(path).getParentFile().mkdirs();

        RoomDatabase.Builder<LruDiskCacheDatabase> builder = Room.databaseBuilder(
                context, LruDiskCacheDatabase.class, path
        );

        // Needed because every public method runs its queries on the calling thread.
        builder.allowMainThreadQueries();
        this.database = builder.build();

        this.path = path;
        this.maxSize = new AtomicLong(maxSize);

        Dao dao = this.database.getDao();
        // Temp files from edits that were never committed or closed cannot be reached by any row,
        // so they are removed first.
        deleteTempFiles();

        this.database.runInTransaction(() -> {
            resetDatabase(dao, this);
        });

        this.executor = Executors.newScheduledThreadPool(1);

        // The initial delay is 0, so a first compaction starts at once on the executor's single
        // thread.
        this.executor.scheduleAtFixedRate(() -> {
            scheduledCompact(this);
        }, 0L, compactIntervalMinutes, TimeUnit.MINUTES);
    }

    /**
     * Takes the read lock and returns it held; each caller must pair this with closeDatabase in a
     * finally block.
     */
    private LruDiskCacheDatabase openDatabase() {
        this.lock.readLock().lock();

        // The lock is released before throwing, because callers only reach closeDatabase after a
        // successful openDatabase.
        if (this.database.isOpen() == false) {
            this.lock.readLock().unlock();
            throw new IllegalStateException("lru disk cache not opened");
        }

        return this.database;
    }

    private void closeDatabase() {
        this.lock.readLock().unlock();
    }

    private String getPath() {
        return this.path;
    }

    public final void setMaxSize(long maxSize) {
        this.maxSize.set(maxSize);
    }

    /**
     * The isOpen check makes a second close do nothing. The executor stops only when this call
     * actually closes the database.
     */
    @Override
    public void close() {
        this.lock.writeLock().lock();
        try {
            if (this.database.isOpen()) {
                this.database.close();
                this.executor.shutdown();
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Passing -1 makes every size at least the limit, so evict removes each row it is handed until
     * a batch comes back empty.
     */
    public final void clear() {
        long start = System.nanoTime();
        int value = evict(-1);
        long msElapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.i("lru disk cache", "cache cleared " + value + " entries deleted " + msElapsed + " [ms]");
    }

    public final void compact() {
        long start = System.nanoTime();
        int value = evict(this.maxSize.get());
        long msElapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.i("lru disk cache", "cache compacted " + value + " entries deleted " + msElapsed + " [ms]");
    }

    /**
     * The read lock only confirms the cache is open; the Editor itself holds no lock between edit
     * and commit.
     */
    public final Editor edit(String key) throws CacheException {
        openDatabase();
        try {
            File parent = new File(this.path).getParentFile();
            // A random name keeps concurrent edits of the same key from sharing a temp file.
            File file = new File(parent, UUID.randomUUID().toString() + ".temp");
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            return new Editor(this, key, file, randomAccessFile);
        } catch (FileNotFoundException e) {
            throw new CacheException(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns null when the key is absent or its file no longer matches the recorded size and
     * time; otherwise the Snapshot must be closed.
     */
    public final Snapshot get(String key) throws CacheException {
        LruDiskCacheDatabase db = openDatabase();
        try {
            Dao dao = db.getDao();
            return (Snapshot) db.runInTransaction(() -> {
                return loadSnapshot(dao, key, this);
            });
        } catch (SQLiteException e) {
            throw new CacheException(e);
        } finally {
            closeDatabase();
        }
    }

    public final long size() {
        LruDiskCacheDatabase db = openDatabase();
        try {
            Dao dao = db.getDao();
            return ((Number) db.runInTransaction(() -> {
                return loadTotalSize(dao);
            })).longValue();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Removes entries in batches, each in its own transaction, until the total size is below
     * maxSize, and returns how many rows were removed.
     */
    private final int evict(long maxSize) {
        try {
            this.semaphore.acquire();
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
        try {
            Ref.IntRef removed = new Ref.IntRef();
            // Fixed once and passed to every batch, so rows accessed after eviction started can
            // fall outside the DAO's maxLastAccessed bound.
            long timestamp = System.currentTimeMillis();

            // go to parent folder for caching files
            File parent = new File(getPath()).getParentFile();

            while (true) {
                // The lock is taken per batch, so close() can get in between batches, and the next
                // openDatabase then throws.
                LruDiskCacheDatabase db = openDatabase();
                try {
                    Dao dao = db.getDao();
                    if (((Boolean) db.runInTransaction(() -> {
                        return evictBatch(dao, timestamp, maxSize, removed, parent);
                    })).booleanValue()) {
                        return removed.element;
                    }
                } finally {
                    closeDatabase();
                }
            }
        } finally {
            this.semaphore.release();
        }
    }

    /**
     * Tries to delete the file of each pending row and returns a pair of lists: rows whose files
     * were deleted and rows whose deletion failed or threw.
     */
    private Pair deleteFiles(Iterable iterable) {
        File parent = new File(getPath()).getParentFile();

        List succeeded = new ArrayList();
        List failed = new ArrayList();

        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            DbDeletePending item = (DbDeletePending) it.next();
            File file = new File(parent, item.getFileName());

            try {
                if (file.delete()) {
                    succeeded.add(item);
                } else {
                    failed.add(item);
                }
            } catch (Throwable ignore) {
                failed.add(item);
            }
        }

        return new Pair(succeeded, failed);
    }

    /**
     * Scans the cache directory for names that isTempFile accepts and deletes them, ignoring
     * failures.
     */
    private void deleteTempFiles() {
        File[] tempFiles = new File(getPath()).getParentFile().listFiles((dir, fileName) -> isTempFile(dir, fileName));

        int length = tempFiles.length;

        Log.i("lru disk cache", length + " temp files found");
        for (File file : tempFiles) {
            try {
                file.delete();
            } catch (Throwable e) {
                // files that cannot be deleted are skipped
            }
        }
    }

    /**
     * Only the text from the first dot on is compared, ignoring case: "x.TEMP" matches, but
     * "a.b.temp" yields ".b.temp" and does not.
     */
    private static boolean isTempFile(File dir, String fileName) {
        int dotIndex = StringsKt.indexOf(fileName, ".", 0, false);
        if (dotIndex == -1) {
            return false;
        }
        String fileExtension = fileName.substring(dotIndex);
        return Intrinsics.areEqual(fileExtension.toLowerCase(Locale.ROOT), ".temp");
    }

    /**
     * Handles one batch. It returns true when nothing was removed, which ends evict, and false
     * after removing rows, so evict fetches another batch.
     */
    private static Boolean evictBatch(Dao dao, long timestamp, long maxSize, Ref.IntRef removed, File cacheDirectory) {
        long totalSize = dao.getTotalSize();

        List<DbCacheEntry> items = new ArrayList<>();
        List<DbDeletePending> pendings = new ArrayList<>();

        // The 1024 row argument caps how many rows one transaction can remove.
        Iterator it = ((Iterable) dao.getLeastRecentlyUsed(timestamp, 1024)).iterator();
        while (it.hasNext()) {
            DbCacheEntry entry = (DbCacheEntry) it.next();

            // delete while the total size is not below maxSize
            if (totalSize >= maxSize) {
                // Example: total 120, limit 100, sizes 15, 10, 30: 120 and 105 are both at least
                // 100, so two rows are taken; 95 then stops the loop.
                items.add(entry);
                pendings.add(new DbDeletePending(entry.getKey(), entry.getFileName(), entry.getUseCount()));

                totalSize -= entry.getFileSize();
            } else {
                break;
            }
        }

        // Either the cache is already under the limit or the query returned no rows.
        if (items.isEmpty()) {
            return true;
        }

        dao.deleteEntries(items);
        removed.element += items.size();

        // Evicted rows become pending with their use counts, so open Snapshots can still lower the
        // count and delete the file later.
        dao.insertPendings(pendings);

        it = pendings.iterator();
        while (it.hasNext()) {
            DbDeletePending item = (DbDeletePending) it.next();

            // delete the file if it is no longer in use
            if (item.getUseCount() == 0L) {
                new File(cacheDirectory, item.getFileName()).delete();
            }
        }

        return false;
    }

    private static Long loadTotalSize(Dao dao) {
        return Long.valueOf(dao.getTotalSize());
    }

    /**
     * Validates the entry against the file on disk before counting a new use.
     */
    private static Snapshot loadSnapshot(Dao dao, String key, LruDiskCache diskCache) {
        DbCacheEntry entry = dao.getEntry(key);
        if (entry == null) {
            return null;
        }

        File parentDir = new File(diskCache.getPath()).getParentFile();
        File targetFile = new File(parentDir, entry.getFileName());

        // compare the stored entry with the actual file on disk
        if (entry.getFileSize() != targetFile.length() || entry.getLastModified() != targetFile.lastModified()) {
            // A file changed or removed outside the cache invalidates the entry: it moves to
            // pending and the lookup reports a miss.
            DbDeletePending deletePending = new DbDeletePending(
                    entry.getKey(), entry.getFileName(), entry.getUseCount()
            );

            dao.deleteEntry(entry);
            dao.insertPending(deletePending);

            if (deletePending.getUseCount() == 0L) {
                targetFile.delete();
            }

            return null;
        }

        // Refreshing the access time keeps this entry out of the next eviction batches; the higher
        // use count protects the file while the Snapshot is open.
        entry.setLastAccessed(System.currentTimeMillis());
        entry.setUseCount(entry.getUseCount() + 1);
        dao.updateEntry(entry);

        return new Snapshot(diskCache, entry);
    }

    /**
     * No Snapshot survives a restart, so all use counts go to 0, and files still waiting in the
     * pending table are deleted.
     */
    private static void resetDatabase(Dao dao, LruDiskCache diskCache) {
        dao.resetUseCounts();

        diskCache.deleteFiles(dao.getAllPendings());
        dao.clearPendings();
    }

    /**
     * Runs on the executor thread; exceptions from compact propagate to the scheduled task.
     */
    private static void scheduledCompact(LruDiskCache diskCache) {
        diskCache.compact();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
