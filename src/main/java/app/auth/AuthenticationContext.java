/*
 * Carries the username, password and realm for one authentication. The constructor copies the
 * password array, so later changes to the caller's array do not reach it, and a null password
 * stays null. toString prints user@realm and leaves the password out.
 */
package app.auth;

import java.util.Arrays;

public class AuthenticationContext {
    private final String username;
    private final char [] password;
    private final String realm;

    public AuthenticationContext(String username, char[] password, String realm) {
        this.username = username;
        this.password = password == null ? null : Arrays.copyOf(password, password.length);
        this.realm = realm;
    }

    public String getRealm() {
        return realm;
    }

    public char[] getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "AuthenticationContext[" + username + '@' + realm + ']';
    }
}
