/*
 * Exposes RAR archives held in a StorageFile as browsable entries for ArchivedFolderProvider.
 * RarArchiver accepts files by extension and builds a Rar5ArchiveReader. For each request the
 * reader reads at most the first 65536 bytes, finds one of two signatures and checks the main
 * header. It then either walks every block header from a computed offset or, for RAR5 with a
 * locator record, parses only the Quick Open service block. Each scan yields one flat list of file
 * and folder entries, and every folder entry shares that list. File entries re-open the archive at
 * their stored offset to decrypt, unpack and CRC-check content, with the password taken from a
 * RarStorageContext.
 */
package app.pdf

import android.graphics.Bitmap
import android.util.Log
import app.archive.DataBlockHeader
import app.archive.ExtendedFileHeader
import app.archive.FileHeader
import app.archive.MainHeader
import app.archive.OptionalFieldsHeader
import app.archive.RarReader
import app.media.box.ArchiveHeader as Rar5MainArchiveBlockHeader
import app.media.box.EncryptionRecord
import app.media.box.FileEntry as LocatorRecord
import app.media.box.MetadataBox as Rar5ArchiveEncryptionBlockHeader
import app.media.box.TrackBox as Rar5FileBlockHeader
import app.media.box.EndArchiveRecord as Rar5ServiceBlockHeader
import app.media.box.RarPath
import app.media.box.RarUtilKt.createAesCipher
import app.media.box.RarUtilKt.deriveRar5Key
import app.media.box.RarUtilKt.findSignature
import app.media.box.RarUtilKt.getSignature
import storage.Checks
import storage.StorageException
import storage.StorageProvider
import zalderel.rar.Unrar
import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.FilterInputStream
import java.io.InputStream
import java.util.LinkedHashSet
import java.util.zip.CRC32
import java.util.zip.Checksum
import javax.crypto.CipherInputStream
import kotlin.math.min

/**
 * quickOpenOnly is handed to every reader. When it is true, archives with the RarReader signature,
 * and RAR5 archives without a Quick Open locator, are rejected instead of fully scanned.
 */
class RarArchiver(private val quickOpenOnly: Boolean) : ArchivedFolderProvider.Archiver {

    override val formatName: String
        get() = "application/vnd.rar"

    /**
     * Readers open byte ranges and bound them by size, so a file without partial reads or a known
     * size is refused. The extension starts at the last dot, so "book.tar.CBR" gives ".CBR", which
     * is accepted case-insensitively; a name with no dot is rejected.
     */
    override fun accepts(file: StorageProvider.StorageFile): Boolean {
        if (!file.supportsPartialRead()) return false

        file.size ?: return false

        val originalName = file.name
        val dotPosition = originalName.lastIndexOf(".")
        if (dotPosition < 0) return false

        val extension = originalName.substring(dotPosition).lowercase()
        return isRarExtension(extension)
    }

    /**
     * Runs the same checks again, so a reader is never built for a file lacking partial reads or a
     * size; a failure raises IllegalArgumentException with the message "file".
     */
    override fun createReader(file: StorageProvider.StorageFile): ArchivedFolderProvider.ArchiveReader {
        require(accepts(file)) { "file" }
        return Rar5ArchiveReader(quickOpenOnly, file)
    }

    /**
     * Handles both signatures despite its name. It caches nothing, so each getEntry or listEntries
     * call re-reads the header window and rescans the archive.
     */
    private class Rar5ArchiveReader(

        private val quickOpenOnly: Boolean,
        private val archiveFile: StorageProvider.StorageFile

    ) : ArchivedFolderProvider.ArchiveReader {

        /**
         * The id is the entry path; every entry is scanned and matched by RarPath equality.
         * Because singleOrNull is used, "storage item not found" is thrown both when nothing
         * matches and when two entries share a path.
         */
        override fun getEntry(storageContext: StorageProvider.StorageContext?, entryId: String): ArchivedFolderProvider.ArchiveEntry {
            val rarStorageContext = asRarStorageContext(storageContext)

            val fileLength = archiveFile.size
            // The signature must lie within this window; a file shorter than 65536 bytes is read
            // whole.
            val rangeLength = min(fileLength, 65536L)

            val headerBytes = archiveFile.openRange(storageContext, 0, rangeLength).use { it.readBytes() }
            // findSignature yields the index of the matching signature in this list and its byte
            // position: index 0 means RarReader's signature, and index 1 means the one used by the
            // RAR5 branch.
            val result = findSignature(listOf(RarReader.getSignature(), getSignature()), headerBytes)

            val type = result.first
            val position = result.second

            when (type) {
                0 -> {
                    if (quickOpenOnly) throw StorageException("only RAR5 with Quick Open supported")
                    // The stream begins right after the signature: a signature of length S found
                    // at position P starts it at P + S and covers the remaining size - (P + S)
                    // bytes of the window.
                    val headerInputStream = headerBytes.inputStream(
                            position + RarReader.getSignature().size,
                            headerBytes.size - (position + RarReader.getSignature().size)
                    )
                    return headerInputStream.use { inputStream ->
                        val mainHeader = ContainerReader.readArchiveEntry(inputStream, null)
                        // The first record after the signature must be the MainHeader; archives
                        // flagged as volumes or carrying a volume number are refused, since only
                        // this one file is ever read.
                        if (mainHeader !is MainHeader) throw StorageException("main archive block not found")
                        if (mainHeader.isVolume()) throw StorageException("multi volumed RAR not supported")
                        if (mainHeader.hasVolumeNumber()) throw StorageException("solid RAR not supported")

                        val searchPath = RarPath(entryId)
                        // The block scan opens its own range at the absolute offset P + S +
                        // headSize, just past the main header, so the in-memory stream is needed
                        // only for the main header.
                        readRarEntries(rarStorageContext, (position + RarReader.getSignature().size + mainHeader.headSize).toLong())
                                .singleOrNull { RarPath(it.path) == searchPath }
                                ?: throw StorageException("storage item not found")
                    }
                }
                1 -> {
                    val headerInputStream = headerBytes.inputStream(
                            position + getSignature().size,
                            headerBytes.size - (position + getSignature().size)
                    )
                    return headerInputStream.use { inputStream ->
                        var blockPosition = position.toLong() + getSignature().size

                        // main header block
                        val blockResult = ContainerReader.readSizedBlock(inputStream, null)
                        // readSizedBlock returns the parsed header and the number of bytes the
                        // header itself took; the data that follows the header has its own length
                        // in the header's size.
                        val blkHeader = blockResult.first
                        val blockSize = blockResult.second

                        // archive encryption block
                        if (blkHeader.type == 4L) {
                            // An encryption block ahead of the main block means the headers are
                            // encrypted, and the call ends with StorageException.
                            val encryptionHeader = blkHeader as Rar5ArchiveEncryptionBlockHeader
                            blockPosition += blockSize
                            ContainerReader.skipBytes(inputStream, encryptionHeader.size ?: 0L)
                            blockPosition += encryptionHeader.size ?: 0L
                            throw StorageException("RAR5 with encrypted headers not supported")
                        }

                        // Anything other than type 1 in this slot, whether first or after
                        // encryption, stops the read.
                        if (blkHeader.type != 1L) throw StorageException("main archive block not found")

                        val archiveInfo = blkHeader as Rar5MainArchiveBlockHeader
                        // Multi-volume and solid archives are refused because each file is later
                        // unpacked on its own from this single file.
                        if (archiveInfo.isMultiVolume()) throw StorageException("multi volumed RAR not supported")
                        if (archiveInfo.isSolid()) throw StorageException("solid RAR not supported")

                        // quick open locator record
                        val locatorRecord = archiveInfo.children.singleOrNull { it.type == 1L } as? LocatorRecord
                        // The locator's unpackedSize is an offset from the main block's start:
                        // with blockPosition 8 and a value of 5000, the service block is read at
                        // 5008. A missing record or value gives 0, which selects the full scan.
                        val quickOpenOffset = locatorRecord?.unpackedSize?.let { blockPosition + it } ?: 0L

                        if (quickOpenOffset > 0) {
                            val searchPath = RarPath(entryId)
                            // Only the Quick Open service block is read, from a range of its own,
                            // instead of every block in the archive.
                            readRar5QuickEntries(rarStorageContext, quickOpenOffset, null)
                                    .singleOrNull { RarPath(it.path) == searchPath }
                                    ?: throw StorageException("storage item not found")
                        } else {
                            // With quickOpenOnly set, the absence of a locator is an error rather
                            // than a reason to fall back to the slower scan.
                            if (quickOpenOnly) throw StorageException("quick open service block not found quickly")
                            val searchPath = RarPath(entryId)
                            // Blocks are walked from just past the main block: its header bytes
                            // (blockSize) plus its data size, with a null size counted as 0.
                            readRar5Entries(rarStorageContext, blockPosition + blockSize + (archiveInfo.size ?: 0L), null)
                                    .singleOrNull { RarPath(it.path) == searchPath }
                                    ?: throw StorageException("storage item not found")
                        }
                    }
                }
            }

            // Reached when the signature index is neither 0 nor 1.
            throw StorageException("unable to read RAR file")
        }

        /**
         * Returns only top-level entries, those whose RarPath has one component. Deeper entries
         * stay reachable through folder entries, which keep the complete scanned list, including
         * filled-in parent folders.
         */
        override fun listEntries(storageContext: StorageProvider.StorageContext?): List<ArchivedFolderProvider.ArchiveEntry> {
            val rarStorageContext = asRarStorageContext(storageContext)

            val fileLength = archiveFile.size
            val rangeLength = min(fileLength, 65536L)
            val headerBytes = archiveFile.openRange(storageContext, 0, rangeLength).use { it.readBytes() }

            val result = findSignature(listOf(RarReader.getSignature(), getSignature()), headerBytes)

            val type = result.first
            val position = result.second

            when (type) {
                0 -> {
                    if (quickOpenOnly) throw StorageException("only RAR5 with Quick Open supported")
                    val headerInputStream = headerBytes.inputStream(
                            position + RarReader.getSignature().size,
                            headerBytes.size - (position + RarReader.getSignature().size)
                    )
                    return headerInputStream.use { inputStream ->
                        val mainHeader = ContainerReader.readArchiveEntry(inputStream, null)
                        if (mainHeader !is MainHeader) throw StorageException("main archive block not found")
                        if (mainHeader.isVolume()) throw StorageException("multi volumed RAR not supported")
                        if (mainHeader.hasVolumeNumber()) throw StorageException("solid RAR not supported")

                        // Same scan start as in getEntry; the filter runs after folders for
                        // missing parents were added, so a top-level folder appears even when the
                        // archive stores only its files.
                        readRarEntries(
                                rarStorageContext,
                                (position + RarReader.getSignature().size + mainHeader.headSize).toLong()
                        )
                                .filter { RarPath(it.path).componentCount == 1 }
                                .toList()
                    }
                }
                1 -> {
                    val headerInputStream = headerBytes.inputStream(
                            position + getSignature().size,
                            headerBytes.size - (position + getSignature().size)
                    )
                    return headerInputStream.use { inputStream ->
                        var blockPosition = position.toLong() + getSignature().size

                        // main header block
                        val blockResult = ContainerReader.readSizedBlock(inputStream, null)
                        val blkHeader = blockResult.first
                        val blockSize = blockResult.second

                        // archive encryption block
                        if (blkHeader.type == 4L) {
                            val encryptionHeader = blkHeader as Rar5ArchiveEncryptionBlockHeader
                            blockPosition += blockSize
                            ContainerReader.skipBytes(inputStream, encryptionHeader.size ?: 0L)
                            blockPosition += encryptionHeader.size ?: 0L
                            throw StorageException("RAR5 with encrypted headers not supported")
                        }

                        if (blkHeader.type != 1L) throw StorageException("main archive block not found")

                        val archiveInfo = blkHeader as Rar5MainArchiveBlockHeader
                        if (archiveInfo.isMultiVolume()) throw StorageException("multi volumed RAR not supported")
                        if (archiveInfo.isSolid()) throw StorageException("solid RAR not supported")

                        // quick open locator record
                        val locatorRecord = archiveInfo.children.singleOrNull { it.type == 1L } as? LocatorRecord
                        val quickOpenOffset = locatorRecord?.unpackedSize?.let { blockPosition + it } ?: 0L

                        if (quickOpenOffset > 0) {
                            readRar5QuickEntries(rarStorageContext, quickOpenOffset, null)
                                    .filter { RarPath(it.path).componentCount == 1 }
                                    .toList()
                        } else {
                            if (quickOpenOnly) throw StorageException("quick open service block not found quickly")
                            readRar5Entries(rarStorageContext, blockPosition + blockSize + (archiveInfo.size ?: 0L), null)
                                    .filter { RarPath(it.path).componentCount == 1 }
                                    .toList()
                        }
                    }
                }
            }

            throw StorageException("unable to read RAR file")
        }

        /**
         * A linear search for a FOLDER entry with an equal RarPath; it is called once per ancestor
         * of every entry, so folder fill-in costs grow with the square of the entry count.
         */
        fun findRar5Folder(entries: List<RarEntry>, folderPath: RarPath): Rar5ArchiveFolderEntry? {
            return entries.firstOrNull { (it.type == ArchivedFolderProvider.EntryType.FOLDER && folderPath == RarPath(it.path)) }
                    as Rar5ArchiveFolderEntry?
        }

        /**
         * The same lookup over the RarEntry5 list, returning a RarArchiveFolderEntry.
         */
        fun findRarFolder(entries: List<RarEntry5>, folderPath: RarPath): RarArchiveFolderEntry? {
            return entries.firstOrNull { (it.type == ArchivedFolderProvider.EntryType.FOLDER && folderPath == RarPath(it.path)) }
                    as RarArchiveFolderEntry?
        }

        /**
         * Turns one RAR5 file header into an entry appended to entries. isEnabled() makes it a
         * folder; isFlag8() or isFlag16() drops it; anything else becomes a Rar5FileEntry. The
         * order of the cases matters: a header that is enabled and also has a flag still becomes a
         * folder.
         */
        fun addFileEntry(entries: MutableList<RarEntry>, fileBlkHeader: Rar5FileBlockHeader, position: Long, blockSize: Long) {
            when {
                (fileBlkHeader.isEnabled()) -> {
                    // The header's language value becomes the entry path and durationMs its
                    // modified time, for folders and files alike; the folder gets the live list,
                    // so entries added later still show up as its children.
                    entries.add(
                            Rar5ArchiveFolderEntry(
                                    archiveFile,
                                    fileBlkHeader.language,
                                    fileBlkHeader.durationMs,
                                    entries
                            )
                    )
                }

                (fileBlkHeader.isFlag8() || fileBlkHeader.isFlag16()) -> {
                    // unsupported flags
                }

                else -> {
                    // position is the absolute offset of this block's header, which
                    // openInputStream re-parses. size is the data length after the header, and a
                    // nonzero subtype marks compressed data. The entry counts as encrypted when
                    // any EncryptionRecord child exists. hasPadding() makes the length null, which
                    // also turns off partial reads.
                    entries.add(
                            Rar5FileEntry(
                                    archiveFile,
                                    fileBlkHeader.language,
                                    fileBlkHeader.durationMs,
                                    position,
                                    blockSize,
                                    fileBlkHeader.size ?: 0L,
                                    (fileBlkHeader.subtype != 0),
                                    (fileBlkHeader.children.filterIsInstance<EncryptionRecord>().firstOrNull() != null),
                                    if (fileBlkHeader.hasPadding()) null else fileBlkHeader.creationTime
                            )
                    )
                }
            }
        }

        /**
         * Adds a folder for every ancestor path that has no folder entry. For "a/b/c.txt" the
         * parents a/b and then a are checked by walking parent until it returns null. Missing
         * paths are collected first and added after the loop, since adding to entries inside
         * forEach would disturb the iteration. The LinkedHashSet keeps each path once, in the
         * order it was found.
         */
        fun addMissingRar5Folders(entries: MutableList<RarEntry>) {
            val missing = LinkedHashSet<RarPath>()
            entries.forEach { entry ->
                var entryPath: RarPath? = RarPath(entry.path).parent
                while (entryPath != null) {
                    if (findRar5Folder(entries, entryPath) == null) {
                        missing.add(entryPath)
                    }
                    entryPath = entryPath.parent
                }
            }
            missing.forEach { folderPath ->
                entries.add(
                        Rar5ArchiveFolderEntry(archiveFile, folderPath.toString(), archiveFile.modifiedTime, entries)
                )
            }
        }

        /**
         * Same fill-in for the RarEntry5 list, producing RarArchiveFolderEntry objects.
         */
        fun addMissingRarFolders(entries: MutableList<RarEntry5>) {
            val missing = LinkedHashSet<RarPath>()
            entries.forEach { entry ->
                val entryPath = entry.path

                var rarPath: RarPath? = RarPath(entryPath).parent
                while (rarPath != null) {
                    if (findRarFolder(entries, rarPath) == null) {
                        missing.add(rarPath)
                    }
                    rarPath = rarPath.parent
                }
            }
            missing.forEach { folderPath ->
                entries.add(
                        RarArchiveFolderEntry(archiveFile, folderPath.toString(), archiveFile.modifiedTime, entries)
                )
            }
        }

        fun getEntryPath(fileBlkHeader: FileHeader): String {
            val path = fileBlkHeader.name
            // When hostOs is 2, backslashes in the stored name are replaced, so "dir\sub\a.txt"
            // becomes "dir/sub/a.txt"; names with other hostOs values are kept unchanged.
            return if (fileBlkHeader.hostOs.toInt() == 2) {
                path.replace("\\", "/")
            } else {
                path
            }
        }

        /**
         * Walks RAR5 blocks in order until an end block, parsing only headers and skipping all
         * data. readedBlocksSize adds each header and data length, so position + readedBlocksSize
         * is the current block's absolute start. For example, position 100, a 30-byte header and
         * 500 data bytes put the next block at 630. Encryption blocks, main blocks and unknown
         * types throw StorageException.
         */
        fun readRar5Entries(

            storageContext: RarStorageContext,
            position: Long,
            encryptionRecord: Rar5ArchiveEncryptionBlockHeader?

        ): MutableList<RarEntry> {
            val entries = mutableListOf<RarEntry>()
            val startTime = System.currentTimeMillis()
            // The range runs to the end of the file; use closes it even when a block throws
            // mid-scan.
            val blocksInputStream = archiveFile.openRange(storageContext, position, archiveFile.size - position)

            var readedBlocksSize = 0L

            blocksInputStream.use { inputStream ->
                loop@ while (true) {
                    // header block
                    val result = ContainerReader.readSizedBlock(inputStream, encryptionRecord)
                    val blkHeader = result.first
                    val blockSize = result.second
                    when (blkHeader.type) {

                        // archive encryption block
                        4L -> {
                            throw StorageException("unexpected archive encryption block")
                        }

                        // archive header block
                        1L -> {
                            throw StorageException("unexpected main archive block")
                        }

                        // file block
                        2L -> {
                            // The block's absolute start is recorded so the entry can re-read this
                            // header when opened.
                            addFileEntry(entries, blkHeader as Rar5FileBlockHeader, position + readedBlocksSize, blockSize)
                        }

                        // service block
                        3L -> {
                        }

                        // end block
                        5L -> {
                            break@loop
                        }

                        else -> {
                            throw StorageException("unknown block found")
                        }
                    }

                    // Service blocks also reach this point and have their data skipped like any
                    // other block; a null size counts as no data.
                    val size = blkHeader.size ?: 0L
                    ContainerReader.skipBytes(inputStream, size)

                    readedBlocksSize += blockSize
                    readedBlocksSize += size
                }
            }

            val endTime = System.currentTimeMillis()
            Log.i("rar archiver", "rar5 full scan ${endTime - startTime} [ms]")

            // Missing parent folders are added only after the scan, so path lookups see every
            // scanned entry.
            addMissingRar5Folders(entries)
            return entries
        }

        /**
         * Reads the Quick Open service block at position: it must be type 3 with language "QO".
         * Its data is a run of records, and each record's data is parsed as a block header. Only
         * file headers become entries, so the archive's own blocks are never walked.
         */
        fun readRar5QuickEntries(

            storageContext: RarStorageContext,
            position: Long,
            encryptionRecord: Rar5ArchiveEncryptionBlockHeader?

        ): MutableList<RarEntry> {
            val entries = mutableListOf<RarEntry>()
            val startTime = System.currentTimeMillis()
            val blocksInputStream = archiveFile.openRange(storageContext, position, archiveFile.size - position)

            blocksInputStream.use { inputStream ->
                val blkHeader = ContainerReader.readSizedBlock(inputStream, encryptionRecord).first
                if (blkHeader.type != 3L) {
                    throw StorageException("quick open service block not found")
                }
                val serviceBlkHeader = blkHeader as Rar5ServiceBlockHeader
                if (serviceBlkHeader.language != "QO") {
                    throw StorageException("quick open service block not found")
                }

                // The service data is loaded into memory in full, with its size taken as an Int; a
                // null size reads nothing, and then the loop below adds no entries.
                val quickOpenData = ContainerReader.readBytes(inputStream, serviceBlkHeader.size?.toInt() ?: 0)
                ByteArrayInputStream(quickOpenData).use { quickOpenInputStream ->
                    var readedBlocksSize = 0L
                    // The loop advances by the second value of readStructure and ends once that
                    // running total reaches the data length.
                    while (readedBlocksSize < quickOpenData.size) {
                        val structResult = ContainerReader.readStructure(quickOpenInputStream)
                        val quickOpenRecord = structResult.first
                        val quickOpenRecordSize = structResult.second
                        ByteArrayInputStream(quickOpenRecord.data).use { recordInputStream ->
                            val result = ContainerReader.readSizedBlock(recordInputStream, null)
                            val recordBlkHeader = result.first
                            val blockSize = result.second
                            // Records that are not file headers (type 2) are passed over.
                            if (recordBlkHeader.type == 2L) {
                                addFileEntry(entries, recordBlkHeader as Rar5FileBlockHeader, position - quickOpenRecord.size, blockSize)
                            }
                        }
                        readedBlocksSize += quickOpenRecordSize
                    }
                }
            }

            val endTime = System.currentTimeMillis()
            Log.i("rar archiver", "rar5 quick scan ${endTime - startTime} [ms]")

            addMissingRar5Folders(entries)
            return entries
        }

        /**
         * Walks the block headers through readArchiveEntry until an OptionalFieldsHeader appears.
         * readedBlocksSize starts at position, so it is always an absolute offset; after a file
         * header it points at the packed data, which becomes dataOffset. For example, position 20
         * and a 40-byte header put the data at 60, and a packedSize of 1000 moves the offset to
         * 1060.
         */
        fun readRarEntries(storageContext: RarStorageContext, position: Long): MutableList<RarEntry5> {
            val entries = mutableListOf<RarEntry5>()
            val startTime = System.currentTimeMillis()
            val blocksInputStream = archiveFile.openRange(storageContext, position, archiveFile.size - position)

            var readedBlocksSize = position

            blocksInputStream.use { inputStream ->
                loop@ while (true) {
                    // header block
                    val blkHeader = ContainerReader.readArchiveEntry(inputStream, null)
                    readedBlocksSize += blkHeader.headSize

                    // Header types not matched below add only their headSize, and no data is
                    // skipped for them.
                    when (blkHeader) {
                        // archive header block
                        is MainHeader -> {
                            throw StorageException("unexpected main archive block")
                        }

                        is FileHeader -> {
                            // ExtendedFileHeader blocks create no entry, but their packed data is
                            // still skipped below, so the offset stays correct.
                            when (blkHeader) {
                                is ExtendedFileHeader -> {
                                    // skipped
                                }

                                else -> {
                                    // Directories become folders that share the list. Other
                                    // headers become file entries carrying everything
                                    // openInputStream needs, and a nonzero method marks the data
                                    // as packed.
                                    if (blkHeader.isDirectory()) {
                                        entries.add(
                                                RarArchiveFolderEntry(
                                                        archiveFile,
                                                        getEntryPath(blkHeader),
                                                        blkHeader.mtime,
                                                        entries
                                                )
                                        )
                                    } else {
                                        entries.add(
                                                RarFileEntry(
                                                        archiveFile,
                                                        getEntryPath(blkHeader),
                                                        blkHeader.mtime,
                                                        blkHeader.unpackVersion,
                                                        (blkHeader.method.toInt() != 0),
                                                        blkHeader.isEncrypted(),
                                                        blkHeader.dictionaryBits,
                                                        blkHeader.packedSize,
                                                        blkHeader.unpackedSize,
                                                        blkHeader.fileCrc,
                                                        readedBlocksSize
                                                )
                                        )
                                    }
                                }
                            }

                            // Every file header's packed data is skipped, so the next loop starts
                            // at the next header.
                            ContainerReader.skipBytes(inputStream, blkHeader.packedSize)
                            readedBlocksSize += blkHeader.packedSize
                        }

                        is OptionalFieldsHeader -> {
                            break@loop
                        }

                        is DataBlockHeader -> {
                            ContainerReader.skipBytes(inputStream, blkHeader.dataSize)
                            readedBlocksSize += blkHeader.dataSize
                        }
                    }
                }
            }

            val endTime = System.currentTimeMillis()
            Log.i("rar archiver", "rar full scan ${endTime - startTime} [ms]")

            addMissingRarFolders(entries)
            return entries
        }
    }

    /**
     * Base for entries from the RarReader-signature scan: the id is the full path and the name is
     * its last RarPath component; unlike RarEntry, the modified time is never null.
     */
    private abstract class RarEntry5 (

        protected val archiveFile: StorageProvider.StorageFile,
        val path: String,
        override val modifiedTime: Long

    ) : ArchivedFolderProvider.ArchiveEntry {

        override val name: String
            get() = RarPath(path).name

        override val id: String
            get() = path
    }

    /**
     * Base for RAR5 entries, with the same id and name rules as RarEntry5, but the modified time
     * may be null.
     */
    private abstract class RarEntry (

        protected val archiveFile: StorageProvider.StorageFile,
        val path: String,
        override val modifiedTime: Long?

    ) : ArchivedFolderProvider.ArchiveEntry {

        override val name: String
            get() = RarPath(path).name

        override val id: String
            get() = path
    }

    /**
     * dataOffset points at the packed data itself, not at a header, so opening reads straight from
     * it without re-parsing.
     */
    private class RarFileEntry(

        file: StorageProvider.StorageFile,
        path: String,
        modifiedTime: Long,

        private val unpackVersion: Short,
        private val isPacked: Boolean,
        private val isEncrypted: Boolean,
        private val dictionaryBits: Byte,
        private val packedSize: Long,
        private val unpackedSize: Long?,
        private val fileCrc: Long,
        private val dataOffset: Long

    ) : RarEntry5 (file, path, modifiedTime),
            ArchivedFolderProvider.ArchiveFileEntry {

        /**
         * Opens exactly packedSize bytes at dataOffset. Encrypted entries are refused. Packed
         * entries are read fully into memory and unpacked, while stored ones return the range
         * stream itself, which the caller then owns and closes. Any failure closes the range
         * before rethrowing.
         */
        override fun openInputStream(storageContext: StorageProvider.StorageContext?): InputStream {
            asRarStorageContext(storageContext)

            val dataInputStream = archiveFile.openRange(storageContext, dataOffset, packedSize)

            try {
                val result = if (isEncrypted) {
                    throw StorageException("encrypted RAR not supported")
                } else if (isPacked) { // Compressed
                    val packedBytes = dataInputStream.use {
                        // Checked before reading, so no data is fetched when the unpacked size is
                        // unknown; this also makes the later non-null assertion hold.
                        if (unpackedSize == null) throw StorageException("unpacked size unknown")
                        it.readBytes()
                    }
                    // The dictionary grows with dictionaryBits: 0 gives (2 shl 0) * 65536 = 131072
                    // bytes, and 2 gives 8 * 65536 = 524288.
                    val dictionarySize = (2 shl dictionaryBits.toInt()) * 65536
                    // A null result from Unrar is reported as a failed unpack; the whole output is
                    // held in memory.
                    val unpackedBytes = Unrar.unpack(unpackVersion, dictionarySize, unpackedSize!!.toInt(), packedBytes)
                            ?: throw StorageException("unpacking failed")
                    unpackedBytes.inputStream()
                } else { // store
                    dataInputStream
                }
                return result
            } catch (value: Throwable) {
                Checks.closeQuietly(dataInputStream)
                throw value
            }
        }

        override fun openBitmap(storageContext: StorageProvider.StorageContext?): Bitmap {
            throw IllegalStateException("openBitmap not supported")
        }

        override fun supportsBitmap(): Boolean {
            return false
        }

        /**
         * The unpacked size, or null when it is unknown.
         */
        override val length: Long?
            get() = unpackedSize

        override val contentType: String?
            get() = modifiedTime.toString()

        override fun openThumbnail(storageContext: StorageProvider.StorageContext?, size: Int): InputStream {
            throw IllegalStateException("openThumbnailInputStream not supported")
        }

        override fun hasThumbnail(): Boolean {
            return false
        }

        override val type: ArchivedFolderProvider.EntryType
            get() = ArchivedFolderProvider.EntryType.FILE

        override fun openPartialInputStream(storageContext: StorageProvider.StorageContext?, offset: Long, count: Long): InputStream {
            // supportsPartialRead returns false for this class, so this guard always throws
            // IllegalStateException.
            if (!supportsPartialRead()) throw IllegalStateException("openPartialInputStream not supported")

            TODO("Not yet implemented")
        }

        override fun supportsPartialRead(): Boolean {
            return false
        }
    }

    /**
     * Keeps the complete scanned list and filters it with isParentOf on every call. Children are
     * therefore worked out on demand and include folders filled in after this entry was created.
     */
    private class RarArchiveFolderEntry (

        file: StorageProvider.StorageFile,
        path: String,
        modifiedTime: Long,

        private val children: List<RarEntry5>

    ) : RarEntry5(file, path, modifiedTime),
            ArchivedFolderProvider.ArchiveFolderEntry {

        /**
         * A null or non-RarStorageContext context throws IllegalArgumentException before any
         * filtering happens.
         */
        override fun listEntries(storageContext: StorageProvider.StorageContext?): List<RarEntry5> {
            asRarStorageContext(storageContext)
            val searchPath = RarPath(path)
            return children.filter { searchPath.isParentOf(RarPath(it.path)) }
        }

        override val type: ArchivedFolderProvider.EntryType
            get() = ArchivedFolderProvider.EntryType.FOLDER
    }

    /**
     * dataOffset is the start of this file's block header, headerSize that header's byte count,
     * and packedSize the data length after it. Opening re-parses the header to learn about
     * encryption and compression.
     */
    private class Rar5FileEntry (

        file: StorageProvider.StorageFile,
        path: String,
        modifiedTime: Long?,

        private val dataOffset: Long,
        private val headerSize: Long,
        private val packedSize: Long,
        private val isCompressed: Boolean,
        private val isEncrypted: Boolean,
        private val unpackedSize: Long?

    ) : RarEntry(file, path, modifiedTime),
            ArchivedFolderProvider.ArchiveFileEntry {

        /**
         * Re-reads the file block header, then stacks streams in order. The stack limits reads to
         * the data size, decrypts when an EncryptionRecord is present, and unpacks in memory when
         * compressed. It then limits to the unpacked length when known and checks the CRC at end
         * of stream. The outermost stream is returned, and the header range is closed on any
         * failure.
         */
        override fun openInputStream(storageContext: StorageProvider.StorageContext?): InputStream {
            val rarStorageContext = asRarStorageContext(storageContext)

            // The range covers header, data and 128 extra bytes, capped at what the file still
            // holds: headerSize 40, packedSize 1000 and 5000 bytes left give 1168.
            val fileHeaderSize = min(headerSize + packedSize + 128, (archiveFile.size - dataOffset))
            val headerInputStream = archiveFile.openRange(storageContext, dataOffset, fileHeaderSize)

            try {
                // file block
                val result = ContainerReader.readSizedBlock(headerInputStream, null)
                val blkHeader = result.first
                val blockSize = result.second

                if (blkHeader.type != 2L) {
                    throw StorageException("file block not found")
                }

                val fileBlkHeader = blkHeader as Rar5FileBlockHeader
                // The data follows the header in the same stream; the limit stops reads at the
                // block's end rather than at the 128-byte margin.
                val inputStream = LimitedInputStream(headerInputStream, fileBlkHeader.size ?: 0L)
                val encryptionRecord = fileBlkHeader.children.filterIsInstance<EncryptionRecord>().firstOrNull()
                val decryptInputStream: InputStream = if (encryptionRecord != null) {
                    val password = rarStorageContext.password
                    // The password comes only from the storage context; null or empty fails before
                    // any key is derived.
                    if (password.isNullOrEmpty()) throw StorageException("file encrypted and password required")

                    // The third argument is 2 raised to the algorithm value, so 15 gives 32768.
                    // The result yields the key, a hash key and the password-check bytes.
                    val (key, hashKey, passwordCheck) = deriveRar5Key(
                            password,
                            encryptionRecord.iv,
                            1 shl encryptionRecord.algorithm.toInt()
                    )
                    val checkValue = encryptionRecord.extra
                    if (checkValue != null) {
                        // The header keeps the check value folded to 8 bytes, then 4 bytes of their
                        // SHA-256; another password gives other bytes.
                        val check = ByteArray(8)
                        passwordCheck.forEachIndexed { i, b -> check[i % 8] = (check[i % 8].toInt() xor b.toInt()).toByte() }
                        // copyOf(8) takes the first 8 bytes of extra, padding a shorter value with
                        // zeros, so only those 8 bytes decide the match.
                        if (!check.contentEquals(checkValue.copyOf(8))) throw StorageException("wrong password")
                    }

                    // The cipher uses the derived key and the record's key field;
                    // CipherInputStream decrypts lazily as the caller reads.
                    val cipher = createAesCipher(key, encryptionRecord.key)
                    CipherInputStream(inputStream, cipher)
                } else {
                    inputStream
                }

                // A nonzero subtype means compressed data, which is read fully after decryption.
                // hasPadding() must be false here because creationTime, the unpacked size, is
                // handed to Unrar.
                val unpackInputStream: InputStream = if (fileBlkHeader.subtype != 0) { // Compressed
                    val packedBytes = decryptInputStream.use {
                        if (fileBlkHeader.hasPadding()) {
                            throw StorageException("unpacked size unknown")
                        }
                        it.readBytes()
                    }

                    // Each step of rate doubles 131072: rate 0 gives 262144 bytes and rate 3 gives
                    // 16 * 131072 = 2097152. The value 50 is passed as the unpack version.
                    val dictionarySize = (2 shl fileBlkHeader.rate.toInt()) * 131072
                    val unpackedBytes = Unrar.unpack(
                            50,
                            dictionarySize,
                            fileBlkHeader.creationTime.toInt(),
                            packedBytes
                    ) ?: throw StorageException("unpacking failed")
                    unpackedBytes.inputStream()
                } else { // store
                    decryptInputStream
                }

                // With a known length the stream is cut at creationTime bytes, so reads stop at
                // the file's size even for stored data.
                val contentInputStream: InputStream = if (fileBlkHeader.hasPadding()) {
                    unpackInputStream
                } else {
                    LimitedInputStream(unpackInputStream, fileBlkHeader.creationTime)
                }

                // endTime holds the expected CRC32. It is checked only when the file has no
                // encryption record, and only once the reader reaches end of stream.
                var crcFixedInputStream = if (fileBlkHeader.endTime != null && encryptionRecord == null) {
                    ChecksumInputStream(contentInputStream, CRC32(), fileBlkHeader.endTime!!)
                } else {
                    contentInputStream
                }

                return crcFixedInputStream

            } catch (value: Throwable) {

                Checks.closeQuietly(headerInputStream)
                throw value
            }
        }

        /**
         * Bitmaps and thumbnails are not offered; supportsBitmap and hasThumbnail return false so
         * callers can check before calling.
         */
        override fun openBitmap(storageContext: StorageProvider.StorageContext?): Bitmap {
            throw IllegalStateException("openBitmap not supported")
        }

        override fun supportsBitmap(): Boolean {
            return false
        }

        override val length: Long?
            get() = unpackedSize

        override val contentType: String?
            get() = null

        override fun openThumbnail(storageContext: StorageProvider.StorageContext?, size: Int): InputStream {
            throw IllegalStateException("openThumbnailInputStream not supported")
        }

        override fun hasThumbnail(): Boolean {
            return false
        }

        override val type: ArchivedFolderProvider.EntryType
            get() = ArchivedFolderProvider.EntryType.FILE

        /**
         * Serves a byte slice of a stored, unencrypted file straight from the archive. The header
         * is re-parsed only to learn blockSize, then count bytes are opened at dataOffset +
         * blockSize + offset. For example, dataOffset 200, blockSize 40 and offset 10 start the
         * read at 250. A negative offset or count, or a count past the end, throws
         * IllegalArgumentException.
         */
        override fun openPartialInputStream(storageContext: StorageProvider.StorageContext?, offset: Long, count: Long): InputStream {
            if (!supportsPartialRead()) throw IllegalStateException("openPartialInputStream not supported")

            asRarStorageContext(storageContext)
            require(offset >= 0) { "offset" }
            require(count >= 0) { "count" }
            // length is non-null here because supportsPartialRead has already required it.
            require(count <= length!! - offset) { "count > size - offset" }

            // Only the header plus 128 bytes are fetched, since the data comes from a separate
            // range.
            val fileHeaderSize = min(headerSize + 128, (archiveFile.size - dataOffset))
            val headerInputStream = archiveFile.openRange(storageContext, dataOffset, fileHeaderSize)

            try {
                // file block
                val result = ContainerReader.readSizedBlock(headerInputStream, null)
                val blkHeader = result.first
                val blockSize = result.second

                if (blkHeader.type != 2L) {
                    throw StorageException("file block not found")
                }

                val fileBlkHeader = blkHeader as Rar5FileBlockHeader
                val inputStream = LimitedInputStream(headerInputStream, fileBlkHeader.size ?: 0L)
                val encryptionRecord = fileBlkHeader.children.filterIsInstance<EncryptionRecord>().firstOrNull()
                // supportsPartialRead already excludes encryption and compression, so these
                // branches only catch a header that disagrees with the flags stored at scan time.
                if (encryptionRecord != null) {
                    throw StorageException("unexpected file encryption record found")
                }
                val unpackInputStream: InputStream = if (fileBlkHeader.subtype != 0) { // Compressed
                    throw AssertionError()
                } else { // store
                    archiveFile.openRange(
                            storageContext,

                            dataOffset + blockSize + offset,
                            count
                    )
                }

                // Once blockSize is known the header range is no longer needed, so it is closed
                // and the fresh data range returned.
                Checks.closeQuietly(headerInputStream)
                return unpackInputStream

            } catch (value: Throwable) {

                Checks.closeQuietly(headerInputStream)
                throw value
            }
        }

        override fun supportsPartialRead(): Boolean {
            // True only for stored, unencrypted files with a known length, the one case the slice
            // path can serve.
            return ((!isCompressed && !isEncrypted) && (length != null))
        }
    }

    /**
     * Mirrors RarArchiveFolderEntry for RAR5 entries: it holds the complete list and filters
     * children on each listEntries call.
     */
    private class Rar5ArchiveFolderEntry (

        file: StorageProvider.StorageFile,
        path: String,

        modifiedTime: Long?,
        private val children: List<RarEntry>

    ) : RarEntry(file, path, modifiedTime),
            ArchivedFolderProvider.ArchiveFolderEntry {

        override fun listEntries(storageContext: StorageProvider.StorageContext?): List<RarEntry> {
            // A null or non-RarStorageContext context throws IllegalArgumentException before any
            // filtering happens.
            asRarStorageContext(storageContext)
            val searchPath = RarPath(path)
            return children.filter { searchPath.isParentOf(RarPath(it.path)) }
        }

        override val type: ArchivedFolderProvider.EntryType
            get() = ArchivedFolderProvider.EntryType.FOLDER
    }

    /**
     * The context type that reading and listing calls here require; password is used only to open
     * encrypted RAR5 files and may be null.
     */
    interface RarStorageContext : StorageProvider.StorageContext {

        val password: String?
    }

    /**
     * Feeds each byte read into checksum and compares checksum.value with expectedChecksum once
     * the wrapped stream reports end, throwing StorageException on a mismatch. A caller that stops
     * before the end gets no check.
     */
    private class ChecksumInputStream (

        inputStream: InputStream,
        private val checksum: Checksum,
        private val expectedChecksum: Long

    ) : FilterInputStream(inputStream) {

        // Single reads and skips go through the bulk read, so every byte reaches the checksum.
        override fun read(): Int {
            val result = ByteArray(1)
            return if (read(result, 0, 1) != -1) result[0].toInt() and 0xFF else -1
        }

        override fun skip(n: Long): Long {
            // Skips by reading at most 8192 bytes per call, so a request for 20000 skips 8192 or
            // fewer; a negative n reads a zero-length buffer and skips nothing.
            val read = read(ByteArray(min(n, 8192L).toInt().coerceAtLeast(0)))
            return if (read == -1) 0L else read.toLong()
        }

        override fun read(buffer: ByteArray?, offset: Int, byteCount: Int): Int {
            val bytesRead = super.read(buffer, offset, byteCount)
            if (bytesRead == -1) {
                if (checksum.value != expectedChecksum) {
                    throw StorageException("checksum not match")
                }
            } else {
                // Only the bytes actually returned are added, using the caller's offset into the
                // buffer.
                checksum.update(buffer, offset, bytesRead)
            }
            return bytesRead
        }
    }

    /**
     * Stops after remaining bytes even if the wrapped stream has more. It throws EOFException if
     * the wrapped stream ends first, so a truncated range is reported instead of returning short
     * data.
     */
    private class LimitedInputStream(inputStream: InputStream, private var remaining: Long) :
            FilterInputStream(inputStream) {

        init {
            require(remaining >= 0)
        }

        override fun available(): Int {
            // Reports what is left under the limit, capped to Int, rather than what the wrapped
            // stream says is available.
            return min(remaining, Int.MAX_VALUE.toLong()).toInt()
        }

        override fun read(): Int {
            val result = ByteArray(1)
            return if (read(result, 0, 1) != -1) result[0].toInt() and 0xFF else -1
        }

        override fun read(buffer: ByteArray, off: Int, len: Int): Int {
            if (off < 0) throw IndexOutOfBoundsException()
            if (len < 0) throw IndexOutOfBoundsException()
            if (len > buffer.size - off) throw IndexOutOfBoundsException()

            var result = -1
            if (remaining > 0) {
                // A read asks for no more than what is left: remaining 3 with len 8192 requests at
                // most 3 bytes.
                val count = Math.min(available(), len)
                result = `in`.read(buffer, off, count)
                if (result == -1) {
                    throw EOFException()
                }
                remaining -= result
            }
            // Returns -1 once remaining reaches 0, so the limit looks like end of stream to
            // callers and to wrapping streams.
            return result
        }
    }

    companion object {

        /**
         * Null or wrong-type contexts throw IllegalArgumentException; callers that only want the
         * check ignore the returned value.
         */
        private fun asRarStorageContext(storageContext: StorageProvider.StorageContext?): RarStorageContext {
            if (storageContext == null) {
                throw IllegalArgumentException("storageContext")
            }

            if (storageContext !is RarStorageContext) {
                throw IllegalArgumentException("RarFileStorageContext is required")
            }

            return storageContext
        }

        /**
         * Only ".rar" and ".cbr", with the dot and in any case, are accepted, so "rar" without a
         * dot fails.
         */
        fun isRarExtension(extension: String): Boolean {
            val lowerCasedExtension = extension.lowercase()
            return (lowerCasedExtension == ".rar") || (lowerCasedExtension == ".cbr")
        }
    }
}
