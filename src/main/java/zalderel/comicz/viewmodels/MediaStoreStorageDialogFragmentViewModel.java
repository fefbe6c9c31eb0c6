/*
 * Backs the dialog that creates or edits a media store storage entry. With no existing storage
 * info it starts blank with images selected and every type chip enabled. With existing info it
 * loads the name, media type and grouping from the info's JSON parameters and enables only the
 * chip for that type. save builds a new storage info from the current fields and keeps the
 * existing storage id when editing.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.storages.MediaStoreStorage;
import zalderel.comicz.storages.StorageServiceCore;

import java.util.Objects;

import mediastore.MediaStoreStorage.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaStoreStorageDialogFragmentViewModel extends BaseViewModel {

    private final StorageServiceCore.StorageInfo storageInfo;

    private String displayName;
    private MediaType mediaStoreType = MediaType.Images;
    private boolean grouping;

    public MediaStoreStorageDialogFragmentViewModel(
            Application application,
            StorageServiceCore.StorageInfo storageInfo)
    {
        super(application);

        this.storageInfo = storageInfo;

        // Setters run in the constructor, so the initial values also raise property notifications.
        setDisplayName(storageInfo != null ? storageInfo.getDisplayName() : null);

        if (storageInfo != null) {
            try {
                var json = new JSONObject(storageInfo.getParameters());

                // A missing key or a value of the wrong type throws JSONException, which is
                // rethrown below. A name that is not a MediaType constant makes valueOf throw
                // IllegalArgumentException.
                setMediaStoreType(MediaType.valueOf(json.getString("mediaStoreType")));
                setGrouping(json.getBoolean("grouping"));
            } catch (JSONException e) {
                // Propagates the parse error unchanged without declaring it
                throw rethrow(e);
            }
        }
    }

    public boolean getAudioChipEnabled() {
        // When editing, only the chip matching the current type is enabled; when creating, every
        // chip is enabled.
        return this.storageInfo == null || this.mediaStoreType == MediaType.Audio;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getDocumentsChipEnabled() {
        return this.storageInfo == null || this.mediaStoreType == MediaType.Documents;
    }

    public boolean getGrouping() {
        return grouping;
    }

    public boolean getImagesChipEnabled() {
        return this.storageInfo == null || this.mediaStoreType == MediaType.Images;
    }

    public MediaType getMediaStoreType() {
        return this.mediaStoreType;
    }

    public boolean getVideoChipEnabled() {
        return this.storageInfo == null || this.mediaStoreType == MediaType.Video;
    }

    public StorageServiceCore.StorageInfo save() {
        if (!validate())
            return null;

        // A new entry passes a null id, and the type name is stored alongside parameters rebuilt
        // from the type and the grouping flag.
        return new StorageServiceCore.StorageInfo(
                this.storageInfo != null ? this.storageInfo.getStorageId() : null,
                "mediastore",
                this.mediaStoreType.name(),
                this.displayName,
                MediaStoreStorage.companion.buildParameters(this.mediaStoreType, this.grouping));
    }

    public void setDisplayName(String value) {
        if (!Objects.equals(this.displayName, value)) {
            this.displayName = value;

            notifyPropertyChanged(12);
        }
    }

    public void setGrouping(boolean value) {
        if (this.grouping != value) {
            this.grouping = value;

            notifyPropertyChanged(32);
        }
    }

    public void setMediaStoreType(MediaType value) {
        if (this.mediaStoreType != value) {
            this.mediaStoreType = value;

            notifyPropertyChanged(48);
        }
    }

    private boolean validate() {
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
