/*
 * Exposes a Dropbox account as a read-only StorageProvider by turning Dropbox API v2 JSON metadata
 * into StorageItem objects. Item ids are either the empty string for the root or Dropbox ids
 * beginning with "id:"; getItem resolves the latter through files/get_metadata, and parseEntry
 * picks a file or folder wrapper from the ".tag" field. Every network method first narrows the
 * caller's StorageContext with toContext and builds a fresh DropboxClient from its token and base
 * URLs, so no client state is shared between calls. Folders and the root page through list_folder
 * results, files stream whole, ranged or thumbnail content, and rename and delete are refused for
 * every item.
 */
package dropbox;

import dropbox.api.ApiUtils;
import dropbox.api.DropboxClient;
import dropbox.api.DropboxException;
import dropbox.api.PathBuilder;
import dropbox.api.RequestOptions;
import http.range.RangeHeader;
import storage.Checks;
import storage.Children;
import storage.StorageException;
import storage.StorageProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxStorage implements StorageProvider {
	/**
	 * Context that every method here that talks to Dropbox must receive; toContext rejects any
	 * other StorageContext.
	 */
	public interface DropboxContext extends StorageContext {
		String getAccessToken();

		/** The RPC and content base URLs handed to DropboxClient. */
		String getApiBaseUrl();

		String getContentBaseUrl();
	}

	/**
	 * Narrows the generic context after passing it to Checks.notNull; a context of another type
	 * throws IllegalArgumentException before any request is built.
	 */
	private static DropboxContext toContext(StorageContext storageContext) {
		Checks.notNull(storageContext, "storageContext");

		if (!(storageContext instanceof DropboxContext)) {
			throw new IllegalArgumentException("DropboxStorageContext is required");
		}

		return (DropboxContext) storageContext;
	}

	@Override
	public StorageItem getItem(StorageContext storageContext, String id) throws StorageException {
		DropboxContext dbContext = toContext(storageContext);
		Checks.notNull(id, "itemId");

		// The empty id is the root and is answered locally with no request; a new root object is
		// built on each call.
		if (id.equals("")) {
			return new DropboxRoot();
		} else if (id.startsWith("id:")) {
			try {
				DropboxClient client = new DropboxClient(dbContext.getAccessToken(), null, dbContext.getApiBaseUrl(), dbContext.getContentBaseUrl());

				PathBuilder pb = new PathBuilder();
				pb.addComponents("files", "get_metadata");

				JSONObject params = new JSONObject();
				params.put("path", id);

				// The returned metadata object goes straight to parseEntry, so its ".tag" decides
				// which item class is built.
				JSONObject result = client.rpc(pb.build(), params, null);

				return parseEntry(result);
			} catch (JSONException | DropboxException ex) {
				throw new StorageException(ex);
			}
		} else {
			throw new IllegalArgumentException("itemId");
		}
	}

	@Override
	public String getRootId() {
		return "";
	}

	/**
	 * Dispatches on the ".tag" Dropbox puts in each metadata entry; a missing tag becomes
	 * StorageException, while any tag other than "file" or "folder" raises AssertionError, which
	 * callers catching StorageException will not catch.
	 */
	static private StorageItem parseEntry(JSONObject data) throws StorageException {
		try {
			switch (data.getString(".tag")) {
			case "file":
				return new DropboxFile(data);
			case "folder":
				return new DropboxFolder(data);
			default:
				throw new AssertionError();
			}
		} catch (JSONException ex) {
			throw new StorageException(ex);
		}
	}

	/**
	 * Shared base for files and folders holding the id and display name from the metadata; both
	 * are read once in the constructor and never change.
	 */
	static private abstract class DropboxEntry implements StorageItem {
		private String id;
		private String name;

		/**
		 * A missing or non-string "id" or "name" surfaces as StorageException, so no partly filled
		 * item is returned.
		 */
		public DropboxEntry(JSONObject data) throws StorageException {
			try {
				this.id = data.getString("id");
				this.name = data.getString("name");
			} catch (JSONException ex) {
				throw new StorageException(ex);
			}
		}

		@Override
		public boolean canRename() {
			return false;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public StorageItem rename(StorageContext storageContext, String newName) {
			throw new IllegalStateException("rename not supported");
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public void delete(StorageContext storageContext) {
			throw new IllegalStateException("delete not supported");
		}

		@Override
		public boolean canDelete() {
			return false;
		}
	}

	static private class DropboxFile extends DropboxEntry implements StorageFile {
		/**
		 * Size in bytes from the metadata; openRange checks requested ranges against it.
		 */
		private long size;
		/**
		 * Revision string from the metadata, reported as the version and used to pin downloads to
		 * that revision.
		 */
		private String rev;
		/**
		 * Server-side modification time, parsed by ApiUtils.parseDate from "server_modified".
		 */
		private long modifiedTime;

		public DropboxFile(JSONObject data) throws StorageException {
			super(data);

			try {
				this.modifiedTime = ApiUtils.parseDate(data.getString("server_modified"));
				this.size = data.getLong("size");
				this.rev = data.getString("rev");
			} catch (JSONException | DropboxException ex) {
				throw new StorageException(ex);
			}
		}

		@Override
		public ItemType getItemType() {
			return ItemType.FILE;
		}

		@Override
		public boolean supportsPartialRead() {
			return true;
		}

		@Override
		public boolean hasThumbnail() {
			// The extension is taken from the last dot, dot included, so "a.tar.gz" yields ".gz"
			// and a name with no dot has no thumbnail.
			int extPos = getName().lastIndexOf(".");

			if (extPos < 0) {
				return false;
			}

			// Lowercasing with Locale.ENGLISH keeps the match independent of the default locale,
			// so "PHOTO.JPG" matches ".jpg".
			String ext = getName().substring(extPos, getName().length()).toLowerCase(Locale.ENGLISH);

			return ext.equals(".jpg")
					|| ext.equals(".jpeg")
					|| ext.equals(".png")
					|| ext.equals(".tiff")
					|| ext.equals(".tif")
					|| ext.equals(".gif")
					|| ext.equals(".bmp");
		}

		@Override
		public InputStream openThumbnail(StorageContext storageContext, int sizeHint) throws StorageException {
			DropboxContext dbContext = toContext(storageContext);

			// Hints below 1 are rejected before any request is made.
			if (sizeHint < 1) {
				throw new IllegalArgumentException("thumbnailSize");
			}

			// Only names that hasThumbnail accepts are sent to the thumbnail endpoint.
			if (!hasThumbnail()) {
				throw new IllegalStateException("has no thumbnail");
			}

			try {
				DropboxClient client = new DropboxClient(dbContext.getAccessToken(), null, dbContext.getApiBaseUrl(), dbContext.getContentBaseUrl());

				JSONObject params = new JSONObject();
				params.put("path", getId());
				params.put("format", "jpeg");

				// pick the smallest predefined thumbnail size that covers the hint
				if (sizeHint > 768) {
					params.put("size", "w2048h1536");
				} else if (sizeHint > 640) {
					params.put("size", "w1024h768");
				} else if (sizeHint > 480) {
					params.put("size", "w960h640");
				} else if (sizeHint > 320) {
					params.put("size", "w640h480");
				} else if (sizeHint > 256) {
					params.put("size", "w480h320");
				} else if (sizeHint > 128) {
					params.put("size", "w256h256");
				} else if (sizeHint > 64) {
					params.put("size", "w128h128");
				} else if (sizeHint > 32) {
					params.put("size", "w64h64");
				} else {
					params.put("size", "w32h32");
				}

				PathBuilder pb = new PathBuilder();
				pb.addComponents("files", "get_thumbnail");
				// The JSON argument travels as the "arg" parameter of the built path rather than
				// as an RPC body, so params is serialized to a string here.
				pb.addParam("arg", params.toString());

				return client.download(pb.build(), null).getInputStream();
			} catch (JSONException | DropboxException ex) {
				throw new StorageException(ex);
			}
		}

		@Override
		public InputStream openInputStream(StorageContext storageContext) throws StorageException {
			DropboxContext dbContext = toContext(storageContext);

			try {
				DropboxClient client = new DropboxClient(dbContext.getAccessToken(), null, dbContext.getApiBaseUrl(), dbContext.getContentBaseUrl());

				JSONObject params = new JSONObject();
				// Downloading by "rev:" fetches the revision whose size and time this object
				// reports, even if the file has changed since the metadata was read.
				params.put("path", rev != null ? "rev:" + rev : getId());

				PathBuilder pb = new PathBuilder();

				pb.addComponents("files", "download");
				pb.addParam("arg", params.toString());

				return client.download(pb.build(), null).getInputStream();
			} catch (JSONException | DropboxException ex) {
				throw new StorageException(ex);
			}
		}

		@Override
		public InputStream openRange(StorageContext storageContext, long pos, long len) throws StorageException {
			DropboxContext dbContext = toContext(storageContext);

			// These checks run before any client is built; the size check is written as len > size
			// - pos so that no sum of pos and len is formed.
			if (pos < 0) {
				throw new IllegalArgumentException("offset");
			}

			if (len < 0) {
				throw new IllegalArgumentException("count");
			}

			// With size 100, pos 90 and len 10 the range is accepted and len 11 is refused; pos
			// 120 with len 0 is also refused because size - pos is negative.
			if (len > size - pos) {
				throw new IllegalArgumentException("count > size - offset");
			}

			try {
				// A zero-length read returns an empty stream without contacting Dropbox, since the
				// inclusive range below would end before it starts.
				if (len == 0) {
					return new ByteArrayInputStream(new byte[0]);
				}

				DropboxClient client = new DropboxClient(dbContext.getAccessToken(), null, dbContext.getApiBaseUrl(), dbContext.getContentBaseUrl());

				JSONObject params = new JSONObject();
				params.put("path", rev != null ? "rev:" + rev : getId());

				PathBuilder pb = new PathBuilder();
				pb.addComponents("files", "download");
				pb.addParam("arg", params.toString());

				RequestOptions options = new RequestOptions();
				// HTTP byte ranges are inclusive at both ends, hence pos + len - 1: pos 90 and len
				// 10 request bytes 90 through 99.
				options.setRange(new RangeHeader(new RangeHeader.ByteRange(pos, pos + len - 1)));

				return client.download(pb.build(), options).getInputStream();
			} catch (JSONException | DropboxException ex) {
				throw new StorageException(ex);
			}
		}

		@Override
		public String getContentType() {
			// No MIME type is read from the metadata, so callers get null.
			return null;
		}

		@Override
		public String getVersion() {
			return rev;
		}

		@Override
		public Long getSize() {
			// Autoboxed from the primitive field, so a file's size is never null.
			return size;
		}

		@Override
		public Long getModifiedTime() {
			return modifiedTime;
		}
	}

	static private class DropboxFolder extends DropboxEntry implements Folder {
		public DropboxFolder(JSONObject data) throws StorageException {
			super(data);
		}

		@Override
		public ItemType getItemType() {
			return ItemType.FOLDER;
		}

		@Override
		public List<StorageItem> getChildren(StorageContext storageContext) {
			// Delegates to Children.list with this folder; the actual network listing is done by
			// fetchChildren.
			return Children.list(this, storageContext);
		}

		@Override
		public Long getModifiedTime() {
			// No modification time is read from folder metadata, so null is returned.
			return null;
		}

		@Override
		public List<StorageItem> fetchChildren(StorageContext storageContext) throws StorageException {
			DropboxContext dbContext = toContext(storageContext);

			try {
				DropboxClient client = new DropboxClient(dbContext.getAccessToken(), null, dbContext.getApiBaseUrl(), dbContext.getContentBaseUrl());

				List<StorageItem> result = new ArrayList<>();

				// A null cursor means the first page: list_folder is called with the folder id,
				// and each reply with has_more true supplies a cursor for list_folder/continue. If
				// entries arrive in two pages, two calls are made and the loop ends once has_more
				// is false.
				String cursor = null;
				do {
					PathBuilder pb = new PathBuilder();
					JSONObject params = new JSONObject();

					if (cursor == null) {
						pb.addComponents("files", "list_folder");
						params.put("path", getId());
						// Only direct children are listed; subfolders come back as DropboxFolder
						// items to be listed on their own.
						params.put("recursive", false);
					} else {
						pb.addComponents("files", "list_folder", "continue");
						params.put("cursor", cursor);
					}

					JSONObject data = client.rpc(pb.build(), params, null);
					JSONArray entries = data.getJSONArray("entries");

					for (int i = 0; i < entries.length(); ++i) {
						// Every entry goes through parseEntry, so one entry that fails to parse
						// aborts the whole listing.
						result.add(parseEntry(entries.getJSONObject(i)));
					}

					if (data.getBoolean("has_more")) {
						cursor = data.getString("cursor");
					} else {
						cursor = null;
					}

				} while (cursor != null);

				return result;
			} catch (JSONException | DropboxException ex) {
				throw new StorageException(ex);
			}
		}
	}

	/**
	 * Root item not built from metadata, so it carries the empty id and a fixed name instead of
	 * DropboxEntry fields.
	 */
	static private class DropboxRoot implements StorageItem, Folder {
		@Override
		public ItemType getItemType() {
			return ItemType.FOLDER;
		}

		@Override
		public boolean canRename() {
			return false;
		}

		@Override
		public List<StorageItem> getChildren(StorageContext storageContext) {
			return Children.list(this, storageContext);
		}

		@Override
		public String getName() {
			return "Dropbox";
		}

		@Override
		public StorageItem rename(StorageContext storageContext, String newName) {
			throw new IllegalStateException("rename not supported");
		}

		@Override
		public String getId() {
			return "";
		}

		@Override
		public void delete(StorageContext storageContext) {
			throw new IllegalStateException("delete not supported");
		}

		@Override
		public Long getModifiedTime() {
			return null;
		}

		@Override
		public List<StorageItem> fetchChildren(StorageContext storageContext) throws StorageException {
			DropboxContext dbContext = toContext(storageContext);

			try {
				DropboxClient client = new DropboxClient(dbContext.getAccessToken(), null, dbContext.getApiBaseUrl(), dbContext.getContentBaseUrl());

				List<StorageItem> result = new ArrayList<>();

				String cursor = null;
				do {
					PathBuilder pb = new PathBuilder();
					JSONObject params = new JSONObject();

					if (cursor == null) {
						pb.addComponents("files", "list_folder");
						// getId() is the empty string here, which list_folder takes as the account
						// root.
						params.put("path", getId());
						params.put("recursive", false);
					} else {
						pb.addComponents("files", "list_folder", "continue");
						params.put("cursor", cursor);
					}

					JSONObject data = client.rpc(pb.build(), params, null);
					JSONArray entries = data.getJSONArray("entries");

					for (int i = 0; i < entries.length(); ++i) {
						result.add(parseEntry(entries.getJSONObject(i)));
					}

					if (data.getBoolean("has_more")) {
						cursor = data.getString("cursor");
					} else {
						cursor = null;
					}

				} while (cursor != null);

				// Entries keep the order in which the pages delivered them.
				return result;
			} catch (JSONException | DropboxException ex) {
				throw new StorageException(ex);
			}
		}

		@Override
		public boolean canDelete() {
			return false;
		}
	}
}
