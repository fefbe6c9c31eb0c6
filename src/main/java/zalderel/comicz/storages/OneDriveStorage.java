/*
 * Connects the app to a OneDrive drive, using OAuth and Graph endpoint URLs taken from
 * AppSettings. Setup runs in order. First, createAuthClient prepares an authorization-code flow
 * with PKCE. Then buildStorageInfo uses the resulting token to read the drive and packs the client
 * id, drive id, refresh token and scopes into a JSON parameter string. Later, createCore parses
 * that same string into a OneDriveAccount, which refreshes access tokens when asked and exposes
 * the drive through an ArchivedFolderProvider. The JSON keys written in buildStorageInfo and read
 * in createCore must stay in step.
 */
package zalderel.comicz.storages;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import onedrive.api.OneDriveClient;
import onedrive.api.UrlBuilder;

import app.pdf.ArchivedFolderProvider;
import app.pdf.RarArchiver;
import app.pdf.ZipFormat;

import app.dialogs.EditOneDriveStorageDialogFragment;

import app.folder.CauseException;

import zalderel.comicz.AppSettings;
import zalderel.comicz.storages.data.StoragesDatabase;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import oauth.AuthorizationCodeFlow;
import oauth.ClientContext;
import oauth.OAuthException;
import oauth.RefreshTokenRequest;
import oauth.TokenResponse;
import oauth.UrlEncoder;

import org.json.JSONObject;

import storage.StorageProvider;

public final class OneDriveStorage extends AbstractStorage {

    /**
     * Holds the zip and rar handlers that the folder provider uses for archive files in the drive.
     * Every OneDriveAccount view shares this list through getProviders. RarArchiver gets true
     * here, while SafStorage passes false.
     */
    private static final List providers = CollectionsKt.listOf(new ArchivedFolderProvider.Archiver[]{
        new ZipFormat(),
        new RarArchiver(true)
    });

    @Override
    public final int getStorageType() {
        return 2131886555;
    }

    @Override
    public final int getVersion() {
        return 2131230935;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isPrivate() {
        return false;
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    @Override
    public final String getId() {
        return "onedrive.live.com";
    }

    @Override
    public final StorageServiceCore.StorageCore createCore(Context context, long id, String parameters, StoragesDatabase storagesDatabase) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(storagesDatabase, "database");

            // A null parameter string cannot be parsed, so it fails at once with
            // IllegalArgumentException rather than with a JSON error.
            if (parameters == null) {
                throw new IllegalArgumentException("parameters");
            }

            // The keys must match those written by buildStorageInfo. getString throws a checked
            // JSONException if clientId, driveId, refreshToken or scope is missing, and
            // sneakyThrow passes it to the caller unwrapped. driveName and ownerName are optional
            // because buildStorageInfo leaves them out when they are null.
            JSONObject jsonObject = new JSONObject(parameters);
            String clientId = jsonObject.getString("clientId");
            Intrinsics.checkNotNullExpressionValue(clientId, "jsonObject.getString(\"clientId\")");
            String driveId = jsonObject.getString("driveId");
            Intrinsics.checkNotNullExpressionValue(driveId, "jsonObject.getString(\"driveId\")");
            String refreshToken = jsonObject.getString("refreshToken");
            Intrinsics.checkNotNullExpressionValue(refreshToken, "jsonObject.getString(\"refreshToken\")");
            String scope = jsonObject.getString("scope");
            Intrinsics.checkNotNullExpressionValue(scope, "jsonObject.getString(\"scope\")");
            String driveName = jsonObject.has("driveName") ? jsonObject.getString("driveName") : null;
            String ownerName = jsonObject.has("ownerName") ? jsonObject.getString("ownerName") : null;

            return new OneDriveAccount(id, storagesDatabase, clientId, driveId, refreshToken, scope, driveName, ownerName);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final DialogFragment createFragmentWithInfo(Context context, String requestKey, StorageServiceCore.StorageInfo storageInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(storageInfo, "storageInfo");

        return EditOneDriveStorageDialogFragment.Factory.newInstance(requestKey, storageInfo);
    }

    @Override
    public final Object createAuthClient(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        ClientContext clientContext = AppSettings.Companion.getOAuthDefaultConfig(context);
        Collection scopes = clientContext.getScopes();
        // Files.Read grants read access to files. offline_access makes the token endpoint return a
        // refresh token, which buildStorageInfo stores and requestToken later sends back.
        scopes.add("Files.Read");
        scopes.add("offline_access");
        // A new random state for each flow lets the redirect be matched to this request. The code
        // verifier with the S256 method adds PKCE, so only the holder of the verifier kept in
        // clientContext can exchange the code.
        clientContext.setState(String.valueOf(Math.abs(new SecureRandom().nextInt())));
        clientContext.setCodeVerifier(ClientContext.generateCodeVerifier());
        clientContext.setCodeChallengeMethod(ClientContext.CodeChallengeMethod.S256);

        return new AuthorizationCodeFlow(clientContext, AppSettings.Companion.getMicrosoftAuthorizeUrl(context),
            AppSettings.Companion.getMicrosoftTokenUrl(context));
    }

    @Override
    public final StorageServiceCore.StorageInfo buildStorageInfo(Context context, Object oAuthClient, TokenResponse authContext) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(oAuthClient, "client");
            Intrinsics.checkNotNullParameter(authContext, "authContext");

            // The client must be the AuthorizationCodeFlow returned by createAuthClient, or this
            // cast throws ClassCastException. Its client context supplies the client id that is
            // stored below.
            AuthorizationCodeFlow authorizationCodeFlow = (AuthorizationCodeFlow)oAuthClient;
            ClientContext clientContext = authorizationCodeFlow.getClientContext();
            String accessToken = authContext.getAccessToken();

            OneDriveClient oneDriveClient = new OneDriveClient(accessToken, AppSettings.Companion.getMicrosoftGraphUrl(context), null);
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.addPathComponents("drive");

            // Fetches the Graph path "drive" with the new access token. The response must contain
            // id. name and owner.user.displayName are read only when present, so ownerName stays
            // null if any level of that path is missing.
            JSONObject driveInfo = oneDriveClient.getJsonByPath(urlBuilder.build(), null);
            String driveId = driveInfo.getString("id");
            String driveName = driveInfo.has("name") ? driveInfo.getString("name") : null;
            String ownerName = null;
            if (driveInfo.has("owner")) {
                JSONObject owner = driveInfo.getJSONObject("owner");
                if (owner.has("user")) {
                    JSONObject user = owner.getJSONObject("user");
                    if (user.has("displayName"))
                        ownerName = user.getString("displayName");
                }
            }

            JSONObject parameters = new JSONObject();
            parameters.put("clientId", clientContext.getClientId());
            parameters.put("driveId", driveId);
            parameters.put("refreshToken", authContext.getRefreshToken());
            Collection scopes = authContext.getScope();
            Intrinsics.checkNotNullExpressionValue(scopes, "authContext.scopes");
            // The granted scopes are saved as one space-separated string, for example "Files.Read
            // offline_access". createCore reads this string back as the scope value.
            parameters.put("scope", String.join(" ", scopes));
            // JSONObject.put with a null value removes the key instead of storing null. That is
            // why createCore checks has() for driveName and ownerName.
            parameters.put("driveName", driveName);
            parameters.put("ownerName", ownerName);

            // The storage key is the URL-encoded client id and drive id joined by a colon. For
            // example, client "abc" and drive "123" give "abc:123".
            CharSequence encodedClientId = UrlEncoder.encode(clientContext.getClientId(), null);
            CharSequence encodedDriveId = UrlEncoder.encode(driveId, null);
            String storageId = getId();
            StringBuilder storageKey = new StringBuilder();
            storageKey.append(encodedClientId).append(':').append(encodedDriveId);

            return new StorageServiceCore.StorageInfo(null, storageId, String.valueOf(storageKey), null, parameters.toString());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged,
        // checked or not. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(t)" so the compiler sees the branch end; the method never returns.
        throw (T) thrown;
    }

    /**
     * Session for one stored drive. The refresh token is handed to the superclass, while the drive
     * id and the two names feed getView and getDefaultName.
     */
    private static final class OneDriveAccount extends AbstractStorage.AbstractStorageSession {

        private final String clientId;
        private final String driveId;
        private final String driveName;
        private final String ownerName;
        private final String scope;

        public OneDriveAccount(long id, StoragesDatabase storagesDatabase, String clientId, String driveId, String refreshToken,
            String scope, String driveName, String ownerName) {

            super(id, storagesDatabase, refreshToken);

            Intrinsics.checkNotNullParameter(storagesDatabase, "database");
            Intrinsics.checkNotNullParameter(clientId, "clientId");
            Intrinsics.checkNotNullParameter(driveId, "driveId");
            Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
            Intrinsics.checkNotNullParameter(scope, "scope");

            this.clientId = clientId;
            this.driveId = driveId;
            this.scope = scope;
            this.driveName = driveName;
            this.ownerName = ownerName;
        }

        @Override
        protected final Triple requestToken(Context context, String refreshToken) {
            try {
                Intrinsics.checkNotNullParameter(context, "context");

                // Without a refresh token there is nothing to exchange, so the call fails before
                // any network request.
                if (refreshToken == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }

                try {
                    ClientContext clientContext = new ClientContext();
                    Map additionalParameters = clientContext.getAdditionalParameters();
                    Intrinsics.checkNotNullExpressionValue(additionalParameters, "clientContext.additionalParameters");
                    // A blank ClientContext is built for each refresh and given the stored client
                    // id as the client_id parameter of the token request.
                    additionalParameters.put("client_id", clientId);
                    TokenResponse authContext = (new RefreshTokenRequest(clientContext, AppSettings.Companion.getMicrosoftTokenUrl(context)))
                        .refreshAccessToken(refreshToken, null);
                    // Converts the lifetime in seconds into an absolute expiry in epoch
                    // milliseconds. For example, expiresIn 3600 at time T gives T + 3,600,000. The
                    // third element is the refresh token taken from this response.
                    return new Triple(authContext.getAccessToken(), authContext.getExpiresIn() * 1000 + System.currentTimeMillis(),
                        authContext.getRefreshToken());
                } catch (OAuthException e) {
                    // Only OAuth failures are wrapped in CauseException. The
                    // IllegalArgumentException above and any other throwable go through
                    // sneakyThrow unchanged.
                    throw new CauseException(e);
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public StorageProvider.StorageContext getStorageStatus(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // Builds a new context on every call. It holds the current access token from the
            // superclass's getAccessToken, plus the archive charset and password read from
            // AppSettings at that moment.
            return new OneDriveClientContext(getAccessToken(context), AppSettings.Companion.getCharset(context),
                AppSettings.Companion.getLabel(context), AppSettings.Companion.getPassword(context));
        }

        @Override
        public StorageProvider getView(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // Lists driveId through the Graph-backed OneDrive storage and wraps it in an
            // ArchivedFolderProvider with the shared zip and rar handlers.
            return new ArchivedFolderProvider(
                getProviders(), new onedrive.OneDriveStorage(
                driveId, AppSettings.Companion.getMicrosoftGraphUrl(context)
            ));
        }

        @Override
        public String getDefaultName() {
            // Tries the drive name first, then the owner's display name, then the drive id, which
            // the constructor requires to be non-null. For example, with no drive name but an
            // owner name, the owner name is shown.
            return (driveName != null) ? driveName : (ownerName != null) ? ownerName : driveId;
        }

        // Rethrows checked exceptions without declaring them.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One object serves the storage, OneDrive, zip and rar context interfaces, so the same
     * instance can go to the drive listing and to both archive handlers.
     */
    private static final class OneDriveClientContext
        implements StorageProvider.StorageContext, onedrive.OneDriveStorage.OneDriveContext, ZipFormat.ZipStorageContext,
        RarArchiver.RarStorageContext {
        private final String accessToken;
        private final String label;
        private final String password;
        private final Charset charset;

        public OneDriveClientContext(String accessToken, Charset zipCharset, String label, String password) {
            Intrinsics.checkNotNullParameter(accessToken, "accessToken");
            Intrinsics.checkNotNullParameter(zipCharset, "zipCharset");

            this.accessToken = accessToken;
            this.charset = zipCharset;
            this.label = label;
            this.password = password;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public Charset getCharset() {
            return charset;
        }
    }

    /**
     * Holds no state. The marker constructor only forwards to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Returns the single static list, so every session shares the same handler instances.
     */
    public static final List getProviders() {
        return providers;
    }
}
