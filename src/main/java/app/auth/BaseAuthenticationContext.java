/*
 * Context base whose username, password and realm are always null.
 */
package app.auth;

public abstract class BaseAuthenticationContext extends AuthenticationContext {
    protected BaseAuthenticationContext() {
        super(null, null, null);
    }
}
