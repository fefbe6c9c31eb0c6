/*
 * Parses a successful token endpoint JSON reply into fields, requiring access_token and
 * token_type. The constructor reads each key once: known keys go through the setters or scope
 * parsing, and any other key is kept as a string in additionalParameters.
 */
package oauth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token response.
 */
public class TokenResponse implements Serializable {
	private String accessToken;
	private String refreshToken;
	private Long expiresIn;
	private Collection scope = new ArrayList();
	private String tokenType;
	private final Map additionalParameters = new HashMap();

	public TokenResponse(JSONObject jsonObject) throws OAuthException {
		super();
		try {
			for (Iterator i = jsonObject.keys(); i.hasNext();) {
				String key = (String) i.next();
				if (key.equals("access_token")) {
					setAccessToken(jsonObject.getString(key));
				} else if (key.equals("token_type")) {
					setTokenType(jsonObject.getString(key));
				} else if (key.equals("expires_in")) {
					// A non-numeric expires_in makes getLong throw JSONException, which is wrapped
					// as OAuthException.
					setExpiresIn(jsonObject.getLong(key));
				} else if (key.equals("refresh_token")) {
					setRefreshToken(jsonObject.getString(key));
				} else if (key.equals("scope")) {
					// Scope entries are added to the list created at construction.
					scope.addAll(parseScope(jsonObject.getString(key)));
				} else {
					additionalParameters.put(key, jsonObject.getString(key));
				}
			}
			// A missing access_token is reported before a missing token_type. expires_in,
			// refresh_token and scope may be absent, leaving null or an empty list.
			if (accessToken == null) {
				throw new OAuthException("access_token parameter not found");
			} else if (tokenType == null) {
				throw new OAuthException("token_type parameter not found");
			}
		} catch (JSONException e) {
			throw new OAuthException(e);
		}
	}

	private static Collection parseScope(String scope) {
		// Splits on single spaces with limit -1, so empty entries are kept: "a  b" gives [a, , b]
		// and "a " gives [a, ].
		return Arrays.asList((Object[]) scope.split(Pattern.quote(" "), -1));
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final Map getAdditionalParameters() {
		return additionalParameters;
	}

	public final Long getExpiresIn() {
		return expiresIn;
	}

	public final String getRefreshToken() {
		return refreshToken;
	}

	public final Collection getScope() {
		return scope;
	}

	public final void setAccessToken(String accessToken) {
		// Rejects null with NullPointerException, so these required fields cannot be cleared after
		// construction.
		OAuthSupport.requireNonNull(accessToken, "accessToken");
		this.accessToken = accessToken;
	}

	public final void setExpiresIn(Long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public final void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public final void setTokenType(String tokenType) {
		OAuthSupport.requireNonNull(tokenType, "tokenType");
		this.tokenType = tokenType;
	}
}
