/*
 * Offers the device's MediaStore collections as storages. The companion turns a media type and a
 * grouping flag into a JSON string. createCore parses that string back, picks a display name and a
 * resource id for the type, and builds a MediaStoreInfo. That core creates a
 * mediastore.MediaStoreStorage view for the type, plus a MediaStoreOptions context that passes the
 * grouping flag on as bucket support. Storages are set up only through the dialog fragment, since
 * both Intent routes return null. The companion also reports which storage permission is still
 * missing on the running SDK level.
 */
package zalderel.comicz.storages;

import app.dialogs.MediaStoreStorageDialogFragment;

import storage.StorageProvider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import kotlin.NoWhenBranchMatchedException;

import zalderel.comicz.storages.data.StoragesDatabase;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreStorage implements StorageServiceCore {

  public final static MediaStoreCompanion companion = new MediaStoreCompanion(null);

  public final static class MediaStoreCompanion {
    // Returns the storage permission still missing on this SDK level, or null when granted.
    public final String getRequiredPermission(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      String permission;
      // Below 29 the write permission is checked, from 29 to 32 the read permission, and from 33
      // up the image media permission. Each branch yields the permission name when it is not
      // granted, else null.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        permission =
            ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                ? "android.permission.WRITE_EXTERNAL_STORAGE" : null;
      } else if (29 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= 32) {
        permission =
            ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                ? "android.permission.READ_EXTERNAL_STORAGE" : null;
      } else {
        // The two earlier branches cover every level below 33, so this assertion only guards that
        // split.
        if (33 > Build.VERSION.SDK_INT) {
          throw new AssertionError();
        }
        permission =
            ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED
                ? "android.permission.READ_MEDIA_IMAGES" : null;
      }
      return permission;
    }

    public final String buildParameters(mediastore.MediaStoreStorage.MediaType mediaStoreType, boolean grouping) {
      try {
        Intrinsics.checkNotNullParameter(mediaStoreType, "mediaStoreType");
        JSONObject jsonObject = new JSONObject();
        // Images with grouping gives {"mediaStoreType":"Images","grouping":true}. name() pairs
        // with valueOf in createCore, and both keys must match what createCore reads.
        jsonObject.put("mediaStoreType", mediaStoreType.name());
        jsonObject.put("grouping", grouping);
        String parameters = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(parameters, "jsonObject.toString()");
        return parameters;
      } catch (Throwable throwable) {
        // JSONObject.put declares a checked JSONException, which rethrow passes on unchecked.
        throw rethrow(throwable);
      }
    }

    private MediaStoreCompanion() {
    }

    public MediaStoreCompanion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * The core for one media type, holding the values createCore derived from the saved parameters.
   */
  private final static class MediaStoreInfo implements StorageCore {

    private final mediastore.MediaStoreStorage.MediaType mediaStoreType;
    private final String defaultDisplayName;
    private final String rootName;
    private final int nameResId;
    private final boolean grouping;

    public MediaStoreInfo(mediastore.MediaStoreStorage.MediaType mediaStoreType, String defaultDisplayName, String rootName,
        int nameResId, boolean grouping) {
      Intrinsics.checkNotNullParameter(mediaStoreType, "mediaStoreType");
      Intrinsics.checkNotNullParameter(defaultDisplayName, "defaultDisplayName");
      Intrinsics.checkNotNullParameter(rootName, "rootName");
      this.mediaStoreType = mediaStoreType;
      this.defaultDisplayName = defaultDisplayName;
      this.rootName = rootName;
      this.nameResId = nameResId;
      this.grouping = grouping;
    }

    @Override
    public int getStorageVersion() {
      // Returns the per-type resource id chosen in createCore.
      return this.nameResId;
    }

    @Override
    public String getDefaultName() {
      return this.defaultDisplayName;
    }

    @Override
    public boolean isLocked() {
      return true;
    }

    @Override
    public String getDisplayNameFor(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      String permission;
      // Returns the missing permission name from getRequiredPermission, or null once it is
      // granted.
      permission = companion.getRequiredPermission(context);
      return permission;
    }

    @Override
    public StorageProvider getView(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Each call builds a new view for the saved media type, with the root name taken from the
      // enum's toString.
      return new mediastore.MediaStoreStorage(this.mediaStoreType, this.rootName);

    }

    @Override
    public StorageProvider.StorageContext getStorageStatus(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // A new options object on each call, binding the given Context and the saved grouping flag.
      return new MediaStoreOptions(context, this.grouping);
    }
  }

  private final static class MediaStoreOptions implements mediastore.MediaStoreStorage.StorageContext {
    private final Context context;
    private final boolean grouping;

    public MediaStoreOptions(Context context, boolean grouping) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      this.grouping = grouping;
    }

    @Override
    public Context getContext() {
      return this.context;
    }

    @Override
    public boolean supportsBuckets() {
      // The grouping flag from the saved parameters is exposed as bucket support.
      return this.grouping;
    }
  }

  @Override
  public int getVersion() {
    return 2131230934;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public int getStorageType() {
    return 2131886554;
  }

  @Override
  public boolean isPrivate() {
    return false;
  }

  @Override
  public String getId() {
    return "mediastore";
  }

  @Override
  public DialogFragment createFragment(Context context, String requestKey) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(requestKey, "requestKey");
    // New storages are configured in this dialog, with no existing StorageInfo.
    return MediaStoreStorageDialogFragment.Companion.newInstance(requestKey, null);
  }

  @Override
  public Intent createIntent(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // This service has no Intent route; callers get null here and from createIntentWithInfo.
    return null;
  }

  @Override
  public DialogFragment createFragmentWithInfo(Context context, String requestKey, StorageInfo storageInfo) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(requestKey, "requestKey");
    Intrinsics.checkNotNullParameter(storageInfo, "storageInfo");
    return MediaStoreStorageDialogFragment.Companion.newInstance(requestKey, storageInfo);
  }

  @Override
  public Intent createIntentWithInfo(Context context, StorageInfo storageInfo) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(storageInfo, "storageInfo");
    return null;
  }

  @Override
  public StorageCore createCore(Context context, long id, String parameters, StoragesDatabase database) {
    try {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(database, "database");
      // The JSON from buildParameters is required; a null string is rejected at once.
      if (parameters == null) {
        throw new IllegalArgumentException("parameters ");
      } else {
        JSONObject jsonObject = new JSONObject(parameters);
        String typeName = jsonObject.getString("mediaStoreType");
        Intrinsics.checkNotNullExpressionValue(typeName, "jsonObject.getString(\"mediaStoreType\")");
        // valueOf throws IllegalArgumentException for any name that is not a MediaType constant,
        // and rethrow passes it on.
        mediastore.MediaStoreStorage.MediaType mediaStoreType = mediastore.MediaStoreStorage.MediaType.valueOf(typeName);
        String defaultDisplayName;
        // Both switches cover Audio, Images, Video and Documents; any other constant throws
        // NoWhenBranchMatchedException.
        switch (mediaStoreType) {
          case Audio:
            defaultDisplayName = context.getString(2131886110);
            break;
          case Images:
            defaultDisplayName = context.getString(2131886256);
            break;
          case Video:
            defaultDisplayName = context.getString(2131886881);
            break;
          case Documents:
            defaultDisplayName = context.getString(2131886224);
            break;
          default:
            throw new NoWhenBranchMatchedException();
        }

        String rootName = mediaStoreType.toString();
        int nameResId;
        switch (mediaStoreType) {
          case Audio:
            nameResId = 2131230861;
            break;
          case Images:
            nameResId = 2131230894;
            break;
          case Video:
            nameResId = 2131230942;
            break;
          case Documents:
            nameResId = 2131230881;
            break;
          default:
            throw new NoWhenBranchMatchedException();
        }

        // getBoolean throws JSONException when grouping is absent, so a parameter string without
        // that key fails to load.
        boolean grouping = jsonObject.getBoolean("grouping");
        return new MediaStoreInfo(mediaStoreType, defaultDisplayName, rootName, nameResId, grouping);
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased at run time, so the given throwable propagates as is and the call never
    // returns a value.
    throw (T) thrown;
  }
}
