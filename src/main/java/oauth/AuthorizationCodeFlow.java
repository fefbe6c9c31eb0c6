/*
 * Drives the two steps of an OAuth 2 authorization code grant with optional PKCE, using settings
 * read from a shared ClientContext. buildAuthorizationUri turns the context into a query on the
 * authorization endpoint, and the user is sent there. When the browser comes back, handleRedirect
 * checks the returned query against the same context and posts the code to the token endpoint
 * through OAuthSupport. The same ClientContext, unchanged, must be used for both calls, because
 * the state and code verifier used in the first are checked or resent in the second. Endpoint URIs
 * are validated once, at construction.
 */
package oauth;

import android.util.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Authorization code flow.
 */
public class AuthorizationCodeFlow implements Serializable {
	private ClientContext clientContext;
	/**
	 * When true, client credentials go in an HTTP Basic header; otherwise client_secret is added
	 * to the form body.
	 */
	private boolean useBasicAuth;
	private URI authorizationEndpointUri;
	private URI tokenEndpointUri;

	/**
	 * Each endpoint string must be an absolute http or https URI without a fragment; otherwise
	 * toEndpointUri raises OAuthException, which escapes undeclared through its SneakyThrows.
	 */
	public AuthorizationCodeFlow(ClientContext clientContext, String authorizationEndpointUri, String tokenEndpointUri) {
		super();
		OAuthSupport.requireNonNull(clientContext, "clientContext");
		OAuthSupport.requireNonNull(authorizationEndpointUri, "authorizationEndpointUri");
		OAuthSupport.requireNonNull(tokenEndpointUri, "tokenEndpointUri");
		this.clientContext = clientContext;
		this.authorizationEndpointUri = OAuthSupport.toEndpointUri(authorizationEndpointUri);
		this.tokenEndpointUri = OAuthSupport.toEndpointUri(tokenEndpointUri);
	}
	
	@SneakyThrows
	public final String buildAuthorizationUri() {
		String codeChallenge;
		String codeChallengeMethod;

		if (clientContext.getClientId() == null) {
			throw new IllegalStateException("client id is required");
		}

		// The verifier must be 43 to 128 characters; one from generateCodeVerifier (32 random
		// bytes, unpadded Base64) is exactly 43.
		codeChallenge = clientContext.getCodeVerifier();
		if (codeChallenge != null) {
			if (codeChallenge.length() < 43 || codeChallenge.length() > 128) {
				throw new OAuthException("code verifier too short or too long");
			}
			if (clientContext.getCodeChallengeMethod() == ClientContext.CodeChallengeMethod.S256) {
				try {
					// S256 sends the unpadded URL-safe Base64 of the SHA-256 of the verifier's
					// ASCII bytes; the 32-byte digest encodes to 43 characters.
					MessageDigest digest = MessageDigest.getInstance("SHA-256");
					codeChallenge = Base64.encodeToString(digest.digest(codeChallenge.getBytes("US-ASCII")),
							Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
					codeChallengeMethod = "S256";
				} catch (NoSuchAlgorithmException e) {
					throw new OAuthException(e);
				} catch (UnsupportedEncodingException e) {
					throw new OAuthException(e);
				}
			} else {
				// Any method other than S256, including an unset null one, sends the verifier
				// itself as the challenge.
				codeChallengeMethod = "plain";
			}
		} else {
			codeChallenge = null;
			codeChallengeMethod = null;
		}

		// ParameterBuilder drops null values, so an unset redirect URI, state or verifier leaves
		// its parameter out instead of sending it empty.
		Map parameters = new OAuthSupport.ParameterBuilder()
				.parameter("response_type", "code")
				.parameter("client_id", clientContext.getClientId())
				.parameter("redirect_uri", clientContext.getRedirectUri())
				.scope(clientContext.getScopes())
				.parameter("state", clientContext.getState())
				.parameter("code_challenge", codeChallenge)
				.parameter("code_challenge_method", codeChallengeMethod)
				.build();
		// Additional parameters are applied last and override same-named standard ones; for
		// example, a response_type entry would replace "code".
		parameters.putAll(clientContext.getAdditionalParameters());

		return OAuthSupport.appendQuery(authorizationEndpointUri, parameters).toString();
	}

	/**
	 * Exchanges an authorization code for an access token at the token endpoint.
	 * 
	 * @param redirectedUri Redirected URI that begins with the specified 'redirect uri'
	 * @throws OAuthException
	 */
	@SneakyThrows
	public final TokenResponse handleRedirect(String redirectedUri) {
		OAuthSupport.requireNonNull(redirectedUri, "redirectedUri");

		String code;
		try {
			// The raw query is taken so that percent-encoded values are decoded exactly once, by
			// parseQuery.
			URI uri = new URI(redirectedUri);
			String query = uri.getRawQuery();
			if (query == null) {
				throw new OAuthException("redirected uri has no query component");
			}
			Map parameters = OAuthSupport.parseQuery(query);

			// State is compared before the error check, so an error reply with a mismatched state
			// is reported as a mismatch, not as OAuthErrorException; when no state was set,
			// nothing is checked.
			String state = clientContext.getState();
			if (state != null) {
				if (!parameters.containsKey("state")) {
					throw new OAuthException("state parameter not found");
				} else if (!state.equals(parameters.get("state"))) {
					throw new OAuthException("state parameter not matched");
				}
			}

			if (parameters.containsKey("error")) {
				throw new OAuthErrorException(parameters);
			} else if (parameters.containsKey("code")) {
				code = (String) parameters.get("code");
			} else {
				throw new OAuthException("code parameter not found");
			}
		} catch (URISyntaxException e) {
			throw new OAuthException(e);
		}

		// The verifier is resent unchanged so the server can recompute the challenge sent earlier;
		// null values are again skipped.
		Map parameters = new OAuthSupport.ParameterBuilder()
				.parameter("grant_type", "authorization_code")
				.parameter("code", code)
				.parameter("redirect_uri", clientContext.getRedirectUri())
				.parameter("client_id", clientContext.getClientId())
				.parameter("code_verifier", clientContext.getCodeVerifier())
				.build();
		
		// With null parameters, appendQuery returns the token URI unchanged; the parameters travel
		// in the POST body instead.
		URI uri = OAuthSupport.appendQuery(tokenEndpointUri, null);
		HttpURLConnection connection = OAuthSupport.openConnection(uri, "POST");
		if (useBasicAuth) {
			OAuthSupport.addBasicAuthHeader(clientContext, connection);
		} else {
			// client_id is already in the map, so this adds only client_secret, and only when both
			// id and secret are set.
			OAuthSupport.addClientCredentials(clientContext, parameters);
		}
		return OAuthSupport.executeTokenRequest(connection, parameters);
	}

	public final ClientContext getClientContext() {
		return clientContext;
	}
}
