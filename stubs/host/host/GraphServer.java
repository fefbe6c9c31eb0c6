package host;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for Microsoft Graph v1.0 (graph.microsoft.com/v1.0/) as onedrive/api/OneDriveClient,
 * onedrive/OneDriveStorage and zalderel/comicz/storages/OneDriveStorage call it for OneDrive, over a
 * real folder: drive, items, children with nextLink paging, content with Range, thumbnails, and
 * Graph's error shape. Item ids are the path in base64url. The client follows nextLink and thumbnail
 * URLs only if https: start it with an SSLContext for those.
 */
public class GraphServer extends StubServer {
    private static final Map<String, Integer> THUMBNAIL_SIZES = Map.of("small", 96, "medium", 176, "large", 800);

    private final Path root;
    private final OAuthServer auth;
    private final String driveId;
    private final String ownerName;
    private volatile int pageSize = 200;

    /** Serves root as the default drive of the user ownerName; the drive id comes from the folder's path. */
    public GraphServer(Path root, OAuthServer auth, String ownerName) {
        this.root = root.toAbsolutePath().normalize();
        this.auth = auth;
        this.ownerName = ownerName;
        this.driveId = Long.toHexString(UUID.nameUUIDFromBytes(this.root.toString().getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits());
    }

    /** Base URL in place of https://graph.microsoft.com/v1.0/. */
    public String baseUrl() {
        return url("v1.0/");
    }

    public String driveId() {
        return driveId;
    }

    /** Most items one children answer holds, whatever larger $top is asked. */
    public void setPageSize(int items) {
        pageSize = items;
    }

    @Override
    protected void handle(HttpExchange ex, String path) throws Exception {
        String[] s = path.startsWith("/v1.0/") ? path.substring(6).split("/") : new String[0];
        Map<String, String> query = params(ex.getRequestURI().getRawQuery());
        int state = auth.check(bearer(ex));
        Path file = s.length >= 4 && s[0].equals("drives") && s[1].equals(driveId) && s[2].equals("items")
                ? (s[3].equals("root") ? root : file(root, s[3])) : null;
        boolean thumbnails = "thumbnails".equals(query.get("expand"));
        if (state != OAuthServer.VALID) {
            error(ex, 401, "InvalidAuthenticationToken", state == OAuthServer.EXPIRED
                    ? "Lifetime validation failed, the token is expired." : "Access token validation failure.");
        } else if (!ex.getRequestMethod().equals("GET")) {
            // Any method other than GET is answered 405 here, unlike Microsoft Graph, which also
            // takes writes on drive items such as PATCH, PUT and DELETE.
            error(ex, 405, "invalidRequest", "Only GET is served here.");
        } else if (s.length == 1 && s[0].equals("drive") || s.length == 2 && s[0].equals("drives") && s[1].equals(driveId)) {
            send(ex, 200, "application/json", obj("id", driveId, "driveType", "personal", "name", root.getFileName().toString(),
                    "owner", obj("user", obj("displayName", ownerName))));
        } else if (file == null) {
            error(ex, 404, "itemNotFound", "The resource could not be found.");
        } else if (s.length == 4) {
            send(ex, 200, "application/json", item(file, thumbnails));
        } else if (s.length == 5 && s[4].equals("children") && Files.isDirectory(file)) {
            List<Path> all = children(file);
            int top = Math.min(pageSize, Integer.parseInt(query.getOrDefault("$top", String.valueOf(pageSize))));
            int from = Math.min(all.size(), Integer.parseInt(query.getOrDefault("$skiptoken", "0")));
            int end = Math.min(all.size(), from + Math.max(1, top));
            JSONArray value = new JSONArray();
            for (Path child : all.subList(from, end)) {
                value.put(item(child, thumbnails));
            }
            String next = end == all.size() ? null : baseUrl() + "drives/" + driveId + "/items/" + id(root, file) + "/children?"
                    + (thumbnails ? "expand=thumbnails&" : "") + "$top=" + top + "&$skiptoken=" + end;
            send(ex, 200, "application/json", obj("value", value, "@odata.nextLink", next));
        } else if (s.length == 5 && s[4].equals("content") && !Files.isDirectory(file)) {
            long[] range = range(ex.getRequestHeaders().getFirst("Range"), Files.size(file));
            if (range == null) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + Files.size(file));
                error(ex, 416, "invalidRange", "The requested range is not satisfiable.");
            } else {
                sendFile(ex, file, range, "application/octet-stream");
            }
        } else if (s.length == 8 && s[4].equals("thumbnails") && s[5].equals("0") && s[7].equals("content")
                && THUMBNAIL_SIZES.containsKey(s[6]) && !Files.isDirectory(file) && isImage(file)) {
            int size = THUMBNAIL_SIZES.get(s[6]);
            byte[] image = thumbnail(file, size, size, "jpeg");
            if (image == null) {
                error(ex, 404, "itemNotFound", "The thumbnail could not be made.");
            } else {
                send(ex, 200, "image/jpeg", image);
            }
        } else {
            error(ex, 400, "invalidRequest", "Invalid request.");
        }
    }

    private JSONObject item(Path file, boolean withThumbnails) throws Exception {
        String id = id(root, file);
        JSONObject item = obj("id", id, "name", file.equals(root) ? "root" : file.getFileName().toString(),
                "cTag", "\"c:{" + id + "}," + Files.getLastModifiedTime(file).toMillis() + "\"",
                "lastModifiedDateTime", time(file), "root", file.equals(root) ? obj() : null);
        if (Files.isDirectory(file)) {
            item.put("folder", obj("childCount", children(file).size()));
        } else {
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            // The download URL points back at the content endpoint, which checks the bearer token
            // like every request here, so fetching it without Authorization gets 401; Graph's
            // @microsoft.graph.downloadUrl is pre-authenticated and needs no token.
            item.put("file", obj("mimeType", type != null ? type : "application/octet-stream")).put("size", Files.size(file))
                    .put("@microsoft.graph.downloadUrl", baseUrl() + "drives/" + driveId + "/items/" + id + "/content");
        }
        if (withThumbnails) {
            JSONArray sets = new JSONArray();
            if (!Files.isDirectory(file) && isImage(file)) {
                JSONObject set = obj("id", "0");
                for (String size : THUMBNAIL_SIZES.keySet()) {
                    set.put(size, obj("url", baseUrl() + "drives/" + driveId + "/items/" + id + "/thumbnails/0/" + size + "/content"));
                }
                sets.put(set);
            }
            item.put("thumbnails", sets);
        }
        return item;
    }

    private static void error(HttpExchange ex, int code, String errorCode, String message) throws Exception {
        send(ex, code, "application/json", obj("error", obj("code", errorCode, "message", message)));
    }
}
