/*
 * Reads ZIP and CBZ archives from storage files that allow ranged reads, and exposes their
 * contents as folder and file entries for an archived-folder provider. A reader finds the
 * end-of-central-directory record by reading ever larger tails of the file. It keeps the central
 * directory gzipped in memory and parses it again into a path-to-header map on every lookup or
 * listing. Folder entries, whether explicit or implied by deeper paths, list their direct children
 * by cutting descendant paths down to one level below themselves. File entries find their data
 * through the local header and wrap it in a size-limited, decompressing, CRC-tracking stream;
 * stored entries also allow direct ranged reads. Each operation requires a ZipStorageContext,
 * which supplies the charset.
 */
package app.pdf;

import android.graphics.Bitmap;

import app.lzma.LzmaInputStream;
import app.media.box.BoxFormatException;
import storage.Checks;
import storage.StorageException;
import storage.StorageProvider.StorageContext;
import storage.StorageProvider.StorageFile;
import deflate64.Deflate64InputStream;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import zip.CentralDirectoryHeader;
import zip.EndOfCentralDirectory;
import zip.LocalFileHeader;
import zip.SeekableByteArrayInputStream;
import zip.ZipEntry;
import zip.ZipException;
import zip.ZipPath;
import zip.ZipPathException;
import zip.ZipUtils;
import app.zstd.ZstdDecompressInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.tukaani.xz.XZInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Holds no per-instance state; the one static helper is shared by all nested reader and entry
 * classes.
 */
public final class ZipFormat implements ArchivedFolderProvider.Archiver {
	public static final ZipHelper helper = new ZipHelper();

	@Override
	public String getFormatName() {
		return "application/zip";
	}

	@Override
	public boolean accepts(StorageFile f) {
		// only files with a .zip or .cbz extension are accepted
		if (!f.supportsPartialRead()) {
			// The reader fetches the central directory as a tail range, so files without ranged
			// reads are refused here instead of failing later.
			return false;
		}

		// A null size also rejects the file, because tail offsets are computed from the size.
		if (f.getSize() == null) {
			return false;
		}

		var name = f.getName();

		// The extension is taken from the last dot, dot included, so "Comic.Vol1.CBZ" gives
		// ".CBZ", which is lowercased to ".cbz" and accepted. A name without any dot is rejected.
		int separator = name.lastIndexOf(".");
		if (separator < 0) { return false; }

		var nameForExt = f.getName();

		var extensionWithSep = nameForExt.substring(separator);

		var locale = Locale.ROOT;

		var extensionLC = extensionWithSep.toLowerCase(locale);

		return helper.isZipExtension(extensionLC);
	}

	@Override
	public ArchivedFolderProvider.ArchiveReader createReader(StorageFile file) {
		// Enforces the same ranged-read precondition as accepts, but throws
		// IllegalArgumentException instead of returning false.
		if (!file.supportsPartialRead()) {
			throw new IllegalArgumentException("file");
		}
		return new ZipArchive(file);
	}

	/**
	 * Every reader and entry operation casts its context to this type; the charset decodes entry
	 * names and header fields.
	 */
	public interface ZipStorageContext extends StorageContext {
		Charset getCharset();
	}

	public static final class ZipHelper {
		private ZipHelper() {}

		/**
		 * Throws IllegalArgumentException for null or for any other context type, so callers must
		 * pass a ZipStorageContext.
		 */
		private ZipStorageContext asZipStorageContext(StorageContext storageContext) {
			if (storageContext == null) {
				throw new IllegalArgumentException("storageContext");
			}
			if (!(storageContext instanceof ZipStorageContext)) {
				throw new IllegalArgumentException("ZipFileStorageContext is required");
			}
			return (ZipStorageContext) storageContext;
		}

		/**
		 * finish writes the gzip trailer before the buffer is copied; without it the bytes could
		 * not be read back by GZIPInputStream in readEntries.
		 */
		private byte[] gzipBytes(byte[] bs) throws IOException {
			try (var outputStream = new ByteArrayOutputStream();
				 var gZIPOutputStream = new GZIPOutputStream(outputStream)) {
				gZIPOutputStream.write(bs);
				gZIPOutputStream.finish();
				gZIPOutputStream.flush();
				byte[] byteArray = outputStream.toByteArray();
				return byteArray;
			}
		}

		/**
		 * Expects the leading dot and lowercases the input again, so mixed case works: ".ZIP"
		 * gives true, while "zip" without the dot gives false.
		 */
		public final boolean isZipExtension(String extension) {
			Locale root = Locale.ROOT;
			extension = extension.toLowerCase(root);
			return extension.equals(".zip") || extension.equals(".cbz");
		}
	}

	/**
	 * Holds only the file and caches nothing, so each getEntry and listEntries call reads and
	 * parses the central directory again.
	 */
	private static final class ZipArchive implements ArchivedFolderProvider.ArchiveReader {
		private final StorageFile file;

		public ZipArchive(StorageFile file) {
			this.file = file;
		}

		private CentralDirectory readCentralDirectory(ZipStorageContext zipFileStorageContext) {
			try {
				Charset charset = zipFileStorageContext.getCharset();
				long bufferSize = 0;

				// read ever larger tails of the file until the end of central directory record is found
				for (int i = 0; i < 3; i++) {
					// Tails are 64 KiB, 128 KiB and 256 KiB, plus the directory size learned on an
					// earlier attempt. For example, a 100000-byte directory that began before the
					// first tail makes the second attempt read 131072 + 100000 = 231072 bytes.
					long sizeToCheck = 65536L * ((long) Math.pow(2, i)) + bufferSize;
					Number size = file.getSize();
					// A tail larger than the file is clipped to the whole file, and i is set so
					// that this becomes the last attempt.
					if (sizeToCheck > size.longValue()) {
						var num = file.getSize();
						sizeToCheck = num.longValue();
						i = 3;
					}

					var streamStart = file.getSize() - sizeToCheck;
					// read the last sizeToCheck bytes
					byte[] bs;
					try (InputStream inputStream = file.openRange(zipFileStorageContext, streamStart, sizeToCheck)) {
						bs = ByteStreamsKt.readBytes(inputStream);
					}

					// 101010256 is the end of central directory signature
					long signature = ZipUtils.findSignature(101010256, bs, bs.length - 1);
					// The search starts at the tail's last byte offset; a negative result means no
					// record was found here, so the next, larger tail is tried.
					if (signature < 0) {
						continue;
					}

					// parse the end of central directory record
					SeekableByteArrayInputStream seekableByteArrayInputStream = new SeekableByteArrayInputStream(bs);
					try {
						seekableByteArrayInputStream.seek(signature);
						var endOfCentralDirectory = new EndOfCentralDirectory(seekableByteArrayInputStream, charset);

						// Stored before the range checks, so that if the directory lies outside
						// this tail the next attempt enlarges its tail by the directory size.
						bufferSize = endOfCentralDirectory.getCentralDirectorySize(null);
						if (endOfCentralDirectory.getDiskNumber(null) != endOfCentralDirectory.getCentralDirectoryDisk(null)) {
							throw new ZipException("split zip not supported");
						}
						// This is the directory offset relative to the tail start. For example,
						// with a 200000-byte file and a 65536-byte tail starting at 134464, a
						// directory at 150000 gives 15536. A negative value means the directory
						// begins before the tail, and the loop retries.
						long longValue = endOfCentralDirectory.getCentralDirectoryOffset(null) - (file.getSize() - sizeToCheck);

						if (0 <= longValue) {
							long centralDirectorySize = endOfCentralDirectory.getCentralDirectorySize(null);
							// The directory must lie wholly inside the tail; in the example above
							// it may be at most 65536 − 15536 = 50000 bytes.
							if (longValue > bs.length || centralDirectorySize < 0 || centralDirectorySize > bs.length - longValue) {
								throw new ZipException("invalid central directory");
							}
							seekableByteArrayInputStream.seek(longValue);

							// The bound check above keeps the size no larger than the array
							// length, so the int cast does not truncate.
							byte[] centralDirectoryBytes = Checks.readFully(seekableByteArrayInputStream, (int) endOfCentralDirectory.getCentralDirectorySize(null));

							// the central directory is kept gzipped in memory
							return new CentralDirectory(helper.gzipBytes(centralDirectoryBytes), endOfCentralDirectory, null);
						}
					} finally {
						seekableByteArrayInputStream.close();
					}
				}
				// Reached when no tail held the record, or when the directory never fell inside a
				// tail.
				throw new StorageException("zip header parsing failed");
			} catch (Throwable t) {
				// Checked exceptions such as IOException leave this method unwrapped and
				// undeclared.
				throw rethrow(t);
			}
		}

		@Override
		public ArchivedFolderProvider.ArchiveEntry getEntry(StorageContext storageContext, String entryId) throws StorageException {
			// The id is normalized through ZipPath, so lookups compare paths rather than raw
			// strings.
			var zipFileStorageContext = helper.asZipStorageContext(storageContext);
			ZipPath zipPath = new ZipPath(entryId);

			CentralDirectory centralDirectory = readCentralDirectory(zipFileStorageContext);
			Map<ZipPath, CentralDirectoryHeader> readEntries = centralDirectory.readEntries(zipFileStorageContext);

			final CentralDirectoryHeader centralDirectoryHeader = readEntries.get(zipPath);
			if (centralDirectoryHeader != null) {
				// For an explicit header, the path's directory form alone decides between
				// FolderEntry and FileEntry.
				return zipPath.isDirectory() ? new FolderEntry(this.file, centralDirectory, centralDirectoryHeader) : new FileEntry(this.file, centralDirectory, centralDirectoryHeader);
			}
			// A file path without a header cannot be implied by other entries, so it fails at
			// once.
			if (!zipPath.isDirectory()) {
				throw new StorageException("entry not found");
			}

			// a folder without its own entry exists if any entry lies below it
			for (ZipPath key : readEntries.keySet()) {
				if (key.isDescendantOf(zipPath)) {
					return new ImplicitFolderEntry(this.file, centralDirectory, zipPath);
				}
			}
			throw new StorageException("entry not found");
		}

		@Override
		public List listEntries(StorageContext storageContext) {
			ZipStorageContext zipFileStorageContext = helper.asZipStorageContext(storageContext);

			final CentralDirectory centralDirectory = readCentralDirectory(zipFileStorageContext);
			Map<ZipPath, CentralDirectoryHeader> readEntries = centralDirectory.readEntries(zipFileStorageContext);

			Map<ZipPath, ArchivedFolderProvider.ArchiveEntry> linkedHashMap = new LinkedHashMap<>();
			for (Map.Entry<ZipPath, CentralDirectoryHeader> it : readEntries.entrySet()) {
				ZipPath zipPath = it.getKey();
				// Each entry path is cut to its first component; for example, "a/b/c.txt" becomes
				// the top-level "a" folder.
				while (zipPath.getDepth() > 1) {
					zipPath = zipPath.getParent();
				}
				ArchivedFolderProvider.ArchiveEntry value;
				if (zipPath.isDirectory()) {
					// An explicit directory header takes precedence. Otherwise an implicit folder
					// already in the map is reused, so many files under one folder yield a single
					// entry.
					CentralDirectoryHeader header = readEntries.get(zipPath);
					if (header != null) {
						value = new FolderEntry(this.file, centralDirectory, header);
					} else {
						value = linkedHashMap.get(zipPath);
						if (value == null) {
							value = new ImplicitFolderEntry(this.file, centralDirectory, zipPath);
						}
					}
				} else {
					value = new FileEntry(this.file, centralDirectory, it.getValue());
				}
				// Keyed by the cut path, so later entries replace the value while the
				// LinkedHashMap keeps the position of the first occurrence.
				linkedHashMap.put(zipPath, value);
			}

			// The result follows the order in which top-level paths first appear in the central
			// directory.
			return CollectionsKt.toList(linkedHashMap.values());
		}

		// rethrows checked exceptions without declaring them
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			// At call sites T is inferred as an unchecked type, so the original throwable
			// propagates unchanged; the return type only lets callers write "throw rethrow(t)".
			throw (T) thrown;
		}
	}

	/**
	 * Caps reading at a fixed byte count and then reports end of stream, so a decoder cannot read
	 * past the entry into the data that follows.
	 */
	private static final class SizeLimitedInputStream extends FilterInputStream {
		/**
		 * Bytes still allowed; it never goes negative, because each read asks for at most this
		 * many bytes.
		 */
		private long remaining;

		public SizeLimitedInputStream(InputStream inputStream, long size) {
			super(inputStream);
			if (size < 0) {
				throw new IllegalArgumentException("size");
			}

			this.remaining = size;
		}

		@Override
		public int read() throws IOException {
			// Single-byte reads go through the array path, so the same limit and EOF checks apply.
			byte[] bytes = new byte[1];
			if (read(bytes, 0, 1) == -1) {
				return -1;
			}

			// ensure bytes are positive integers
			return bytes[0] & 0xFF;
		}

		@Override // java.io.FilterInputStream, java.io.InputStream
		public int read(byte[] buffer, int off, int len) throws IOException {
			if (buffer == null) {
				throw new IllegalArgumentException("Required value was null.");
			} else if (off < 0) {
				throw new IllegalArgumentException("off");
			} else if (len < 0 || off + len > buffer.length) {
				throw new IllegalArgumentException("len");
			} else if (this.remaining <= 0) {
				// return End of stream state e.g., -1
				return -1;
			} else {
				// The request is clipped to what remains; for example, len 8192 with 100 bytes
				// left asks for 100.
				var i = (int) Math.min(len, this.remaining);
				int read = this.in.read(buffer, off, i);
				if (read == -1) {
					// Data that ends before the declared size counts as a truncated archive, not
					// as a normal end of stream.
					throw new EOFException();
				}
				this.remaining -= read;
				return read;
			}
		}
	}

	/**
	 * Pairs the gzipped central directory bytes with their end record; all entries from one read
	 * share a single instance.
	 */
	private static final class CentralDirectory implements Serializable {
		/**
		 * A gzipped copy of the raw central directory, decompressed again on each readEntries
		 * call.
		 */
		private final byte[] body;
		private final EndOfCentralDirectory endOfCentDirRec;

		public CentralDirectory(byte[] body, EndOfCentralDirectory endOfCentDirRec, ZipEntry zip64Record) {
			this.body = body;
			this.endOfCentDirRec = endOfCentDirRec;
		}

		public final EndOfCentralDirectory getEndOfCentDirRec() {
			return this.endOfCentDirRec;
		}

		/**
		 * Always returns null, so every getter that takes this record receives null.
		 */
		public final ZipEntry getZip64Record() {
			return null;
		}

		/**
		 * Headers are parsed one after another from the decompressed stream, exactly as many as
		 * the end record's total entry count.
		 */
		public final Map<ZipPath, CentralDirectoryHeader> readEntries(ZipStorageContext zipFileStorageContext) {
			try {
				Charset charset = zipFileStorageContext.getCharset();
				var entries = new LinkedHashMap<ZipPath, CentralDirectoryHeader>();

				try (var byteArrayInputStream = new ByteArrayInputStream(this.body);
					 var gZIPInputStream = new GZIPInputStream(byteArrayInputStream)) {
					long totalEntries = this.endOfCentDirRec.getTotalEntries(null);
					for (long j = 0; j < totalEntries; j++) {
						var newCentFileHeader = new CentralDirectoryHeader(gZIPInputStream, charset);
						try {
							// If two headers share a name, the later one replaces the earlier
							// value but keeps the earlier insertion position.
							entries.put(new ZipPath(newCentFileHeader.getName()), newCentFileHeader);
						} catch (Exception e) {
							// entries whose names are not valid paths are skipped
							if (!(e instanceof ZipPathException)) {
								// Any failure other than an invalid path leaves through rethrow.
								throw e;
							}
						}
					}
				}

				return entries;
			} catch (Throwable t) {
				throw rethrow(t);
			}
		}

		// rethrows checked exceptions without declaring them
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Base class for entries backed by a central directory header; the id and name are computed
	 * once, from the normalized path.
	 */
	private static abstract class ZipEntryBase implements ArchivedFolderProvider.ArchiveEntry {
		private final CentralDirectory centDir;
		private final StorageFile file;
		private final CentralDirectoryHeader centFileHeader;
		private final String name;
		private final String path;

		public ZipEntryBase(StorageFile file, CentralDirectory centDir, CentralDirectoryHeader centFileHeader) {
			this.file = file;
			this.centDir = centDir;
			this.centFileHeader = centFileHeader;
			// Normalizing here makes getId match the keys that readEntries produces, so the id can
			// be passed back to getEntry.
			ZipPath zipPath = new ZipPath(centFileHeader.getName());
			String path = zipPath.toString();
			this.path = path;
			String name = zipPath.getName();
			this.name = name;
		}

		protected final CentralDirectory getCentDir() {
			return this.centDir;
		}

		@Override
		public final String getName() {
			return this.name;
		}

		protected final CentralDirectoryHeader getCentFileHeader() {
			return this.centFileHeader;
		}

		@Override
		public final String getId() {
			return this.path;
		}

		protected final StorageFile getFile() {
			return this.file;
		}

		@Override
		public Long getModifiedTime() {
			return this.centFileHeader.getLastModifiedTime();
		}
	}

	private static final class FolderEntry extends ZipEntryBase implements ArchivedFolderProvider.ArchiveFolderEntry {

		public FolderEntry(StorageFile file, CentralDirectory centDir, CentralDirectoryHeader centFileHeader) {
			super(file, centDir, centFileHeader);
		}

		@Override
		public ArchivedFolderProvider.EntryType getType() {
			return ArchivedFolderProvider.EntryType.FOLDER;
		}

		@Override
		public List listEntries(StorageContext storageContext) {
			// Parses the whole directory again and keeps only this folder's descendants.
			var asZipStorageContext = helper.asZipStorageContext(storageContext);
			Map<ZipPath, CentralDirectoryHeader> entries = getCentDir().readEntries(asZipStorageContext);
			var folder = new ZipPath(getCentFileHeader().getName());
			var linkedHashMap = new LinkedHashMap<ZipPath, ArchivedFolderProvider.ArchiveEntry>();

			for (Map.Entry<ZipPath, CentralDirectoryHeader> entry : entries.entrySet()) {
				ZipPath zipPath = entry.getKey();
				if (zipPath.isDescendantOf(folder)) {
					// reduce deeper entries to the direct child of this folder
					while (zipPath.getDepth() > folder.getDepth() + 1) {
						zipPath = zipPath.getParent();
					}
					ArchivedFolderProvider.ArchiveEntry archiveEntry;
					if (zipPath.isDirectory()) {
						// Same merge rule as the root listing: an explicit header wins, otherwise
						// one shared implicit folder is used.
						CentralDirectoryHeader centralDirectoryHeader = (CentralDirectoryHeader) entries.get(zipPath);
						if (centralDirectoryHeader != null) {
							archiveEntry = new FolderEntry(getFile(), getCentDir(), centralDirectoryHeader);
						} else {
							final ArchivedFolderProvider.ArchiveEntry obj = linkedHashMap.get(zipPath);
							if (obj != null) {
								archiveEntry = obj;
							} else {
								archiveEntry = new ImplicitFolderEntry(getFile(), getCentDir(), zipPath);
							}
						}
					} else {

						archiveEntry = new FileEntry(getFile(), getCentDir(), (CentralDirectoryHeader) entry.getValue());
					}

					linkedHashMap.put(zipPath, archiveEntry);
				}
			}

			return CollectionsKt.toList(linkedHashMap.values());
		}
	}

	/**
	 * A folder implied by deeper entry paths that has no header of its own; it keeps only the path
	 * strings.
	 */
	private static final class ImplicitFolderEntry implements ArchivedFolderProvider.ArchiveFolderEntry {
		private final CentralDirectory centDir;
		private final StorageFile file;
		private final String name;
		private final String zipPath;

		public ImplicitFolderEntry(StorageFile file, CentralDirectory centDir, ZipPath zipPath) {
			this.file = file;
			this.centDir = centDir;
			String fileName = zipPath.toString();
			this.zipPath = fileName;
			String fileName2 = zipPath.getName();
			this.name = fileName2;
		}

		@Override
		public ArchivedFolderProvider.EntryType getType() {
			return ArchivedFolderProvider.EntryType.FOLDER;
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public String getId() {
			return this.zipPath;
		}

		@Override
		public Long getModifiedTime() {
			// There is no header to read a time from, so the archive file's own modified time is
			// reported.
			return this.file.getModifiedTime();
		}

		@Override
		public List listEntries(StorageContext storageContext) {
			var zipFileStorageContext = helper.asZipStorageContext(storageContext);
			Map<ZipPath, CentralDirectoryHeader> entries = this.centDir.readEntries(zipFileStorageContext);
			var linkedHashMap = new LinkedHashMap<ZipPath, ArchivedFolderProvider.ArchiveEntry>();
			// Rebuilt from the id on each call; it matches the keys because the id came from a
			// normalized ZipPath.
			var folderPath = new ZipPath(getId());

			for (Map.Entry<ZipPath, CentralDirectoryHeader> entry : entries.entrySet()) {
				ZipPath path = entry.getKey();
				if (path.isDescendantOf(folderPath)) {
					// reduce deeper entries to the direct child of this folder
					while (path.getDepth() > folderPath.getDepth() + 1) {
						path = path.getParent();
					}

					ArchivedFolderProvider.ArchiveEntry archiveEntry;
					if (path.isDirectory()) {
						var centralDirectoryHeader = (CentralDirectoryHeader) entries.get(path);
						if (centralDirectoryHeader != null) {
							archiveEntry = new FolderEntry(this.file, this.centDir, centralDirectoryHeader);
						} else {
							var obj = linkedHashMap.get(path);
							if (obj != null) {
								archiveEntry = obj;
							} else {
								archiveEntry = new ImplicitFolderEntry(this.file, this.centDir, path);
							}
						}
					} else {
						archiveEntry = new FileEntry(this.file, this.centDir, (CentralDirectoryHeader) entry.getValue());
					}

					linkedHashMap.put(path, archiveEntry);
				}
			}

			return CollectionsKt.toList(linkedHashMap.values());
		}
	}

	private static final class FileEntry extends ZipEntryBase implements ArchivedFolderProvider.ArchiveFileEntry {

		public FileEntry(StorageFile file, CentralDirectory centDir, CentralDirectoryHeader centFileHeader) {
			super(file, centDir, centFileHeader);
		}

		@Override
		public ArchivedFolderProvider.EntryType getType() {
			return ArchivedFolderProvider.EntryType.FILE;
		}

		@Override
		public boolean supportsBitmap() {
			return false;
		}

		@Override
		public boolean hasThumbnail() {
			return false;
		}

		@Override
		public boolean supportsPartialRead() {
			// Only stored entries (method 0) allow ranged reads, because their bytes in the
			// archive are the uncompressed content.
			return getCentFileHeader().getCompressionMethod() == 0;
		}

		@Override
		public Bitmap openBitmap(StorageContext params) {
			throw new IllegalStateException("openBitmap not supported");
		}

		@Override
		public InputStream openThumbnail(StorageContext params, int maxDim) {
			throw new IllegalStateException("openThumbnailInputStream not supported");
		}

		@Override
		public InputStream openInputStream(StorageContext storageContext) throws BoxFormatException, StorageException, ZipException, IOException {
			// The context must be a ZipStorageContext even though the range is opened with the
			// original context.
			Charset cs = helper.asZipStorageContext(storageContext).getCharset();

			EndOfCentralDirectory endOfCentDirRec = getCentDir().getEndOfCentDirRec();
			ZipEntry zip64Record = getCentDir().getZip64Record();
			CentralDirectoryHeader centFileHeader;

			long diskNumber = endOfCentDirRec.getDiskNumber(null);
			centFileHeader = getCentFileHeader();
			zip64Record = getCentDir().getZip64Record();
			// The entry must start on the same disk as the end record.
			if (diskNumber != centFileHeader.getDiskStart(null)) {
				throw new StorageException("split zip not supported");
			}
			centFileHeader = getCentFileHeader();
			zip64Record = getCentDir().getZip64Record();
			long compressedSize = centFileHeader.getCompressedSize(null);
			// Entries whose compressed size exceeds 2147483647 bytes are rejected before any range
			// is opened.
			if (compressedSize > 2147483647L) {
				throw new StorageException("file larger than 2GB not supported");
			}

			centFileHeader = getCentFileHeader();
			zip64Record = getCentDir().getZip64Record();
			long localHeaderOffset = centFileHeader.getLocalHeaderOffset(null);

			int i = 0;
			Long lastTry = null;
			while (i < 3) {
				// after the first read, the local header size is known
				long size = (lastTry != null ? lastTry.longValue() : 1024L * ((long) Math.pow(2.0d, (double) i))) + compressedSize;
				// The range is clipped to the rest of the file, and this becomes the final
				// attempt.
				if (size > getFile().getSize() - localHeaderOffset) {
					size = getFile().getSize() - localHeaderOffset;
					i = 3;
				}

				InputStream inputStream = getFile().openRange(storageContext, localHeaderOffset, size);
				long dataOffset;
				try {
					// dataOffset is counted from localHeaderOffset, that is, the length of the
					// local header.
					dataOffset = LocalFileHeader.readDataOffset(inputStream, cs);
					lastTry = dataOffset;
				} catch (Exception e) {
					// a truncated local header means the read was too short; try again
					inputStream.close();
					// Any other parse failure is rethrown once the range stream is closed.
					if (!(e instanceof EOFException)) {
						throw e;
					}
					i++;
					continue;
				}
				// The range is too short to hold all the compressed data, so the loop retries with
				// the now known header length.
				if (dataOffset + compressedSize > size) {
					inputStream.close();
					i++;
					continue;
				}

				InputStream decompressedStream;
				var compressionMethod = getCentFileHeader().getCompressionMethod();
				try {
				// Every decoder reads through a SizeLimitedInputStream capped at the compressed
				// size, and the stream is positioned at the data start after readDataOffset.
				if (compressionMethod == 0) {
					var sizeLimitedInputStream = new SizeLimitedInputStream(inputStream, compressedSize);
					decompressedStream = sizeLimitedInputStream;
				} else if (compressionMethod == 8) {
					var sizeLimitedInputStream = new SizeLimitedInputStream(inputStream, compressedSize);
					// With nowrap set to true, the Inflater expects raw deflate data with no zlib
					// header or trailer.
					var inflater = new Inflater(true);
					decompressedStream = new InflaterInputStream(sizeLimitedInputStream, inflater);
				} else if (compressionMethod == 9) {
					decompressedStream = new Deflate64InputStream(new SizeLimitedInputStream(inputStream, compressedSize));
				} else if (compressionMethod == 12) {
					decompressedStream = new BZip2CompressorInputStream(new SizeLimitedInputStream(inputStream, compressedSize));
				} else if (compressionMethod == 14) {
					// Unlike the other decoders, the LZMA decoder also receives the uncompressed
					// size from the header.
					decompressedStream = new LzmaInputStream(new SizeLimitedInputStream(inputStream, compressedSize), getCentFileHeader().getUncompressedSize(getCentDir().getZip64Record()));
				} else if (compressionMethod == 93) {
					decompressedStream = new ZstdDecompressInputStream(new SizeLimitedInputStream(inputStream, compressedSize));
				} else if (compressionMethod == 95) {
					decompressedStream = new XZInputStream(new SizeLimitedInputStream(inputStream, compressedSize));
				} else {
					throw new StorageException("unsupported compression method : " + getCentFileHeader().getCompressionMethod());
				}
				} catch (Exception e) {
					// Closes the range stream if decoder construction fails, for example on a bad
					// format header, and then rethrows.
					inputStream.close();
					throw e;
				}
				// The CRC32 is accumulated over the decompressed bytes as the caller reads, and is
				// available through getChecksum.
				var crc32 = new CRC32();
				var checkedInputStream = new CheckedInputStream(decompressedStream, crc32);
				return checkedInputStream;
			}

			// Reached when every attempt hit a truncated header or a range too short for the data.
			throw new StorageException("file open failed");
		}

		@Override
		public InputStream openPartialInputStream(StorageContext params, long offset, long size) throws BoxFormatException, StorageException, ZipException, IOException {
			ZipStorageContext zipStorageContext = helper.asZipStorageContext(params);
			if (offset < 0) {
				throw new IllegalArgumentException("offset");
			}
			if (size < 0) {
				throw new IllegalArgumentException("count");
			}
			// The range must lie within the uncompressed length; for example, a length of 1000
			// with offset 900 allows a size of up to 100.
			if (size > getLength() - offset) {
				throw new IllegalArgumentException("count > size - offset");
			}
			if (!supportsPartialRead()) {
				throw new IllegalStateException("openPartialInputStream not supported");
			}
			Charset cs = zipStorageContext.getCharset();

			EndOfCentralDirectory endOfCentDirRec = getCentDir().getEndOfCentDirRec();
			ZipEntry zip64Record = getCentDir().getZip64Record();
			CentralDirectoryHeader centFileHeader;

			long diskNumber = endOfCentDirRec.getDiskNumber(null);
			centFileHeader = getCentFileHeader();
			zip64Record = getCentDir().getZip64Record();
			if (diskNumber != centFileHeader.getDiskStart(null)) {
				throw new StorageException("split zip not supported");
			}
			centFileHeader = getCentFileHeader();
			zip64Record = getCentDir().getZip64Record();
			if (centFileHeader.getCompressedSize(null) > 2147483647L) {
				throw new StorageException("file larger than 2GB not supported");
			}

			centFileHeader = getCentFileHeader();
			zip64Record = getCentDir().getZip64Record();
			long localHeaderOffset = centFileHeader.getLocalHeaderOffset(null);

			for (int i = 0; i < 3; i++) {
				// Only the local header is needed here, so the tries read 1024, 2048 and 4096
				// bytes, clipped to what remains of the file.
				long headerSize = 1024L * ((long) Math.pow(2.0d, (double) i));
				if (headerSize > getFile().getSize() - localHeaderOffset) {
					headerSize = getFile().getSize() - localHeaderOffset;
					i = 3;
				}

				long dataOffset;
				try (InputStream inputStream = getFile().openRange(params, localHeaderOffset, headerSize)) {
					dataOffset = LocalFileHeader.readDataOffset(inputStream, cs);
				} catch (EOFException e) {
					// A header longer than this try ends in EOFException, and the next, larger
					// size is tried; try-with-resources has already closed the stream.
					continue;
				}

				// supportsPartialRead was checked above, so stored bytes map one-to-one onto
				// content offsets.
				if (getCentFileHeader().getCompressionMethod() != 0) {
					throw new AssertionError();
				}
				// stored entries can be read directly from the archive
				InputStream partialInputStream = getFile().openRange(params, localHeaderOffset + dataOffset + offset, size);
				return partialInputStream;
			}

			throw new StorageException("file open failed");
		}

		@Override
		public String getContentType() {
			// Reports the content type of the archive file itself, not one derived from the entry.
			return getFile().getContentType();
		}

		@Override
		public Long getLength() {
			// The uncompressed size comes from the central directory header; for stored entries it
			// also bounds openPartialInputStream.
			var uncompressedSize = getCentFileHeader().getUncompressedSize(getCentDir().getZip64Record());
			return uncompressedSize;
		}
	}
}
