package app.auth;

import androidx.appcompat.app.G_2;
import client.ClientConfig;
import client.Handshake;
import registry.OidRegistry;
import session.SessionContext;

public class ChallengeAuthenticator implements Authenticator {
    private static final s4.a_2 LOGGER = s4.b_2.i(ChallengeAuthenticator.class);
    private Handshake handshake;

    @Override
    public AuthResult authenticate(AuthenticationContext context, byte[] token, SessionContext gkdiStorage) {
        G_2.a(context);
        // Always ends with a NullPointerException.
        throw null;
    }

    @Override
    public boolean supports(AuthenticationContext context) {
        // Compares the exact runtime class, so subclasses of the named class do not match.
        return context.getClass().equals(BaseAuthenticationContext.class);
    }

    @Override
    public void init(ClientConfig family) {
        this.handshake = family.getHandshake();
    }

    /**
     * Creates this authenticator for its OID.
     */
    public static class AuthenticatorFactory implements OidRegistry.Factory {

        @Override
        public String getOid() {
            // Fixed OID string that identifies this authenticator to the OidRegistry.
            return "1.3.6.1.4.1.311.2.2.30";
        }

        @Override
        public ChallengeAuthenticator create() {
            // Each call returns a new instance whose handshake stays null until init runs.
            return new ChallengeAuthenticator();
        }
    }
}
