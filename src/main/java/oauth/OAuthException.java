/*
 * Checked exception used to report or wrap failures in this package.
 */
package oauth;

/**
 * Top-level exception for this library.
 */
public class OAuthException extends Exception {
	public OAuthException() {
		super();
	}

	public OAuthException(String message) {
		super(message);
	}

	public OAuthException(Throwable cause) {
		super(cause);
	}
}
