package host;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the platform's routing of ContentResolver.query to a DocumentsProvider: Android
 * passes the selection as a query Bundle, while Robolectric's resolver calls the older
 * query(uri, projection, selection, selectionArgs, sortOrder[, signal]), which DocumentsProvider
 * refuses. This passes such a call on in the Bundle form, as the platform's resolver would.
 */
@Implements(DocumentsProvider.class)
public class ShadowDocumentsProviderQuery {

    @RealObject
    private DocumentsProvider provider;

    @Implementation
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    @Implementation
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal signal) {
        return provider.query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder),
                signal);
    }
}
