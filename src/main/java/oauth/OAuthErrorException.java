/*
 * Carries an OAuth error reply, built either from redirect query parameters in handleRedirect or
 * from the JSON error body of a failed token request in getResponseStream. Both constructors sort
 * error, error_description, error_uri and state into fields and keep every other key in
 * additionalParameters, then require an error value.
 */
package oauth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error response.
 */
public class OAuthErrorException extends OAuthException {
	private String error;
	private String errorDescription;
	private String errorUri;
	private String state;
	private Map additionalParameters = new HashMap();
	
	/**
	 * Keys and values are cast to String; parseQuery produces only strings.
	 */
	public OAuthErrorException(Map parameters) throws OAuthException {
		super();
		OAuthSupport.requireNonNull(parameters, "parameters");
		for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (key.equals("error")) {
				error = value;
			} else if (key.equals("error_description")) {
				errorDescription = value;
			} else if (key.equals("error_uri")) {
				errorUri = value;
			} else if (key.equals("state")) {
				state = value;
			} else {
				additionalParameters.put(key, value);
			}
		}
		// Without an error value the constructor itself throws a plain OAuthException, so a
		// caller's "throw new OAuthErrorException" surfaces as that instead.
		if (error == null) {
			throw new OAuthException("error parameter not found");
		}
	}
	
	public OAuthErrorException(JSONObject jsonObject) throws OAuthException {
		super();
		OAuthSupport.requireNonNull(jsonObject, "jsonObject");
		try {
			for (Iterator i = jsonObject.keys(); i.hasNext();) {
				String key = (String) i.next();
				if (key.equals("error")) {
					error = jsonObject.getString("error");
				} else if (key.equals("error_description")) {
					errorDescription = jsonObject.getString("error_description");
				} else if (key.equals("error_uri")) {
					errorUri = jsonObject.getString("error_uri");
				} else if (key.equals("state")) {
					state = jsonObject.getString("state");
				} else {
					additionalParameters.put(key, jsonObject.getString(key));
				}
			}
			if (error == null) {
				throw new OAuthException("error parameter not found");
			}
		} catch (JSONException e) {
			// A JSONException from reading any value is wrapped, so callers see only
			// OAuthException.
			throw new OAuthException(e);
		}
	}
}
