/*
 * Copies one file from an app storage to a content Uri picked elsewhere, as a WorkManager job that
 * shows progress, completion or failure in notifications and toasts. enqueue packs the storage id,
 * file id, file name and target Uri into the job's input data, and doWork reads the same keys
 * back. doWork finds the storage session on the main thread, takes a notification id from a small
 * Room table, then streams the file on the IO dispatcher in 256 KiB chunks. After each chunk it
 * refreshes the foreground notification, and any thrown error ends in the failure notification and
 * Result.failure().
 */
package zalderel.comicz

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.format.Formatter
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Delete
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.Transaction
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.viewer.util.UriNamesKt.getDisplayName
import app.ui2.ViewUtils
import zalderel.comicz.storages.StorageStore
import storage.StorageProvider.StorageFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * WorkManager builds a new instance for each run, so the init block below opens the database and
 * registers the channel every time.
 */
class SaveAsWorker(appContext: Context, params: WorkerParameters)
    : CoroutineWorker(appContext, params) {

    /**
     * Its one table serves only as an id counter for foreground notifications.
     */
    @Database(
        version = 1,
        entities = [DbNotificationId::class])
    abstract class SaveAsDatabase : RoomDatabase() {
        abstract fun notificationIdDao(): NotificationIdDao
    }

    @Dao
    abstract class NotificationIdDao {
        /**
         * Room treats id 0 as unset when autoGenerate is on, so SQLite assigns the next key. The
         * Transaction keeps the insert and the delete together. Room declares the key
         * AUTOINCREMENT, so keys are not reused after a delete: the first call returns 1 and the
         * next returns 2, even though the table is empty in between.
         */
        @Transaction
        open fun allocateId(): Int {
            // insert and delete a row to obtain a fresh auto-generated id
            val id = insertId(DbNotificationId(0))
            // Deleting the row keeps the table empty. The Long key is narrowed with toInt for the
            // notification id.
            deleteId(DbNotificationId(id))
            return id.toInt()
        }
        @Insert
        abstract fun insertId(id: DbNotificationId): Long
        @Delete
        abstract fun deleteId(id: DbNotificationId): Int
    }

    /**
     * Each row exists only inside allocateId.
     */
    @Entity(tableName = "nid")
    data class DbNotificationId(
        @PrimaryKey(autoGenerate = true)
        val id: Long)

    companion object {
        /**
         * Queues a one-time request with no constraints. The four keys must match the ones doWork
         * reads.
         */
        fun enqueue(
            context: Context,
            storageId: Long, sourceFile: StorageFile,
            targetUri: Uri,
        ) {
            val workRequest = OneTimeWorkRequest.Builder(SaveAsWorker::class.java)
                .run {
                    val data = Data.Builder()
                        .run {
                            putLong("key_storage_id", storageId)
                            putString("key_file_id", sourceFile.id)
                            putString("key_file_name", sourceFile.name)
                            putString("key_uri", targetUri.toString())
                            build()
                        }
                    setInputData(data)
                    build()
                }
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    private val notificationManager: NotificationManagerCompat
    private val workManager: WorkManager
    private val database: SaveAsDatabase

    init {
        notificationManager = NotificationManagerCompat.from(appContext)
        workManager = WorkManager.getInstance(appContext)
        // Main-thread queries are allowed here, but doWork runs its only query inside
        // Dispatchers.IO.
        database = Room.databaseBuilder(
            appContext,
            SaveAsDatabase::class.java, "save_as.db"
        ).allowMainThreadQueries()
            .build()
        // Creating a channel whose id already exists only updates its name, so repeating this on
        // every construction is harmless.
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        val notificationChannel = NotificationChannelCompat
            .Builder(
                "zalderel.comicz.channels.saveas",
                NotificationManagerCompat.IMPORTANCE_DEFAULT,
            )
            .run {
                setName(applicationContext.getString(R.string.saveas_channel))
                build()
            }
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Called from doWork's outer catch for any thrown error, including a cancellation.
     */
    private suspend fun showFailedNotification(
        file: String?,
        uriDisplayName: String,
        ex: Throwable
    ) {
        val notificationTitle = applicationContext
            .run { getString(R.string.saveas_file, file) }

        // isStopped is true when WorkManager stopped this work, for example through the Cancel
        // action, so the text then reports a cancellation rather than a failure.
        val notificationText =
            if (!isStopped) {
                applicationContext.getString(R.string.wk_error_failed, uriDisplayName)
            } else {
                applicationContext.getString(R.string.wk_error_cancelled, uriDisplayName)
            }

        if (notificationManager.areNotificationsEnabled()) {
            val notification =
                NotificationCompat.Builder(
                    applicationContext,
                    "zalderel.comicz.channels.saveas"
                )
                    .run {
                        setSmallIcon(R.drawable.ic_notification)
                        setContentTitle(notificationTitle)
                        setContentText(notificationText)
                        build()
                    }
            // The tag is the work UUID and the id is 0, the same pair used by the completion
            // notice. These differ from the foreground id, so this notice is separate from the
            // progress notification.
            notificationManager.notify(id.toString(), 0, notification)
        }

        withContext(Dispatchers.Main) {
            ViewUtils.showTextToast(applicationContext, notificationText)
        }
    }

    /**
     * Runs at 0 bytes and after every chunk. Each call replaces the foreground notification
     * through setForeground.
     */
    private suspend fun showProgressNotification(
        notificationId: Int,
        sourceFile: StorageFile,
        targetUri: String,
        bytesRead: Long
    ) {
        val notification =
            run {
                val notificationTitle = applicationContext
                    .getString(R.string.saveas_file, sourceFile.name)
                val notificationText = buildString {
                    append(applicationContext.getString(R.string.saveas_copying))
                    val bytesReadString = Formatter.formatFileSize(applicationContext, bytesRead)
                    // With a known size the text ends in copied/total, for example "512 kB/2.0
                    // MB". With an unknown size only the copied amount is shown.
                    sourceFile.getSize()?.let { total ->
                        append(
                            " $bytesReadString/${
                                Formatter.formatFileSize(applicationContext, total)
                            }"
                        )
                    } ?: append(" $bytesReadString")
                }
                NotificationCompat.Builder(
                    applicationContext,
                    "zalderel.comicz.channels.saveas"
                )
                    .apply {
                        setSmallIcon(R.drawable.ic_notification)
                        setContentTitle(notificationTitle)
                        setContentText(notificationText)
                        setOngoing(true)
                        setOnlyAlertOnce(true)
                        // Sizes are scaled to KiB so they fit an Int. For a 10 MiB file the
                        // maximum is 10240, and after three 256 KiB chunks the progress is 768. An
                        // unknown size gives an indeterminate bar.
                        sourceFile.getSize()?.let { fileSize ->
                            setProgress(
                                (fileSize / 1024).toInt(),
                                (bytesRead / 1024).toInt(),
                                false
                            )
                        } ?: setProgress(0, 0, true)
                        // The pending intent cancels this work by id. That makes ensureActive in
                        // the copy loop throw.
                        addAction(
                            R.drawable.ic_close_outline,
                            applicationContext.getString(android.R.string.cancel),
                            workManager.createCancelPendingIntent(id)
                        )
                    }.build()
            }

        // This promotes the worker to a foreground service under the id allocated from the
        // database.
        setForeground(ForegroundInfo(notificationId, notification))
    }

    /**
     * Posted after the whole source has been written to the target stream.
     */
    private suspend fun showCompletedNotification(
        file: StorageFile,
        uriDisplayName: String
    ) {
        val notificationTitle = applicationContext
            .run { getString(R.string.saveas_file, file.name) }
        val notificationText = applicationContext
            .getString(R.string.wk_saveas_completed, uriDisplayName)

        if (notificationManager.areNotificationsEnabled()) {
            val notification =
                NotificationCompat.Builder(
                    applicationContext,
                    "zalderel.comicz.channels.saveas"
                )
                    .apply {
                        setSmallIcon(R.drawable.ic_notification)
                        setContentTitle(notificationTitle)
                        setContentText(notificationText)
                    }.build()

            notificationManager.notify(id.toString(), 0, notification)
        }

        withContext(Dispatchers.Main) {
            ViewUtils.showTextToast(applicationContext, notificationText)
        }
    }

    override suspend fun doWork(): Result {
        // -1 is the default for a missing key. These checks throw before the try, so a missing
        // input fails the worker without the failure notification.
        val storageId = inputData.getLong("key_storage_id", -1)
            .takeIf { it != -1L }
            ?: error("Required value was null.")
        val sourceFileId = inputData.getString("key_file_id")
            ?: error("Required value was null.")
        val sourceFileName = inputData.getString("key_file_name")
            ?: error("Required value was null.")
        val targetUri = inputData.getString("key_uri")?.let { Uri.parse(it) }
            ?: error("Required value was null.")
        val targetUriDisplayName =
            getDisplayName(targetUri, applicationContext)

        return try {
            // The storage lookup runs on the main dispatcher, and only the copy moves to IO.
            val session = withContext(Dispatchers.Main) {
                val store = StorageStore.getInstance(applicationContext)
                store.findStorage(storageId)
            }

            withContext(Dispatchers.IO) {
                val notificationId =
                    try {
                        // The database is closed right after one allocation, and nothing else in
                        // this run uses it.
                        database.notificationIdDao().allocateId()
                    } finally {
                        database.close()
                    }
                Log.i("SaveAsWorker", "notificationId:$notificationId")

                // Mode "wt" opens for writing and truncates, so any previous content of the target
                // is replaced.
                val fd = applicationContext.contentResolver.openFileDescriptor(targetUri, "wt")
                    ?: throw Exception("uri open failed $targetUri")

                fd.use {
                    ParcelFileDescriptor.AutoCloseOutputStream(fd)
                        .use { targetStream ->
                            try {
                                // Each read takes at most 256 KiB, and each chunk triggers one
                                // notification update.
                                val buffer = ByteArray(256 * 1024)
                                var bytesRead = 0L

                                val status = session
                                    .getStorageStatus(applicationContext)

                                val view = session
                                    .getStorageView(applicationContext)

                                // If the item is not a StorageFile, the cast throws and the outer
                                // catch reports the failure.
                                val sourceFile = view.getItem(status, sourceFileId)
                                    as StorageFile

                                // Showing progress at 0 makes the job a foreground service before
                                // the first read.
                                sourceFile.openInputStream(status).use { sourceStream ->
                                    showProgressNotification(
                                        notificationId, sourceFile,
                                        targetUriDisplayName, 0L
                                    )
                                    while (true) {
                                        // This is checked before every read, so a cancellation
                                        // stops the copy within one chunk.
                                        ensureActive()
                                        val n = sourceStream.read(buffer)
                                        // read returns -1 only at end of stream. A return of 0
                                        // just loops again.
                                        if (n == -1) break
                                        targetStream.write(buffer, 0, n)

                                        // after write
                                        bytesRead += n

                                        // setOnlyAlertOnce keeps these repeated updates from
                                        // sounding again.
                                        showProgressNotification(
                                            notificationId, sourceFile,
                                            targetUriDisplayName, bytesRead
                                        )
                                    }

                                    showCompletedNotification(sourceFile, targetUriDisplayName)

                                    // This value passes out through both use blocks and
                                    // withContext to become doWork's result.
                                    Result.success()
                                } // sourceStream
                            } catch (ex: Throwable) {
                                // closeWithError passes the error to the provider on the other end
                                // of the descriptor, so it can treat the partial file as broken.
                                // The rethrow sends control to the outer catch.
                                fd.closeWithError(ex.toString())
                                throw ex
                            }
                        }
                }
            }
        }
        catch (t: Throwable) {
            // The source name comes from the input data, because the StorageFile may never have
            // been resolved.
            showFailedNotification(sourceFileName, targetUriDisplayName, t)
            Result.failure()
        }
    }
}
