/*
 * Base for storage services that sign in with OAuth2. New storages are added through an Intent to
 * OAuth2NewStorageActivity that carries the service id; the fragment route and the info-based
 * Intent route return null. Subclasses build the auth client and turn a token response into a
 * StorageInfo. The session class caches one access token per storage id. It gets the token from
 * requestToken using the refresh token saved in the database, or defaultToken when none is saved,
 * and it stores any new refresh token that requestToken returns.
 */
package zalderel.comicz.storages;

import app.db.DbDao;
import app.db.DbOAuth2Storage;

import oauth.TokenResponse;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import kotlin.Triple;

import zalderel.comicz.storages.data.StoragesDatabase;
import zalderel.comicz.views.activities.OAuth2NewStorageActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractStorage implements StorageServiceCore {
  public final static AbstractStorageCompanion companion = new AbstractStorageCompanion(null);

  public final static class AbstractStorageCompanion {
    private AbstractStorageCompanion() {
    }

    public AbstractStorageCompanion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public abstract Object createAuthClient(Context context);

  @Override
  public DialogFragment createFragment(Context context, String requestKey) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(requestKey, "requestKey");
    return null;
  }

  @Override
  public Intent createIntent(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intent result = new Intent(context, OAuth2NewStorageActivity.class);
    // Carries getId() under key_storage_service_id, for example "dropbox.com" for the Dropbox
    // subclass.
    result.putExtra("key_storage_service_id", this.getId());
    return result;
  }

  @Override
  public Intent createIntentWithInfo(Context context, StorageInfo storageInfo) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(storageInfo, "storageInfo");
    return null;
  }

  public abstract StorageInfo buildStorageInfo(Context context, Object client, TokenResponse authContext);

  protected abstract static class AbstractStorageSession implements StorageCore {

    private final StoragesDatabase database;
    private final long id;
    /**
     * The refresh token used until the database holds one for this id.
     */
    private final String defaultToken;
    private final Object lock;
    private String accessToken;
    /**
     * Expiry in epoch milliseconds, compared with System.currentTimeMillis(); null means a cached
     * token is reused with no expiry check.
     */
    private Long expiresAt;

    @Override
    public int getStorageVersion() {
      return StorageCoreDefaults.defaultVersion(this);
    }

    @Override
    public String getDisplayNameFor(Context context) {
      return StorageCoreDefaults.defaultDisplayName(this, context);
    }

    @Override
    public boolean isLocked() {
      return StorageCoreDefaults.defaultLocked(this);
    }

    public AbstractStorageSession(long id, StoragesDatabase database, String defaultToken) {
      Intrinsics.checkNotNullParameter(database, "database");
      this.id = id;
      this.database = database;
      this.defaultToken = defaultToken;
      this.lock = new Object();
    }

    // Returns the cached access token, requesting a new one when there is none or it expires within five minutes.
    protected synchronized  String getAccessToken(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      String  token;
      synchronized(lock) {
        String refreshToken;
        Triple result;

        // With expiresAt T, a refresh starts once the clock passes T minus 300000 ms. lock is held
        // for the whole request, so concurrent callers wait and then share the new token.
        if (accessToken == null || expiresAt != null && System.currentTimeMillis() > expiresAt - 5 * 60 * 1000) {
          DbDao dao;

          dao = this.database.storagesDao();
          DbOAuth2Storage findOAuth2Storage = dao.findOAuth2Storage(this.id);
          // A saved refresh token takes priority; defaultToken is used when the row is missing or
          // its refresh token is null.
          if (findOAuth2Storage == null || (refreshToken = findOAuth2Storage.getRefreshToken()) == null) {
            refreshToken = this.defaultToken;
          }

          // requestToken must return access token, expiry millis or null, and new refresh token or
          // null, in that order; otherwise the casts below throw ClassCastException.
          result = this.requestToken(context, refreshToken);

          this.accessToken = (String) result.getFirst();
          this.expiresAt = (Long) result.getSecond();
          refreshToken = (String) result.getThird();
          if (refreshToken != null) {
            dao.saveOAuth2Storage(new DbOAuth2Storage(this.id, refreshToken));
          }
        }

        refreshToken = this.accessToken;
        // Throws if requestToken produced a null access token.
        Intrinsics.checkNotNull(refreshToken);
        token = refreshToken;
      }

      return token;
    }

    protected abstract Triple requestToken(Context context, String refreshToken);
  }
}
