/*
 * Declares the Room database for storages and holds the order backfill that Migration1To2 runs
 * after adding its column. The backfill reads storages by creation time inside one transaction and
 * derives each row's order key from the previous row's key.
 */
package zalderel.comicz.storages.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbDao;

import androidx.room.migration.AutoMigrationSpec;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.viewer.util.StringMidpointKt;

public abstract class StoragesDatabase extends RoomDatabase {
    public abstract DbDao storagesDao();

    /**
     * Implemented as an AutoMigrationSpec, yet also invoked directly by the manual 1-to-2
     * migration.
     */
    public static final class OrderBackfillCallback implements AutoMigrationSpec {
        // Gives every existing storage an increasing order key, oldest first.
        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
            db.beginTransaction();
            try {
                try (Cursor cursor = db.query(" SELECT * FROM STORAGES ORDER BY created_at ASC ")) {
                    if (cursor != null) {
                        long now = System.currentTimeMillis();
                        String prevOrder = "";
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                            // midpoint is given the previous key and an empty string; for the
                            // first row, the previous key is also empty.
                            String newOrder = StringMidpointKt.midpoint(prevOrder, "");
                            ContentValues values = new ContentValues();
                            values.put("updated_at", now);
                            // Backquoted because order is an SQL keyword.
                            values.put("`order`", newOrder);
                            db.update(
                                "STORAGES",
                                SQLiteDatabase.CONFLICT_ABORT,
                                values,
                                "id = ?",
                                new Long[]{id}
                            );
                            prevOrder = newOrder;
                        }
                    }
                }
                // Reached only after every row is updated; an exception skips it, so
                // endTransaction rolls all of the updates back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
