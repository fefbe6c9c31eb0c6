/*
 * Exposes a remote drive as a StorageProvider whose items are built from JSON returned by an
 * authenticated client. getItem and fetchChildren fetch item JSON, and itemFromJson turns each
 * object into a FileItem or a FolderItem. Each item keeps the drive and account IDs, so it can
 * later build its own request paths for content, byte ranges, thumbnails or children without going
 * back to the provider. No client is cached: every network operation first checks that the context
 * is a OneDriveContext, then creates a new client from that context's access token.
 */
package onedrive;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;
import onedrive.api.OneDriveClient;
import onedrive.api.OneDriveException;
import http.range.RangeHeader;
import onedrive.api.RequestOptions;
import onedrive.api.UrlBuilder;
import onedrive.api.Utils;
import storage.Checks;
import storage.Children;
import storage.StorageException;
import storage.StorageProvider;

/**
 * Storage provider backed by a OneDrive drive. Every call needs a OneDriveContext, and each call
 * builds a fresh client from that context's access token. driveId must not be null; accountId is
 * not checked: it is the API base URL handed to OneDriveClient (the service reads it from the
 * settings, https://graph.microsoft.com/v1.0/ by default).
 */
public class OneDriveStorage implements StorageProvider {
    /**
     * Used as the segment after "drives" in every request path this provider and its items build.
     */
    private String driveId;
    /**
     * Passed unchanged as the second OneDriveClient constructor argument on every request.
     */
    private String accountId;

    public OneDriveStorage(String driveId, String accountId) {
        Checks.notNull(driveId, "driveId");
        this.driveId = driveId;
        this.accountId = accountId;
    }

    /**
     * The access token is read again on each operation, so a context can hand out a refreshed
     * token between calls.
     */
    public static interface OneDriveContext extends StorageContext {
        String getAccessToken();
    }

    /**
     * Rejects a null context and any non-OneDrive context before any network work, so a wrong
     * context fails fast instead of causing a failed request.
     */
    private static OneDriveContext checkContext(StorageContext storageContext) {
        Checks.notNull(storageContext, "storageContext");
        if (!(storageContext instanceof OneDriveContext)) throw new IllegalArgumentException("OneDriveStorageContext is required");
        return (OneDriveContext)storageContext;
    }

    /**
     * "file" is tested first, so an object with both members becomes a FileItem. Objects with
     * neither member give null, which fetchChildren skips and getItem turns into a
     * StorageException.
     */
    private static StorageItem itemFromJson(String driveId, String accountId, JSONObject jsonItem) throws StorageException {
        if (jsonItem.has("file")) return new FileItem(driveId, accountId, jsonItem);
        if (jsonItem.has("folder")) return new FolderItem(driveId, accountId, jsonItem);
        return null;
    }

    /**
     * Holds the fields that files and folders share. Items are read-only here: canRename and
     * canDelete report false, and rename and delete throw whatever context they are given.
     */
    private static abstract class BaseItem implements StorageItem {
        protected String driveId;
        protected String accountId;
        protected String itemId;
        private String name;
        private long lastModified;

        /**
         * A missing or mistyped id, name or lastModifiedDateTime, or a date that
         * Utils.parseDateTime rejects, is wrapped in StorageException, so callers handle a single
         * exception type.
         */
        public BaseItem(String driveId, String accountId, JSONObject jsonItem) throws StorageException {
            try {
                this.driveId = driveId;
                this.accountId = accountId;
                itemId = jsonItem.getString("id");
                lastModified = Utils.parseDateTime(jsonItem.getString("lastModifiedDateTime"));
                name = jsonItem.getString("name");
            }
            catch (JSONException | OneDriveException ex) {
                throw new StorageException(ex);
            }
        }

        @Override public boolean canRename() { return false; }

        @Override public String getName() {
            return name;
        }

        @Override public StorageItem rename(StorageContext storageContext, String name) {
            throw new IllegalStateException("rename not supported");
        }

        @Override public String getId() {
            return itemId;
        }

        @Override public void delete(StorageContext storageContext) {
            throw new IllegalStateException("delete not supported");
        }

        /**
         * The primitive is boxed, so this never returns null.
         */
        @Override public Long getModifiedTime() {
            return lastModified;
        }

        @Override public boolean canDelete() { return false; }
    }

    private static class FileItem extends BaseItem implements StorageFile {
        private String mimeType;
        private long size;
        private String cTag;
        private String downloadUrl;
        private String largeThumbnailUrl;
        private String mediumThumbnailUrl;
        private String smallThumbnailUrl;

        /**
         * mimeType, size, cTag and the download URL are required, and a missing one throws
         * StorageException. Thumbnails are optional: only the first thumbnail set is read, and at
         * most one URL is kept, preferring large, then medium, then small. For example, a set with
         * medium and small keeps only mediumThumbnailUrl.
         */
        public FileItem(String driveId, String accountId, JSONObject jsonItem) throws StorageException {
            super(driveId, accountId, jsonItem);
            try {
                mimeType = jsonItem.getJSONObject("file").getString("mimeType");
                size = jsonItem.getLong("size");
                cTag = jsonItem.getString("cTag");
                downloadUrl = jsonItem.getString("@microsoft.graph.downloadUrl");

                if (jsonItem.has("thumbnails")) {
                    JSONArray thumbnails = jsonItem.getJSONArray("thumbnails");
                    if (thumbnails.length() > 0) {
                        JSONObject thumbnail = thumbnails.getJSONObject(0);
                        if (thumbnail.has("large")) {
                            largeThumbnailUrl = thumbnail.getJSONObject("large").getString("url");
                        }
                        else if (thumbnail.has("medium")) {
                            mediumThumbnailUrl = thumbnail.getJSONObject("medium").getString("url");
                        }
                        else if (thumbnail.has("small")) {
                            smallThumbnailUrl = thumbnail.getJSONObject("small").getString("url");
                        }
                    }
                }
            }
            catch (JSONException ex) {
                throw new StorageException(ex);
            }
        }

        @Override public ItemType getItemType() {
            return ItemType.FILE;
        }

        /**
         * Backed by openRange, which sends a byte-range request.
         */
        @Override public boolean supportsPartialRead() {
            return true;
        }

        /**
         * True when the constructor found any size in the first thumbnail set.
         */
        @Override public boolean hasThumbnail() {
            return largeThumbnailUrl != null || mediumThumbnailUrl != null || smallThumbnailUrl != null;
        }

        /**
         * SneakyThrows lets the wrapped StorageException escape without a throws clause. size only
         * has to be positive; the URL fetched is the one kept at construction.
         */
        @SneakyThrows
        @Override public InputStream openThumbnail(StorageContext storageContext, int size) {
            OneDriveContext context = checkContext(storageContext);

            if (size < 1) throw new IllegalArgumentException("thumbnailSize");
            if (!hasThumbnail()) throw new IllegalStateException("has no thumbnail");

            try {
                String accessToken = context.getAccessToken();
                OneDriveClient client = new OneDriveClient(accessToken, accountId, null);

                UrlBuilder urlb = new UrlBuilder();

                // The hasThumbnail check above guarantees that one of the three URLs is set, so
                // uri is never null here.
                String uri = smallThumbnailUrl;
                if (largeThumbnailUrl != null) uri = largeThumbnailUrl;
                else if (mediumThumbnailUrl != null) uri = mediumThumbnailUrl;

                // The thumbnail URL is used as an absolute URI rather than a path under the API
                // base.
                return client.getStreamByUri(uri, null).getInputStream();
            }
            catch (OneDriveException ex) {
                throw new StorageException(ex);
            }
        }

        /**
         * Streams the whole file from drives/{driveId}/items/{itemId}/content with default request
         * options.
         */
        @Override public InputStream openInputStream(StorageContext storageContext) throws StorageException {
            OneDriveContext context = checkContext(storageContext);

            try {
                String accessToken = context.getAccessToken();
                OneDriveClient client = new OneDriveClient(accessToken, accountId, null);

                UrlBuilder urlb = new UrlBuilder();
                urlb.addPathComponents("drives", driveId, "items", itemId, "content");

                RequestOptions options = new RequestOptions();

                return client.getStreamByPath(urlb.build(), options).getInputStream();
            }
            catch (OneDriveException ex) {
                throw new StorageException(ex);
            }
        }

        @Override public InputStream openRange(StorageContext storageContext, long offset, long count) throws StorageException {
            OneDriveContext context = checkContext(storageContext);

            if (offset < 0) throw new IllegalArgumentException("offset");
            if (count < 0) throw new IllegalArgumentException("count");
            // The difference is computed in long. For example, with size 100 and offset 90, a
            // count of 10 passes and 11 is rejected. An offset past the end makes the difference
            // negative, so every count, even 0, is rejected.
            if (count > size - offset) throw new IllegalArgumentException("count > size - offset");

            try {
                // A zero-length range cannot be expressed as an inclusive byte range, because its
                // end would be offset - 1. An empty stream is returned instead, without any
                // request.
                if (count == 0) return new ByteArrayInputStream(new byte[0]);

                String accessToken = context.getAccessToken();
                OneDriveClient client = new OneDriveClient(accessToken, accountId, null);

                UrlBuilder urlb = new UrlBuilder();
                urlb.addPathComponents("drives", driveId, "items", itemId, "content");

                RequestOptions options = new RequestOptions();
                // The range end is inclusive: offset 10 with count 5 requests bytes 10 through 14.
                options.setRangeHeader(new RangeHeader(new RangeHeader.ByteRange(offset, offset + count - 1)));

                return client.getStreamByPath(urlb.build(), options).getInputStream();
            }
            catch (OneDriveException ex) {
                throw new StorageException(ex);
            }
        }

        @Override public String getContentType() {
            return mimeType;
        }

        @Override public String getVersion() {
            return cTag;
        }

        @Override public Long getSize() {
            return size;
        }
    }

    private static class FolderItem extends BaseItem implements Folder {
        public FolderItem(String driveId, String accountId, JSONObject jsonItem) throws StorageException {
            super(driveId, accountId, jsonItem);
            // Requires "folder" to be a JSON object, not merely present; any other value becomes a
            // StorageException.
            try { jsonItem.getJSONObject("folder"); }
            catch (JSONException ex) {
                throw new StorageException(ex);
            }
        }

        @Override public ItemType getItemType() {
            return ItemType.FOLDER;
        }

        /**
         * Listing is delegated to Children.list with this folder and context, rather than calling
         * fetchChildren directly.
         */
        @Override public List getChildren(StorageContext storageContext) { return Children.list(this, storageContext); }

        @SneakyThrows
        @Override public List fetchChildren(StorageContext storageContext) {
            OneDriveContext context = checkContext(storageContext);

            try {
                String accessToken = context.getAccessToken();

                List children = new ArrayList();

                // max page size is 4096 and max pages read is 3
                String uri = null;
                int pages = 0;
                do {
                    // A new client is made for each page, but all of them use the token read once
                    // before the loop.
                    OneDriveClient client = new OneDriveClient(accessToken, accountId, null);

                    JSONObject jsonList;
                    if (uri == null) {
                        UrlBuilder urlb = new UrlBuilder();
                        urlb.addPathComponents("drives", driveId, "items", itemId, "children");
                        urlb.addQueryParam("expand", "thumbnails");
                        urlb.addQueryParam("$top", "4096");

                        jsonList = client.getJsonByPath(urlb.build(), null);
                    }
                    else {
                        jsonList = client.getJsonByUri(uri, null);
                    }

                    JSONArray jsonItems = jsonList.getJSONArray("value");
                    for (int i = 0; i < jsonItems.length(); i++) {
                        JSONObject jsonItem = jsonItems.getJSONObject(i);

                        StorageItem child = itemFromJson(driveId, accountId, jsonItem);
                        // Children that are neither files nor folders are dropped instead of
                        // failing the whole listing.
                        if (child != null) children.add(child);
                    }

                    // A missing next-page link ends the loop even when fewer than three pages were
                    // read.
                    if (jsonList.has("@odata.nextLink")) uri = jsonList.getString("@odata.nextLink");
                    else uri = null;

                    pages++;
                }
                while (uri != null && pages < 3);

                return children;
            }
            catch (OneDriveException ex) {
                throw new StorageException(ex);
            }
            catch (JSONException ex) {
                throw new StorageException(ex);
            }
        }
    }

    /**
     * Gives other classes in the package the same context check the items use.
     */
    static OneDriveContext asOneDriveContext(StorageContext storageContext) {
        return checkContext(storageContext);
    }

    /**
     * Lets other classes in the package build items from JSON they fetched, with the same null
     * result for unknown kinds.
     */
    static StorageItem parseItem(String driveId, String accountId, JSONObject jsonItem) throws StorageException {
        return itemFromJson(driveId, accountId, jsonItem);
    }

    /***
     * Retrieves an item with the given ID.
     * @param id Item ID
     * @return StorageItem
     */
    @SneakyThrows
    @Override public StorageItem getItem(StorageContext storageContext, String id) {
        // The context is checked before the id, so a wrong context is reported first when both
        // arguments are bad.
        OneDriveContext context = checkContext(storageContext);
        Checks.notNull(id, "itemId");

        try {
            String accessToken = context.getAccessToken();
            OneDriveClient client = new OneDriveClient(accessToken, accountId, null);

            UrlBuilder urlb = new UrlBuilder();
            urlb.addPathComponents("drives", driveId, "items", id);
            // Thumbnails are expanded so that FileItem can pick up a thumbnail URL from this
            // single response.
            urlb.addQueryParam("expand", "thumbnails");

            JSONObject jsonItem = client.getJsonByPath(urlb.build(), null);

            StorageItem item = itemFromJson(driveId, accountId, jsonItem);
            // Unlike fetchChildren, a single lookup treats an item that is neither file nor folder
            // as an error.
            if (item == null) throw new StorageException("unexpected storage item type");
            return item;
        }
        catch (OneDriveException ex) {
            throw new StorageException(ex);
        }
    }

    /**
     * The literal ID "root" makes getItem request drives/{driveId}/items/root.
     */
    @Override public String getRootId() {
        return "root";
    }
}
