package host;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the Dropbox API v2 (api.dropboxapi.com/2/, content.dropboxapi.com/2/) over a real
 * folder, for the calls dropbox/api/DropboxClient, dropbox/DropboxStorage and
 * zalderel/comicz/storages/DropboxStorage make: metadata, folder listing with cursor paging, download
 * with Range, thumbnails, account, token revoke. Ids are "id:" plus the path in base64url; a rev is the
 * modification time in hex followed by the path in hex, so it names that version of the file.
 */
public class DropboxServer extends StubServer {
    private static final Pattern SIZE = Pattern.compile("w(\\d+)h(\\d+)");

    private final Path root;
    private final OAuthServer auth;
    private final String accountId;
    private final String displayName;
    private volatile int pageSize = 2000;

    /** Serves root for the account named displayName; auth's token answers carry its account_id. */
    public DropboxServer(Path root, OAuthServer auth, String displayName) {
        this.root = root.toAbsolutePath().normalize();
        this.auth = auth;
        this.displayName = displayName;
        this.accountId = "dbid:" + UUID.nameUUIDFromBytes(displayName.getBytes(StandardCharsets.UTF_8));
        auth.tokenField("account_id", accountId);
    }

    /** Base URL for RPC calls, in place of https://api.dropboxapi.com/2/. */
    public String apiUrl() {
        return url("api/2/");
    }

    /** Base URL for content calls, in place of https://content.dropboxapi.com/2/. */
    public String contentUrl() {
        return url("content/2/");
    }

    /** Most entries one list_folder answer holds before has_more. */
    public void setPageSize(int entries) {
        pageSize = entries;
    }

    @Override
    protected void handle(HttpExchange ex, String path) throws Exception {
        boolean content = path.startsWith("/content/2/");
        String route = content ? path.substring(11) : path.startsWith("/api/2/") ? path.substring(7) : path;
        String token = bearer(ex);
        int state = auth.check(token);
        String arg = content ? ex.getRequestHeaders().getFirst("Dropbox-API-Arg") : body(ex);
        arg = arg == null ? params(ex.getRequestURI().getRawQuery()).get("arg") : arg;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject a = json(arg);
        Path file = a == null ? null : locate(a.optString("path"));
        boolean isFile = file != null && !Files.isDirectory(file);
        if (route.equals(path) || !ex.getRequestMethod().equals("POST")) {
            send(ex, 404, "text/plain", "Unknown API function: " + path);
            return;
        } else if (state != OAuthServer.VALID) {
            error(ex, 401, tag(state == OAuthServer.EXPIRED ? "expired_access_token" : "invalid_access_token", null));
            return;
        } else if (!content && !arg.isEmpty() && !type.startsWith("application/json") || a == null) {
            bad(ex, route, a == null ? "could not decode input as JSON" : "Bad HTTP \"Content-Type\" header: \"" + type + "\".");
            return;
        }
        switch ((content ? "content " : "api ") + route) {
            case "api files/get_metadata":
                if (file == null || file.equals(root)) {
                    error(ex, 409, tag("path", tag("not_found", null)));
                } else {
                    send(ex, 200, "application/json", metadata(file));
                }
                break;
            case "api files/list_folder":
                if (a.optBoolean("recursive")) {
                    bad(ex, route, "recursive listing is not served by this stand-in");
                } else if (file == null || isFile) {
                    error(ex, 409, tag("path", tag(file == null ? "not_found" : "not_folder", null)));
                } else {
                    page(ex, file, 0);
                }
                break;
            case "api files/list_folder/continue":
                String[] cursor;
                try {
                    cursor = new String(Base64.getUrlDecoder().decode(a.optString("cursor")), StandardCharsets.UTF_8).split(" ");
                } catch (IllegalArgumentException e) {
                    cursor = new String[0];
                }
                Path dir = cursor.length == 2 ? file(root, cursor[0]) : null;
                if (cursor.length != 2) {
                    bad(ex, route, "request body: cursor: Invalid cursor");
                } else if (dir == null || !Files.isDirectory(dir)) {
                    error(ex, 409, tag("reset", null));
                } else {
                    page(ex, dir, Integer.parseInt(cursor[1]));
                }
                break;
            case "api users/get_account":
                if (!accountId.equals(a.optString("account_id"))) {
                    error(ex, 409, tag("no_account", null));
                } else {
                    send(ex, 200, "application/json", obj("account_id", accountId, "name", obj("display_name", displayName),
                            "disabled", false));
                }
                break;
            case "api auth/token/revoke":
                auth.revoke(token);
                send(ex, 200, "application/json", "null");
                break;
            case "content files/download":
                long[] range = isFile ? range(ex.getRequestHeaders().getFirst("Range"), Files.size(file)) : null;
                if (!isFile) {
                    error(ex, 409, tag("path", tag(file == null ? "not_found" : "not_file", null)));
                } else if (range == null) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + Files.size(file));
                    send(ex, 416, "text/plain", "Requested range not satisfiable");
                } else {
                    sendFile(ex, file, range, "application/octet-stream");
                }
                break;
            case "content files/get_thumbnail":
                Matcher size = SIZE.matcher(a.optString("size", "w64h64"));
                String format = a.optString("format", "jpeg");
                byte[] image;
                if (!size.matches() || !format.equals("jpeg") && !format.equals("png")) {
                    bad(ex, route, "request body: unknown size or format");
                } else if (!isFile) {
                    error(ex, 409, tag("path", tag("not_found", null)));
                } else if (!isImage(file)) {
                    error(ex, 409, tag("unsupported_extension", null));
                } else if ((image = thumbnail(file, Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), format)) == null) {
                    error(ex, 409, tag("unsupported_image", null));
                } else {
                    send(ex, 200, "image/" + format, image);
                }
                break;
            default:
                send(ex, 404, "text/plain", "Unknown API function: \"" + route + "\"");
        }
    }

    /** The argument as JSON: {} when there is none, null when it is not a JSON object. */
    private static JSONObject json(String arg) {
        try {
            return arg == null || arg.isEmpty() || arg.equals("null") ? new JSONObject() : new JSONObject(arg);
        } catch (Exception e) {
            return null;
        }
    }

    private static void bad(HttpExchange ex, String route, String message) throws Exception {
        send(ex, 400, "text/plain", "Error in call to API function \"" + route + "\": " + message);
    }

    /** One list_folder answer: up to pageSize entries from offset, and a cursor to the rest. */
    private void page(HttpExchange ex, Path dir, int offset) throws Exception {
        List<Path> all = children(dir);
        int end = Math.min(all.size(), offset + pageSize);
        JSONArray entries = new JSONArray();
        for (Path child : all.subList(Math.min(offset, end), end)) {
            entries.put(metadata(child));
        }
        String cursor = Base64.getUrlEncoder().withoutPadding().encodeToString((id(root, dir) + " " + end).getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "application/json", obj("entries", entries, "cursor", cursor, "has_more", end < all.size()));
    }

    /** The file or folder a Dropbox path argument names: "" (root), "id:...", "rev:..." or "/a/b". */
    private Path locate(String path) throws Exception {
        if (path.isEmpty()) {
            return root;
        } else if (path.startsWith("id:")) {
            return file(root, path.substring(3));
        } else if (path.startsWith("rev:") && path.matches("rev:([0-9a-f]{2}){9,}")) {
            Path file = inside(root, new String(HexFormat.of().parseHex(path.substring(20)), StandardCharsets.UTF_8));
            return file != null && !Files.isDirectory(file) && rev(file).equals(path.substring(4)) ? file : null;
        }
        return inside(root, path);
    }

    private String rev(Path file) throws Exception {
        return String.format("%016x", Files.getLastModifiedTime(file).toMillis())
                + HexFormat.of().formatHex(rel(root, file).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject metadata(Path file) throws Exception {
        String display = rel(root, file);
        JSONObject entry = obj(".tag", Files.isDirectory(file) ? "folder" : "file", "name", file.getFileName().toString(),
                "id", "id:" + id(root, file), "path_lower", display.toLowerCase(Locale.ROOT), "path_display", display);
        return Files.isDirectory(file) ? entry : entry.put("client_modified", time(file)).put("server_modified", time(file))
                .put("rev", rev(file)).put("size", Files.size(file)).put("is_downloadable", true);
    }

    /** A Dropbox union value: {".tag": name, name: inner} (inner left out when null). */
    private static JSONObject tag(String name, JSONObject inner) throws Exception {
        return obj(".tag", name, name, inner);
    }

    private static void error(HttpExchange ex, int code, JSONObject error) throws Exception {
        StringBuilder summary = new StringBuilder();
        for (JSONObject e = error; e != null; e = e.optJSONObject(e.getString(".tag"))) {
            summary.append(e.getString(".tag")).append('/');
        }
        send(ex, code, "application/json", obj("error_summary", summary.append("..").toString(), "error", error));
    }
}
