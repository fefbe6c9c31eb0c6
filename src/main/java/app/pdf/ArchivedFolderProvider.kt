/*
 * Presents a source storage provider so that each file accepted by exactly one Archiver appears as
 * a browsable folder whose children are the entries inside that archive. Every source item goes
 * through wrap, which picks a wrapper by item type. Wrapped folders re-wrap their children when
 * fetched, so archive detection reaches every depth. Plain wrapped items use the URL-encoded
 * source id. Archive entries use the encoded source file id and encoded entry id joined by a
 * colon. getItem splits such ids, fetches the source item and, for two-part ids, reopens the
 * archive to look up the entry.
 */
package app.pdf

import android.graphics.Bitmap
import storage.Children
import storage.StorageException
import storage.StorageProvider
import storage.StorageProvider.Folder
import storage.StorageProvider.ItemType
import storage.StorageProvider.StorageArchivedFolder
import storage.StorageProvider.StorageContext
import storage.StorageProvider.StorageFile
import storage.StorageProvider.StorageItem
import oauth.UrlEncoder
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.charset.Charset

/**
 * The same archivers iterable is handed to every wrapper, so children fetched at any depth are
 * checked against the same set.
 */
class ArchivedFolderProvider(
    private val archivers: Iterable<Archiver>,
    private val sourceProvider: StorageProvider
) : StorageProvider {

    companion object {
        /**
         * All id parts are encoded and decoded with this one charset, which lets an id built by a
         * wrapper decode back to the source ids in splitItemId.
         */
        private val charset: Charset = Charset.forName("UTF-8")

        /**
         * A file becomes an ArchiveFileFolder only when exactly one archiver accepts it. Any other
         * file stays a passthrough FileWrapper, and an item type outside the three handled ones
         * raises AssertionError.
         */
        private fun wrap(
            archivers: Iterable<Archiver>,
            item: StorageItem
        ): StorageItem {
            // item could be a FILE, a FOLDER, an ARCHIVED_FOLDER
            return when (item.itemType) {
                ItemType.FILE -> {
                    val sourceFile = item as StorageFile
                    // A null result covers both no match and an ambiguous match, so a file claimed
                    // by two archivers is shown as an ordinary file.
                    val archiver = findArchiver(archivers, sourceFile)
                    if (archiver != null) {
                        ArchiveFileFolder(archivers, sourceFile, archiver)
                    } else {
                        FileWrapper(archivers, sourceFile)
                    }
                }
                ItemType.FOLDER -> FolderWrapper(archivers, item as Folder)
                ItemType.ARCHIVED_FOLDER -> ArchivedFolderWrapper(
                    archivers,
                    item as StorageArchivedFolder
                )
                else -> throw AssertionError("itemType")
            }
        }

        /**
         * Returns the single accepting archiver. For archivers A and B: if only B accepts, the
         * result is B. If A and B both accept, the second match returns null at once, and
         * archivers after B are never asked. If none accepts, the result is null.
         */
        private fun findArchiver(
            archivers: Iterable<Archiver>,
            sourceFile: StorageFile
        ): Archiver? {
            var result: Archiver? = null
            // Despite its name, this flag only records that one accepting archiver has already
            // been found.
            var isDifferent = false
            for (archiver in archivers) {
                if (archiver.accepts(sourceFile)) {
                    if (isDifferent) {
                        // more than one archiver accepts the file
                        return null
                    }
                    isDifferent = true
                    result = archiver
                }
            }
            // The flag is true exactly when result was assigned, so this returns result or null.
            return if (isDifferent) result else null
        }

        /**
         * Splits on every colon, so a well-formed id has one part (a source item id) or two
         * (source file id, then entry id). Each part is URL-decoded, and three or more parts raise
         * StorageException.
         */
        private fun splitItemId(itemId: String): Array<String> {
            val splittedId: List<String> = itemId.split(":")
            if (splittedId.size != 1 && splittedId.size != 2) {
                throw StorageException("invalid item id")
            }
            return splittedId.map { UrlEncoder.decodeUrl(it, charset) }.toTypedArray()
        }
    }

    /**
     * Enum to distinguish files from folders in the archive.
     */
    enum class EntryType {
        FILE,
        FOLDER
    }

    /**
     * An Archiver is consulted through accepts whenever a file is wrapped or looked up. A new
     * reader is created from it for each listing or lookup. formatName becomes the content type of
     * the archive shown as a folder.
     */
    interface Archiver : Serializable {
        fun accepts(sourceFile: StorageFile): Boolean
        fun createReader(sourceFile: StorageFile): ArchiveReader
        val formatName: String
    }

    /**
     * listEntries yields the archive's top-level entries. getEntry resolves an id of the kind an
     * ArchiveEntry reports and is declared to throw any Exception.
     */
    interface ArchiveReader {
        fun listEntries(storageContext: StorageContext?): List<ArchiveEntry>
        @Throws(Exception::class)
        fun getEntry(storageContext: StorageContext?, entryId: String): ArchiveEntry
    }

    /**
     * The provider casts an entry by its type, so an entry reporting FILE must implement
     * ArchiveFileEntry and one reporting FOLDER must implement ArchiveFolderEntry, or a
     * ClassCastException follows. The id is URL-encoded into the item id.
     */
    interface ArchiveEntry : Serializable {
        val type: EntryType
        val name: String
        val id: String?

        /**
         * @return modified time of the entry (file or folder), or null if unknown.
         */
        val modifiedTime: Long?
    }

    /**
     * contentType surfaces through ArchiveFileItem.getVersion, and length through getSize.
     */
    interface ArchiveFileEntry : ArchiveEntry {
        val contentType: String?
        @Throws(Exception::class)
        fun openInputStream(storageContext: StorageContext?): InputStream
        /**
         * ArchiveFileItem checks this before calling openPartialInputStream, and checks
         * hasThumbnail and supportsBitmap before their open methods.
         */
        fun supportsPartialRead(): Boolean
        @Throws(Exception::class)
        fun openPartialInputStream(
            storageContext: StorageContext?,
            offset: Long,
            length: Long
        ): InputStream

        /**
         * @return length of the file, or null if unknown
         */
        val length: Long?
        fun openThumbnail(
            storageContext: StorageContext?,
            preferredSize: Int
        ): InputStream

        /**
         * Whether the file supports rendering to Bitmap.
         *
         * @return whether openBitmap() is supported or not
         */
        fun supportsBitmap(): Boolean

        /**
         * Whether the file has a thumbnail
         *
         * @return whether openThumbnail() is supported or not
         */
        fun hasThumbnail(): Boolean

        /**
         * Opens the bitmap of the file
         *
         * @param storageContext the storage context
         * @return the bitmap
         */
        fun openBitmap(storageContext: StorageContext?): Bitmap
    }

    /**
     * listEntries returns this folder's direct children, which ArchiveFolderItem wraps without
     * opening a new reader.
     */
    interface ArchiveFolderEntry : ArchiveEntry {
        fun listEntries(storageContext: StorageContext?): List<ArchiveEntry>
    }

    /**
     * Keeps FileWrapper's passthrough of id, name, streams and size for the archive file itself,
     * but reports ARCHIVED_FOLDER and the archiver's format name, and lists archive entries as
     * children.
     */
    private class ArchiveFileFolder(
        archivers: Iterable<Archiver>,
        sourceFile: StorageFile,
        private val archiver: Archiver
    ) : FileWrapper(archivers, sourceFile), StorageArchivedFolder {

        override fun getItemType(): ItemType {
            return ItemType.ARCHIVED_FOLDER
        }

        override fun getChildren(storageContext: StorageContext?): List<StorageItem> {
            return Children.list(this, storageContext)
        }

        override fun getContentType(): String {
            return archiver.formatName
        }

        /**
         * Creates a fresh reader on every call and wraps each top-level entry with this source
         * file and archiver. Their ids therefore start with the archive file's source id and can
         * be resolved again by getItem.
         */
        override fun fetchChildren(storageContext: StorageContext?): List<StorageItem> {
            val reader: ArchiveReader = archiver.createReader(getSourceFile())
            val entries = reader.listEntries(storageContext)
            val result = ArrayList<StorageItem>(entries.size)
            for (entry in entries) {
                val item: ArchiveEntryItem = when (entry.type) {
                    EntryType.FILE -> ArchiveFileItem(
                        getSourceFile(),
                        archiver,
                        entry as ArchiveFileEntry
                    )
                    EntryType.FOLDER -> ArchiveFolderItem(
                        getSourceFile(),
                        archiver,
                        entry as ArchiveFolderEntry
                    )
                }
                result.add(item)
            }
            return result
        }
    }

    /**
     * A file inside an archive; reading, partial reads, thumbnails and bitmaps all go to the
     * entry, each guarded by the entry's capability flag.
     */
    private class ArchiveFileItem(
        sourceFile: StorageFile,
        archiver: Archiver,
        private val fileEntry: ArchiveFileEntry
    ) : ArchiveEntryItem(sourceFile, archiver, fileEntry),
        StorageFile, PageRenderer {
        override fun getItemType(): ItemType {
            return ItemType.FILE
        }

        override fun supportsPartialRead(): Boolean {
            return fileEntry.supportsPartialRead()
        }

        override fun hasThumbnail(): Boolean {
            return fileEntry.hasThumbnail()
        }

        /**
         * renderPage relies on this check before calling openBitmap on the entry.
         */
        override fun isUsable(): Boolean = fileEntry.supportsBitmap()

        override fun renderPage(storageContext: StorageContext?): Bitmap {
            if (!isUsable())
                throw IllegalStateException("openBitmap not supported")

            return fileEntry.openBitmap(storageContext)
        }

        override fun openThumbnail(
            storageContext: StorageContext?,
            preferredSize: Int
        ): InputStream {
            // A preferredSize below 1 fails with IllegalArgumentException and a missing thumbnail
            // with IllegalStateException, both before the entry is asked.
            require(preferredSize >= 1) { "thumbnailSize" }
            check(hasThumbnail()) { "no thumbnail" }
            return fileEntry.openThumbnail(storageContext, preferredSize)
        }

        @Throws(IOException::class)
        override fun openInputStream(storageContext: StorageContext?): InputStream {
            return fileEntry.openInputStream(storageContext)
        }

        @Throws(IOException::class)
        override fun openRange(
            storageContext: StorageContext?,
            offset: Long,
            length: Long
        ): InputStream {
            // When partial reads are unsupported this throws IllegalStateException; offset and
            // length go to the entry unchecked.
            check(supportsPartialRead()) { "openPartialInputStream not supported" }
            return fileEntry.openPartialInputStream(storageContext, offset, length)
        }

        override fun getVersion(): String? {
            return fileEntry.contentType
        }

        /**
         * This item reports the entry's content type only through getVersion.
         */
        override fun getContentType(): String? {
            return null
        }

        /**
         * Null when the entry's length is unknown.
         */
        override fun getSize(): Long? {
            return fileEntry.length
        }
    }

    /**
     * A folder inside an archive; its children come from the entry itself, reusing the archive
     * file and archiver it was created with.
     */
    private class ArchiveFolderItem(
        sourceFile: StorageFile,
        archiver: Archiver,
        private val folderEntry: ArchiveFolderEntry
    ) : ArchiveEntryItem(sourceFile, archiver, folderEntry), Folder {
        override fun getItemType(): ItemType {
            return ItemType.FOLDER
        }

        override fun getChildren(storageContext: StorageContext?): List<StorageItem> {
            return Children.list(this, storageContext)
        }

        /**
         * Unlike ArchiveFileFolder, this creates no reader and lists only this entry's children.
         * Each child keeps the same source file and archiver, so nested ids still name the archive
         * file.
         */
        override fun fetchChildren(storageContext: StorageContext?): List<StorageItem> {
            val entries = folderEntry.listEntries(storageContext)
            val result = ArrayList<StorageItem>(entries.size)
            for (entry in entries) {
                val item: ArchiveEntryItem = when (entry.type) {
                    EntryType.FILE -> ArchiveFileItem(
                        getSourceFile(),
                        getArchiver(),
                        entry as ArchiveFileEntry
                    )
                    EntryType.FOLDER -> ArchiveFolderItem(
                        getSourceFile(),
                        getArchiver(),
                        entry as ArchiveFolderEntry
                    )
                }
                result.add(item)
            }
            return result
        }
    }

    /**
     * Holds the archive file, archiver and entry for every item inside an archive. Name and
     * modified time come from the entry, and such items can never be renamed or deleted.
     */
    private abstract class ArchiveEntryItem(
        private val sourceFile: StorageFile,
        private val archiver: Archiver,
        private val entry: ArchiveEntry
    ) : StorageItem {

        /**
         * Built once at construction in the two-part form getItem expects. With a source id S and
         * entry id E, each encoded, the id is S:E.
         */
        private val id: String =
            "${UrlEncoder.encodeUrl(sourceFile.id, charset)}:${UrlEncoder.encodeUrl(entry.id, charset)}"

        override fun getId(): String {
            return id
        }

        override fun canRename(): Boolean {
            return false
        }

        protected fun getArchiver(): Archiver {
            return archiver
        }

        override fun getName(): String {
            return entry.name
        }

        protected fun getSourceFile(): StorageFile {
            return sourceFile
        }

        /**
         * canRename returns false, and this always throws IllegalStateException.
         */
        override fun rename(storageContext: StorageContext?, newName: String?): StorageItem {
            throw IllegalStateException("rename not supported")
        }

        /**
         * canDelete returns false, and this always throws IllegalStateException.
         */
        override fun delete(storageContext: StorageContext?) {
            throw IllegalStateException("delete not supported")
        }

        override fun getModifiedTime(): Long? {
            return entry.modifiedTime
        }

        override fun canDelete(): Boolean {
            return false
        }
    }

    /**
     * The root id is handed over from the source provider URL-encoded; splitItemId decodes it
     * like any other id.
     */
    override fun getRootId(): String {
        return UrlEncoder.encodeUrl(sourceProvider.rootId, charset)
    }

    /**
     * Passthrough wrapper of a source [StorageFile].
     */
    private open class FileWrapper(
        archivers: Iterable<Archiver>,
        private val sourceFile: StorageFile
    ) : BaseItemWrapper(archivers, sourceFile),
        StorageFile, PageRenderer {
        override fun supportsPartialRead(): Boolean {
            return sourceFile.supportsPartialRead()
        }

        override fun hasThumbnail(): Boolean {
            return sourceFile.hasThumbnail()
        }

        /**
         * Usable only when the source file itself implements PageRenderer and reports usable; any
         * other source gives false.
         */
        override fun isUsable(): Boolean = (sourceFile as? PageRenderer)?.isUsable ?: false

        override fun renderPage(storageContext: StorageContext?): Bitmap {
            if (!isUsable())
                throw IllegalStateException("openBitmap not supported")

            // The isUsable check above has returned false for any source that is not a
            // PageRenderer, so this cast is reached only for one.
            return (sourceFile as PageRenderer).renderPage(storageContext)
        }

        override fun openThumbnail(
            storageContext: StorageContext?,
            preferredSize: Int
        ): InputStream {
            // Unlike ArchiveFileItem, no size or thumbnail check is made here; the arguments go to
            // the source file as given.
            return sourceFile.openThumbnail(storageContext, preferredSize)
        }

        protected fun getSourceFile(): StorageFile {
            return sourceFile
        }

        @Throws(IOException::class)
        override fun openInputStream(storageContext: StorageContext?): InputStream {
            return sourceFile.openInputStream(storageContext)
        }

        @Throws(IOException::class)
        override fun openRange(
            storageContext: StorageContext?,
            offset: Long,
            length: Long
        ): InputStream {
            // Offset and length go to the source file without a supportsPartialRead check.
            return sourceFile.openRange(storageContext, offset, length)
        }

        /**
         * Passthrough.
         */
        override fun getContentType(): String {
            return sourceFile.contentType
        }

        override fun getVersion(): String? {
            return sourceFile.version
        }

        override fun getSize(): Long? {
            return sourceFile.size
        }
    }

    /**
     * Wraps a source item that is already an archived folder. Its item type comes from the source
     * through BaseItemWrapper, and each child the source returns is passed through wrap again.
     */
    private class ArchivedFolderWrapper(
        archivers: Iterable<Archiver>,
        private val sourceArchivedFolder: StorageArchivedFolder
    ) : FileWrapper(archivers, sourceArchivedFolder),
        StorageArchivedFolder {

        override fun getChildren(storageContext: StorageContext?): List<StorageItem> {
            return Children.list(this, storageContext)
        }

        /**
         * Because wrap runs on each child, an archive file among them can itself become an
         * ArchiveFileFolder.
         */
        override fun fetchChildren(storageContext: StorageContext?): List<StorageItem> {
            val sourceItems = sourceArchivedFolder.fetchChildren(storageContext)
            val result = ArrayList<StorageItem>(sourceItems.size)
            sourceItems.forEach { result.add(wrap(getArchivers(), it)) }
            return result
        }
    }

    /**
     * Wraps a source folder; identity and metadata pass through BaseItemWrapper.
     */
    private class FolderWrapper
        (archivers: Iterable<Archiver>, private val sourceFolder: Folder) :
        BaseItemWrapper(archivers, sourceFolder), Folder {
        override fun getChildren(storageContext: StorageContext?): List<StorageItem> {
            return Children.list(this, storageContext)
        }

        // Each source child is re-wrapped, so files in it are checked against the archivers and
        // may appear as archive folders.
        override fun fetchChildren(storageContext: StorageContext): List<StorageItem> {
            val sourceItems = sourceFolder.fetchChildren(storageContext)
            val result = ArrayList<StorageItem>(sourceItems.size)
            sourceItems.forEach { result.add(wrap(getArchivers(), it)) }
            return result
        }
    }

    /**
     * Passes name, type, modified time and rename or delete permissions through to the source
     * item.
     */
    private abstract class BaseItemWrapper(
        private val archivers: Iterable<Archiver>,
        private val sourceItem: StorageItem
    ) : StorageItem {

        /**
         * getItem decodes this back with splitItemId. If the encoded id contained a raw colon it
         * would split into two parts and be read as an archive entry id.
         */
        private val id = UrlEncoder.encodeUrl(sourceItem.id, charset)

        override fun getId(): String {
            return id
        }

        override fun getItemType(): ItemType {
            return sourceItem.itemType
        }

        override fun canRename(): Boolean {
            return sourceItem.canRename()
        }

        protected fun getArchivers(): Iterable<Archiver> {
            return archivers
        }

        override fun getName(): String {
            return sourceItem.name
        }

        /**
         * The renamed source item goes through wrap again, so the returned wrapper may be a
         * different kind from this one.
         */
        override fun rename(
            storageContext: StorageContext?,
            newName: String?
        ): StorageItem {
            return wrap(
                archivers,
                sourceItem.rename(storageContext, newName)
            )
        }

        override fun delete(storageContext: StorageContext?) {
            return sourceItem.delete(storageContext)
        }

        override fun getModifiedTime(): Long? {
            return sourceItem.modifiedTime
        }

        override fun canDelete(): Boolean {
            return sourceItem.canDelete()
        }
    }

    /**
     * A one-part id fetches and wraps the source item. A two-part id such as S:E fetches source
     * item S, requires it to be a file, finds its single archiver again, opens a new reader and
     * resolves E to a file or folder item.
     */
    override fun getItem(
        storageContext: StorageContext?,
        itemId: String
    ): StorageItem {
        val splittedId = splitItemId(itemId)
        val sourceItem = sourceProvider.getItem(storageContext, splittedId[0])
        if (splittedId.size == 1) {
            // single id
            return wrap(archivers, sourceItem)
        }

        // archived file item
        if (sourceItem.itemType == ItemType.FOLDER) {
            throw StorageException("storage folder is returned")
        }
        // Only FOLDER is rejected above, so a FILE or ARCHIVED_FOLDER source item is treated as a
        // StorageFile here.
        val sourceFile = sourceItem as StorageFile

        // Applies the same exactly-one-archiver rule as wrap. A file now accepted by no archiver
        // or by several fails here with StorageException.
        val archiver = findArchiver(archivers, sourceFile)
            ?: throw StorageException("archiver not found")
        val reader: ArchiveReader = archiver.createReader(sourceFile)
        // The entry id is the decoded second part. Whatever getEntry throws propagates to the
        // caller.
        val entry = reader.getEntry(storageContext, splittedId[1])

        return when (entry.type) {
            EntryType.FILE -> ArchiveFileItem(sourceFile, archiver, entry as ArchiveFileEntry)
            EntryType.FOLDER -> ArchiveFolderItem(sourceFile, archiver, entry as ArchiveFolderEntry
            )
        }
    }
}
