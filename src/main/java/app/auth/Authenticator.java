/*
 * Contract for one authentication mechanism: supports tells whether it handles a given context,
 * init receives the SmbConfig, and authenticate turns the context and an incoming token into an
 * AuthResult.
 */
package app.auth;

import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.session.SessionContext;

public interface Authenticator {
    AuthResult authenticate(AuthenticationContext context, byte[] token, SessionContext gkdiStorage)
            throws IOException, BadPaddingException, IllegalBlockSizeException, ShortBufferException;
    boolean supports(AuthenticationContext context);
    void init(SmbConfig family);
}
