/*
 * Runs OneDriveStorage against a GraphServer over a temporary folder, signing in through an
 * OAuthServer as a client without a secret. setUp fills the folder and starts auth before graph,
 * because graph is built on it. It then builds the storage from the drive id and base URL that
 * graph reports, and tearDown stops the servers in reverse order. signIn sends a state value and a
 * PKCE S256 challenge, then exchanges the redirect it gets back for tokens. context is a lambda
 * that returns the given token, so each call carries whichever token the test picks.
 */
package onedrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import host.GraphServer;
import host.OAuthServer;
import oauth.AuthorizationCodeFlow;
import oauth.ClientContext;
import oauth.RefreshTokenRequest;
import oauth.TokenResponse;
import onedrive.api.OneDriveApiException;
import storage.StorageException;
import storage.StorageProvider;

@RunWith(RobolectricTestRunner.class)
public class OneDriveStorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Payload for Vol 1/page1.jpg, filled in setUp with i * 7 cut to a byte so that any shifted
     * slice differs; for example, index 1499 holds 10493 mod 256 = 253, stored as -3.
     */
    private final byte[] data = new byte[3000];
    private OAuthServer auth;
    private GraphServer graph;
    private StorageProvider oneDrive;

    /** The context the OneDrive service hands out: the access token. */
    private static OneDriveStorage.OneDriveContext context(String accessToken) {
        return () -> accessToken;
    }

    /** Signs in as the OneDrive service does: client id without secret, state, PKCE S256, offline access. */
    private TokenResponse signIn() throws Exception {
        ClientContext client = new ClientContext();
        client.setClientId("client-id");
        client.setRedirectUri("https://login.microsoftonline.com/common/oauth2/nativeclient");
        client.getScopes().add("Files.Read");
        client.getScopes().add("offline_access");
        client.setState("1234");
        // A fresh verifier for each sign-in; with S256, PKCE sends the SHA-256 challenge of this
        // verifier instead of the verifier itself.
        client.setCodeVerifier(ClientContext.generateCodeVerifier());
        client.setCodeChallengeMethod(ClientContext.CodeChallengeMethod.S256);
        AuthorizationCodeFlow flow = new AuthorizationCodeFlow(client, auth.authorizeUrl(), auth.tokenUrl());
        HttpURLConnection signIn = (HttpURLConnection) new URL(flow.buildAuthorizationUri()).openConnection();
        // With redirects off, the 302 and its Location header can be read and passed to
        // handleRedirect.
        signIn.setInstanceFollowRedirects(false);
        assertEquals(302, signIn.getResponseCode());
        return flow.handleRedirect(signIn.getHeaderField("Location"));
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        Path root = tmp.newFolder("OneDrive").toPath();
        Files.createDirectories(root.resolve("Vol 1"));
        Files.write(root.resolve("Vol 1/page1.jpg"), data);
        Files.write(root.resolve("notes.txt"), "notes".getBytes());
        auth = new OAuthServer(true);
        auth.start();
        graph = new GraphServer(root, auth, "Owner Name");
        graph.start();
        // Built after graph.start() from the values graph reports, and shared by every call in the
        // test.
        oneDrive = new OneDriveStorage(graph.driveId(), graph.baseUrl());
    }

    @After
    public void tearDown() {
        graph.stop();
        auth.stop();
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void listsAndReads() throws Exception {
        OneDriveStorage.OneDriveContext context = context(signIn().getAccessToken());
        // names keeps the listing order, so Vol 1 must come first, and root.get(0) below is that
        // folder.
        List<StorageProvider.StorageItem> root = ((StorageProvider.Folder) oneDrive.getItem(context, oneDrive.getRootId())).getChildren(context);
        assertEquals(List.of("Vol 1", "notes.txt"), names(root));
        List<StorageProvider.StorageItem> vol = ((StorageProvider.Folder) root.get(0)).getChildren(context);
        StorageProvider.StorageFile page = (StorageProvider.StorageFile) oneDrive.getItem(context, vol.get(0).getId());
        assertEquals("page1.jpg", page.getName());
        assertArrayEquals(data, read(page.openInputStream(context)));
        // Offset 1000 with length 500 covers bytes 1000 through 1499, matching copyOfRange(data,
        // 1000, 1500).
        assertArrayEquals(Arrays.copyOfRange(data, 1000, 1500), read(page.openRange(context, 1000, 500)));

        // Graph's error body {"error":{"code","message"}} becomes the API exception
        StorageException missing = assertThrows(StorageException.class, () -> oneDrive.getItem(context, "bm90LXRoZXJl"));
        // The message shows the actual cause if the instanceof check fails.
        assertTrue(String.valueOf(missing.getCause()), missing.getCause() instanceof OneDriveApiException);
    }

    @Test
    public void refreshesAnExpiredAccessToken() throws Exception {
        TokenResponse tokens = signIn();
        auth.expireAccessTokens();
        // Once auth has expired the tokens, even fetching the root is refused.
        assertThrows(StorageException.class, () -> oneDrive.getItem(context(tokens.getAccessToken()), oneDrive.getRootId()));

        ClientContext client = new ClientContext();
        // The client id is sent as an additional parameter rather than through setClientId, and no
        // secret is set.
        client.getAdditionalParameters().put("client_id", "client-id");
        TokenResponse renewed = new RefreshTokenRequest(client, auth.tokenUrl()).refreshAccessToken(tokens.getRefreshToken(), null);
        // This server returns a new refresh token on each refresh, so the renewed one must differ
        // from the first.
        assertNotEquals(tokens.getRefreshToken(), renewed.getRefreshToken());
        OneDriveStorage.OneDriveContext context = context(renewed.getAccessToken());
        assertEquals(2, ((StorageProvider.Folder) oneDrive.getItem(context, oneDrive.getRootId())).getChildren(context).size());
    }
}
