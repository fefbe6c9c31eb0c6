package dropbox.api;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the Dropbox API 2.
 * <p>
 * This class only supports accessing the API through an OAuth 2 bearer token.
 */
public class DropboxClient {
    /**
     * The base URLs end with "/" so that URI.resolve appends the relative path instead of
     * replacing the "2" segment. The API and content ones come from the caller, which reads them
     * from the settings (the real hosts are their defaults).
     */
    private final String apiBaseUrl;
    private final String contentBaseUrl;
    private final String uploadBaseUrl = "https://content.dropboxapi.com/2/";
    /**
     * Sent as "Bearer " plus the token on every request.
     */
    private String accessToken;
    /**
     * When null, connections are opened directly.
     */
    private Proxy proxy;

    /**
     * Constructs an instance.
     *
     * @param accessToken the OAuth2 access token, which cannot be {@code null}
     * @param proxy the proxy to connect through, or {@code null} for a direct connection
     * @param apiBaseUrl the RPC base URL, such as "https://api.dropboxapi.com/2/"
     * @param contentBaseUrl the content base URL, such as "https://content.dropboxapi.com/2/"
     * @throws IllegalArgumentException if {@code accessToken} is {@code null}
     */
    public DropboxClient(String accessToken, Proxy proxy, String apiBaseUrl, String contentBaseUrl) {
        ApiUtils.checkNotNull(accessToken, "accessToken");
        this.accessToken = accessToken;
        this.proxy = proxy;
        this.apiBaseUrl = apiBaseUrl;
        this.contentBaseUrl = contentBaseUrl;
    }

    /**
     * Downloads content as a binary stream.
     *
     * @param pathAndQuery the path and query string, without the "/2" base path. For example, the pathAndQuery
     *   "files/download" gets formatted to "https://content.dropboxapi.com/2/files/download"
     * @param options the request options, which can be used to specify arguments through HTTP headers.
     *   This may be {@code null}.
     * @return the result of the request
     */
    public ContentResult download(String pathAndQuery, RequestOptions options) throws DropboxException {
        ApiUtils.checkNotNull(pathAndQuery, "pathAndQuery");
        URI uri = resolveUri(contentBaseUrl, pathAndQuery);
        HttpURLConnection connection = openConnection2(uri, "POST", options);
        // An empty stream rather than null, so execute still enables output, sends the
        // octet-stream Content-Type and posts zero bytes.
        InputStream outbound = new ByteArrayInputStream(new byte[0]);
        InputStream response = execute(connection, outbound, "application/octet-stream");
        // Read from the response headers after execute. It is null when the server sent no
        // Content-Range.
        return new ContentResult(response, connection.getHeaderField("Content-Range"));
    }

    /**
     * Invokes an RPC endpoint and parses the response.
     *
     * @param pathAndQuery the path and query string, without the "/2" base path. It is resolved
     *   against "https://api.dropboxapi.com/2/"
     * @param parameters the RPC parameters. This may be {@code null}.
     * @param options the request options, which can be used to specify arguments through HTTP headers.
     *   This may be {@code null}.
     * @return the JSON-parsed response.
     */
    public JSONObject rpc(String pathAndQuery, JSONObject parameters, RequestOptions options) throws DropboxException {
        ApiUtils.checkNotNull(pathAndQuery, "pathAndQuery");
        URI uri = resolveUri(apiBaseUrl, pathAndQuery);
        HttpURLConnection connection = openConnection2(uri, "POST", options);
        // Null parameters give a null stream, so the request goes out with no body and no
        // Content-Type.
        InputStream response = execute(connection, toStream(parameters), "application/json");
        return parseJson(response);
    }

    /**
     * Represents the result of a content download operation.
     */
    public class ContentResult {
        private InputStream stream;
        private String contentRange;

        private ContentResult(InputStream stream, String contentRange) {
            this.stream = stream;
            this.contentRange = contentRange;
        }

        /**
         * Gets the stream with the response content.
         *
         * @return the response stream
         */
        public final InputStream getInputStream() {
            return stream;
        }
    }

    private HttpURLConnection openConnection2(URI uri, String method, RequestOptions options) {
        try {
            try {
                HttpURLConnection connection;
                if (proxy != null) {
                    connection = (HttpURLConnection) uri.toURL().openConnection(proxy);
                }
                else {
                    connection = (HttpURLConnection) uri.toURL().openConnection();
                }
                connection.setRequestMethod(method);
                if (options != null) {
                    if (options.getIfMatch() != null) {
                        connection.setRequestProperty("If-Match", options.getIfMatch());
                    }
                    if (options.getIfModifiedSince() != null) {
                        connection.setRequestProperty("If-Modified-Since", options.getIfModifiedSince());
                    }
                    if (options.getIfNoneMatch() != null) {
                        connection.setRequestProperty("If-None-Match", options.getIfNoneMatch());
                    }
                    if (options.getIfRange() != null) {
                        connection.setRequestProperty("If-Range", options.getIfRange());
                    }
                    if (options.getIfUnmodifiedSince() != null) {
                        connection.setRequestProperty("If-Unmodified-Since", options.getIfUnmodifiedSince());
                    }
                    if (options.getRange() != null) {
                        connection.setRequestProperty("Range", options.getRange().toString());
                    }
                }
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                return connection;
            }
            catch (IOException e) {
                throw new DropboxException(e);
            }
        }
        catch (Throwable t) {
            // IOException is wrapped in the checked DropboxException. rethrow then lets it leave
            // this method undeclared, so download and rpc callers can still receive it.
            throw rethrow(t);
        }
    }

    private URI resolveUri(String baseUrl, String pathAndQuery) {
        try {
            try {
                return new URI(baseUrl).resolve(new URI(pathAndQuery));
            }
            catch (URISyntaxException e) {
                throw new DropboxException(e);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private InputStream execute(HttpURLConnection connection, InputStream stream, String contentType) {
        try {
            // A null stream means no body: doOutput stays false and no Content-Type is set.
            boolean hasBody = stream != null;
            try {
                connection.setDoOutput(hasBody);
                if (connection.getDoOutput()) {
                    if (contentType != null) {
                        connection.setRequestProperty("Content-Type", contentType);
                    }
                    // Copies the body in 64 KiB chunks. The request stream is closed even when a
                    // read or write fails.
                    byte[] buffer = new byte[64 * 1024];
                    OutputStream requestBody = connection.getOutputStream();
                    try {
                        int bytesRead;
                        while ((bytesRead = stream.read(buffer)) != -1) {
                            requestBody.write(buffer, 0, bytesRead);
                        }
                    }
                    finally {
                        closeQuietly(requestBody);
                    }
                }
                // getInputStream sends the request and throws IOException for status codes of 400
                // and above. The catch below turns those into response exceptions.
                return connection.getInputStream();
            }
            catch (IOException e) {
                final int responseCode;
                try {
                    responseCode = connection.getResponseCode();
                    // -1 means no valid HTTP status line was read, so the original I/O failure is
                    // reported instead.
                    if (responseCode == -1) {
                        throw new DropboxException(e);
                    }
                }
                catch (IOException e2) {
                    // Could not get the response code
                    throw new DropboxException(e);
                }
                // Null when the server sent no error body or the connection failed.
                InputStream errorInputStream = connection.getErrorStream();
                if (errorInputStream != null) {
                    try {
                        String contentTypeHeader = connection.getContentType();
                        if (contentTypeHeader != null) {
                            // Only JSON or plain-text error bodies become the payload. Other
                            // content types, or none, fall through to an exception with a null
                            // payload.
                            if (contentTypeHeader.startsWith("application/json")) {
                                String errorBody = readText(errorInputStream);
                                throw new DropboxResponseException(responseCode, errorBody);
                            }
                            else if (contentTypeHeader.startsWith("text/plain")) {
                                String errorBody = readText(errorInputStream);
                                throw new DropboxResponseException(responseCode, errorBody);
                            }
                        }
                    }
                    finally {
                        // Closed here even when readText throws.
                        closeQuietly(errorInputStream);
                    }
                }
                throw new DropboxResponseException(responseCode, null);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Close failures are ignored so they cannot replace the result or exception already on its way
     * out.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        }
        catch (IOException e) {
            // Quiet
        }
    }

    private static JSONObject parseJson(InputStream stream) {
        try {
            JSONObject result;
            try {
                // Decoded as UTF-8 whatever charset the Content-Type names.
                Reader reader = new InputStreamReader(stream, ApiUtils.UTF8);
                try {
                    StringBuilder sb = new StringBuilder();
                    final int BUFFER_SIZE = 64 * 1024;
                    char[] readBuffer = new char[BUFFER_SIZE];
                    int charsRead;
                    while ((charsRead = reader.read(readBuffer)) != -1) {
                        sb.append(readBuffer, 0, charsRead);
                    }
                    String jsonString = sb.toString();
                    // The whole body must be one JSON object, or the literal null that routes
                    // returning nothing (auth/token/revoke) answer. An array or malformed text
                    // raises JSONException, which is wrapped in DropboxException.
                    result = jsonString.equals("null") ? null : new JSONObject(jsonString);
                }
                catch (JSONException ex) {
                    throw new DropboxException(ex);
                }
                finally {
                    // Closing the reader also closes the connection's input stream beneath it.
                    closeQuietly(reader);
                }
            }
            catch (IOException e) {
                throw new DropboxException(e);
            }
            return result;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String readText(InputStream stream) throws DropboxException {
        try {
            Reader reader = new InputStreamReader(stream, ApiUtils.UTF8);
            try {
                StringBuilder sb = new StringBuilder();
                final int BUFFER_SIZE = 64 * 1024;
                char[] readBuffer = new char[BUFFER_SIZE];
                int charsRead;
                while ((charsRead = reader.read(readBuffer)) != -1) {
                    sb.append(readBuffer, 0, charsRead);
                }
                return sb.toString();
            }
            finally {
                closeQuietly(reader);
            }
        }
        catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    private static InputStream toStream(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Parameters are sent as UTF-8 encoded JSON text.
        return new ByteArrayInputStream(json.toString().getBytes(ApiUtils.UTF8));
    }

    // Lets checked exceptions pass through methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
