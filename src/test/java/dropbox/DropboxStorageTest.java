/*
 * Runs DropboxStorage against a DropboxServer that serves a temporary folder, with sign-in going
 * through an OAuthServer. setUp fills the folder and starts both servers, and tearDown stops them
 * in reverse order. signIn drives AuthorizationCodeFlow: it opens the authorize URL, reads the
 * 302's Location header and hands that back to the flow, which returns tokens. It also keeps the
 * URL in authorizationUri so the first test can inspect it. context pairs a token with the
 * server's API and content URLs, so each storage call uses whatever token the test passes in.
 */
package dropbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static saf.DocumentTreeProviderTest.names;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.DropboxServer;
import host.OAuthServer;
import oauth.AuthorizationCodeFlow;
import oauth.ClientContext;
import oauth.RefreshTokenRequest;
import oauth.TokenResponse;
import storage.StorageException;
import storage.StorageProvider;

@RunWith(RobolectricTestRunner.class)
public class DropboxStorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Payload for Vol 1/page1.jpg. setUp fills it with i * 7 cut to a byte, so neighbouring bytes
     * differ and a shifted range read would not match; for example, index 1000 holds 7000 mod 256
     * = 88.
     */
    private final byte[] data = new byte[3000];
    private OAuthServer auth;
    private DropboxServer server;
    /**
     * Set by signIn and read only by signsInListsAndReads, which checks its query string.
     */
    private String authorizationUri;

    /** The context the Dropbox service hands out: the access token and the API base URLs from the settings. */
    private DropboxStorage.DropboxContext context(String accessToken) {
        // Both base URLs point at the server started in setUp, and the token is whatever the
        // caller passed, so a test can swap tokens without building a new storage.
        return new DropboxStorage.DropboxContext() {
            @Override
            public String getAccessToken() {
                return accessToken;
            }

            @Override
            public String getApiBaseUrl() {
                return server.apiUrl();
            }

            @Override
            public String getContentBaseUrl() {
                return server.contentUrl();
            }
        };
    }

    /** The app's key and secret, as the settings give them to the Dropbox service. */
    private static ClientContext appKey() {
        ClientContext client = new ClientContext();
        client.setClientId("app-key");
        client.setClientSecret("app-secret");
        client.setRedirectUri("https://localhost/oauth2/redirect");
        return client;
    }

    /** Signs in as the Dropbox service does: authorize URL, the sign-in's redirect, code turned into tokens. */
    private TokenResponse signIn() throws Exception {
        ClientContext client = appKey();
        client.getScopes().add("files.content.read");
        client.getAdditionalParameters().put("token_access_type", "offline");
        AuthorizationCodeFlow flow = new AuthorizationCodeFlow(client, auth.authorizeUrl(), auth.tokenUrl());
        authorizationUri = flow.buildAuthorizationUri();
        HttpURLConnection signIn = (HttpURLConnection) new URL(authorizationUri).openConnection();
        // With redirects off, the 302 itself is kept, and its Location header carries the
        // authorization response to the redirect URI; handleRedirect then exchanges that response
        // at the token URL.
        signIn.setInstanceFollowRedirects(false);
        assertEquals(302, signIn.getResponseCode());
        return flow.handleRedirect(signIn.getHeaderField("Location"));
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        Path root = tmp.newFolder("Dropbox").toPath();
        Files.createDirectories(root.resolve("Vol 1"));
        Files.write(root.resolve("Vol 1/page1.jpg"), data);
        Files.write(root.resolve("notes.txt"), "notes".getBytes());
        auth = new OAuthServer(false);
        auth.start();
        // The server is given auth, and the second test relies on this server refusing tokens that
        // were expired there; auth must therefore be started first.
        server = new DropboxServer(root, auth, "Test User");
        server.start();
    }

    @After
    public void tearDown() {
        // Stopped in the reverse of their start order, because the server was built on auth.
        server.stop();
        auth.stop();
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void signsInListsAndReads() throws Exception {
        TokenResponse tokens = signIn();
        assertTrue(authorizationUri, authorizationUri.startsWith(auth.authorizeUrl() + "?"));
        // Splits the query on & after the first ?, so the check ignores parameter order; values
        // are compared still percent-encoded, as the redirect_uri entry shows.
        List<String> query = Arrays.asList(authorizationUri.substring(authorizationUri.indexOf('?') + 1).split("&"));
        assertTrue(query.containsAll(List.of("response_type=code", "client_id=app-key", "scope=files.content.read",
                "redirect_uri=https%3A%2F%2Flocalhost%2Foauth2%2Fredirect", "token_access_type=offline")));
        assertNotNull(tokens.getRefreshToken());

        DropboxStorage.DropboxContext context = context(tokens.getAccessToken());
        StorageProvider dropbox = new DropboxStorage();
        // names keeps the listing order, so Vol 1 must come before notes.txt, and root.get(0)
        // below is the Vol 1 folder.
        List<StorageProvider.StorageItem> root = ((StorageProvider.Folder) dropbox.getItem(context, dropbox.getRootId())).getChildren(context);
        assertEquals(List.of("Vol 1", "notes.txt"), names(root));
        List<StorageProvider.StorageItem> vol = ((StorageProvider.Folder) root.get(0)).getChildren(context);
        StorageProvider.StorageFile page = (StorageProvider.StorageFile) dropbox.getItem(context, vol.get(0).getId());
        assertEquals("page1.jpg", page.getName());
        assertArrayEquals(data, read(page.openInputStream(context)));
        // A range at offset 1000 with length 500 must give bytes 1000 through 1499, the same slice
        // that copyOfRange(data, 1000, 1500) takes.
        assertArrayEquals(Arrays.copyOfRange(data, 1000, 1500), read(page.openRange(context, 1000, 500)));
    }

    @Test
    public void refreshesAnExpiredAccessToken() throws Exception {
        TokenResponse tokens = signIn();
        StorageProvider dropbox = new DropboxStorage();
        // The root folder is fetched with the first token and reused after the refresh, so the
        // Folder must take its token from each call's context rather than keep the one it was
        // fetched with.
        StorageProvider.Folder root = (StorageProvider.Folder) dropbox.getItem(context(tokens.getAccessToken()), "");
        auth.expireAccessTokens();
        assertThrows(StorageException.class, () -> root.getChildren(context(tokens.getAccessToken())));

        // Refreshes using the app key and secret; the renewed access token then lists the two root
        // entries, Vol 1 and notes.txt.
        TokenResponse renewed = new RefreshTokenRequest(appKey(), auth.tokenUrl()).refreshAccessToken(tokens.getRefreshToken(), null);
        DropboxStorage.DropboxContext context = context(renewed.getAccessToken());
        assertEquals(2, root.getChildren(context).size());
    }
}
