/*
 * Static helpers shared by AuthorizationCodeFlow and RefreshTokenRequest for building, sending and
 * reading OAuth requests. ParameterBuilder collects the parameters, which appendQuery adds to a
 * URI query or getResponseStream form-encodes into a POST body. executeTokenRequest then reads the
 * JSON reply into a TokenResponse, while an error status that has a body becomes
 * OAuthErrorException. Client credentials go either into a Basic header or into the body
 * parameters, and must be attached before executeTokenRequest, which writes the body. Checked I/O,
 * encoding and JSON failures are wrapped in OAuthException.
 */
package oauth;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Supporting class for OAuth 2 client.
 */
abstract class OAuthSupport {
	/**
	 * An existing client_id is kept, and client_secret is added only when both id and secret are
	 * set; if either is missing, the map is left untouched.
	 */
	public static void addClientCredentials(ClientContext clientContext, Map parameters) {
		if (clientContext.getClientId() != null && clientContext.getClientSecret() != null) {
			if (!parameters.containsKey("client_id")) {
				parameters.put("client_id", clientContext.getClientId());
			}
			parameters.put("client_secret", clientContext.getClientSecret());
		}
	}

	/**
	 * Sets the HTTP Basic Authorization header from the client credentials.
	 */
	public static void addBasicAuthHeader(ClientContext clientContext, HttpURLConnection connection) throws OAuthException {
		try {
			if (clientContext.getClientId() != null && clientContext.getClientSecret() != null) {
				// Id and secret are form-encoded before joining, so a colon inside either becomes
				// %3A and cannot be taken for the separator; an id "a b" becomes "a+b". If either
				// credential is null, no header is set.
				String clientId = URLEncoder.encode(clientContext.getClientId(), "UTF-8");
				String clientSecret = URLEncoder.encode(clientContext.getClientSecret(), "UTF-8");
				String credentials = clientId + ":" + clientSecret;
				String basicAuth = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8"));
				connection.setRequestProperty("Authorization", basicAuth);
			}
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException(e);
		}
	}
	
	/**
	 * Encodes the parameters with the application/x-www-form-urlencoded format.
	 * 
	 * @param parameters The parameter values
	 * @return URL-encoded parameters or null
	 */
	private static String encodeParameters(Map parameters) throws UnsupportedEncodingException {
		// The builder stays null until the first pair with a non-null key and value, so the method
		// returns null, not an empty string, when nothing is written. Pairs follow the map's
		// iteration order; {response_type=code, state=null} gives "response_type=code".
		StringBuilder builder = null;
		for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			if (entry.getKey() != null && entry.getValue() != null) {
				String key = URLEncoder.encode((String) entry.getKey(), "UTF-8");
				String value = URLEncoder.encode((String) entry.getValue(), "UTF-8");
				if (builder == null) {
					builder = new StringBuilder();
				} else {
					builder.append("&");
				}
				builder.append(key);
				builder.append("=");
				builder.append(value);
			}
		}
		return (builder != null) ? builder.toString() : null;
	}

	@SneakyThrows
	public static URI toEndpointUri(String endpointUri) {
		try {
			URI uri = new URI(endpointUri);
	
			String scheme = uri.getScheme();
			if (scheme == null) {
				throw new OAuthException("endpoint uri has no scheme");
			}
			scheme = scheme.toLowerCase(Locale.ENGLISH);
			if (!("http".equals(scheme) || "https".equals(scheme))) {
				throw new OAuthException("endpoint uri scheme must be http(s)");
			}
			
			if (uri.getRawFragment() != null) {
				throw new OAuthException("endpoint uri must not have fragment component");
			}
			return uri;
		} catch (URISyntaxException e) {
			throw new OAuthException(e);
		}
	}
	
	/**
	 * Throws NullPointerException with the argument name as its message.
	 */
	public static void requireNonNull(Object value, String name) {
		if (value == null) {
			throw new NullPointerException(name);
		}
	}

	/**
	 * Builds request parameters, skipping null values.
	 */
	public static class ParameterBuilder {
		private HashMap parameters = new HashMap();

		public ParameterBuilder() {
			super();
		}

		/**
		 * Adds the non-null scopes as one space-separated "scope" parameter.
		 */
		public final ParameterBuilder scope(Collection scope) {
			// Null elements are skipped and the rest are joined by single spaces, so [read, null,
			// write] gives "read write". A null, empty or all-null collection adds no scope
			// parameter.
			if (scope != null) {
				StringBuilder builder = null;
				for (Iterator i = scope.iterator(); i.hasNext();) {
					String s = (String) i.next();
					if (s != null) {
						if (builder == null) {
							builder = new StringBuilder();
						} else {
							builder.append(" ");
						}
						builder.append(s);
					}
				}
				if (builder != null) {
					String value = builder.toString();
					parameter("scope", value);
				}
			}
			return this;
		}

		public final ParameterBuilder parameter(String key, String value) {
			// A null value leaves the key out entirely, which is how optional parameters are
			// omitted; a later call with the same key replaces the earlier value.
			if (value != null) {
				parameters.put(key, value);
			}
			return this;
		}

		public final Map build() {
			// Returns a copy, so callers can add to the map without changing the builder.
			return new HashMap(parameters);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// Nothing do to.
		}
	}
	
	public static HttpURLConnection openConnection(URI uri, String method) throws OAuthException {
		try {
			// The cast relies on an http(s) URL, which toEndpointUri enforces for the endpoints
			// used here; a ProtocolException from an unknown method is an IOException and is
			// wrapped.
			HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
			connection.setRequestMethod(method);
			return connection;
		} catch (IOException e) {
			throw new OAuthException(e);
		}
	}
	
	public static TokenResponse executeTokenRequest(HttpURLConnection connection, Map parameters) throws OAuthException {
		// The request is sent here, so headers and credential parameters must already be in place.
		InputStream inputStream = getResponseStream(connection, parameters);
		try {
			JSONObject jsonObject = readJson(inputStream);
			return new TokenResponse(jsonObject);
		} finally {
			closeQuietly(inputStream);
		}
	}
	
	private static JSONObject readJson(InputStream stream) throws OAuthException {
		try {
			Reader reader = new InputStreamReader(stream, "UTF-8");
			try {
				StringBuilder builder = new StringBuilder();
				// The whole body is read as UTF-8 in 64K-char chunks before parsing; closing the
				// reader also closes the stream.
				char[] buffer = new char[65536];
				for (int n; (n = reader.read(buffer)) != -1;) {
					builder.append(buffer, 0, n);
				}
				return new JSONObject(builder.toString());
			} finally {
				closeQuietly(reader);
			}
		} catch (JSONException e) {
			throw new OAuthException(e);
		} catch (IOException e) {
			throw new OAuthException(e);
		}
	}
	
	public static URI appendQuery(URI uri, Map parameters) throws OAuthException {
		// With null parameters, or none left after null filtering, the URI comes back unchanged.
		// An existing query is kept and the new pairs are appended, so raw query "x=1" plus {a=b}
		// gives "?x=1&a=b".
		if (parameters != null) {
			try {
				String query = encodeParameters(parameters);
				if (query != null) {
					String rawQuery = uri.getRawQuery();
					query = (rawQuery != null) ? "?" + rawQuery + "&" + query : "?" + query;
					// The query is resolved with the raw path in front: a bare "?query" would drop the last
					// path segment (.../oauth2/authorize would become .../oauth2/?...).
					uri = uri.resolve(uri.getRawPath() + query);
				}
			} catch (UnsupportedEncodingException e) {
				throw new OAuthException(e);
			}
		}
		return uri;
	}

	/**
	 * Parses a raw query string of name=value pairs separated by '&'.
	 */
	public static Map parseQuery(String query) throws OAuthException {
		try {
			Map result = new HashMap();
			// Splitting with limit -1 keeps empty pieces, so each piece must be exactly one
			// name=value. "a=1&" fails on the trailing empty piece and "a=b=c" fails with three
			// parts, while "a=" maps a to an empty string. A repeated name keeps its last value.
			for (String keyvalue : query.split(Pattern.quote("&"), -1)) {
				String pair[] = keyvalue.split(Pattern.quote("="), -1);
				if (pair.length != 2) {
					throw new OAuthException("invalid parameter format (name = value)");
				}
				String key = URLDecoder.decode(pair[0], "UTF-8");
				String value = URLDecoder.decode(pair[1], "UTF-8");
				result.put(key, value);
			}
			return result;
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException(e);
		}
	}

	public static InputStream getResponseStream(HttpURLConnection connection, Map parameters) throws OAuthException {
		try {
			if (parameters != null) {
				String query = encodeParameters(parameters);
				// Output is enabled only when there is a body; with no non-null parameters nothing
				// is written.
				connection.setDoOutput(query != null);
				if (connection.getDoOutput()) {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					Writer writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
					try {
						writer.write(query);
					} finally {
						closeQuietly(writer);
					}
				}
			}
			// getInputStream throws for error status codes, which leads to the catch below.
			return connection.getInputStream();
		} catch (IOException e) {
			// An error body is parsed as JSON into OAuthErrorException. A body without an error
			// key, or one that is not JSON, gives a plain OAuthException instead, and with no
			// error body the original IOException is wrapped.
			InputStream errorStream = connection.getErrorStream();
			if (errorStream != null) {
				try {
					JSONObject jsonObject = readJson(errorStream);
					throw new OAuthErrorException(jsonObject);
				} finally {
					closeQuietly(errorStream);
				}
			} else {
				throw new OAuthException(e);
			}
		}
	}
}
