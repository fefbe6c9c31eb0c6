/*
 * Serves the files under the external storage folder as documents with ids of the form
 * primary:relative/path, and answers queries, opens, renames and deletes directly on those files.
 */
package host;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Stands in for Android's external-storage DocumentsProvider (absent under Robolectric): the
 * document tree over the real files of Environment.getExternalStorageDirectory(). Document ids are
 * "primary:" plus the path below that folder. Register it with a ProviderInfo that is exported,
 * grants URI permissions and is guarded by MANAGE_DOCUMENTS, as DocumentsProvider requires.
 */
public class ExternalStorageDocumentsProvider extends DocumentsProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT_ID = "primary";

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File base() {
        return Environment.getExternalStorageDirectory();
    }

    private static File fileFor(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(ROOT_ID + ":")) {
            throw new FileNotFoundException(documentId);
        }
        String path = documentId.substring(ROOT_ID.length() + 1);
        File file = path.isEmpty() ? base() : new File(base(), path);
        if (!file.exists()) {
            throw new FileNotFoundException(documentId);
        }
        return file;
    }

    private static String documentIdFor(File file) {
        String path = file.getAbsolutePath().substring(base().getAbsolutePath().length());
        return ROOT_ID + ":" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static void addRow(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentIdFor(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        // Every row, including directories and the storage root, offers only rename and delete;
        // the platform provider also marks writable files FLAG_SUPPORTS_WRITE and writable folders
        // FLAG_DIR_SUPPORTS_CREATE.
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_RENAME | Document.FLAG_SUPPORTS_DELETE);
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        if (file.isDirectory()) {
            row.add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
        } else {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            row.add(Document.COLUMN_MIME_TYPE, mimeType != null ? mimeType : "application/octet-stream");
            row.add(Document.COLUMN_SIZE, file.length());
        }
    }

    private static String[] orDefault(String[] projection, String... columns) {
        return projection != null ? projection : columns;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(orDefault(projection, Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID,
                Root.COLUMN_TITLE, Root.COLUMN_FLAGS));
        // The one root carries only FLAG_SUPPORTS_IS_CHILD, without the create and search flags
        // that the platform's primary root has.
        cursor.newRow()
                .add(Root.COLUMN_ROOT_ID, ROOT_ID)
                .add(Root.COLUMN_DOCUMENT_ID, documentIdFor(base()))
                .add(Root.COLUMN_TITLE, "Internal storage")
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_IS_CHILD);
        return cursor;
    }

    private static String[] documentProjection(String[] projection) {
        return orDefault(projection, Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE);
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(documentProjection(projection));
        addRow(cursor, fileFor(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(documentProjection(projection));
        File[] children = fileFor(parentDocumentId).listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                addRow(cursor, child);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        String parent = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
        return documentId.startsWith(parent);
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = fileFor(documentId);
        File renamed = new File(file.getParentFile(), displayName);
        if (renamed.exists() || !file.renameTo(renamed)) {
            throw new IllegalStateException("rename failed: " + documentId);
        }
        return documentIdFor(renamed);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!fileFor(documentId).delete()) {
            throw new IllegalStateException("delete failed: " + documentId);
        }
    }
}
