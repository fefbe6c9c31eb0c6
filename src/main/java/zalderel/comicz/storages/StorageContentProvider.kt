/*
 * Serves files from the app's storages to other apps, read-only, through content URIs whose path
 * is a storage id followed by a file id. buildUri makes these URIs; query and openFile both check
 * the path shape and then call resolveStorage, which blocks the calling thread until the storage
 * session and the item are found. openFile hands back the read end of a pipe that a background
 * coroutine fills from the file, so the reader can start before the copy ends. query answers with
 * one row holding the name and size. insert, delete, update and getType only return null or zero.
 */
package zalderel.comicz.storages

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import app.folder.StorageFolderState
import storage.StorageException
import storage.StorageProvider.ItemType
import storage.StorageProvider.StorageFile
import storage.StorageProvider.StorageItem
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class StorageContentProvider : ContentProvider() {

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI("zalderel.comicz.storages.provider", "*/*", 0)
    }

    companion object {
        /**
         * appendPath encodes each value, so a file id that contains "/" still stays one segment.
         * The storage id must parse back with toLong in resolveStorage.
         */
        fun buildUri(storage: StorageService.StorageSession, file: StorageFile): Uri {
            return Uri.Builder().apply {
                scheme(ContentResolver.SCHEME_CONTENT)
                authority("zalderel.comicz.storages.provider")
                appendPath(storage.storageId.toString())
                appendPath(file.id)
            }.build()
        }
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    // Path is "<storageId>/<fileId>"
    private fun resolveStorage(uri: Uri): Pair<StorageService.StorageSession, StorageItem> {

        val storageId = uri.pathSegments[0]
        val fileId = uri.pathSegments[1]

        // Lookup failures surface as StorageException. openFile turns that into
        // FileNotFoundException, and query turns it into a null cursor.
        return runBlocking {

            // An unknown storage id is a lookup error like a missing file, for query and openFile alike.
            val storage = withContext(GlobalScope.coroutineContext) {
                try {
                    StorageStore.getInstance(context!!).findStorage(storageId.toLong())
                } catch (e: StorageFolderState) {
                    throw StorageException(e)
                }
            }

            val item = withContext(Dispatchers.IO) {
                // getItem needs the storage status. openFile fetches a fresh status again when it
                // opens the stream.
                val status = storage.getStorageStatus(context!!)
                storage.getStorageView(context!!).getItem(status, fileId)
            }

            Pair(storage, item)
        }
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {

        Log.i("ContentProvider", "openFile uri: $uri mode:$mode")

        // Only the exact mode "r" is served. "w", "rw" and even "rt" all fail with
        // FileNotFoundException.
        if (mode != "r")
            throw FileNotFoundException()

        if (uriMatcher.match(uri) != 0)
            throw FileNotFoundException()

        try {
            val directory = resolveStorage(uri)
            val storage = directory.first
            val item = directory.second
            return when (item.itemType) {
                ItemType.FILE, ItemType.ARCHIVED_FOLDER -> {

                    // Index 0 is the read end returned to the caller, and index 1 is the write end
                    // kept by the copier. Because the pipe is reliable, closeWithError can carry a
                    // failure message to the reader.
                    val descriptors = ParcelFileDescriptor.createReliablePipe()

                    // The copy runs after openFile has returned. Errors from this point on reach
                    // the reader through the pipe and are never thrown from openFile.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            // If the item is not a StorageFile, this cast throws. The outer catch
                            // then closes the pipe with that error.
                            val file = item as StorageFile
                            file.openInputStream(storage.getStorageStatus(context!!)).use { inputStream ->
                                ParcelFileDescriptor.AutoCloseOutputStream(descriptors[1]).use { fileOutputStream ->
                                    try {
                                        inputStream.copyTo(fileOutputStream)
                                    } catch (e: Throwable) {
                                        // Closing with the error makes a copy cut short look like
                                        // a failure to the reader, not a normal end of stream.
                                        descriptors[1].closeWithError(e.message)
                                        throw e
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            // The write end is closed with the error here too, so a failure to
                            // open the file reaches the reader instead of leaving it waiting.
                            descriptors[1].closeWithError(e.message)
                        }
                    }

                    return descriptors[0]
                }
                // Any other item type gets no descriptor.
                ItemType.FOLDER -> {
                    // Folders cannot be streamed
                    null
                }
            }
        } catch (e: StorageException) {
            // This is the exception type that the @Throws annotation declares to callers.
            throw FileNotFoundException()
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        Log.i("ContentProvider", "query uri: $uri projection:$projection selection:$selection")

        if (uriMatcher.match(uri) == 0) {

            val directory = try {
                resolveStorage(uri)
            } catch (e: StorageException) {
                return null
            }
            val item = directory.second
            // The requested projection is ignored. The cursor always holds both columns and
            // exactly one row.
            return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                newRow().apply {
                    add(OpenableColumns.DISPLAY_NAME, item.name)
                    // For a folder, SIZE is null.
                    add(OpenableColumns.SIZE, (item as? StorageFile)?.size)
                }
            }
        }
        // Any URI that does not match the two-segment form gives no cursor.
        return null
    }
}
