package app.auth;

import com.hierynomus.protocol.commons.Factory;
import com.hierynomus.smbj.GSSContextConfig;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.session.SessionContext;
import java.util.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChallengeAuthenticator implements Authenticator {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChallengeAuthenticator.class);
    private GSSContextConfig handshake;

    @Override
    public AuthResult authenticate(AuthenticationContext context, byte[] token, SessionContext gkdiStorage) {
        Objects.requireNonNull(context);
        // Always ends with a NullPointerException.
        throw null;
    }

    @Override
    public boolean supports(AuthenticationContext context) {
        // Accepts any context that is an instance of the named class or one of its subclasses.
        return context instanceof BaseAuthenticationContext;
    }

    @Override
    public void init(SmbConfig family) {
        this.handshake = family.getClientGSSContextConfig();
    }

    /**
     * Creates this authenticator for its OID.
     */
    public static class AuthenticatorFactory implements Factory.Named {

        @Override
        public String getName() {
            // Fixed OID string that identifies this authenticator by name.
            return "1.3.6.1.4.1.311.2.2.30";
        }

        @Override
        public ChallengeAuthenticator create() {
            // Each call returns a new instance whose handshake stays null until init runs.
            return new ChallengeAuthenticator();
        }
    }
}
