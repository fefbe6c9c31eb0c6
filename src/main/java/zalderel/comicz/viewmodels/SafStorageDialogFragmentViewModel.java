/*
 * Backs the dialog that adds or edits a Storage Access Framework directory storage. A non-null
 * StorageInfo switches on edit mode and seeds the directory URI, display name and flat-view flag
 * from its JSON parameters. The picker result reaches the view model through
 * setDirectoryTreeUri(uri, flags). save() then validates the URI, takes a persistable read/write
 * grant and builds a new StorageInfo of type "saf". Each setter raises a property change only when
 * the value actually differs.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import zalderel.comicz.storages.SafStorage;
import zalderel.comicz.storages.StorageServiceCore;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafStorageDialogFragmentViewModel extends BaseViewModel {
    private final boolean editMode;

    private Uri directoryTreeUri;

    private String displayName;

    private boolean flatView;

    private String directoryTreeUriErrorText;

    private final StorageServiceCore.StorageInfo storageInfo;

    private int flags;

    public SafStorageDialogFragmentViewModel(Application application, StorageServiceCore.StorageInfo storageInfo) {
        super(application);
        this.storageInfo = storageInfo;
        // Edit mode is fixed at construction and is true exactly when an existing StorageInfo was
        // passed in.
        this.editMode = storageInfo != null;

        this.setDisplayName(storageInfo != null ? storageInfo.getDisplayName() : null);


        JSONObject parameters = null;
        try {

            if (storageInfo != null) {
                // For a new storage, parameters stays null, so the URI ends up null and flatView
                // keeps its default false.
                parameters = new JSONObject(storageInfo.getParameters());
            }
            // org.json's getString throws when the key is absent, so an existing storage whose
            // parameters lack "directoryTreeUri" fails here with a JSONException.
            String directoryTreeUri = parameters != null ? parameters.getString("directoryTreeUri") : null;

            this.setDirectoryTreeUri(directoryTreeUri != null ? Uri.parse(directoryTreeUri) : null);

            // flatView is optional: it is read only when present and otherwise stays false.
            if (parameters != null && parameters.has("flatView")) {
                this.setFlatView(parameters.getBoolean("flatView"));
            }
        } catch (JSONException e) {
            // The checked JSONException escapes the constructor unwrapped, as an undeclared throw.
            throw sneakyThrow(e);
        }
    }

    private void setDirectoryTreeUri(Uri directoryTreeUri) {
        if (!Objects.equals(this.directoryTreeUri, directoryTreeUri)) {
            this.directoryTreeUri = directoryTreeUri;
            this.notifyPropertyChanged(10);
        }
    }

    private void setDirectoryTreeUriErrorText(String helperText) {
        if (!Objects.equals(this.directoryTreeUriErrorText, helperText)) {
            this.directoryTreeUriErrorText = helperText;
            this.notifyPropertyChanged(11);
        }
    }

    /**
     * The flags are stored without any property notification, because no getter exposes them. They
     * are used only by save().
     */
    private void setFlags(int value) {
        if (this.flags != value) {
            this.flags = value;
        }
    }

    /**
     * Blocks saving while no directory is picked, publishing an error string for the UI. A
     * successful check clears any earlier error.
     */
    private boolean validate() {

        Resources resources = this.getApplication().getResources();

        if (this.directoryTreeUri == null) {
            this.setDirectoryTreeUriErrorText(resources.getString(2131886776));
            return false;
        }

        this.setDirectoryTreeUriErrorText(null);
        return true;
    }

    /**
     * Resolves a readable name for the picked tree by querying the tree's root document for its
     * display-name column. It returns null when no URI is set. It returns the raw document id when
     * the query throws, yields no cursor or yields no rows.
     */
    public String getDirectoryName() {
        if (this.directoryTreeUri == null) {
            return null;
        }

        ContentResolver contentResolver = this.getApplication().getContentResolver();
        String documentId = DocumentsContract.getTreeDocumentId(this.directoryTreeUri);

        Uri childrenUri = DocumentsContract.buildDocumentUriUsingTree(directoryTreeUri, documentId);

        Cursor cursor = null;

        try {
            // Any exception from the provider is swallowed, so an unreachable or revoked document
            // still produces a name.
            cursor = contentResolver.query(childrenUri, null, null, null, null);
        } catch (Exception ignored) {
            // falls back to the document id below
        }

        if (cursor == null) {
            return documentId;
        }

        // try-with-resources closes the cursor on every path. getColumnIndexOrThrow throws
        // IllegalArgumentException if the provider omits the display-name column.
        try (Cursor openCursor = cursor) {
            if (openCursor.moveToFirst()) {
                return openCursor.getString(openCursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
            }

            return documentId;
        }
    }

    public String getDirectoryTreeUriErrorText() {
        return directoryTreeUriErrorText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public boolean getFlatView() {
        return flatView;
    }

    /**
     * Returns null when validation fails, with the error text set. Otherwise it persists the URI
     * grant and returns the storage description. A new storage gets a null storage id, while an
     * edit keeps the existing id.
     */
    public StorageServiceCore.StorageInfo save() {

        if (!this.validate()) {
            return null;
        }

        ContentResolver contentResolver = this.getApplication().getContentResolver();

        // Only the read and write grant bits of the picker's flags are passed on. For example,
        // flags carrying read, write and other bits become read|write.
        contentResolver.takePersistableUriPermission(this.directoryTreeUri, this.flags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        // getDirectoryName() runs here, so saving may perform a content-provider query.
        return new StorageServiceCore.StorageInfo(
                this.storageInfo != null ? this.storageInfo.getStorageId() : null,
                "saf",
                this.directoryTreeUri.toString(),
                this.displayName,
                SafStorage.Companion.buildParameters(String.valueOf(this.directoryTreeUri), this.getDirectoryName(), this.flatView)
        );
    }

    public void setDisplayName(String displayName) {

        if (!Objects.equals(this.displayName, displayName)) {
            this.displayName = displayName;
            this.notifyPropertyChanged(12);
        }
    }

    public void setFlatView(boolean flatView) {
        if (this.flatView != flatView) {
            this.flatView = flatView;
            this.notifyPropertyChanged(26);
        }
    }

    /**
     * Public entry for the picker result. It records the URI, which may notify, and the grant
     * flags that save() later masks.
     */
    public void setDirectoryTreeUri(Uri directoryTreeUri, int flags) {
        this.setDirectoryTreeUri(directoryTreeUri);
        this.setFlags(flags);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler treat the throw as unchecked. The RuntimeException
        // return type exists only so callers can write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
