/*
 * Exposes one Android MediaStore collection (audio, images, video or documents) as a read-mostly
 * folder tree for a StorageProvider. Item IDs are "" for the root, "bucket:<n>" for a bucket
 * folder on API 29+, and a decimal media row ID for a file. getItem parses an ID and queries the
 * ContentResolver. RootFolder lists either bucket folders or files, BucketFolder lists the files
 * of one bucket, and MediaFile streams data, with ranged reads going through PfdInputStream over a
 * seeked file descriptor. Every operation needs the nested StorageContext for its Android Context,
 * and static helpers pick the content URI, projection and type filter for each media type.
 */
package mediastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;
import storage.Checks;
import storage.Children;
import storage.StorageException;
import storage.StorageProvider;

public class MediaStoreStorage implements StorageProvider {

    /**
     * rootName is used only as the display name of the root folder.
     */
    public MediaStoreStorage(MediaType mediaStoreType, String rootName) {
        Checks.notNull(mediaStoreType, "mediaStoreType");
        Checks.notNull(rootName, "rootName");

        // Documents use the Files collection filtered by media type, and this provider accepts
        // them only on API 30 and above.
        if (mediaStoreType == MediaType.Documents && Build.VERSION.SDK_INT < 30) {
            throw new IllegalArgumentException("mediaStoreType");
        }

        this.mediaStoreType = mediaStoreType;
        this.rootName = rootName;
    }

    @Override
    public String getRootId() {
        // The empty string marks the root; it matches RootFolder.getId and the check in getItem.
        return "";
    }

    @Override
    public StorageItem getItem(StorageProvider.StorageContext storageContext, String itemId) {
        StorageContext scx = toStorageContext(storageContext);
        Checks.notNull(itemId, "itemId");

        final StorageItem item;
        if (itemId.equals("")) {
            item = new RootFolder(mediaStoreType, rootName);
        } else {
            Context context = scx.getContext();

            // Below API 29 the projection has no bucket columns and bucket folders are never
            // created, so every non-empty ID is parsed as a media ID.
            if (Build.VERSION.SDK_INT < 29) {
                long mediaId = Long.parseLong(itemId);
                item = MediaFile.fromId(context, mediaStoreType, mediaId);
            } else { // SDK29+
                if (itemId.startsWith("bucket:")) {
                    long bucketId = Long.parseLong(itemId.substring("bucket:".length()));
                    item = BucketFolder.fromBucket(context, mediaStoreType, bucketId);
                } else {
                    long mediaId = Long.parseLong(itemId);
                    item = MediaFile.fromId(context, mediaStoreType, mediaId);
                }
            }
        }

        return item;
    }

    /**
     * Immutable snapshot of one MediaStore row. Name, size and time are read once at construction,
     * while file data is opened through the ContentResolver by row ID.
     */
    private static class MediaFile implements StorageItem, StorageFile {

        /**
         * The cursor must be positioned on a row whose columns include this class's projection.
         * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent.
         */
        public MediaFile(MediaType mediaType, Cursor cursor) {
            this.mediaType = mediaType;
            mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            // MediaStore stores seconds, and multiplying by 1000 gives milliseconds, so 12 becomes
            // 12000.
            dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")) * 1000;
            size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

            // Below API 29 the projection includes DATA, the file path, whose last segment serves
            // as the name, and there is no volume column.
            if (Build.VERSION.SDK_INT < 29) {
                if (cursor.isNull(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))) {
                    // fallback if display name is null
                    displayName = new File(cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DATA))).getName();
                } else {
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                }

                // A null volume makes getContentUri fall back to the external volume.
                volumeName = null;
            } else { // SDK29+
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                // intern() makes rows from the same volume share one String instance.
                volumeName = cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.MediaColumns.VOLUME_NAME)).intern();
            }
        }

        @SneakyThrows
        public static MediaFile fromId(Context context, MediaType mediaType, long mediaId) {
            ContentResolver cr = context.getContentResolver();

            Cursor cursor = cr.query(
                getContentUri(mediaType, null),
                getProjection(mediaType),
                BaseColumns._ID + " = ? ",
                new String[] { String.valueOf(mediaId) },
                null);

            if (cursor == null) {
                throw new StorageException("item not found");
            }

            try {
                // Only the first matching row is read.
                if (!cursor.moveToNext()) {
                    throw new StorageException("item not found");
                }

                return new MediaFile(mediaType, cursor);
            } finally {
                Checks.close(cursor);
            }
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FILE;
        }

        @Override
        public String getId() {
            // The decimal row ID, which getItem parses back with Long.parseLong.
            return String.valueOf(mediaId);
        }

        @Override
        public Long getModifiedTime() {
            return dateModified;
        }

        @Override
        public String getName() {
            return displayName;
        }

        @Override
        public String getContentType() {
            // The projection has no MIME column, so the content type is reported as unknown.
            return null;
        }

        @Override
        public Long getSize() {
            return size;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public boolean canDelete() {
            // Deletion is offered only below API 29.
            return Build.VERSION.SDK_INT < 29;
        }

        @Override
        public boolean supportsPartialRead() {
            // Partial reads are served by openRange, which seeks a file descriptor to the
            // requested offset.
            return true;
        }

        @Override
        public boolean hasThumbnail() {
            return false;
        }

        @Override
        public String getVersion() {
            // Changes whenever the modification time or the size changes; for example, time 12000
            // and size 345 give "12000:345".
            return dateModified + ":" + size;
        }

        @Override
        public InputStream openThumbnail(StorageProvider.StorageContext storageContext, int size) {
            throw new IllegalStateException("has no thumbnail");
        }

        @Override
        public InputStream openInputStream(StorageProvider.StorageContext storageContext) throws StorageException {
            StorageContext scx = toStorageContext(storageContext);

            try {
                ContentResolver cr = scx.getContext().getContentResolver();
                return cr.openInputStream(ContentUris.withAppendedId(getContentUri(mediaType, null), mediaId));
            } catch (FileNotFoundException ex) {
                throw new StorageException(ex);
            }
        }

        @Override
        @SneakyThrows
        public StorageItem rename(StorageProvider.StorageContext storageContext, String desiredName) {
            StorageContext scx = toStorageContext(storageContext);
            Checks.notNull(desiredName, "desiredName");

            ContentResolver cr = scx.getContext().getContentResolver();
            ContentValues updateValues = new ContentValues();

            updateValues.put(MediaStore.MediaColumns.DISPLAY_NAME, desiredName);

            int updated = cr.update(
                ContentUris.withAppendedId(getContentUri(mediaType, volumeName), mediaId),
                updateValues, null, null);

            if (updated != 1) {
                throw new StorageException("updated failed");
            }

            // The re-query uses the external-volume URI, the same one fromId uses.
            Cursor cursor = cr.query(
                getContentUri(mediaType, null),
                getProjection(mediaType),
                BaseColumns._ID + " = ? ",
                new String[] { String.valueOf(mediaId) },
                null);

            if (cursor == null) {
                throw new StorageException("unexpected error");
            }

            try {
                if (!cursor.moveToNext()) {
                    throw new StorageException("unexpected error");
                }

                return new MediaFile(mediaType, cursor);
            } finally {
                Checks.close(cursor);
            }
        }

        @Override
        public InputStream openRange(StorageProvider.StorageContext storageContext, long offset, long count) throws StorageException {
            StorageContext scx = toStorageContext(storageContext);

            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }

            if (count < 0) {
                throw new IllegalArgumentException("count");
            }

            if (count > size - offset) {
                throw new IllegalArgumentException("count > size - offset");
            }

            try {
                ContentResolver cr = scx.getContext().getContentResolver();
                // The descriptor is opened read-only, and PfdInputStream takes ownership and
                // closes it. If the resolver returns null, the constructor throws
                // NullPointerException.
                ParcelFileDescriptor pfd = cr.openFileDescriptor(ContentUris.withAppendedId(getContentUri(mediaType, null), mediaId), "r");
                return new PfdInputStream(pfd, offset, count);
            } catch (IOException ex) {
                throw new StorageException(ex);
            }
        }

        @Override
        @SneakyThrows
        public void delete(StorageProvider.StorageContext storageContext) {
            StorageContext scx = toStorageContext(storageContext);

            ContentResolver cr = scx.getContext().getContentResolver();

            if (cr.delete(ContentUris.withAppendedId(getContentUri(mediaType, null), mediaId), null, null) != 1) {
                throw new StorageException("delete failed");
            }
        }

        private final MediaType mediaType;
        private final long mediaId;
        private final long dateModified;
        private final long size;
        private final String displayName;
        private final String volumeName;
    }

    /**
     * InputStream limited to a window of count bytes starting at offset in a file descriptor. It
     * owns the descriptor, and close releases it.
     */
    private static class PfdInputStream extends InputStream {

        public PfdInputStream(ParcelFileDescriptor pfd, long offset, long count) throws IOException {
            if (pfd == null) {
                throw new NullPointerException("pfd");
            }

            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }

            if (count < 0) {
                throw new IllegalArgumentException("count");
            }

            // Ownership passes to this stream only after a successful seek. Until then, the
            // finally block closes the descriptor on every failure path inside the try.
            boolean positioned = false;

            try {
                this.pfd = pfd;
                // SEEK_SET positions absolutely, so a correct result equals offset exactly.
                long seek = Os.lseek(pfd.getFileDescriptor(), offset, OsConstants.SEEK_SET);

                if (seek != offset) {
                    // sanity check failure
                    throw new IOException("unexpected lseek failure");
                }

                // remaining counts the bytes left in the window; with count 0 the first read
                // returns -1.
                this.remaining = count;
                positioned = true;
            } catch (ErrnoException ex) {
                throw new IOException(ex);
            } finally {
                if (!positioned) {
                    pfd.close();
                }
            }
        }

        @Override
        public int available() {
            // Keeps the low 31 bits so the int is never negative; for windows under 2 GiB this
            // equals remaining.
            return (int)(remaining & 0x7fffffffL);
        }

        @Override
        public void close() throws IOException {
            pfd.close();
        }

        @Override
        public int read() throws IOException {
            byte[] buffer = new byte[1];
            int bytesRead = read(buffer, 0, 1);

            if (bytesRead != -1) {
                return buffer[0] & 0xff;
            }

            return -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            Checks.notNull(buffer, "buffer");

            if (offset < 0) {
                throw new IndexOutOfBoundsException();
            }

            if (length < 0) {
                throw new IndexOutOfBoundsException();
            }

            if (length > buffer.length - offset) {
                throw new IndexOutOfBoundsException();
            }

            long remaining = this.remaining;

            if (remaining > 0) {
                if (length > remaining) {
                    // The cast is exact here because remaining is below length, which is an int.
                    length = (int)remaining;
                }

                // wrap sets position to offset and limit to offset + length, so Os.read fills only
                // that slice.
                ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, length);
                int bytesRead;

                try {
                    bytesRead = Os.read(pfd.getFileDescriptor(), byteBuffer);
                } catch (ErrnoException ex) {
                    throw new IOException(ex);
                }

                // A zero-length request may legitimately return 0, so only a non-empty request
                // that gets 0 bytes counts as a shortfall.
                if (length != 0 && bytesRead == 0) {
                    // the data ended before the requested range was read
                    throw new IOException("unexpected end of stream");
                }

                // bytesRead never exceeds the ByteBuffer's limit of length bytes, which is at most
                // remaining, so remaining stays non-negative.
                this.remaining -= bytesRead;
                return bytesRead;
            } else {
                return -1;
            }
        }

        private final ParcelFileDescriptor pfd;
        private long remaining;
    }

    /**
     * Virtual folder for one MediaStore bucket, identified by BUCKET_ID. It is created only on API
     * 29+, by getItem or by RootFolder's bucket listing.
     */
    private static class BucketFolder implements StorageItem, Folder {

        public BucketFolder(MediaType mediaType, long bucketId, String bucketName) {
            this.mediaType = mediaType;
            this.bucketId = bucketId;
            this.bucketName = bucketName;
        }

        @SneakyThrows
        public static BucketFolder fromBucket(Context context, MediaType mediaType, long bucketId) {
            Cursor cursor = context.getContentResolver().query(
                getContentUri(mediaType, null),
                getProjection(mediaType),
                MediaStore.MediaColumns.BUCKET_ID + " = ? ",
                new String[] { String.valueOf(bucketId) },
                null);

            if (cursor == null) {
                throw new StorageException("item not found");
            }

            try {
                if (!cursor.moveToNext()) {
                    throw new StorageException("item not found");
                }

                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));

                return new BucketFolder(mediaType, bucketId, bucketName);
            } finally {
                Checks.close(cursor);
            }
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FOLDER;
        }

        @Override
        public boolean canDelete() {
            return false;
        }

        @Override
        public String getId() {
            // For example, bucket 42 gives "bucket:42", which getItem recognizes by its prefix.
            return "bucket:" + bucketId;
        }

        @Override
        public Long getModifiedTime() {
            // A bucket is not a row, so it has no modification time.
            return null;
        }

        @Override
        public String getName() {
            return bucketName;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public List fetchChildren(StorageProvider.StorageContext storageContext) {
            StorageContext scx = toStorageContext(storageContext);
            ContentResolver cr = scx.getContext().getContentResolver();

            List<StorageItem> items = new ArrayList<>();

            String selection = MediaStore.MediaColumns.BUCKET_ID + " = ? ";
            String[] selectionArgs = new String[] { String.valueOf(bucketId) };
            String typeSelection = getSelection(mediaType);

            if (typeSelection != null) {
                // The base selection ends with a space, so "AND" joins without further padding.
                selection += "AND " + typeSelection;
                // Argument order must match placeholder order: bucket ID first, then the type
                // value from getSelectionArgs.
                selectionArgs = new String[] { selectionArgs[0], getSelectionArgs(mediaType)[0] };
            }

            Cursor cursor = cr.query(
                getContentUri(mediaType, null),
                getProjection(mediaType),
                selection,
                selectionArgs,
                null);

            // A null cursor yields an empty listing rather than an error.
            if (cursor == null) {
                return items;
            }

            try {
                while (cursor.moveToNext()) {
                    MediaFile file = new MediaFile(mediaType, cursor);
                    items.add(file);
                }
            } finally {
                Checks.close(cursor);
            }

            return items;
        }

        @Override
        public List getChildren(StorageProvider.StorageContext storageContext) {
            return Children.list(this, storageContext);
        }

        @Override
        public StorageItem rename(StorageProvider.StorageContext storageContext, String desiredName) {
            // Matches canRename returning false.
            throw new IllegalStateException("rename not supported");
        }

        @Override
        public void delete(StorageProvider.StorageContext storageContext) {
            // Matches canDelete returning false.
            throw new IllegalStateException("delete not supported");
        }

        private final MediaType mediaType;
        private final long bucketId;
        private final String bucketName;
    }

    /**
     * Top folder of the tree, with ID "" and the configured root name. Its children are bucket
     * folders or files, depending on API level and context.
     */
    private static class RootFolder implements StorageItem, Folder {

        public RootFolder(MediaType mediaType, String rootName) {
            this.mediaType = mediaType;
            this.rootName = rootName;
        }

        @Override
        public String getId() {
            return "";
        }

        @Override
        public String getName() {
            return rootName;
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FOLDER;
        }

        @Override
        public boolean canDelete() {
            return false;
        }

        @Override
        public Long getModifiedTime() {
            return null;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public List getChildren(StorageProvider.StorageContext storageContext) {
            return Children.list(this, storageContext);
        }

        /**
         * Deduplication key for bucket folders. Equality and hash use only bucketId, so rows that
         * share a bucket ID collapse into one key. Because Set.add leaves an existing element in
         * place, the first row's name is kept.
         */
        private static class BucketKey {
            private BucketKey(long bucketId, String bucketName) {
                this.bucketId = bucketId;
                this.bucketName = bucketName;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }

                if (o == null || getClass() != o.getClass()) {
                    return false;
                }

                BucketKey key = (BucketKey)o;
                return bucketId == key.bucketId;
            }

            @Override
            public int hashCode() {
                return Objects.hash(bucketId);
            }

            public final long bucketId;
            public final String bucketName;
        }

        @Override
        public List fetchChildren(StorageProvider.StorageContext storageContext) {
            StorageContext scx = toStorageContext(storageContext);
            ContentResolver cr = scx.getContext().getContentResolver();

            List<StorageItem> items = new ArrayList<>();

            Cursor cursor = cr.query(
                getContentUri(mediaType, null),
                getProjection(mediaType),
                getSelection(mediaType),
                getSelectionArgs(mediaType),
                null);

            if (cursor == null) {
                return items;
            }

            try {
                if (Build.VERSION.SDK_INT >= 29 && scx.supportsBuckets()) {
                    // one folder per distinct bucket id
                    BucketCache.prepare();

                    Set<BucketKey> buckets = ArraySetFactory.newArraySet();
                    // Both bucket columns are part of the API 29+ projection, so getColumnIndex
                    // finds them here.
                    int bucketId = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                    int bucketName = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);

                    while (cursor.moveToNext()) {
                        buckets.add(new BucketKey(cursor.getLong(bucketId), cursor.getString(bucketName)));
                    }

                    for (BucketKey key : buckets) {
                        items.add(new BucketFolder(mediaType, key.bucketId, key.bucketName));
                    }
                } else {
                    // fails early if the display name column is missing
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);

                    while (cursor.moveToNext()) {
                        // Both branches do the same thing, because the MediaFile constructor
                        // handles the differences between API levels itself.
                        if (Build.VERSION.SDK_INT < 29) {
                            MediaFile file = new MediaFile(mediaType, cursor);
                            items.add(file);
                        } else { // SDK29+
                            MediaFile file = new MediaFile(mediaType, cursor);
                            items.add(file);
                        }
                    }
                }
            } finally {
                Checks.close(cursor);
            }

            return items;
        }

        @Override
        public StorageItem rename(StorageProvider.StorageContext storageContext, String desiredName) {
            throw new IllegalStateException("rename not supported");
        }

        @Override
        public void delete(StorageProvider.StorageContext storageContext) {
            throw new IllegalStateException("delete not supported");
        }

        private final MediaType mediaType;
        private final String rootName;
    }

    /**
     * Documents are accepted only on API 30+ (see the constructor) and are read from the Files
     * collection, filtered to document rows.
     */
    public enum MediaType {
        Audio,
        Images,
        Video,
        Documents
    }

    /**
     * Context required by every operation here: getContext supplies the ContentResolver, and
     * supportsBuckets chooses between the bucket view and the flat root listing.
     */
    public interface StorageContext extends StorageProvider.StorageContext {
        Context getContext();
        boolean supportsBuckets();
    }

    /**
     * These package-level wrappers give the nested item classes access to the private per-type
     * helpers below.
     */
    static StorageContext toStorageContext(StorageProvider.StorageContext storageContext) {
        return requireStorageContext(storageContext);
    }

    static Uri getContentUri(MediaType mediaType, String volumeName) {
        return contentUriFor(mediaType, volumeName);
    }

    static String[] getProjection(MediaType mediaType) {
        return projectionFor(mediaType);
    }

    static String getSelection(MediaType mediaType) {
        return selectionFor(mediaType);
    }

    static String[] getSelectionArgs(MediaType mediaType) {
        return selectionArgsFor(mediaType);
    }

    /**
     * A null context fails in Checks.notNull, and a StorageContext of any other type fails with
     * IllegalArgumentException.
     */
    private static StorageContext requireStorageContext(StorageProvider.StorageContext storageContext) {
        Checks.notNull(storageContext, "storageContext");

        if (storageContext instanceof StorageContext) {
            return (StorageContext)storageContext;
        } else {
            throw new IllegalArgumentException("MediaStoreStorageContext is required");
        }
    }

    /**
     * Below API 29 the fixed external URI is used and volumeName is ignored. From API 29 the URI
     * is built for the named volume, or the external volume when it is null. Documents skip the
     * API check because the constructor admits them only on API 30+.
     */
    private static Uri contentUriFor(MediaType mediaType, String volumeName) {
        Uri baseContentUri;

        switch (mediaType) {
            case Audio:
                baseContentUri = Build.VERSION.SDK_INT < 29 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Audio.Media.getContentUri(volumeName != null ? volumeName : MediaStore.VOLUME_EXTERNAL);
                break;

            case Images:
                baseContentUri = Build.VERSION.SDK_INT < 29 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Images.Media.getContentUri(volumeName != null ? volumeName : MediaStore.VOLUME_EXTERNAL);
                break;

            case Video:
                baseContentUri = Build.VERSION.SDK_INT < 29 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Video.Media.getContentUri(volumeName != null ? volumeName : MediaStore.VOLUME_EXTERNAL);
               break;

            case Documents:
                baseContentUri = MediaStore.Files.getContentUri(volumeName != null ? volumeName : MediaStore.VOLUME_EXTERNAL);
                break;

            default:
                // Unreachable while the switch covers all four MediaType values.
                throw new AssertionError();
        }

        return baseContentUri;
    }

    /**
     * Every type gets the same shared array instance, so a change by one caller would affect all
     * later queries.
     */
    private static String[] projectionFor(MediaType mediaType) {
        switch (mediaType) {
            case Audio:
            case Images:
            case Video:
            case Documents:
                return PROJECTIONS;

            default:
                throw new AssertionError();
        }
    }

    /**
     * Only Documents need a filter, because the Files collection holds rows of every media kind.
     * The other collections are already limited to one kind.
     */
    private static String selectionFor(MediaType mediaType) {
        switch (mediaType) {
            case Audio:
            case Images:
            case Video:
                return null;

            case Documents:
                return MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? ";

            default:
                throw new AssertionError();
        }
    }

    /**
     * A single value for the single placeholder; BucketFolder.fetchChildren reads element 0.
     */
    private static String[] selectionArgsFor(MediaType mediaType) {
        switch (mediaType) {
            case Audio:
            case Images:
            case Video:
                return null;

            case Documents:
                return new String[] { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT) };

            default:
                throw new AssertionError();
        }
    }

    /**
     * Chooses the collection, URI and filter for every item this provider creates.
     */
    private final MediaType mediaStoreType;
    private final String rootName;

    /**
     * Assigned once, in the static initializer, according to the running API level.
     */
    private static String[] PROJECTIONS;

    static {
        // API 29+ adds the bucket columns used for grouping and the volume column that MediaFile
        // keeps for renames. Below 29, DATA is included for the name fallback.
        if (Build.VERSION.SDK_INT >= 29) { // SDK29+
            PROJECTIONS = new String[] {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.VOLUME_NAME
            };
        } else {
            PROJECTIONS = new String[] {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                "date_modified",
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA
            };
        }
    }
}
