/*
 * Gets the user-visible name of a content URI by querying the content resolver for its
 * "_display_name" column. When no cursor is returned, there are no rows, the column is missing or
 * the value is null, it falls back to the URI's string form.
 */
package app.viewer.util;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.io.CloseableKt;

public abstract class UriNamesKt {
    public static final String getDisplayName(Uri uri, Context context) {
        Intrinsics.checkNotNullParameter(uri, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        // An exception thrown by query itself is not caught and goes to the caller.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
        String displayName = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    displayName = columnIndex != -1 ? cursor.getString(columnIndex) : uri.toString();
                } else {
                    displayName = uri.toString();
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // On failure the cursor is closed with the exception attached, and the
                    // exception is then rethrown.
                    CloseableKt.closeFinally(cursor, th);
                }
            }
            CloseableKt.closeFinally(cursor, null);
        }
        if (displayName == null) {
            displayName = uri.toString();
            Intrinsics.checkNotNullExpressionValue(displayName, "toString()");
        }
        return displayName;
    }
}
