/*
 * Exchanges a refresh token for a new access token at a fixed token endpoint. refreshAccessToken
 * builds the refresh_token grant parameters, adds the context's additional parameters and attaches
 * client credentials. It then hands the POST to OAuthSupport.executeTokenRequest, returning the
 * parsed TokenResponse or throwing OAuthErrorException for an error reply.
 */
package oauth;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collection;
import java.util.Map;

/**
 * Refresh token request.
 */
public class RefreshTokenRequest implements Serializable {
	private ClientContext clientContext;
	private boolean useBasicAuth;
	private URI tokenEndpointUri;

	public RefreshTokenRequest(ClientContext clientContext, String tokenEndpointUri) {
		super();
		OAuthSupport.requireNonNull(clientContext, "clientContext");
		OAuthSupport.requireNonNull(tokenEndpointUri, "tokenEndpointUri");
		this.clientContext = clientContext;
		this.tokenEndpointUri = OAuthSupport.toEndpointUri(tokenEndpointUri);
	}

	/**
	 * @param refreshToken See {@link TokenResponse#getRefreshToken}.
	 */
	public final TokenResponse refreshAccessToken(String refreshToken, Collection scope) throws OAuthException {
		OAuthSupport.requireNonNull(refreshToken, "refreshToken");
		// A null or empty scope collection leaves the scope parameter out.
		Map parameters = new OAuthSupport.ParameterBuilder()
				.parameter("grant_type", "refresh_token")
				.parameter("refresh_token", refreshToken)
				.scope(scope)
				.build();
		if (clientContext != null) {
			// Additional parameters override same-named grant parameters; for example, a scope
			// entry replaces the one built from the scope argument.
			parameters.putAll(clientContext.getAdditionalParameters());
		}

		URI uri = OAuthSupport.appendQuery(tokenEndpointUri, null);
		HttpURLConnection connection = OAuthSupport.openConnection(uri, "POST");
		if (clientContext != null) {
			if (useBasicAuth) {
				OAuthSupport.addBasicAuthHeader(clientContext, connection);
			} else {
				OAuthSupport.addClientCredentials(clientContext, parameters);
			}
		}
		return OAuthSupport.executeTokenRequest(connection, parameters);
	}
}
