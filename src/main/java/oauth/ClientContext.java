package oauth;

import android.util.Base64;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Context for OAuth 2 client.
 */
public class ClientContext implements Serializable {
	/**
	 * Methods for use of PKCE.
	 */
	public enum CodeChallengeMethod {
		/**
		 * PLAIN sends the verifier as the challenge, while S256 sends its hash.
		 */
		PLAIN, S256
	}

	private String clientId;
	private String clientSecret;
	private String codeVerifier;
	private CodeChallengeMethod codeChallengeMethod;
	private String redirectUri;
	/**
	 * Live list returned by getScopes. Null entries are skipped when the request is built.
	 */
	private Collection scopes = new ArrayList();
	private String state;
	/**
	 * Sent with authorization and refresh requests, where same-named standard parameters get
	 * replaced.
	 */
	private final Map additionalParameters = new HashMap();

	public ClientContext() {
		super();
	}

	/**
	 * Generates a code verifier.
	 * 
	 * @return a code verifier
	 */
	public static String generateCodeVerifier() {
		// 32 random bytes encode to 43 unpadded base64url characters, which is exactly the minimum
		// length buildAuthorizationUri accepts.
		Random random = new SecureRandom();
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}
	
	public final void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	/**
	 * Sets an opaque value used by the client to maintain state.
	 * 
	 * @param state An opaque value to be sent in unreserved URI characters
	 */
	public final void setState(String state) {
		this.state = state;
	}
	
	/**
	 * Parameters for authorization endpoint or token endpoint.
	 */
	public final Map getAdditionalParameters() {
		return additionalParameters;
	}

	/**
	 * @return Client ID
	 */
	public final String getClientId() {
		return clientId;
	}

	/**
	 * @return Client secret
	 */
	public final String getClientSecret() {
		return clientSecret;
	}

	/**
	 * @return A method to create a code challenge
	 */
	public CodeChallengeMethod getCodeChallengeMethod() {
		return codeChallengeMethod;
	}

	public String getCodeVerifier() {
		return codeVerifier;
	}

	public final String getRedirectUri() {
		return redirectUri;
	}

	public final Collection getScopes() {
		return scopes;
	}

	public final String getState() {
		return state;
	}

	public final void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public final void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setCodeChallengeMethod(CodeChallengeMethod codeChallengeMethod) {
		this.codeChallengeMethod = codeChallengeMethod;
	}

	/**
	 * Null disables PKCE. Otherwise the value must be 43 to 128 characters long.
	 */
	public void setCodeVerifier(String codeVerifier) {
		this.codeVerifier = codeVerifier;
	}
}
