package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Android's MediaStore provider (authority "media", absent under Robolectric): the
 * real files below Environment.getExternalStorageDirectory(), on the volume "external_primary".
 * Serves the collections content://media/VOLUME/{images,audio,video}/media[/ID] and
 * content://media/VOLUME/file[/ID]: queries with no selection or one "COLUMN = ?", opening a file,
 * renaming through an update of _display_name, and delete. Ids are given out in path order the first
 * time a file is seen and follow it through a rename.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String VOLUME = "external_primary";
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    private final Map<String, Long> ids = new TreeMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized List<File> scan() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            if (!ids.containsKey(file.getAbsolutePath())) {
                ids.put(file.getAbsolutePath(), nextId++);
            }
        }
        return files;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static int mediaTypeOf(File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (mimeType == null) {
            return FileColumns.MEDIA_TYPE_NONE;
        } else if (mimeType.startsWith("image/")) {
            return FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mimeType.startsWith("audio/")) {
            return FileColumns.MEDIA_TYPE_AUDIO;
        } else if (mimeType.startsWith("video/")) {
            return FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mimeType.startsWith("text/") || mimeType.equals("application/pdf")) {
            return FileColumns.MEDIA_TYPE_DOCUMENT;
        }
        return FileColumns.MEDIA_TYPE_NONE;
    }

    /**
     * The media type a collection URI is limited to, or -1 for the files collection.
     */
    private static int collectionType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && segments.get(1).equals("file")) {
            return -1;
        }
        if (segments.size() >= 3 && segments.get(2).equals("media")) {
            switch (segments.get(1)) {
                case "images":
                    return FileColumns.MEDIA_TYPE_IMAGE;
                case "audio":
                    return FileColumns.MEDIA_TYPE_AUDIO;
                case "video":
                    return FileColumns.MEDIA_TYPE_VIDEO;
            }
        }
        throw new IllegalArgumentException("unknown URI " + uri);
    }

    private static Long idIn(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        return last.matches("\\d+") ? Long.valueOf(last) : null;
    }

    private Object valueOf(File file, String column) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return ids.get(file.getAbsolutePath());
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return file.getName();
            case MediaStore.MediaColumns.DATE_MODIFIED:
                return file.lastModified() / 1000;
            case MediaStore.MediaColumns.SIZE:
                return file.length();
            case MediaStore.MediaColumns.BUCKET_ID:
                return file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.MediaColumns.VOLUME_NAME:
                return VOLUME;
            case MediaStore.MediaColumns.DATA:
                return file.getAbsolutePath();
            case FileColumns.MEDIA_TYPE:
                return mediaTypeOf(file);
            default:
                throw new IllegalArgumentException("unknown column " + column);
        }
    }

    /**
     * The files of the collection that the URI's id and the selection pick.
     */
    private List<File> select(Uri uri, String selection, String[] selectionArgs) {
        int type = collectionType(uri);
        Long id = idIn(uri);
        // "COLUMN = ?", or several joined by AND, one argument each
        List<String> columns = new ArrayList<>();
        if (selection != null) {
            // Only selections made of COLUMN = ? parts joined by AND, one argument each, are taken
            // and anything else throws; the real MediaStore accepts any SQL WHERE clause.
            for (String part : selection.split("(?i)\\bAND\\b")) {
                Matcher matcher = EQUALS.matcher(part);
                if (!matcher.matches()) {
                    throw new IllegalArgumentException("unsupported selection " + selection);
                }
                columns.add(matcher.group(1));
            }
            if (selectionArgs == null || selectionArgs.length != columns.size()) {
                throw new IllegalArgumentException("unsupported selection " + selection);
            }
        }
        List<File> result = new ArrayList<>();
        files:
        for (File file : scan()) {
            if (type != -1 && mediaTypeOf(file) != type) {
                continue;
            }
            if (id != null && !id.equals(ids.get(file.getAbsolutePath()))) {
                continue;
            }
            for (int i = 0; i < columns.size(); i++) {
                if (!String.valueOf(valueOf(file, columns.get(i))).equals(selectionArgs[i])) {
                    continue files;
                }
            }
            result.add(file);
        }
        return result;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // A null projection gives only _ID and the display name here, where a ContentProvider
        // returns all columns, and sortOrder is ignored, so rows come in scan order rather than
        // sorted.
        String[] columns = projection != null ? projection
                : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : select(uri, selection, selectionArgs)) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                row.add(column, valueOf(file, column));
            }
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = idIn(uri) != null ? select(uri, null, null) : new ArrayList<>();
        if (files.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files.get(0), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // Only a rename through the display name alone can be updated here; the real MediaStore
        // also updates other columns, such as IS_PENDING or RELATIVE_PATH.
        if (name == null || values.size() != 1) {
            throw new IllegalArgumentException("only " + MediaStore.MediaColumns.DISPLAY_NAME + " can be updated");
        }
        int count = 0;
        for (File file : select(uri, selection, selectionArgs)) {
            File renamed = new File(file.getParentFile(), name);
            if (!renamed.exists() && file.renameTo(renamed)) {
                ids.put(renamed.getAbsolutePath(), ids.remove(file.getAbsolutePath()));
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : select(uri, selection, selectionArgs)) {
            if (file.delete()) {
                ids.remove(file.getAbsolutePath());
                count++;
            }
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert always throws here, whereas the real MediaStore adds a row and returns its item
        // URI.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, unlike the real MediaStore, which reports types for its
        // collections and items.
        return null;
    }
}
