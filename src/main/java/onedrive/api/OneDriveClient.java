/*
 * HTTP client for the OneDrive REST API that issues authenticated GET requests and returns either
 * the raw body stream or the body parsed as JSON. Each public method builds a URI in one of two
 * ways: it resolves a path against the base URL, or it takes a full URL that must use https. It
 * then opens a connection carrying conditional headers and a bearer token, and sends the request.
 * An HTTP failure that has an error body becomes an OneDriveApiException built from the service's
 * JSON error. Other I/O, URI and JSON failures become OneDriveException.
 */
package onedrive.api;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDriveClient {

	/**
	 * Pairs the response body with the Content-Range response header, which is null when the
	 * server sent none. Nothing in this class closes the stream, so the caller owns it.
	 */
	public class DownloadStream {

		private String contentRange;

		private InputStream stream;

		public final InputStream getInputStream() {
			return this.stream;
		}

		private DownloadStream(InputStream ilStream, String ilContentRange) {
			this.stream = ilStream;
			this.contentRange = ilContentRange;
		}
	}

	private String baseUrl;

	private String accessToken;

	private Proxy proxy;

	/**
	 * Close failures are swallowed so they cannot mask the result or an exception already in
	 * flight.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Returns the connection unconnected, with headers still settable. A header is set only for an
	 * options field that is non-null. Range uses RangeHeader.toString, so a first-100-bytes range
	 * sends bytes=0-99. Every request gets the Authorization header.
	 */
	private HttpURLConnection openConnection4(URI paramUri, String paramMethod, RequestOptions paramOptions) throws OneDriveException {
		HttpURLConnection conn;
		try {
			if (this.proxy != null) {
				conn = (HttpURLConnection) paramUri.toURL().openConnection(this.proxy);
			} else {
				conn = (HttpURLConnection) paramUri.toURL().openConnection();
			}
			conn.setRequestMethod(paramMethod);
			if (paramOptions != null) {
				if (paramOptions.getIfMatch() != null) {
					conn.setRequestProperty("If-Match", paramOptions.getIfMatch());
				}

				if (paramOptions.getIfModifiedSince() != null) {
					conn.setRequestProperty("If-Modified-Since", paramOptions.getIfModifiedSince());
				}

				if (paramOptions.getIfNoneMatch() != null) {
					conn.setRequestProperty("If-None-Match", paramOptions.getIfNoneMatch());
				}

				if (paramOptions.getIfRange() != null) {
					conn.setRequestProperty("If-Range", paramOptions.getIfRange());
				}

				if (paramOptions.getIfUnmodifiedSince() != null) {
					conn.setRequestProperty("If-Unmodified-Since", paramOptions.getIfUnmodifiedSince());
				}

				if (paramOptions.getRange() != null) {
					conn.setRequestProperty("Range", paramOptions.getRange().toString());
				}
			}

			conn.setRequestProperty("Authorization", "Bearer " + this.accessToken);
			return conn;
		} catch (IOException e) {
			throw new OneDriveException(e);
		}
	}

	/**
	 * Uses standard URI resolution against baseUrl. With the default base, which ends in a slash,
	 * drive/root is appended to its path. A path starting with / replaces the base path, and an
	 * absolute URL replaces the base entirely.
	 */
	private URI resolveUrl(String paramPathAndQuery) throws OneDriveException {
		try {
			URI baseUri = new URI(this.baseUrl);
			URI input = new URI(paramPathAndQuery);
			URI resolved = baseUri.resolve(input);
			return resolved;
		} catch (URISyntaxException e) {
			throw new OneDriveException(e);
		}
	}

	/**
	 * Only the scheme is checked. Any other scheme, or a relative URI with none, throws
	 * IllegalArgumentException, which is unchecked and not wrapped in OneDriveException.
	 */
	private URI toHttpsUri(String paramUrl) throws OneDriveException {
		try {
			URI input = new URI(paramUrl);
			if (!("https".equals(input.getScheme()))) {
				throw new IllegalArgumentException("uri");
			}
			return input;
		} catch (URISyntaxException e) {
			throw new OneDriveException(e);
		}
	}

	/**
	 * A null base URL selects the default service endpoint. A null proxy makes connections use the
	 * no-argument openConnection.
	 */
	public OneDriveClient(String paramAccessToken, String paramBaseUrl, Proxy paramProxy) {
		Utils.checkNotNull(paramAccessToken, "accessToken");
		this.accessToken = paramAccessToken;
		this.baseUrl = paramBaseUrl;
		if (paramBaseUrl == null) {
			this.baseUrl = "https://api.onedrive.com/v1.0/";
		}
		this.proxy = paramProxy;
	}

	/**
	 * Returns the success body stream. On an HTTP error status, getInputStream throws, and any
	 * error body is parsed as the service's JSON error.
	 */
	private InputStream sendRequest(HttpURLConnection conn, InputStream bodyStream) throws OneDriveException {
		boolean PayloadIsPresent;
		if (bodyStream != null) {
			PayloadIsPresent = true;
		} else {
			PayloadIsPresent = false;
		}

		try {
			InputStream responseStream;
			// Output is enabled only when there is a body. Every GET caller here passes null, so
			// nothing is written.
			conn.setDoOutput(PayloadIsPresent);
			if (conn.getDoOutput()) {
				// Copies the body in 64 KiB chunks until read returns -1. Only the output stream
				// is closed here, not the body stream.
				byte[] buffer = new byte[65536];
				OutputStream outputStream = conn.getOutputStream();
				try {
					int bytesRead;
					while (true) {
						bytesRead = bodyStream.read(buffer);
						if (bytesRead == -1)
							break;
						outputStream.write(buffer, 0, bytesRead);
					}
				} finally {
					closeQuietly(outputStream);
				}
			}
			responseStream = conn.getInputStream();
			return responseStream;
		} catch (IOException e) {
			// getErrorStream returns null when there is no error body, for example after a
			// connection failure, so the original IOException is wrapped.
			InputStream errorStream = conn.getErrorStream();
			if (errorStream == null) {
				throw new OneDriveException(e);
			}

			// The OneDriveApiException thrown here is not a JSONException, so it passes through
			// the catch. A missing error key instead ends up as a plain OneDriveException. The
			// error stream is closed either way.
			try {
				JSONObject object = readJson(errorStream);
				// The service nests code and message: {"error":{"code":"itemNotFound","message":"..."}}.
				OneDriveApiException.ErrorDetails details = OneDriveApiException.ErrorDetails.fromJson(object.getJSONObject("error"));
				throw new OneDriveApiException(details);
			} catch (JSONException ex) {
				throw new OneDriveException(ex);
			} finally {
				closeQuietly(errorStream);
			}
		}

	}

	/**
	 * Reads the whole stream as UTF-8 text in 64K-character chunks and closes it, which also
	 * closes the stream, before parsing. The text must be a single JSON object, otherwise
	 * OneDriveException is thrown.
	 */
	private static JSONObject readJson(InputStream stream) throws OneDriveException {
		try {
			StringBuilder builder;
			InputStreamReader inputStreamReader = new InputStreamReader(stream, Utils.UTF_8);
			try {
				builder = new StringBuilder();
				char[] buffer = new char[65536];
				while (true) {
					int bytesRead = inputStreamReader.read(buffer);
					if (bytesRead == -1) {
						break;
					}
					builder.append(buffer, 0, bytesRead);
				}
			} finally {
				closeQuietly(inputStreamReader);
			}
			return new JSONObject(builder.toString());
		} catch (JSONException e) {
			throw new OneDriveException(e);
		} catch (IOException e) {
			throw new OneDriveException(e);
		}
	}

	public DownloadStream getStreamByPath(String paramPathAndQuery, RequestOptions paramOptions) throws OneDriveException {
		Utils.checkNotNull(paramPathAndQuery, "pathAndQuery");
		URI uri = resolveUrl(paramPathAndQuery);
		HttpURLConnection conn = openConnection4(uri, "GET", paramOptions);
		InputStream bodyStream = sendRequest(conn, null);
		// Content-Range is read after sendRequest, once the response headers have arrived.
		return new DownloadStream(bodyStream, conn.getHeaderField("Content-Range"));
	}

	public DownloadStream getStreamByUri(String paramUrl, RequestOptions paramOptions) throws OneDriveException {
		Utils.checkNotNull(paramUrl, "uri");

		URI uri = toHttpsUri(paramUrl);
		HttpURLConnection conn = openConnection4(uri, "GET", paramOptions);
		InputStream bodyStream = sendRequest(conn, null);
		return new DownloadStream(bodyStream, conn.getHeaderField("Content-Range"));
	}

	public JSONObject getJsonByPath(String paramPathAndQuery, RequestOptions paramOptions) throws OneDriveException {
		Utils.checkNotNull(paramPathAndQuery, "pathAndQuery");
		URI uri = resolveUrl(paramPathAndQuery);
		HttpURLConnection conn = openConnection4(uri, "GET", paramOptions);
		InputStream bodyStream = sendRequest(conn, null);
		// readJson consumes and closes the body, so nothing is left open for the caller.
		return readJson(bodyStream);
	}

	public JSONObject getJsonByUri(String paramUri, RequestOptions paramOptions) throws OneDriveException {
		Utils.checkNotNull(paramUri, "uri");
		URI uri = toHttpsUri(paramUri);
		HttpURLConnection conn = openConnection4(uri, "GET", paramOptions);
		InputStream bodyStream = sendRequest(conn, null);
		return readJson(bodyStream);
	}
}
