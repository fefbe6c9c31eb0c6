/*
 * Exposes a Storage Access Framework document tree as a StorageProvider by querying the
 * ContentResolver of the Android context that each SafContext supplies. getItem and
 * FolderItem.fetchChildren run a query with the shared projection and turn each cursor row into a
 * FolderItem when its MIME type is the directory type, and into a FileItem otherwise. The row is
 * copied in the constructor, so the cursor can be closed right after. Each file or folder
 * operation first checks that the passed context is a SafContext, then rebuilds the document URI
 * from the stored tree URI string and the document id. Ranged reads go through
 * ParcelFileInputStream, which seeks a read-only descriptor and caps reads at the requested count.
 */
package saf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import storage.Checks;
import storage.Children;
import storage.StorageException;
import storage.StorageProvider;

/**
 * StorageProvider over an Android Storage Access Framework document tree. Every item is a snapshot
 * of one cursor row and keeps the tree URI as a string, so each operation rebuilds the document
 * URI from tree URI plus document id.
 */
public class DocumentTreeProvider implements StorageProvider {

    /**
     * These are the columns every query asks for. DocumentItem and FileItem read each one with
     * getColumnIndexOrThrow, so a column dropped here makes their constructors throw
     * IllegalArgumentException.
     */
    private static final String[] DEFAULT_PROJECTION = new String[] {
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_FLAGS,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
            DocumentsContract.Document.COLUMN_SIZE,
    };
    /**
     * This is the tree granted through the Storage Access Framework. Every document URI is built
     * under it, and getItem passes it to the items it creates.
     */
    private final Uri treeUri;

    public DocumentTreeProvider(Uri treeUri) {
        Checks.notNull(treeUri, "treeUri");

        this.treeUri = treeUri;
    }

    /**
     * Shared by getItem, fetchChildren and rename, so every cursor handed to an item constructor
     * carries the same columns.
     */
    static String[] getProjection() {
        return DEFAULT_PROJECTION;
    }

    static SafContext asSafContext(StorageContext storageContext) {
        return requireSafContext(storageContext);
    }

    /**
     * Every operation calls this first, so a context of another StorageContext type fails with
     * IllegalArgumentException before any query is made.
     */
    private static SafContext requireSafContext(StorageContext storageContext) {
        Checks.notNull(storageContext, "storageContext");

        if (!(storageContext instanceof SafContext)) {
            throw new IllegalArgumentException("SafStorageContext is required");
        }

        return (SafContext) storageContext;
    }

    /**
     * Storage context that supplies the Android context used for document access.
     */
    public interface SafContext extends StorageContext {
        Context getContext2();
    }

    /**
     * SneakyThrows lets the checked StorageException thrown below leave without a throws clause.
     * Because the empty root id is swapped for the tree's own document id, getItem(getRootId())
     * returns the folder at the top of the granted tree.
     */
    @SneakyThrows
    @Override
    public StorageItem getItem(StorageContext storageContext, String itemId) {
        SafContext safContext = requireSafContext(storageContext);
        Checks.notNull(itemId, "itemId");

        if (itemId.equals("")) {
            // Convert the "root" value to the actual root document id.
            itemId = DocumentsContract.getTreeDocumentId(treeUri);
        }

        Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, itemId);
        ContentResolver contentResolver = safContext.getContext2().getContentResolver();
        // A null cursor and an empty cursor both end in StorageException, so callers never receive
        // a null item.
        Cursor cursor = contentResolver.query(uri, getProjection(), null, null, null, null);
        if (cursor == null) {
            throw new StorageException("item not found");
        }
        try {
            if (!cursor.moveToFirst()) {
                throw new StorageException("item not found");
            }

            // Only the exact directory MIME type makes a folder; any other value, including null,
            // gives a FileItem.
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE));
            if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                return new FolderItem(treeUri, cursor);
            }
            else {
                return new FileItem(treeUri, cursor);
            }
        }
        finally {
            // The item constructors already copied the row's values, so the cursor is closed on
            // every path, including the throws above.
            Checks.close(cursor);
        }
    }

    /**
     * The empty string stands for the root. getItem maps it to the tree document id, so the root
     * item reports that real id from getId rather than the empty string.
     */
    @Override
    public String getRootId() {
        return "";
    }

    /**
     * This file snapshot adds MIME type and size to the shared row fields. Each opener resolves
     * the document URI again, so an open fails with StorageException when the provider no longer
     * finds the document.
     */
    private static class FileItem extends DocumentTreeProvider.DocumentItem implements StorageFile, ParcelFileProvider {

        private final String mimeType;
        private final Long size;

        public FileItem(Uri treeUri, Cursor cursor) {
            super(treeUri, cursor);

            this.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE));
            // A null SIZE column keeps size null. getSize then reports the size as unknown, and
            // openRange skips its upper bound check.
            this.size = cursor.isNull(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE)) ? null : cursor.getLong(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE));
        }

        // Combines last modification time and size as "lastModified:size".
        @Override
        public String getVersion() {
            // An unknown part leaves its side of the colon empty. Modified time 5000 with size 42
            // gives "5000:42", an unknown size gives "5000:", and both unknown give ":".
            StringBuilder builder = new StringBuilder();
            if (getModifiedTime() != null) {
                builder.append(getModifiedTime());
            }
            builder.append(':');
            if (size != null) {
                builder.append(size);
            }
            return builder.toString();
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FILE;
        }

        @Override
        public String getContentType() {
            return mimeType;
        }

        /**
         * True because openRange seeks a file descriptor straight to the offset instead of reading
         * through the skipped bytes.
         */
        @Override
        public boolean supportsPartialRead() {
            return true;
        }

        @Override
        public Long getSize() {
            return size;
        }

        /**
         * Always false, so openThumbnail throws IllegalStateException for every thumbnailSize of
         * at least 1.
         */
        @Override
        public boolean hasThumbnail() {
            return false;
        }

        @Override
        public InputStream openInputStream(StorageContext storageContext) throws StorageException {
            SafContext safContext = asSafContext(storageContext);

            try {
                Context context = safContext.getContext2();
                // this.uri is the tree URI string from the snapshot. Parsing it and adding the
                // document id rebuilds the same document URI that the snapshot's query used.
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(this.uri), getId());
                ContentResolver contentResolver = context.getContentResolver();
                return contentResolver.openInputStream(uri);
            }
            catch (FileNotFoundException ex) {
                throw new StorageException(ex);
            }
        }

        /**
         * All argument checks run before any descriptor is opened. With size 100 and offset 90,
         * count 10 passes and count 11 fails. When size is unknown only the sign checks apply, and
         * a count running past the real end later shows up as an IOException from read.
         */
        @Override
        public InputStream openRange(StorageContext storageContext, long offset, long count) throws StorageException {
            SafContext safContext = asSafContext(storageContext);

            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }

            if (count < 0) {
                throw new IllegalArgumentException("count");
            }

            if (size != null && count > size - offset) {
                throw new IllegalArgumentException("count > size - offset");
            }

            try {
                Context context = safContext.getContext2();
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(this.uri), getId());
                ContentResolver contentResolver = context.getContentResolver();
                // The returned stream owns the descriptor and closes it in its close. If the seek
                // in the constructor fails, the descriptor is closed here before the IOException
                // is wrapped in StorageException below.
                ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "r");
                try {
                    return new ParcelFileInputStream(pfd, offset, count);
                }
                catch (IOException ex) {
                    if (pfd != null) {
                        pfd.close();
                    }
                    throw ex;
                }
            }
            catch (IOException ex) {
                throw new StorageException(ex);
            }
        }

        /**
         * Returns a read-only descriptor that the caller owns and must close. SneakyThrows carries
         * the StorageException out, since the signature declares none.
         */
        @SneakyThrows
        @Override
        public ParcelFileDescriptor openFileDescriptor(StorageContext storageContext) {
            SafContext safContext = asSafContext(storageContext);

            try {
                Context context = safContext.getContext2();
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(this.uri), getId());
                ContentResolver contentResolver = context.getContentResolver();
                return contentResolver.openFileDescriptor(uri, "r");
            }
            catch (FileNotFoundException ex) {
                throw new StorageException(ex);
            }
        }

        @SneakyThrows
        @Override
        public InputStream openThumbnail(StorageContext storageContext, int thumbnailSize) {
            SafContext safContext = asSafContext(storageContext);

            // The size is checked first, so a value below 1 reports IllegalArgumentException
            // before the thumbnail check runs.
            if (thumbnailSize < 1) {
                throw new IllegalArgumentException("thumbnailSize");
            }

            if (!hasThumbnail()) {
                throw new IllegalStateException("has no thumbnail");
            }

            try {
                Context context = safContext.getContext2();
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(this.uri), getId());
                ContentResolver contentResolver = context.getContentResolver();
                // The requested size is applied as a square bound. The resulting bitmap is encoded
                // as PNG and returned as an in-memory stream.
                Bitmap bitmap = DocumentsContract.getDocumentThumbnail(contentResolver, uri, new Point(thumbnailSize, thumbnailSize), null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                return new ByteArrayInputStream(baos.toByteArray());
            }
            catch (FileNotFoundException ex) {
                throw new StorageException(ex);
            }
        }
    }

    /**
     * This folder snapshot has no fields of its own. Its children come from a fresh query on each
     * fetchChildren call.
     */
    private static class FolderItem extends DocumentTreeProvider.DocumentItem implements Folder {

        public FolderItem(Uri treeUri, Cursor cursor) {
            super(treeUri, cursor);
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FOLDER;
        }

        @Override
        public List getChildren(StorageContext storageContext) {
            return Children.list(this, storageContext);
        }

        @SneakyThrows
        @Override
        public List fetchChildren(StorageContext storageContext) {
            // The child query combines the tree URI with this folder's document id, and each child
            // keeps that same tree URI, so children can be resolved and listed in turn. A folder
            // with no children yields an empty list, and a null cursor yields StorageException.
            Context context = asSafContext(storageContext).getContext2();
            Uri uri = Uri.parse(this.uri);
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, getId());
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(childrenUri, getProjection(), null, null, null);
            if (cursor == null) {
                throw new StorageException("children not found");
            }
            try {
                List children = new ArrayList<>();
                // moveToNext starts before the first row. Each item is built while the cursor sits
                // on its row, because the constructors read the current row.
                while (cursor.moveToNext()) {
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE));
                    if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                        children.add(new FolderItem(uri, cursor));
                    }
                    else {
                        children.add(new FileItem(uri, cursor));
                    }
                }
                return children;
            }
            finally {
                Checks.close(cursor);
            }
        }
    }

    /**
     * This row snapshot is shared by files and folders. The tree URI is kept as a string because
     * android.net.Uri is not Serializable, while StorageItem must be. The flags are frozen at
     * query time, so canDelete and canRename reflect the row as it was read.
     */
    private abstract static class DocumentItem implements StorageItem {

        protected final String uri;
        private final String documentId;
        private final String displayName;
        private final Long lastModified;
        private final int flags;

        public DocumentItem(Uri treeUri, Cursor cursor) {
            this.uri = treeUri.toString();

            this.documentId = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
            this.displayName = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
            // A null LAST_MODIFIED column stays null instead of becoming 0, so getModifiedTime and
            // getVersion can report the time as unknown.
            this.lastModified = cursor.isNull(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED)) ? null :
                    cursor.getLong(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED));
            // FLAGS is a bit set, and canDelete and canRename each test one bit of it.
            this.flags = cursor.getInt(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_FLAGS));
        }

        @Override
        public Long getModifiedTime() {
            return lastModified;
        }

        @Override
        public String getName() {
            return displayName;
        }

        @Override
        public String getId() {
            return documentId;
        }

        @Override
        public boolean canDelete() {
            return (flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0;
        }

        /**
         * Refuses with IllegalStateException before any provider call when the snapshot lacks the
         * delete flag. A false result from deleteDocument and a missing document both become
         * StorageException.
         */
        @SneakyThrows
        @Override
        public void delete(StorageContext storageContext) {
            SafContext safContext = asSafContext(storageContext);

            if (!canDelete()) {
                throw new IllegalStateException("delete not supported");
            }

            try {
                Context context = safContext.getContext2();
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(this.uri), getId());
                ContentResolver contentResolver = context.getContentResolver();

                if (!DocumentsContract.deleteDocument(contentResolver, uri)) {
                    throw new StorageException("delete failed");
                }
            }
            catch (FileNotFoundException ex) {
                throw new StorageException(ex);
            }
        }

        @Override
        public boolean canRename() {
            return (flags & DocumentsContract.Document.FLAG_SUPPORTS_RENAME) != 0;
        }

        /**
         * This item is left unchanged. The provider renames the document, then the URI returned by
         * renameDocument is queried again, and a new item is built from that row rather than from
         * this item's id.
         */
        @SneakyThrows
        @Override
        public StorageItem rename(StorageContext storageContext, String desiredName) {
            SafContext safContext = asSafContext(storageContext);
            Checks.notNull(desiredName, "desiredName");

            if (!canRename()) {
                throw new IllegalStateException("rename not supported");
            }

            try {
                Context context = safContext.getContext2();
                // treeUri is parsed from the field before the local uri below shadows it, so the
                // new item receives the tree URI and not the document URI.
                Uri treeUri = Uri.parse(uri);
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, getId());
                ContentResolver contentResolver = context.getContentResolver();
                uri = DocumentsContract.renameDocument(contentResolver, uri, desiredName);
                // A null or empty cursor here gives StorageException even though the rename itself
                // has already taken effect.
                Cursor cursor = contentResolver.query(uri, getProjection(), null, null, null);
                if (cursor == null) {
                    throw new StorageException("unexpected error");
                }
                try {
                    if (!cursor.moveToFirst()) {
                        throw new StorageException("unexpected error");
                    }

                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE));
                    if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                        return new FolderItem(treeUri, cursor);
                    }
                    else {
                        return new FileItem(treeUri, cursor);
                    }
                }
                finally {
                    Checks.close(cursor);
                }
            }
            catch (FileNotFoundException ex) {
                throw new StorageException(ex);
            }
        }
    }

    /**
     * Stream over a descriptor positioned at offset that returns at most count bytes, tracking
     * what is left in remaining. It owns the descriptor, and close closes it.
     */
    private static class ParcelFileInputStream extends InputStream {

        private final ParcelFileDescriptor descriptor;
        private long remaining;

        public ParcelFileInputStream(ParcelFileDescriptor pfd, long offset, long count) throws IOException {
            if (pfd == null) {
                throw new NullPointerException("pfd");
            }

            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }

            if (count < 0) {
                throw new IllegalArgumentException("count");
            }

            try {
                this.descriptor = pfd;

                // lseek returns the new position, so any value other than offset means the seek
                // did not land where asked. Errno failures also surface as IOException.
                if (android.system.Os.lseek(pfd.getFileDescriptor(), offset, android.system.OsConstants.SEEK_SET) != offset) {
                    throw new IOException("unexpected lseek failure");
                }

                this.remaining = count;
            }
            catch (ErrnoException ex) {
                throw new IOException(ex);
            }
        }

        @Override
        public int available() {
            return (int) (remaining & (long) Integer.MAX_VALUE);
        }

        @Override
        public void close() throws IOException {
            descriptor.close();
        }

        @Override
        public int read() throws IOException {
            // Masking with 0xFF maps a byte such as -1 to 255, so real data never collides with
            // the -1 end-of-stream result.
            byte [] oneByte = new byte[1];
            if (read(oneByte, 0, 1) != -1) {
                return ((int) oneByte[0]) & 0xFF;
            }
            return -1;
        }

        /**
         * Reads up to <code>length</code> bytes of data from this stream into
         * the byte array <code>buffer</code> starting at the offset
         * <code>offset</code>.
         * <p>
         * If <code>offset</code> is negative, or <code>length</code> is
         * negative, or the sum of <code>offset</code> and <code>length</code> is
         * greater than the size of the array, then an <code>IndexOutOfBoundsException</code> is thrown.
         * <p>
         * Less than <code>length</code> bytes may be read.
         *
         * @param buffer the byte array into which data is written.
         * @param offset the offset at which to start writing the read bytes.
         * @param length the maximum number of bytes to read.
         * @return number of bytes read or -1 if the end of the stream has been
         * reached.
         */
        @Override
        public int read(byte [] buffer, int offset, int length) throws IOException {
            Checks.notNull(buffer, "buffer");

            // Bounds checks.
            if (offset < 0) {
                throw new IndexOutOfBoundsException();
            }
            if (length < 0) {
                throw new IndexOutOfBoundsException();
            }
            if (length > buffer.length - offset) {
                throw new IndexOutOfBoundsException();
            }

            /*
             * The read is limited to the number of bytes that remain in the
             * stream.  If there is nothing left to read, then signal that the
             * EOF has been reached.
             */
            if (remaining <= 0) {
                return -1;
            }
            // This caps the read so the stream never returns bytes past offset plus count. For
            // example, with 5 bytes remaining and a length of 8, only 5 are requested.
            if (length > remaining) {
                // The cast is ok because we know remaining is less than the maximum int.
                length = (int) remaining;
            }

            // The wrapped buffer spans exactly buffer[offset] through buffer[offset + length - 1],
            // so Os.read writes only into that window.
            ByteBuffer bb = ByteBuffer.wrap(buffer, offset, length);
            int total = 0;
            try {
                int bytesRead = android.system.Os.read(descriptor.getFileDescriptor(), bb);
                // Zero bytes for a non-zero request means the file ended before count bytes were
                // delivered, as when count reached past the real end. A request of length 0 simply
                // returns 0.
                if (length != 0 && bytesRead == 0) {
                    throw new IOException("unexpected end of stream");
                }
                // This will either throw ErrnoException or return number of read bytes.
                total += bytesRead;
            }
            catch (ErrnoException ex) {
                throw new IOException(ex);
            }

            // Correct the remaining bytes counter
            remaining -= total;

            return total;
        }
    }
}
