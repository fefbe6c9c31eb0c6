/*
 * Connects the app to Dropbox accounts. createAuthClient prepares an authorization-code flow that
 * asks for read scopes and offline access. After sign-in, buildStorageInfo calls users/get_account
 * and saves the client id, account id, refresh token, scopes and display name as a JSON string,
 * which createCore later parses back into a DropboxAccount. That account gets access tokens
 * through the cache inherited from AbstractStorageSession, and getStorageStatus packs the token
 * with app settings into a DropboxSession for the provider from getView. The JSON keys written and
 * read must stay identical, including the "ddisplayName" spelling.
 */
package zalderel.comicz.storages;

import app.folder.CauseException;

import app.pdf.ArchivedFolderProvider;
import app.pdf.RarArchiver;
import app.pdf.ZipFormat;

import app.dialogs.EditDropboxStorageDialogFragment;

import dropbox.api.DropboxClient;
import dropbox.api.PathBuilder;

import oauth.AuthorizationCodeFlow;
import oauth.ClientContext;
import oauth.OAuthException;
import oauth.RefreshTokenRequest;
import oauth.TokenResponse;
import oauth.UrlEncoder;

import storage.StorageProvider;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import kotlin.Triple;

import zalderel.comicz.AppSettings;
import zalderel.comicz.storages.data.StoragesDatabase;

import kotlin.collections.CollectionsKt;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DropboxStorage extends AbstractStorage {

  public final static DropboxCompanion companion = new DropboxCompanion(null);

  /**
   * Built once at class load and shared by every provider getView creates: a ZipFormat followed by
   * a RarArchiver.
   */
  private final static List archivers = CollectionsKt.listOf(
      new ArchivedFolderProvider.Archiver[]{new ZipFormat(), new RarArchiver(true)});

  public static final List getArchivers() {
    return archivers;
  }

  public final static class DropboxCompanion {

    private DropboxCompanion() {
    }

    public DropboxCompanion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * A fixed snapshot of one token and of the settings read when getStorageStatus ran. The token
   * field is final, so a later refresh never reaches an existing instance. One object serves as
   * the Dropbox, zip and rar context.
   */
  private final static class DropboxSession implements StorageProvider.StorageContext,
      dropbox.DropboxStorage.DropboxContext, ZipFormat.ZipStorageContext, RarArchiver.RarStorageContext {
    private final String accessToken;
    private final Charset zipCharset;
    private final String rootName;
    private final String displayName;
    private final String apiBaseUrl;
    private final String contentBaseUrl;

    public DropboxSession(String accessToken, Charset zipCharset, String rootName, String displayName, String apiBaseUrl, String contentBaseUrl) {
      Intrinsics.checkNotNullParameter(accessToken, "accessToken");
      Intrinsics.checkNotNullParameter(zipCharset, "zipCharset");
      this.accessToken = accessToken;
      this.zipCharset = zipCharset;
      this.rootName = rootName;
      this.displayName = displayName;
      this.apiBaseUrl = apiBaseUrl;
      this.contentBaseUrl = contentBaseUrl;
    }

    @Override
    public String getApiBaseUrl() {
      return this.apiBaseUrl;
    }

    @Override
    public String getContentBaseUrl() {
      return this.contentBaseUrl;
    }

    @Override
    public String getAccessToken() {
      return this.accessToken;
    }

    @Override
    public String getPassword() {
      // getStorageStatus fills the displayName field from AppSettings getPassword, so this returns
      // that setting.
      return this.displayName;
    }

    @Override
    public Charset getCharset() {
      return this.zipCharset;
    }
  }

  /**
   * The per-storage core built by createCore. getStorageStatus and onCleanup get tokens through
   * the inherited cache, which calls requestToken below.
   */
  private final static class DropboxAccount extends AbstractStorageSession
      implements StorageServiceCore.StorageCoreListener {
    private final String clientId;
    private final String clientSecret;
    private final String accountId;
    private final String scope;
    private final String displayName;

    public DropboxAccount(long id, StoragesDatabase database, String clientId, String clientSecret,
        String accountId, String refreshToken, String scope, String displayName) {
      // The refreshToken from the JSON becomes the base class's defaultToken, used whenever the
      // database has no refresh token saved for id.
      super(id, database, refreshToken);
      Intrinsics.checkNotNullParameter(database, "database");
      Intrinsics.checkNotNullParameter(clientId, "clientId");
      Intrinsics.checkNotNullParameter(clientSecret, "clientSecret");
      Intrinsics.checkNotNullParameter(accountId, "accountId");
      Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
      Intrinsics.checkNotNullParameter(scope, "scope");
      Intrinsics.checkNotNullParameter(displayName, "ddisplayName");
      this.clientId = clientId;
      this.clientSecret = clientSecret;
      this.accountId = accountId;
      this.scope = scope;
      this.displayName = displayName;
    }

    @Override
    public String getDefaultName() {
      return this.displayName;
    }

    // Revokes the current access token at Dropbox.
    @Override
    public void onCleanup(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      try {
        // May refresh the token first. The revoke RPC is then called with null request and null
        // third argument, and any failure, checked or not, propagates through rethrow.
        String accessToken = this.getAccessToken(context);
        new DropboxClient(accessToken, null, AppSettings.Companion.getDropboxApiUrl(context), AppSettings.Companion.getDropboxContentUrl(context)).rpc(new PathBuilder().addComponents("auth", "token", "revoke").build(), null, null);
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
    }

    @Override
    public StorageProvider getView(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Builds a new provider on each call. Nothing account-specific is passed here; the token and
      // settings travel in the context returned by getStorageStatus.
      return new ArchivedFolderProvider(DropboxStorage.getArchivers(), new dropbox.DropboxStorage());
    }

    @Override
    public StorageProvider.StorageContext getStorageStatus(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Fetched before the settings are read. This can block on a network refresh, and it throws
      // if that refresh fails.
      String token = this.getAccessToken(context);
      AppSettings.Companion settings = AppSettings.Companion;
      Charset charset = settings.getCharset(context);
      String rootName = settings.getLabel(context);
      String displayName = settings.getPassword(context);
      return new DropboxSession(token, charset, rootName, displayName, settings.getDropboxApiUrl(context), settings.getDropboxContentUrl(context));
    }

    @Override
    protected Triple requestToken(Context context, String refreshToken) {
      try {
        Intrinsics.checkNotNullParameter(context, "context");

        try {
          ClientContext clientContext = new ClientContext();
          clientContext.setClientId(this.clientId);
          clientContext.setClientSecret(this.clientSecret);
          RefreshTokenRequest request = new RefreshTokenRequest(clientContext, AppSettings.Companion.getDropboxTokenUrl(context));
          TokenResponse response = request.refreshAccessToken(refreshToken, null);
          // expires_in is treated as seconds, so 14400 gives now plus 14,400,000 ms, and the base
          // cache refreshes after 13,800,000 ms. The third element is always null, so the base
          // never saves a new refresh token and keeps using the saved or default one.
          return new Triple(response.getAccessToken(), System.currentTimeMillis() + response.getExpiresIn() * 1000, null);
        } catch (OAuthException e) {
          // OAuthException is wrapped in CauseException. The outer catch then rethrows that, and
          // any other throwable, unchanged and without a throws clause.
          throw new CauseException(e);
        }
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
    }
  }

  @Override
  public int getVersion() {
    return 2131230932;
  }

  @Override
  public DialogFragment createFragmentWithInfo(Context context, String requestKey, StorageInfo storageInfo) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(requestKey, "requestKey");
    Intrinsics.checkNotNullParameter(storageInfo, "storageInfo");
    return EditDropboxStorageDialogFragment.Factory.newInstance(requestKey, storageInfo);
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public int getStorageType() {
    return 2131886552;
  }

  @Override
  public boolean isPrivate() {
    return false;
  }

  @Override
  public String getId() {
    // Also the service id that buildStorageInfo puts into StorageInfo and that the base
    // createIntent puts into the Intent extra.
    return "dropbox.com";
  }

  @Override
  public StorageServiceCore.StorageCore createCore(Context context, long id, String parameters, StoragesDatabase database) {
    try {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(database, "database");
      // Parameters are the JSON written by buildStorageInfo; without them no account can be built.
      if (parameters == null) {
        throw new IllegalArgumentException("parameters");
      } else {
        JSONObject jsonObject = new JSONObject(parameters);
        String clientId = jsonObject.getString("clientId");
        Intrinsics.checkNotNullExpressionValue(clientId, "jsonObject.getString(\"clientId\")");
        // clientSecret is optional because buildStorageInfo leaves it out for the built-in app
        // key; a missing value falls back to the fixed string below.
        String clientSecret = jsonObject.optString("clientSecret", null);
        if (clientSecret == null) {
          clientSecret = "YOUR_DROPBOX_APP_SECRET";
        }

        // getString throws JSONException when a key is missing, and rethrow passes it to the
        // caller unchecked.
        String accountId = jsonObject.getString("accountId");
        Intrinsics.checkNotNullExpressionValue(accountId, "jsonObject.getString(\"accountId\")");
        String refreshToken = jsonObject.getString("refreshToken");
        Intrinsics.checkNotNullExpressionValue(refreshToken, "jsonObject.getString(\"refreshToken\")");
        String scope = jsonObject.getString("scope");
        Intrinsics.checkNotNullExpressionValue(scope, "jsonObject.getString(\"scope\")");
        String displayName = jsonObject.getString("ddisplayName");
        Intrinsics.checkNotNullExpressionValue(displayName, "jsonObject.getString(\"ddisplayName\")");
        return new DropboxAccount(id, database, clientId, clientSecret, accountId, refreshToken, scope, displayName);
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  public Object createAuthClient(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    ClientContext clientContext = AppSettings.Companion.getOAuthConfig(context);
    // Throws NullPointerException when settings provide no OAuth config.
    Intrinsics.checkNotNull(clientContext);
    Collection scopes = clientContext.getScopes();
    // Four read-only scopes are added to the config's scope collection before the flow is built
    // from it.
    scopes.add("account_info.read");
    scopes.add("files.metadata.read");
    scopes.add("files.content.read");
    scopes.add("sharing.read");
    Map additionalParameters = clientContext.getAdditionalParameters();
    // offline makes Dropbox issue a refresh token, which buildStorageInfo saves and requestToken
    // later relies on. force_reapprove makes Dropbox show the approval screen even for an app the
    // user already approved.
    additionalParameters.put("token_access_type", "offline");
    additionalParameters.put("force_reapprove", "true");
    return new AuthorizationCodeFlow(clientContext, AppSettings.Companion.getDropboxAuthorizeUrl(context),
        AppSettings.Companion.getDropboxTokenUrl(context));
  }

  @Override
  public StorageServiceCore.StorageInfo buildStorageInfo(Context context, Object client, TokenResponse authContext) {
    try {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(client, "client");
      Intrinsics.checkNotNullParameter(authContext, "authContext");
      // client must be the AuthorizationCodeFlow from createAuthClient; any other object fails the
      // cast, and the ClassCastException is rethrown.
      ClientContext clientContext = ((AuthorizationCodeFlow)client).getClientContext();

      String accessToken = authContext.getAccessToken();
      DropboxClient dropboxClient = new DropboxClient(accessToken, null, AppSettings.Companion.getDropboxApiUrl(context), AppSettings.Companion.getDropboxContentUrl(context));
      PathBuilder pathBuilder = new PathBuilder();
      pathBuilder.addComponents(new String[]{"users", "get_account"});
      JSONObject request = new JSONObject();
      // account_id comes from the extra fields of the token response and is used both for this
      // lookup and for the saved parameters.
      request.put("account_id", authContext.getAdditionalParameters().get("account_id"));

      JSONObject response = dropboxClient.rpc(pathBuilder.build(), request, null);
      JSONObject parameters = new JSONObject();
      parameters.put("clientId", clientContext.getClientId());

      // The secret of the built-in app key is not stored.
      if (!Intrinsics.areEqual(clientContext.getClientId(), "YOUR_DROPBOX_APP_KEY")) {
        parameters.put("clientSecret", clientContext.getClientSecret());
      }

      parameters.put("accountId", authContext.getAdditionalParameters().get("account_id"));
      parameters.put("refreshToken", authContext.getRefreshToken());
      Collection scopes = authContext.getScope();
      Intrinsics.checkNotNullExpressionValue(scopes, "authContext.scopes");
      // Scopes are joined with single spaces: files.content.read and sharing.read give
      // "files.content.read sharing.read".
      parameters.put("scope", String.join(" ", scopes));
      // The key keeps the "ddisplayName" spelling that createCore reads.
      parameters.put("ddisplayName", response.getJSONObject("name").getString("display_name"));
      // Identifies the storage by app and account: the encoded client id, a colon, then the
      // encoded account id.
      String storageKey = UrlEncoder.encode(clientContext.getClientId(), null) + ":"
          + UrlEncoder.encode((String) authContext.getAdditionalParameters().get("account_id"), null);
      return new StorageServiceCore.StorageInfo(null, this.getId(), storageKey, null, parameters.toString());
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable leaves unchanged and the method never returns. The
    // RuntimeException return type only lets callers write throw rethrow(...) so the compiler sees
    // that the branch ends there.
    throw (T) thrown;
  }
}
