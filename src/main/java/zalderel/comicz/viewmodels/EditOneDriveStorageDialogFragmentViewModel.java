package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.storages.StorageServiceCore.StorageInfo;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditOneDriveStorageDialogFragmentViewModel
		extends BaseViewModel {

	private final StorageInfo storageInfo;

	private final String driveName;

	private final String ownerName;

	private String displayName;

	/**
	 * Creates a new instance.
	 */
	public EditOneDriveStorageDialogFragmentViewModel(Application application, StorageInfo storageInfo) {
		super(application);

		if (application == null) {
			throw new NullPointerException("application");
		}

		if (storageInfo == null) {
			throw new NullPointerException("storageInfo");
		}

		this.storageInfo = storageInfo;

		displayName = storageInfo.getDisplayName();

		try {
			//noinspection ConstantConditions
			JSONObject jsonObject = new JSONObject(storageInfo.getParameters());

			// optString yields an empty string for a missing key, so only malformed parameters
			// make construction fail.
			driveName = jsonObject.optString("driveName");
			ownerName = jsonObject.optString("ownerName");
		} catch (JSONException e) {
			// The checked JSONException is rethrown as is, not wrapped.
			throw rethrow(e);
		}
	}

	/**
	 * Returns the display name as shown at the top of the screen.
	 */
	public final String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns the one drive name.
	 */
	public final String getDriveName() {
		return driveName;
	}

	/**
	 * Returns the one drive owner name.
	 */
	public final String getOwnerName() {
		return ownerName;
	}

	/**
	 * Returns the corresponding storage info object.
	 */
	public final StorageInfo getStorageInfo() {
		return storageInfo;
	}

	/**
	 * Returns a new storage info object for persistence.
	 */
	public final StorageInfo save() {

		// Only the display name is edited. Ids, key and parameters are carried over unchanged.
		return new StorageInfo(
				storageInfo.getStorageId(),
				storageInfo.getServiceId(),
				storageInfo.getStorageKey(),
				displayName,
				storageInfo.getParameters());
	}

	/**
	 * Sets the display name as shown at the top of the screen.
	 */
	public final void setDisplayName(String displayName) {
		// Objects.equals handles null names, and an unchanged value notifies nothing.
		if (!Objects.equals(this.displayName, displayName)) {
			this.displayName = displayName;
			notifyPropertyChanged(12);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so no throws clause is needed. The
		// return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
