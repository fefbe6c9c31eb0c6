/*
 * Exposes an SMB server as a browsable tree of storage items: the server at the root, its visible
 * disk shares below it, then directories and files. Each operation takes an SmbStorageContext,
 * which supplies the live session. getItem turns an id back into an item by decoding the share and
 * path and querying the share, while items report ids built by buildItemId, so the two must agree
 * on the format. Folder items list their children on demand, and file items open whole streams,
 * ranged streams or proxy file descriptors. Each of these holds its own open SMB file handle until
 * the returned object is closed or released, and failures inside the operations' try blocks are
 * rethrown as StorageException.
 */
package app.netbios;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;

import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.protocol.commons.EnumWithValue;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.hierynomus.smbj.share.Share;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;
import com.rapid7.client.dcerpc.transport.RPCTransport;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Stack;

import lombok.SneakyThrows;
import oauth.UrlEncoder;
import storage.Checks;
import storage.Children;
import storage.StorageException;
import storage.StorageProvider;

/**
 * Item ids take three forms: "" for the server, the encoded share name, or the encoded share name,
 * ':' and the encoded path. getItem splits on ':', so the encoded parts must never contain a
 * ':' of their own.
 */
public class SmbStorageProvider implements StorageProvider {

    /**
     * When not null, getItem uses this id in place of the empty root id, so a request for the root
     * opens this item instead of the server's share list.
     */
    private final String rootId;

    /**
     * Shared state and the rename and delete logic for anything that lives inside a disk share.
     * shareName and path together locate the entry, and path is relative to the share root with
     * backslash separators.
     */
    private abstract static class SmbItem implements StorageItem {

        private final String name;
        protected final String shareName;
        protected final String path;
        /**
         * Despite its name, this holds the entry's last write time in epoch milliseconds, which
         * getModifiedTime returns and FileItem folds into its version string.
         */
        protected final long size;

        /**
         * Built from a full information query, as getItem and rename do, so the display name must
         * be cut out of the path by hand.
         */
        public SmbItem(final String shareName, final String path, final FileAllInformation fileInfo) {

            this.shareName = shareName;
            this.path = path;

            // The name is the text after the last backslash, so "docs\\a.txt" gives "a.txt", while
            // a top-level path such as "a.txt" is used whole.
            final int lastSlashIndex = path.lastIndexOf("\\");
            if (lastSlashIndex != -1) {
                this.name = path.substring(lastSlashIndex + 1);
            } else {
                this.name = path;
            }

            this.size = fileInfo.getBasicInformation().getLastWriteTime().toEpochMillis();
        }

        /**
         * Built from a directory listing entry, which already carries the bare file name, so no
         * path splitting is needed.
         */
        public SmbItem(final String shareName, final String path, final FileIdBothDirectoryInformation directoryInfo) {

            this.shareName = shareName;
            this.path = path;
            this.name = directoryInfo.getFileName();
            this.size = directoryInfo.getLastWriteTime().toEpochMillis();
        }

        @Override
        public boolean canRename() {
            return true;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Long getModifiedTime() {
            return size;
        }

        @Override
        public String getId() {
            return buildItemId(shareName, path);
        }

        @Override
        @SneakyThrows
        public StorageItem rename(final StorageContext storageContext, final String name) {

            // This check runs before anything else, so a wrong context type fails with
            // IllegalArgumentException before any server call is made.
            final SmbStorageContext sc = asSmbContext(storageContext);

            if (!canDelete()) {
                throw new IllegalStateException("rename not supported");
            }

            try {

                // the new name replaces only the last path component
                String newPath = name;
                // For example, a path of "docs\\a.txt" renamed to "b.txt" becomes "docs\\b.txt". A
                // top-level path takes the new name as it is.
                final int lastSlashIndex = path.lastIndexOf("\\");
                if (lastSlashIndex != -1) {
                    newPath = path.substring(0, lastSlashIndex + 1) + name;
                }

                Share share = sc.getSession().connectShare(shareName);
                if (share instanceof DiskShare) {

                    final DiskShare diskShare = (DiskShare) share;

                    // The handle is opened with DELETE access, which the rename call needs, and
                    // only reading is shared with other openers.
                    final DiskEntry itemFile = diskShare.open(path,
                            EnumSet.of(AccessMask.DELETE),
                            null,
                            EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
                            SMB2CreateDisposition.FILE_OPEN,
                            null
                    );

                    // The handle is closed even when the rename fails, so the entry is not left
                    // open on the server.
                    try {
                        itemFile.rename(newPath);
                    } finally {
                        itemFile.close();
                    }

                    // After the rename the entry is queried again under its new path, so the
                    // returned item carries fresh server metadata rather than copies of the old
                    // fields.
                    final FileAllInformation newItem = diskShare.getFileInformation(newPath);
                    if (newItem.getStandardInformation().isDirectory()) {
                        if (!(newItem.getNameInformation().equals(".") || newItem.getNameInformation().equals(".."))) {
                            return new DirectoryItem(shareName, newPath, newItem);
                        } else {
                            throw new StorageException("item not found");
                        }
                    } else {
                        return new FileItem(shareName, newPath, newItem);
                    }

                }

                throw new StorageException("not disk share");

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }

        @Override
        public boolean canDelete() {
            return true;
        }

        @Override
        @SneakyThrows
        public void delete(final StorageContext storageContext) {

            final SmbStorageContext sc = asSmbContext(storageContext);

            if (!canDelete()) {
                throw new IllegalStateException("delete not supported");
            }

            try {

                Share share = sc.getSession().connectShare(shareName);
                if (share instanceof DiskShare) {
                    final DiskShare diskShare = (DiskShare) share;
                    // Files are removed with rm; folders use rmdir with the recursive flag off, so
                    // the server decides what happens when a directory is not empty.
                    if (getItemType() == ItemType.FILE) {
                        diskShare.rm(path);
                    } else {
                        diskShare.rmdir(path, false);
                    }
                    return;
                }

                throw new StorageException("not disk share");

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }
    }

    /**
     * The root of the tree, standing for the whole server. Its children are the server's visible
     * shares, and it can be neither renamed nor deleted.
     */
    private static class ServerItem implements StorageItem, Folder {

        private final String serverName;

        public ServerItem(final Session session) {
            // The display name is the server name the connection was made to, read once when the
            // item is built.
            serverName = session.getConnection().getConnectionContext().getServerName();
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public String getId() {
            // The empty id matches getRootId and the "" case in getItem.
            return "";
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FOLDER;
        }

        @Override
        public String getName() {
            return serverName;
        }

        @Override
        public Long getModifiedTime() {
            return null;
        }

        @Override
        public StorageItem rename(final StorageContext storageContext, final String name) {
            throw new IllegalStateException("rename not supported");
        }

        @Override
        public boolean canDelete() {
            return false;
        }

        @Override
        public void delete(final StorageContext storageContext) {
            throw new IllegalStateException("delete not supported");
        }

        @Override
        public List<StorageItem> getChildren(final StorageContext storageContext) {
            // Children.list decides how and when fetchChildren is called for this folder.
            return Children.list(this, storageContext);
        }

        @Override
        @SneakyThrows
        public List<StorageItem> fetchChildren(final StorageContext storageContext) {

            final SmbStorageContext sc = asSmbContext(storageContext);

            try {

                final Session session = sc.getSession();

                // Shares are enumerated through the server service over its SMB named pipe, using
                // the same session, rather than through a share connection.
                final RPCTransport pipe = SMBTransportFactories.SRVSVC.getTransport(session);
                final ServerService srvSvcService = new ServerService(pipe);

                final List<StorageItem> shares = new ArrayList<StorageItem>();
                for (final NetShareInfo0 shareInfo : srvSvcService.getShares0()) {
                    // shares ending with '$' are hidden shares
                    if (!shareInfo.getNetName().endsWith("$")) {
                        // Each share becomes an item by name only; whether it is a disk share is
                        // checked later, when the share is connected.
                        shares.add(new ShareItem(shareInfo.getNetName()));
                    }
                }

                return shares;

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }
    }

    /**
     * A top-level share under the server. Its children are the entries at the share root, and like
     * the server it cannot be renamed or deleted.
     */
    private static class ShareItem implements StorageItem, Folder {

        private final String shareName;

        public ShareItem(final String shareName) {
            this.shareName = shareName;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public String getId() {
            // The id is the encoded share name with no ':', so getItem takes it down the
            // single-part branch.
            return UrlEncoder.encode(shareName, null);
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FOLDER;
        }

        @Override
        public String getName() {
            return shareName;
        }

        @Override
        public Long getModifiedTime() {
            return null;
        }

        @Override
        public StorageItem rename(final StorageContext storageContext, final String name) {
            throw new IllegalStateException("rename not supported");
        }

        @Override
        public boolean canDelete() {
            return false;
        }

        @Override
        public void delete(final StorageContext storageContext) {
            throw new IllegalStateException("delete not supported");
        }

        @Override
        public List<StorageItem> getChildren(final StorageContext storageContext) {
            return Children.list(this, storageContext);
        }

        @Override
        @SneakyThrows
        public List<StorageItem> fetchChildren(final StorageContext storageContext) {

            final SmbStorageContext sc = asSmbContext(storageContext);

            try {

                final Share share = sc.getSession().connectShare(shareName);
                if (share instanceof DiskShare) {

                    final DiskShare diskShare = (DiskShare) share;
                    final List<StorageItem> items = new ArrayList<StorageItem>();
                    // The empty path lists the share root, so each child path is the bare file
                    // name with no leading backslash, which is what SmbItem and buildItemId
                    // expect.
                    for (final FileIdBothDirectoryInformation fileInfo : diskShare.list("")) {
                        if (EnumWithValue.EnumUtils.isSet(fileInfo.getFileAttributes(), FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                            // The "." and ".." entries in a listing are skipped, so only real
                            // subdirectories appear.
                            if (!(fileInfo.getFileName().equals(".") || fileInfo.getFileName().equals(".."))) {
                                items.add(new DirectoryItem(shareName, fileInfo.getFileName(), fileInfo));
                            }
                        }
                        else {
                            items.add(new FileItem(shareName, fileInfo.getFileName(), fileInfo));
                        }
                    }

                    return items;
                }

                throw new StorageException("not disk share");

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }

    }

    /**
     * A directory inside a share. Its children are built by listing its path on the server.
     */
    private static class DirectoryItem extends SmbItem implements Folder {

        public DirectoryItem(final String shareName, final String path, final FileIdBothDirectoryInformation fileInfo) {
            super(shareName, path, fileInfo);
        }

        public DirectoryItem(final String shareName, final String path, final FileAllInformation fileInfo) {
            super(shareName, path, fileInfo);
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FOLDER;
        }

        @Override
        public List<StorageItem> getChildren(final StorageContext storageContext) {
            return Children.list(this, storageContext);
        }

        @Override
        @SneakyThrows
        public List<StorageItem> fetchChildren(final StorageContext storageContext) {

            final SmbStorageContext sc = asSmbContext(storageContext);

            try {

                final Share share = sc.getSession().connectShare(shareName);
                if (share instanceof DiskShare) {

                    final DiskShare diskShare = (DiskShare) share;
                    final List<StorageItem> items = new ArrayList<StorageItem>();
                    for (final FileIdBothDirectoryInformation fileInfo : diskShare.list(path)) {
                        if (EnumWithValue.EnumUtils.isSet(fileInfo.getFileAttributes(), FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                            if (!(fileInfo.getFileName().equals(".") || fileInfo.getFileName().equals(".."))) {
                                // Child paths join this directory's path and the entry name with a
                                // backslash, for example "docs" and "a.txt" give "docs\\a.txt".
                                items.add(new DirectoryItem(shareName, path + "\\" + fileInfo.getFileName(), fileInfo));
                            }
                        }
                        else {
                            items.add(new FileItem(shareName, path + "\\" + fileInfo.getFileName(), fileInfo));
                        }
                    }

                    return items;
                }

                throw new StorageException("not disk share");

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }

    }

    /**
     * A regular file inside a share. It offers a whole stream, a byte range, or a seekable proxy
     * descriptor; each one opens its own file handle.
     */
    private static class FileItem extends SmbItem implements StorageFile, ParcelFileProvider {

        /**
         * The file length in bytes at the time the item was built. openRange checks its bounds
         * against this value, not against a fresh query.
         */
        private final long length;

        public FileItem(final String shareName, final String path, final FileIdBothDirectoryInformation fileInfo) {
            super(shareName, path, fileInfo);
            this.length = fileInfo.getEndOfFile();
        }

        public FileItem(final String shareName, final String path, final FileAllInformation fileInfo) {
            super(shareName, path, fileInfo);
            this.length = fileInfo.getStandardInformation().getEndOfFile();
        }

        @Override
        public Long getSize() {
            return length;
        }

        @Override
        public ItemType getItemType() {
            return ItemType.FILE;
        }

        @Override
        public String getVersion() {
            // The version changes when either the last write time or the length changes. For
            // example, a write time of 1000 and a length of 42 give "1000:42".
            return size + ":" + length;
        }

        @Override
        public boolean supportsPartialRead() {
            return true;
        }

        @Override
        public String getContentType() {
            return null;
        }

        @Override
        public boolean hasThumbnail() {
            return false;
        }

        @Override
        public InputStream openInputStream(final StorageContext storageContext) throws StorageException {

            final SmbStorageContext sc = asSmbContext(storageContext);

            try {

                final Share share = sc.getSession().connectShare(shareName);
                if (share instanceof DiskShare) {
                    final DiskShare diskShare = (DiskShare) share;
                    // The file opens for generic read with read sharing only. The handle belongs
                    // to the returned stream, which closes it.
                    final File file = diskShare.openFile(path,
                            EnumSet.of(AccessMask.GENERIC_READ),
                            null,
                            EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
                            SMB2CreateDisposition.FILE_OPEN,
                            null
                    );
                    return new ShareFileInputStream(file.getInputStream(), file);
                }

                throw new StorageException("not disk share");

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }

        @Override
        public InputStream openThumbnail(final StorageContext storageContext, final int pixels) {

            // The context is still checked, so a wrong context type fails before the size check
            // does.
            asSmbContext(storageContext);

            if (pixels < 1) {
                throw new IllegalArgumentException("thumbnailSize");
            }

            throw new IllegalStateException("has no thumbnail");

        }

        @Override
        public InputStream openRange(StorageContext storageContext, long offset, long count) throws StorageException {

            final SmbStorageContext sc = asSmbContext(storageContext);

            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }

            if (count < 0) {
                throw new IllegalArgumentException("count");
            }

            // The range must lie within the known length. For example, a length of 100 and an
            // offset of 90 allow a count of at most 10, and a count of 20 is rejected.
            if (count > length - offset) {
                throw new IllegalArgumentException("count > size - offset");
            }

            try {

                final Share share = sc.getSession().connectShare(shareName);
                if (share instanceof DiskShare) {

                    final DiskShare diskShare = (DiskShare) share;
                    final File file = diskShare.openFile(path,
                            EnumSet.of(AccessMask.GENERIC_READ),
                            null,
                            EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
                            SMB2CreateDisposition.FILE_OPEN,
                            null
                    );

                    // The buffer holds no more than the requested count, but at least one byte. For
                    // example, a share-side value of 1048576 and a count of 5000 give a buffer of 5000.
                    final long bufferSize = Math.max(1L, Math.min(share.getTreeConnect().getSession().getConnection().getNegotiatedProtocol().getMaxReadSize(), count));

                    // buffer is capped at 256 KiB
                    final int bufferSizeInt = bufferSize > 262144L ? 262144 : (int) bufferSize;
                    // RangeInputStream reads the range, BufferedInputStream groups small reads
                    // into chunks of the computed size, and the outer wrapper closes the file when
                    // the stream is closed.
                    return new ShareFileInputStream(new BufferedInputStream(new RangeInputStream(file, offset, count), bufferSizeInt), file);
                }

                throw new StorageException("not disk share");

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }

        @Override
        @SneakyThrows
        public ParcelFileDescriptor openFileDescriptor(final StorageContext storageContext) {

            final SmbStorageContext sc = asSmbContext(storageContext);

            try {

                // The proxy callbacks run on this thread's looper, so every read for the
                // descriptor is served there.
                final HandlerThread thread = sc.getThread();
                // This cache may be shared with other open descriptors, so entries are keyed by
                // item id as well as offset.
                final LruCache<Pair<String, Long>, byte[]> cache = sc.getCache();

                final Share share = sc.getSession().connectShare(shareName);
                if (share instanceof DiskShare) {
                    final DiskShare diskShare = (DiskShare) share;
                    final File file = diskShare.openFile(path,
                            EnumSet.of(AccessMask.GENERIC_READ),
                            null,
                            EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
                            SMB2CreateDisposition.FILE_OPEN,
                            null
                    );

                    // StorageManager builds a descriptor whose reads and size queries are answered
                    // by the callback, which owns the open file until it is released.
                    final Context context = sc.getContext3();
                    final StorageManager storageManager = context.getSystemService(StorageManager.class);
                    return storageManager.openProxyFileDescriptor(ParcelFileDescriptor.MODE_READ_ONLY,
                        new FileProxyCallback(getId(), file, cache),
                        new Handler(thread.getLooper()));
                }

                throw new StorageException("not disk share");

            } catch (Throwable e) {
                throw new StorageException(e);
            }

        }
    }

    /**
     * Serves a read-only proxy file descriptor from an open SMB file, with an optional cache of
     * previously read blocks keyed by item id and offset.
     */
    private static class FileProxyCallback extends ProxyFileDescriptorCallback {

        private final String fileId;
        private final File file;
        private final LruCache<Pair<String, Long>, byte[]> cache;

        public FileProxyCallback(final String fileId, final File file, final LruCache<Pair<String, Long>, byte[]> cache) {

            if (fileId == null) {
                throw new NullPointerException("fileId");
            }

            if (file == null) {
                throw new NullPointerException("file");
            }

            this.fileId = fileId;
            this.file = file;
            this.cache = cache;
        }

        @Override
        public long onGetSize() {
            // The size is queried from the server on each call, not taken from the item's stored
            // length.
            return file.getFileInformation().getStandardInformation().getEndOfFile();
        }

        @Override
        public int onRead(final long offset, final int size, final byte[] data) {

            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }

            if (data == null) {
                throw new NullPointerException("data");
            }

            if (size < 0 || size > data.length) {
                throw new IllegalArgumentException("size");
            }

            Log.i("SmbStorageProvider", String.format("onRead offset:%d size:%d", offset, size));

            if (cache != null) {
                // The lookup, the server read and the put all happen under the cache lock, so
                // callbacks that share the cache never interleave on it, at the cost of running
                // such reads one at a time.
                synchronized (cache) {

                    final Pair<String, Long> cacheKey = new Pair<>(fileId, offset);
                    final byte[] cacheData = cache.get(cacheKey);
                    // A cached block counts as a hit only if it starts at the same offset and has
                    // exactly the requested size. A block cached for 4096 bytes at offset 0 does
                    // not answer a request for 8192 bytes there.
                    if (cacheData != null && cacheData.length == size) {
                        Log.i("SmbStorageProvider", "cache hit");
                        System.arraycopy(cacheData, 0, data, 0, size);
                        return size;
                    }

                    Log.i("SmbStorageProvider", "cache missed");

                    final int dataSize = file.read(data, offset, 0, size);
                    if (dataSize != -1) {
                        // Only the bytes actually read are stored, so a short read near the end of
                        // the file caches a short block.
                        cache.put(cacheKey, Arrays.copyOf(data, dataSize));
                        return dataSize;
                    } else {
                        return 0;
                    }
                }
            } else {
                final int dataSize = file.read(data, offset, 0, size);
                if (dataSize != -1) {
                    return dataSize;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void onRelease() {
            // Releasing the descriptor is the only point where this callback's file handle gets
            // closed.
            file.close();
        }
    }

    /**
     * Ties an SMB file handle to a stream built on it, so closing the stream also closes the
     * handle.
     */
    private static class ShareFileInputStream extends FilterInputStream {

        private final File file;

        public ShareFileInputStream(final InputStream inputStream, final File file) {

            super(inputStream);

            Checks.notNull(file, "file");
            this.file = file;
        }

        @Override
        public void close() throws IOException {
            // The file is closed even when closing the wrapped stream throws.
            try {
                super.close();
            } finally {
                file.close();
            }
        }
    }

    /**
     * Reads exactly a fixed window of a file, starting at a given file offset and stopping after a
     * given number of bytes. position counts the bytes already delivered from the window.
     */
    private static class RangeInputStream extends InputStream {

        private final File file;
        private final long offset;
        private long remaining;
        private long position = 0;

        public RangeInputStream(final File file, final long offset, final long size) {

            if (offset < 0) {
                throw new IllegalArgumentException("offset");
            }

            if (size < 0) {
                throw new IllegalArgumentException("count");
            }

            this.file = file;
            this.offset = offset;
            this.remaining = size;
        }

        @Override
        public int available() {
            // The mask keeps the low 31 bits of the remaining count, so the result is never
            // negative even when more than Integer.MAX_VALUE bytes remain.
            return (int) (remaining & 0x7FFFFFFF);
        }

        @Override
        public void close() {
            file.close();
        }

        @Override
        public int read() throws IOException {
            final byte[] buffer = new byte[1];
            // The byte is returned as an unsigned value from 0 to 255, and -1 means the window is
            // used up.
            return read(buffer, 0, 1) != -1 ? buffer[0] & 0xFF : -1;
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int count) throws IOException {

            Checks.notNull(buffer, "buffer");

            if (offset < 0) {
                throw new IndexOutOfBoundsException();
            }

            if (count < 0) {
                throw new IndexOutOfBoundsException();
            }

	        if (count > buffer.length - offset) {
                throw new IndexOutOfBoundsException();
            }

            if (remaining > 0) {

                // Each read asks for no more than what is left in the window. With 10 bytes
                // remaining and a count of 4096, only 10 are requested.
                final int length = count >= remaining ? (int) remaining : count;
                // The file position is the window start plus the bytes already read, while the
                // parameter offset here is the start index in the caller's buffer.
                final int n = file.read(buffer, this.offset + position, offset, length);
                if (n != -1) {
                    // A result larger than what remains is clamped, so position never passes the
                    // end of the window and remaining never goes negative.
                    if (n > remaining) {
                        final int r = (int) remaining;
                        remaining = 0;
                        position += r;
                        return r;
                    } else {
                        remaining -= n;
                        position += n;
                        return n;
                    }
                } else {
                    // The window was checked against the file length beforehand, so an end of file
                    // before the window is used up is reported as an error rather than as a normal
                    // end of stream.
                    throw new IOException("unexpected end of stream");
                }

            } else {
                return -1;
            }
        }
    }

    public SmbStorageProvider(final String rootId) {
        this.rootId = rootId;
    }

    @Override
    public String getRootId() {
        // The root id is always empty, and getItem maps it to rootId when that field is set.
        return "";
    }

    @Override
    @SneakyThrows
    public StorageItem getItem(StorageContext storageContext, final String id) {

        final SmbStorageContext sc = requireSmbContext(storageContext);

        Checks.notNull(id, "itemId");

        try {

            final Session session = sc.getSession();

            String effectiveItemId;
            // Only the empty id is redirected; any other id, including one equal to rootId, is
            // used as given.
            if ("".equals(id) && rootId != null) {
                effectiveItemId = rootId;
            } else {
                effectiveItemId = id;
            }

            if ("".equals(effectiveItemId)) {
                return new ServerItem(session);
            }

            // item ids are "share" or "share:path", each part encoded
            final String[] path = effectiveItemId.split(":");

            switch (path.length) {
                case 1:
                {

                    final String shareName = UrlEncoder.decode(path[0], null);
                    final Share share = session.connectShare(shareName);
                    if (share instanceof DiskShare) {

                        final DiskShare diskShare = (DiskShare) share;
                        // Shares ending with '$' are rejected, as in the server listing, so hidden
                        // shares cannot be opened by id either. The returned item takes its name
                        // from the tree connect, not from the decoded id.
                        if (!shareName.endsWith("$")) {
                            return new ShareItem(diskShare.getTreeConnect().getShareName());
                        } else {
                            throw new StorageException("item not found");
                        }
                    }

                    throw new StorageException("not disk share");
                }
                case 2:
                {

                    final String shareName = UrlEncoder.decode(path[0], null);
                    final String filePath = UrlEncoder.decode(path[1], null);
                    final Share share = session.connectShare(shareName);
                    if (share instanceof DiskShare) {

                        final DiskShare diskShare = (DiskShare) share;
                        final FileAllInformation fileInfo = diskShare.getFileInformation(filePath);
                        if (fileInfo.getStandardInformation().isDirectory()) {
                            // Entries whose name information is "." or ".." are reported as not
                            // found, like the listing filter does.
                            if (!(fileInfo.getNameInformation().equals(".") || fileInfo.getNameInformation().equals(".."))) {
                                return new DirectoryItem(shareName, filePath, fileInfo);
                            } else {
                                throw new StorageException("item not found");
                            }
                        } else {
                            return new FileItem(shareName, filePath, fileInfo);
                        }
                    } else {
                        throw new StorageException("not disk share");
                    }
                }
            }

            throw new StorageException("invalid itemId");

        } catch (Throwable e) {
            throw new StorageException(e);
        }
    }

    static SmbStorageContext asSmbContext(final StorageContext storageContext) {
        return requireSmbContext(storageContext);
    }

    /**
     * Rejects a null context first, then any context that is not an SmbStorageContext, so callers
     * can rely on the cast.
     */
    private static SmbStorageContext requireSmbContext(final StorageContext storageContext) {

        Checks.notNull(storageContext, "storageContext");

        if (!(storageContext instanceof SmbStorageContext)) {
            throw new IllegalArgumentException("SmbStorageContext is required");
        }

        return (SmbStorageContext) storageContext;
    }


    /**
     * Produces the ids that getItem decodes. A null path gives a share-only id, while an empty
     * path is rejected, so "share:" with an empty encoded path can never be built here.
     */
    public static String buildItemId(final String shareName, final String path) {

        Checks.notNull(shareName, "shareName");

        if (shareName.isEmpty()) {
            throw new IllegalArgumentException("share name is empty");
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(UrlEncoder.encode(shareName, null));

        if (path != null) {

            if (path.isEmpty()) {
                throw new IllegalArgumentException("path is empty");
            }

            sb.append(":");
            sb.append(UrlEncoder.encode(path, null));

        }

        return sb.toString();
    }

    /**
     * Turns a path with either slash into a backslash path with no empty or "." parts and with
     * ".." resolved. For example, "/a/./b/../c" becomes "a\\c". Null and empty input are returned
     * unchanged.
     */
    public static String normalizePath(final String path) {

        if (path == null || "".equals(path)) {
            return path;
        }

        final String systemPath = path.replace('/', '\\');

        // A limit of zero drops trailing empty strings, and the loop below removes the remaining
        // empty parts from leading or doubled separators.
        List<String> parts = new ArrayList<>(Arrays.asList(systemPath.split("\\\\", 0)));

        for (int i = parts.size() - 1; i >= 0; i--) {
            final String part = parts.get(i);
            if ("".equals(part) || ".".equals(part)) {
                parts.remove(i);
            }
        }

        // a ".." above the root yields an empty path
        final Stack<String> result = new Stack<>();
        for (String part : parts) {
            if ("..".equals(part)) {
                if (!result.empty()) {
                    result.pop();
                } else {
                    // For example, "a/../../b" returns "" as soon as the second ".." finds the
                    // stack empty, and the later "b" is never considered.
                    return "";
                }
            } else {
                result.push(part);
            }
        }

        return String.join("\\", result);
    }

    /**
     * Supplies what SMB operations need: the live session, the thread that runs proxy descriptor
     * callbacks, the Android context used to reach StorageManager, and the block cache shared by
     * descriptors.
     */
    public interface SmbStorageContext extends StorageContext {

        Session getSession();
        HandlerThread getThread();
        Context getContext3();
        LruCache getCache();
    }

}
