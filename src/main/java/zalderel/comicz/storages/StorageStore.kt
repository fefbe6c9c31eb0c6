/*
 * Keeps the app's list of storage connections and a Room database of authors, tags, history items,
 * image files, file hashes and ratings. Each storage row loaded at start, or added later, becomes
 * a StorageSession built from the matching StorageService and a core that service creates. The
 * in-memory list is always kept sorted by each session's order string, and every new list is
 * announced through the "storages" change notification. Most other methods are thin transactional
 * wrappers over the DAO, or LiveData queries mapped into folder-model types. Backup and restore of
 * the database file share one mutex so the two never overlap.
 */
package zalderel.comicz.storages

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.room.Room
import androidx.room.withTransaction
import app.db.Author
import app.db.DbDao
import app.db.DbFileHash
import app.db.FileHashRating
import app.db.DbFullFileHashTag
import app.db.DbHistoryItem
import app.db.DbImageFile
import app.db.DbStorage
import app.db.DbTag
import app.ui2.ViewUtils
import app.folder.ByteArrayWrapper
import app.folder.EmptyFolderState
import app.folder.FileHashWithRating
import app.folder.FileHashWithTags
import app.folder.FileHash
import app.folder.HistoryItem
import app.folder.ModelMapperKt
import app.folder.ServiceIdException
import app.folder.StorageFolderState
import app.folder.Tag
import zalderel.comicz.caches.ThumbnailCache2
import zalderel.comicz.storages.StorageService.StorageSession
import zalderel.comicz.storages.data.StoragesDatabase
import app.image.ImageProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.viewer.util.ChangeNotifier
import app.viewer.util.StringMidpointKt.midpoint
import java.io.File
import java.util.concurrent.Callable

class StorageStore private constructor(context: Context, val storageDir: File) : ChangeNotifier() {

    /**
     * Held by replaceDatabase and backupDatabase, which both use the same temp_storages.db file in
     * storageDir.
     */
    private val mutex = Mutex()
    private val appContext = context.applicationContext

    /**
     * Each stored row's serviceId must match exactly one of these services, or the session lookups
     * in init and getFolderById fail.
     */
    private val services = listOf(
        StorageService(MediaStoreStorage()),
        StorageService(SafStorage()),
        StorageService(SmbStorage()),
        StorageService(DropboxStorage()),
        StorageService(OneDriveStorage())
    )

    /**
     * Replaced as a whole, never changed in place, so readers holding the old list never see it
     * change.
     */
    private var storages = listOf<StorageSession>()

    /**
     * The file sits in storageDir, which is filesDir for the shared instance. Main-thread queries
     * are allowed because the non-suspend methods below call the DAO directly.
     */
    val database: StoragesDatabase =
        Room.databaseBuilder(appContext, StoragesDatabase::class.java, File(storageDir, "storages.db").path)
            .allowMainThreadQueries()
            .build()

    private fun setStorages(value: List<StorageSession>) {
        // This is an identity check, so only a new list object notifies. Every caller builds a
        // fresh list, even after sorting.
        if (storages !== value) {
            storages = value
            notifyChanged("storages")
        }
    }

    init {
        val storageList = database.storagesDao().getAllStorages()
        val storageSessions = storageList.map {
            // single throws if a stored row names a service id that no entry, or more than one
            // entry, in services has. That makes construction fail.
            val service = services.single { service -> service.serviceId == it.serviceId }
            StorageSession(
                this,
                service,
                it.rowId,
                it.order,
                it.displayName,
                service.serviceCore.createCore(appContext, it.rowId, it.parameters, database)
            )
        }
        setStorages(storageSessions.sortedWith(comparator))
    }

    companion object {

        private val lock = Object()
        private var instance: StorageStore? = null

        /**
         * Only one StorageStore is ever built, under the lock. The first caller's context supplies
         * the application context and filesDir, and later callers' contexts are ignored.
         */
        fun getInstance(context: Context): StorageStore {
            synchronized(lock) {
                instance = instance ?: StorageStore(context, context.filesDir)
                return instance!!
            }
        }

        /**
         * Compares order strings with their natural String ordering, which is the same ordering
         * the midpoint keys are placed in.
         */
        private val comparator = Comparator<StorageSession> { left, right -> compareValues(left.order, right.order) }
    }

    fun getFolderById(serviceId: String): StorageService {
        return services.singleOrNull { it.serviceId == serviceId } ?: throw ServiceIdException(serviceId)
    }

    fun getServices(): List<StorageService> {
        return services
    }

    fun getStorages(): List<StorageSession> {
        return storages
    }

    fun findStorage(id: Long): StorageSession {
        // Throws StorageFolderState instead of returning null when no session has the id.
        return storages.singleOrNull { it.storageId == id } ?: throw StorageFolderState(id)
    }

    suspend fun clearFiles() {
        database.storagesDao().clearFiles()
    }

    /**
     * Looking up and inserting in one transaction means a folderId is inserted at most once, even
     * when calls overlap. An existing row keeps its old name.
     */
    suspend fun ensureFolder(folderId: String, name: String?) {
        database.withTransaction {
            val dao = database.storagesDao()
            if (dao.findAuthorByKey(folderId) == null) {
                val now = System.currentTimeMillis()
                dao.insertAuthor(
                    Author(0L, folderId, name, now, now)
                )
            }
        }
    }

    /**
     * Despite the parameter name, storageId is matched against the author row id. A missing row is
     * silently ignored.
     */
    suspend fun deleteAuthorFile(storageId: Long) {
        database.withTransaction {
            val dao = database.storagesDao()
            dao.findAuthorById(storageId)?.let {
                dao.deleteAuthor(it)
            }
        }
    }

    /**
     * Same check-then-insert rule as ensureFolder, but for the tag table. An existing tag keeps
     * its name.
     */
    suspend fun ensureFolderTag(folderId: String, name: String?) {
        database.withTransaction {
            val dao = database.storagesDao()
            val folderIdEx = dao.findTagByKey(folderId)
            if (folderIdEx == null) {
                val now = System.currentTimeMillis()
                dao.insertTag(
                    DbTag(0L, folderId, name, now, now)
                )
            }
        }
    }

    suspend fun deleteTagByStorageId(storageId: Long) {
        database.withTransaction {
            val dao = database.storagesDao()
            dao.findTagById(storageId)?.let {
                dao.deleteTag(it)
            }
        }
    }

    suspend fun clearFolders() {
        database.storagesDao().clearFolders()
    }

    suspend fun clearHistory() {
        database.storagesDao().deleteAllHistoryItems()
    }

    suspend fun clearTags() {
        database.storagesDao().clearTags()
    }

    fun resetFiles() {
        val dao = database.storagesDao()
        database.runInTransaction(Runnable {
            dao.resetFiles()
        })
    }

    fun resetFolders() {
        val dao = database.storagesDao()
        database.runInTransaction(Runnable {
            dao.resetFolders()
        })
    }

    fun resetTags() {
        val dao = database.storagesDao()
        database.runInTransaction(Runnable {
            dao.resetTags()
        })
    }

    /**
     * Replaces every row for this hash with one row per image file id, all stamped with the same
     * time. An empty list just removes the hash's rows.
     */
    suspend fun insertFileHashes(hash: ByteArray, imageFileIds: List<Long>) {
        val dao = database.storagesDao()
        database.withTransaction {
            val now = System.currentTimeMillis()
            dao.deleteFileHashes(hash)
            val fileHashes = imageFileIds.map { DbFileHash(hash, it, now, now) }
            dao.insertFileHashes(fileHashes)
        }
    }

    fun observeAllStorages(): LiveData<List<HistoryItem>> {
        val storages = database.storagesDao().observeHistoryItems()
        return storages.map { list -> list.map { ModelMapperKt.toHistoryItem(it) } }
    }

    fun observeAllTags(): LiveData<List<app.folder.Author>> {
        val dao = database.storagesDao()
        return dao.observeAuthors().map { list -> list.map { ModelMapperKt.toAuthor(it) } }
    }

    fun observeFolderDetails(): LiveData<List<Tag>> {
        val dao = database.storagesDao()
        return dao.observeFullTags().map { list -> list.map { ModelMapperKt.toTagFromJoin(it) } }
    }

    /**
     * Does nothing when no history item matches both the storage id and the folder id.
     */
    fun deleteHistoryItem(storageId: Long, folderId: String) {
        val dao = database.storagesDao()
        database.runInTransaction(Runnable {
            dao.findHistoryItem(storageId, folderId)?.let { dao.deleteHistoryItem(it) }
        })
    }

    fun moveStorage(from: Int, to: Int) {
        // Both indexes must be valid positions in the current list; otherwise the call is silently
        // ignored.
        if (from >= 0 && from <= storages.size - 1 && to >= 0 && to <= storages.size - 1) {
            val item = storages[from]
            val dao = database.storagesDao()
            // the new sort key lies between the keys of the neighbours at the target position
            val newOrder = if (from < to) {
                // Moving down, the item goes after the current occupant of `to`. For example, in a
                // list of four, from 0 to 2 takes a key between the orders at index 2 and 3. From
                // 0 to 3 has no right neighbour, so an empty string is the upper bound.
                midpoint(storages[to].order, if (to + 1 < storages.size) storages[to + 1].order else "")
            } else {
                // Moving up (or to the same index), the item goes before the occupant of `to`. For
                // example, from 3 to 1 takes a key between the orders at index 0 and 1.
                midpoint(if (to - 1 >= 0) storages[to - 1].order else "", storages[to].order)
            }
            // The order read back from the database is stored on the session, so memory matches
            // the committed row before the list is re-sorted.
            item.order = database.runInTransaction(Callable {
                updateOrder(dao, item, newOrder)
            }).order
            setStorages(storages.toList().sortedWith(comparator))
        }
    }

    /**
     * Throws StorageFolderState if the row is gone, which rolls back the surrounding transaction.
     * The row is read again after the update so the caller gets what was written.
     */
    private fun updateOrder(dao: DbDao, item: StorageSession, to: String): DbStorage {
        val storage = dao.findStorage(item.storageId) ?: throw StorageFolderState(item.storageId)
        storage.order = to
        dao.updateStorage(storage)
        return dao.findStorage(item.storageId)!!
    }

    fun removeStorage(id: Long) {
        // findStorage throws before anything is deleted if the id is unknown.
        val session = findStorage(id)
        val dao = database.storagesDao()
        val storage = database.runInTransaction(Callable {
            deleteStorage(dao, id)
        })
        val list = storages.toMutableList()
        list.remove(session)
        // The coroutine is dispatched on the main dispatcher, so setStorages below runs without
        // waiting. Thumbnail removal runs first, then the session's cleanup on the IO dispatcher.
        // Any failure is shown to the user as an error and not rethrown.
        MainScope().launch {
            try {
                ThumbnailCache2.getInstance(appContext).removeStorage(storage.rowId)
                withContext(Dispatchers.IO) {
                    session.notifyCleanup(appContext)
                }
            } catch (e: Throwable) {
                ViewUtils.showError(appContext, e)
            }
        }
        setStorages(list)
    }

    private fun deleteStorage(dao: DbDao, storageId: Long): DbStorage {
        val storage = dao.findStorage(storageId) ?: throw StorageFolderState(storageId)
        dao.deleteStorage(storage)
        return storage
    }

    /**
     * Updates an existing storage: storageId is required, and an unknown id throws before the
     * database is touched.
     */
    fun addStorage(storageInfo: StorageServiceCore.StorageInfo) {
        val storageId = storageInfo.storageId ?: throw IllegalArgumentException("storageId")
        val session = findStorage(storageId)
        // The new core is created before the row is written, so an exception from createCore
        // leaves the stored name and parameters unchanged.
        val core = getFolderById(storageInfo.serviceId).serviceCore
            .createCore(appContext, storageId, storageInfo.parameters, database)

        val dao = database.storagesDao()
        val storage = database.runInTransaction(Callable {
            updateStorageInfo(dao, storageId, storageInfo)
        })

        // Gives the session the freshly saved display name together with the core built from the
        // new parameters.
        session.setDisplayName(storage.displayName, core)
    }

    /**
     * Overwrites the display name and parameters and refreshes updatedAt. createdAt and order are
     * left as they were.
     */
    private fun updateStorageInfo(
        dao: DbDao,
        storageId: Long,
        info: StorageServiceCore.StorageInfo
    ): DbStorage {
        val storage = dao.findStorage(storageId) ?: throw StorageFolderState(storageId)
        storage.displayName = info.displayName
        storage.parameters = info.parameters
        storage.updatedAt = System.currentTimeMillis()
        dao.updateStorage(storage)
        return storage
    }

    @Throws(EmptyFolderState::class)
    fun insertStorage(storageInfo: StorageServiceCore.StorageInfo) {
        val service = getFolderById(storageInfo.serviceId)
        // This core is built with row id 0 and thrown away, so any exception its creation raises
        // happens before a row is inserted.
        service.serviceCore.createCore(appContext, 0L, storageInfo.parameters, database)
        val dao = database.storagesDao()
        val dbStorage = try {
            database.runInTransaction(Callable {
                insertStorageRow(dao, storageInfo)
            })
        } catch (ex: SQLiteConstraintException) {
            throw EmptyFolderState()
        }

        val session = StorageSession(
            this,
            service,
            dbStorage.rowId,
            dbStorage.order,
            dbStorage.displayName,
            service.serviceCore.createCore(appContext, dbStorage.rowId, dbStorage.parameters, database)
        )

        val list = storages.toMutableList()
        list.add(session)
        setStorages(list.sortedWith(comparator))
    }

    private fun insertStorageRow(dao: DbDao, info: StorageServiceCore.StorageInfo): DbStorage {
        val now = System.currentTimeMillis()
        // new storages are sorted after the last one
        val order = midpoint(dao.getLastOrder(), "")
        val storage = DbStorage(
            0L,
            info.serviceId,
            info.storageKey,
            info.displayName,
            info.parameters,
            now,
            now,
            order
        )
        // The returned row id is written back so callers get the id the database assigned.
        storage.rowId = dao.insertStorage(storage)
        return storage
    }

    fun observeStorage(id: Long): LiveData<app.folder.Author?> {
        return database.storagesDao().observeAuthor(id)
            .map { dbAuthor -> dbAuthor?.let { ModelMapperKt.toAuthor(it) } }
    }

    fun observeFolders(): LiveData<List<Tag>> {
        val facesDao = database.storagesDao()
        return facesDao.observeTags().map { list -> list.map { ModelMapperKt.toTag(it) } }
    }

    fun observeFileHashes(hash: ByteArray): LiveData<FileHashWithRating?> {
        val dao = database.storagesDao()
        return dao.observeRating(hash).map { it?.let { ModelMapperKt.toFileHashWithRating(it) } }
    }

    fun observeFileHashRatings(hashes: List<ByteArray>): LiveData<List<FileHashWithRating>> {
        val dao = database.storagesDao()
        // keeps each query below SQLite's bound variable limit
        val maxVariableNumber = run {
            // Bound-variable ceilings for the SQLite shipped before and from Android S.
            val baseMax = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> 32766
                else -> 999
            }
            // Leaves 10 spare variables, so chunks hold at most 32756 hashes, or 989 before S.
            baseMax - 10
        }
        var liveData: LiveData<List<FileHashRating>>?
        if (hashes.isNotEmpty()) {
            liveData = null
            // Each chunk's query is nested in the previous result with switchMap, and results are
            // joined in chunk order. For example, 2000 hashes before S become queries of 989, 989
            // and 22. An emission from an earlier chunk re-subscribes every later chunk's query.
            for (chunk in hashes.chunked(maxVariableNumber)) {
                val current = liveData
                liveData = if (current != null) {
                    current.switchMap { it1 -> dao.observeRatings(chunk).map { it2 -> it1 + it2 } }
                } else {
                    dao.observeRatings(chunk)
                }
            }
        } else {
            // An empty list still runs one query, so liveData is never null at the mapping step.
            liveData = dao.observeRatings(hashes)
        }
        return liveData!!.map { list -> list.map { dbFileHashRating -> ModelMapperKt.toFileHashWithRating(dbFileHashRating) } }
    }

    fun observeTagsByHashes(hashes: List<ByteArray>): LiveData<List<FileHashWithTags>> {
        val dao = database.storagesDao()
        // keeps each query below SQLite's bound variable limit
        val maxVariableNumber = run {
            val baseMax = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> 32766
                else -> 999
            }
            baseMax - 10
        }
        var liveData: LiveData<List<DbFullFileHashTag>>?
        if (hashes.isNotEmpty()) {
            liveData = null
            // Same chunked switchMap chaining as observeFileHashRatings, so the joined rows keep
            // chunk order.
            for (chunk in hashes.chunked(maxVariableNumber)) {
                val current = liveData
                liveData = if (current != null) {
                    current.switchMap { it1 -> dao.observeFileHashTags(chunk).map { it2 -> it1 + it2 } }
                } else {
                    dao.observeFileHashTags(chunk)
                }
            }
        } else {
            liveData = dao.observeFileHashTags(hashes)
        }
        return liveData!!.map { items ->
            items.groupBy { item -> ByteArrayWrapper(item.hashTag.hash) }
                .map { group -> FileHashWithTags(group.key.bytes, group.value.map { ModelMapperKt.toTag(it.tag) }) }
        }
    }

    suspend fun getFiles(storageId: Long, fileIds: List<String>): List<FileHash> {
        val dao = database.storagesDao()
        // keeps each query below SQLite's bound variable limit
        val maxVariableNumber = run {
            val baseMax = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> 32766
                else -> 999
            }
            baseMax - 10
        }
        var results: List<DbImageFile>? = null
        // All chunk queries run in one transaction, so the combined list comes from one consistent
        // state of the tables.
        database.withTransaction {
            // The empty case still queries once, so results is non-null at the mapping step.
            if (fileIds.isEmpty()) {
                results = dao.findFiles(storageId, fileIds)
            } else {
                for (chunk in fileIds.chunked(maxVariableNumber)) {
                    val current = results
                    results = if (current != null) {
                        // Chunks are appended in order. For example, 1000 ids before S give 989
                        // rows looked up first, then 11.
                        current + dao.findFiles(storageId, chunk)
                    } else {
                        dao.findFiles(storageId, chunk)
                    }
                }
            }
        }
        return results!!.map { ModelMapperKt.toFileHash(it) }
    }

    fun observeFileIds(hash: ByteArray): LiveData<List<Long>> {
        val dao = database.storagesDao()
        // Emits the tagId of each row stored for this hash.
        return dao.observeFileHashes(hash).map { it.map { item -> item.tagId } }
    }

    fun observeTagsByFile(fileId: Long, folderIds: List<String>): LiveData<List<HistoryItem>> {
        val dao = database.storagesDao()
        // keeps each query below SQLite's bound variable limit
        val maxVariableNumber = run {
            val baseMax = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> 32766
                else -> 999
            }
            baseMax - 10
        }
        var liveData: LiveData<List<DbHistoryItem>>?
        if (folderIds.isNotEmpty()) {
            liveData = null
            // Same chunked switchMap chaining as the other observe methods, here over folder ids
            // for one file.
            for (chunk in folderIds.chunked(maxVariableNumber)) {
                val current = liveData
                liveData = if (current != null) {
                    current.switchMap { it1 -> dao.observeHistoryItemsByFolders(fileId, chunk).map { it2 -> it1 + it2 } }
                } else {
                    dao.observeHistoryItemsByFolders(fileId, chunk)
                }
            }
        } else {
            liveData = dao.observeHistoryItemsByFolders(fileId, folderIds)
        }
        return liveData!!.map { list -> list.map { ModelMapperKt.toHistoryItem(it) } }
    }

    fun observeFolderDetail(fileId: Long): LiveData<Tag?> {
        val dao = database.storagesDao()
        return dao.observeTag(fileId).map { it?.let { ModelMapperKt.toTag(it) } }
    }

    /**
     * Updates an author row: the key and name are replaced, the fourth argument stamps the current
     * time, and createdAt is carried over. A missing row is ignored.
     */
    suspend fun updateFolderRow(rowId: Long, storageId: String, displayName: String?) {
        database.withTransaction {
            val dao = database.storagesDao()
            val current = dao.findAuthorById(rowId)

            if (current != null) {
                val updated = current.copy(
                    current.id,
                    storageId,
                    displayName,
                    System.currentTimeMillis(),
                    current.createdAt
                )

                dao.updateAuthor(updated)
            }
        }
    }

    /**
     * The same update as updateFolderRow, applied to the tag table by row id.
     */
    suspend fun updateStorageRow(rowId: Long, storageId: String, displayName: String?) {
        database.withTransaction {
            val dao = database.storagesDao()
            val dbTag = dao.findTagById(rowId)

            if (dbTag != null) {
                val updated = dbTag.copy(
                    dbTag.rowId,
                    storageId,
                    displayName,
                    System.currentTimeMillis(),
                    dbTag.createdAt
                )

                dao.updateTag(updated)
            }
        }
    }

    /**
     * Reading and writing in one transaction makes this an upsert: an existing rating keeps its
     * createdAt and gets a new value and timestamp, while a new one gets now for both.
     */
    suspend fun saveRating(rating: FileHashWithRating) {
        val dao = database.storagesDao()
        database.withTransaction {
            val existing = dao.findRating(rating.hash)
            val now = System.currentTimeMillis()
            if (existing != null) {
                dao.updateRating(existing.copy(existing.hash, rating.rating, now, existing.createdAt))
            } else {
                dao.insertRating(FileHashRating(rating.hash, rating.rating, now, now))
            }
        }
    }

    suspend fun cleanup() {
        val dao = database.storagesDao()
        // Moved to the IO dispatcher because runInTransaction blocks the calling thread.
        withContext(Dispatchers.IO) {
            database.runInTransaction(Runnable {
                dao.cleanup()
            })
        }
    }

    /**
     * Created and updated times are both set to now. When properties is null, every image metadata
     * column is stored as null.
     */
    suspend fun insertFile(storageId: Long, file: storage.StorageProvider.StorageFile, hash: ByteArray, properties: ImageProperties?) {
        val dao = database.storagesDao()
        val now = System.currentTimeMillis()
        dao.insertFile(
            DbImageFile(
                storageId,
                file.id,
                file.version,
                hash,
                now,
                now,
                properties?.width,
                properties?.height,
                properties?.xResolution,
                properties?.yResolution,
                properties?.resolutionUnit,
                properties?.imageDescription,
                properties?.cameraManufacture,
                properties?.cameraModel,
                properties?.artist,
                properties?.software,
                properties?.copyright,
                properties?.exifVersion,
                properties?.colorSpace,
                properties?.dateTime,
                properties?.offsetDateTime,
                properties?.dateTimeOriginal,
                properties?.offsetDateTimeOriginal,
                properties?.dateTimeDigitized,
                properties?.offsetDateTimeDigitized,
                properties?.fNumber,
                properties?.aperture,
                properties?.exposureTime,
                properties?.isoSpeed,
                properties?.focalLength,
                properties?.gpsVersionId,
                properties?.gpsDateTime,
                properties?.longitude,
                properties?.latitude
            )
        )
    }

    suspend fun replaceDatabase(input: ParcelFileDescriptor) {
        val dbFile = File(storageDir, "storages.db")
        val tempFile = File(storageDir, "temp_storages.db")

        withContext(Dispatchers.IO) {
            mutex.withLock {
                ParcelFileDescriptor.AutoCloseInputStream(input).use { fis ->
                    tempFile.delete()
                    File(storageDir, "temp_storages.db-journal").delete()
                    File(storageDir, "temp_storages.db-shm").delete()
                    File(storageDir, "temp_storages.db-wal").delete()
                    tempFile.outputStream().use {
                        fis.copyTo(it)
                        it.flush()
                    }
                    // Throws if the other side of the pipe closed it with an error, so a truncated
                    // copy is not installed.
                    input.checkError()
                    // A file that is no database would be deleted by SQLite's default corruption
                    // handler and built again empty by Room, so it is refused here first.
                    SQLiteDatabase.openDatabase(tempFile.path, null, SQLiteDatabase.OPEN_READONLY) {
                        throw SQLiteDatabaseCorruptException("database restore failed - not a database")
                    }.use { if (it.version < 1) throw Exception("database restore failed - not a storages database") }
                    // Opening the copy writably through Room applies Room's open-time handling,
                    // such as schema migration, to the temp file before it replaces the live file.
                    // The instance is closed right away.
                    Room.databaseBuilder(
                        appContext,
                        StoragesDatabase::class.java,
                        tempFile.path
                    )
                        .allowMainThreadQueries()
                        .build()
                        .also { it.openHelper.writableDatabase }
                        .close()

                    // The live file is replaced only after every check above has passed. A failure
                    // at any earlier step leaves storages.db untouched.
                    if (!tempFile.renameTo(dbFile))
                        throw Exception("database restore failed - rename failed")
                    // The live file's old journal, shared-memory and WAL files are removed so
                    // SQLite cannot replay them onto the restored file.
                    File(storageDir, "storages.db-journal").delete()
                    File(storageDir, "storages.db-shm").delete()
                    File(storageDir, "storages.db-wal").delete()
                    Log.i("StorageStore", "restored ${dbFile.length()} [bytes]")
                }
            }
        }
    }

    suspend fun backupDatabase(output: ParcelFileDescriptor) {
        val dbFile = File(storageDir, "temp_storages.db")

        withContext(Dispatchers.IO) {
            mutex.withLock {
                ParcelFileDescriptor.AutoCloseOutputStream(output).use { fos ->
                    dbFile.delete()
                    database.openHelper.writableDatabase
                        .execSQL("VACUUM INTO ?", arrayOf(dbFile.toString()))
                    Log.i("StorageStore", "vacuumed ${dbFile.length()} [bytes]")
                    dbFile.inputStream().use {
                        it.copyTo(fos)
                    }
                    // The temp copy is removed once streamed. If copying throws, it is left in
                    // place and deleted before the next backup or restore.
                    dbFile.delete()
                }
            }
        }
    }
}
