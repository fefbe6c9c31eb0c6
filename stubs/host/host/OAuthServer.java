package host;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stands in for Dropbox's sign-in (www.dropbox.com/oauth2/authorize, api.dropboxapi.com/oauth2/token)
 * and Microsoft's (login.microsoftonline.com/common/oauth2/v2.0/authorize, /token) as oauth/* uses
 * them: a plain OAuth 2 server answering the authorization code (with PKCE) and refresh token grants
 * for any client id with an access and a refresh token; it remembers the tokens it issues for the
 * API stand-ins.
 */
public class OAuthServer extends StubServer {
    static final int VALID = 0, EXPIRED = 1, INVALID = 2;

    /** An access token's sign-in (the parameters of its authorize request, and "refresh" its refresh token). */
    private record Access(Map<String, String> grant, long expiry) {
    }

    private final boolean rotateRefreshTokens;
    private final Map<String, String> tokenFields = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Access> accessTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile long expiresIn = 14400;

    /** rotateRefreshTokens: each refresh answers a new refresh token and retires the old (Microsoft), else keeps it unsent (Dropbox). */
    public OAuthServer(boolean rotateRefreshTokens) {
        this.rotateRefreshTokens = rotateRefreshTokens;
    }

    public String authorizeUrl() {
        return url("oauth2/authorize");
    }

    public String tokenUrl() {
        return url("oauth2/token");
    }

    /** Adds a field to every token answer, e.g. Dropbox's account_id. */
    public void tokenField(String name, String value) {
        tokenFields.put(name, value);
    }

    /** The lifetime, in seconds, of access tokens issued from now on (the app renews within 300 s of expiry). */
    public void setExpiresIn(long seconds) {
        expiresIn = seconds;
    }

    /** Makes every access token issued so far expired; refresh tokens stay usable. */
    public void expireAccessTokens() {
        accessTokens.replaceAll((token, access) -> new Access(access.grant(), 0));
    }

    int check(String accessToken) {
        Access access = accessToken == null ? null : accessTokens.get(accessToken);
        return access == null ? INVALID : System.currentTimeMillis() < access.expiry() ? VALID : EXPIRED;
    }

    /** Ends the sign-in an access token belongs to: its refresh token and all its access tokens. */
    void revoke(String accessToken) {
        Access access = accessTokens.get(accessToken);
        if (access != null) {
            refreshTokens.values().remove(access.grant());
            accessTokens.values().removeIf(a -> a.grant() == access.grant());
        }
    }

    @Override
    protected void handle(HttpExchange ex, String path) throws Exception {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (path.equals("/oauth2/authorize") && ex.getRequestMethod().equals("GET")) {
            authorize(ex, params(ex.getRequestURI().getRawQuery()));
        } else if (!path.equals("/oauth2/token") || !ex.getRequestMethod().equals("POST")) {
            send(ex, 404, "text/plain", "not found");
        } else if (!type.startsWith("application/x-www-form-urlencoded")) {
            error(ex, "invalid_request", "form body required");
        } else {
            token(ex, params(body(ex)));
        }
    }

    private void authorize(HttpExchange ex, Map<String, String> p) throws Exception {
        String redirectUri = p.get("redirect_uri");
        String method = p.getOrDefault("code_challenge_method", "plain");
        if (p.get("client_id") == null || redirectUri == null) {
            send(ex, 400, "text/plain", "invalid_request: client_id and redirect_uri are required");
            return;
        }
        String to = redirectUri + (redirectUri.contains("?") ? "&" : "?");
        if (!"code".equals(p.get("response_type"))) {
            to += "error=unsupported_response_type";
        } else if (!method.equals("plain") && !method.equals("S256")) {
            to += "error=invalid_request";
        } else {
            String code = newToken("code.");
            codes.put(code, p);
            to += "code=" + code;
        }
        if (p.get("state") != null) {
            to += "&state=" + URLEncoder.encode(p.get("state"), StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Location", to);
        send(ex, 302, null, new byte[0]);
    }

    private void token(HttpExchange ex, Map<String, String> p) throws Exception {
        String grantType = String.valueOf(p.get("grant_type"));
        boolean byCode = grantType.equals("authorization_code"), byRefresh = grantType.equals("refresh_token");
        Map<String, String> grant = byCode ? codes.remove(String.valueOf(p.get("code")))
                : byRefresh ? refreshTokens.get(String.valueOf(p.get("refresh_token"))) : null;
        if (!byCode && !byRefresh) {
            error(ex, "unsupported_grant_type", "grant_type " + grantType);
        } else if (grant == null) {
            error(ex, "invalid_grant", "unknown, used or revoked code or refresh_token");
        } else if (!grant.get("client_id").equals(p.get("client_id"))) {
            error(ex, "invalid_grant", "issued to another client_id");
        } else if (byRefresh) {
            if (rotateRefreshTokens) {
                refreshTokens.remove(grant.get("refresh"));
                grant.put("refresh", newToken("refresh."));
                refreshTokens.put(grant.get("refresh"), grant);
            }
            issue(ex, grant, rotateRefreshTokens ? grant.get("refresh") : null);
        } else if (!grant.get("redirect_uri").equals(p.get("redirect_uri"))) {
            error(ex, "invalid_grant", "redirect_uri differs from the authorize request");
        } else if (!Objects.equals(grant.get("code_challenge"), challenge(p.get("code_verifier"), grant))) {
            error(ex, "invalid_grant", "code_verifier does not match code_challenge");
        } else {
            // A refresh token only for offline sign-ins: Dropbox's token_access_type=offline, Microsoft's offline_access scope
            if ("offline".equals(grant.get("token_access_type"))
                    || (" " + grant.get("scope") + " ").contains(" offline_access ")) {
                grant.put("refresh", newToken("refresh."));
                refreshTokens.put(grant.get("refresh"), grant);
            }
            issue(ex, grant, grant.get("refresh"));
        }
    }

    private void issue(HttpExchange ex, Map<String, String> grant, String refreshToken) throws Exception {
        String accessToken = newToken("access.");
        long lifetime = expiresIn;
        accessTokens.put(accessToken, new Access(grant, System.currentTimeMillis() + lifetime * 1000));
        JSONObject answer = obj("access_token", accessToken, "token_type", "Bearer", "expires_in", lifetime,
                "scope", grant.get("scope"), "refresh_token", refreshToken);
        for (Map.Entry<String, String> field : tokenFields.entrySet()) {
            answer.put(field.getKey(), field.getValue());
        }
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, 200, "application/json", answer);
    }

    private static void error(HttpExchange ex, String error, String description) throws Exception {
        send(ex, 400, "application/json", obj("error", error, "error_description", description));
    }

    /** The challenge a verifier gives by the grant's method; null when no verifier was sent. */
    private static String challenge(String verifier, Map<String, String> grant) throws Exception {
        if (verifier == null || !"S256".equals(grant.get("code_challenge_method"))) {
            return verifier;
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }

    private String newToken(String prefix) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
