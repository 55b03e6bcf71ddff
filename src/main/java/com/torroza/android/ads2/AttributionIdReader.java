/*
 * Reads the "aid" column from a fixed external content provider and returns the first row's value.
 * Returns null when the query gives no cursor or an empty one. The cursor is closed on both the
 * empty path and the result path.
 */
package com.torroza.android.ads2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

final class AttributionIdReader {

    private static final Uri ATTRIBUTION_URI = Uri
            .parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public static String getAttributionId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = {
            "aid"
        };

        Cursor c = contentResolver.query(ATTRIBUTION_URI, projection, null, null, null);
        if (c == null || !c.moveToFirst()) {
            if (c != null) c.close();
            return null;
        }

        String attributionId = c.getString(c.getColumnIndex("aid"));
        c.close();
        return attributionId;
    }
}
