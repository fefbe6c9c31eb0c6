/*
 * Lets a folder chosen through Android's Storage Access Framework serve as a storage. Parameters
 * arrive as JSON in the form Companion.buildParameters produces: tree URI, folder name and a
 * flat-view flag. createCore parses them into a SafDirectory. Each SafDirectory keeps only those
 * values and builds its view and settings context fresh on each request. The view is a
 * document-tree listing wrapped by archive handling. On cleanup it releases the persisted
 * permission on the tree. The JSON keys in buildParameters and createCore must stay in step.
 */
package zalderel.comicz.storages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import app.pdf.ArchivedFolderProvider;
import app.pdf.PdfFileHandler;
import app.pdf.RarArchiver;
import app.pdf.ZipFormat;

import app.dialogs.SafStorageDialogFragment;

import app.folder.FlatStorageProvider;

import zalderel.comicz.AppSettings;
import zalderel.comicz.storages.data.StoragesDatabase;

import app.viewer.util.ImageFormat;

import java.nio.charset.Charset;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import saf.DocumentTreeProvider;

import storage.StorageProvider;

public final class SafStorage implements StorageServiceCore {

    /**
     * Holds the zip, PDF and rar handlers shared by every SafDirectory view, so the folder
     * provider handles these file types inside the tree. RarArchiver gets false here, while
     * OneDriveStorage passes true.
     */
    private static final List providers = CollectionsKt.listOf(new ArchivedFolderProvider.Archiver[]{
        new ZipFormat(),
        new PdfFileHandler(),
        new RarArchiver(false)
    });

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getStorageType() {
        return 2131886557;
    }

    @Override
    public int getVersion() {
        return 2131230936;
    }

    @Override
    public String getId() {
        return "saf";
    }

    @Override
    public DialogFragment createFragment(Context context, String requestKey) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");

        // No storage info is passed, so the dialog opens empty.
        return SafStorageDialogFragment.Companion.newInstance(requestKey, null);
    }

    @Override
    public DialogFragment createFragmentWithInfo(Context context, String requestKey, StorageServiceCore.StorageInfo storageInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(storageInfo, "storageInfo");

        // Same dialog as createFragment, but handed the existing storage info instead of null.
        return SafStorageDialogFragment.Companion.newInstance(requestKey, storageInfo);
    }

    @Override
    public StorageServiceCore.StorageCore createCore(Context context, long id, String parameters, StoragesDatabase database) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(database, "database");

            // A null string fails at once with IllegalArgumentException instead of a JSON parse
            // error.
            if (parameters == null) {
                throw new IllegalArgumentException("parameters");
            }

            // directoryTreeUri and directoryName are required, and getString throws JSONException
            // if either is missing. flatView defaults to false, so a parameter string without that
            // key gives the nested view.
            JSONObject jsonObject = new JSONObject(parameters);
            String directoryTreeUri = jsonObject.getString("directoryTreeUri");
            Intrinsics.checkNotNullExpressionValue(directoryTreeUri, "jsonObject.getString(\"directoryTreeUri\")");
            String directoryName = jsonObject.getString("directoryName");
            Intrinsics.checkNotNullExpressionValue(directoryName, "jsonObject.getString(\"directoryName\")");
            boolean flatView = jsonObject.has("flatView") ? jsonObject.getBoolean("flatView") : false;

            return new SafDirectory(directoryTreeUri, directoryName, flatView);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public Intent createIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Returns null for this storage, as createIntentWithInfo does too.
        return null;
    }

    @Override
    public Intent createIntentWithInfo(Context context, StorageServiceCore.StorageInfo storageInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(storageInfo, "storageInfo");

        return null;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Core for one chosen folder. It stores only the parsed parameters, and getView and
     * getStorageStatus build new objects on each call instead of caching them.
     */
    private static final class SafDirectory implements StorageServiceCore.StorageCore, StorageServiceCore.StorageCoreListener {

        private final String directoryName;
        private final String directoryTreeUri;
        private final boolean flatView;

        public SafDirectory(String directoryTreeUri, String directoryName, boolean flatView) {
            Intrinsics.checkNotNullParameter(directoryTreeUri, "directoryTreeUri");
            Intrinsics.checkNotNullParameter(directoryName, "directoryName");

            this.directoryTreeUri = directoryTreeUri;
            this.directoryName = directoryName;
            this.flatView = flatView;
        }

        @Override
        public StorageProvider.StorageContext getStorageStatus(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // Reads AppSettings on every call, so changes to the charset, passwords or PDF
            // thumbnail format and quality apply the next time a context is requested.
            return new SafClientContext(context, AppSettings.Companion.getCharset(context),
                AppSettings.Companion.getLabel(context), AppSettings.Companion.getPdfThumbnailFormat(context),
                AppSettings.Companion.getPdfThumbnailQuality(context), AppSettings.Companion.getSecondaryPassword(context),
                AppSettings.Companion.getPassword(context));
        }

        @Override
        public StorageProvider getView(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // The stored URI string is parsed back into a Uri and listed through
            // DocumentTreeProvider. ArchivedFolderProvider layers then wrap it, each using the
            // shared zip, PDF and rar handlers.
            StorageProvider provider = new ArchivedFolderProvider(getProviders(), new ArchivedFolderProvider(getProviders(), new DocumentTreeProvider(
                Uri.parse(directoryTreeUri))));
            // In flat view the whole tree is presented through a FlatStorageProvider, with its
            // default batch size of 8.
            return flatView ? new FlatStorageProvider(provider, 8) : provider;
        }

        @Override
        public void onCleanup(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // Releases the persistable URI permission held on the tree, so the app stops keeping
            // access to the folder once this storage is cleaned up.
            context.getContentResolver().releasePersistableUriPermission(Uri.parse(directoryTreeUri),
                3);
        }

        @Override
        public String getDefaultName() {
            // Uses the stored folder name unchanged; it cannot be null because the constructor
            // checks it.
            return directoryName;
        }

        /**
         * getStorageVersion, getDisplayNameFor and isLocked keep the interface's default behavior.
         */
        @Override
        public int getStorageVersion() {
            return StorageServiceCore.StorageCore.StorageCoreDefaults.defaultVersion(this);
        }

        @Override
        public String getDisplayNameFor(Context context) {
            return StorageServiceCore.StorageCore.StorageCoreDefaults.defaultDisplayName(this, context);
        }

        @Override
        public boolean isLocked() {
            return StorageServiceCore.StorageCore.StorageCoreDefaults.defaultLocked(this);
        }
    }

    /**
     * One object serves the storage, SAF, zip, PDF and rar context interfaces. It carries the
     * Android context, charset, thumbnail settings and both passwords to whichever handler asks
     * for them.
     */
    private static final class SafClientContext
        implements StorageProvider.StorageContext, DocumentTreeProvider.SafContext, ZipFormat.ZipStorageContext,
        PdfFileHandler.PdfStorageContext, RarArchiver.RarStorageContext {
        private final Context context;
        private final Charset charset;
        private final String label;
        private final ImageFormat thumbnailFormat;
        private final int thumbnailQuality;
        private final String secondaryPassword;
        private final String password;

        public SafClientContext(Context context, Charset zipCharset, String label, ImageFormat pdfThumbnailCompressFormat,
            int thumbnailQuality, String secondaryPassword, String password) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(zipCharset, "zipCharset");
            Intrinsics.checkNotNullParameter(pdfThumbnailCompressFormat, "pdfThumbnailCompressFormat");

            this.context = context;
            this.charset = zipCharset;
            this.label = label;
            this.thumbnailFormat = pdfThumbnailCompressFormat;
            this.thumbnailQuality = thumbnailQuality;
            this.secondaryPassword = secondaryPassword;
            this.password = password;
        }

        /**
         * getContext2 and getContext return the same context.
         */
        @Override
        public final Context getContext2() {
            return context;
        }

        @Override
        public final String getPassword() {
            return password;
        }

        @Override
        public final String getPassword2() {
            // Returns the secondary password from AppSettings, held apart from the value
            // getPassword returns.
            return secondaryPassword;
        }

        @Override
        public Charset getCharset() {
            return charset;
        }

        @Override
        public ImageFormat getImageFormat() {
            return thumbnailFormat;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public int getQuality() {
            // Returns the thumbnail quality read from AppSettings, used together with
            // getImageFormat for PDF thumbnails.
            return thumbnailQuality;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Writes the three values under the keys createCore reads. flatView is always written
         * here, even though createCore also accepts a string without it. JSONObject.put declares
         * JSONException, so the sneakyThrow wrapper lets this method declare none.
         */
        public final String buildParameters(String directoryTreeUri, String directoryName, boolean flatView) {
            try {
                Intrinsics.checkNotNullParameter(directoryTreeUri, "directoryTreeUri");
                Intrinsics.checkNotNullParameter(directoryName, "directoryName");

                JSONObject parameters = new JSONObject();
                parameters.put("directoryTreeUri", directoryTreeUri);
                parameters.put("directoryName", directoryName);
                parameters.put("flatView", flatView);

                return parameters.toString();
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        // Rethrows checked exceptions without declaring them.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final List getProviders() {
        // Returns the single static list, so every SafDirectory view shares the same handler
        // instances.
        return providers;
    }
}
