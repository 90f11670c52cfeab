/*
 * Reads and writes single preference values through PrefsProvider instead of opening
 * SharedPreferences directly. Each call builds a content URI of the form
 * authority/put-or-get/type/preferenceName from the provider's own authority; puts go through
 * update() with a one-entry ContentValues, and gets go through query() with the key as selection
 * and the default, as text, in the sortOrder slot.
 */
package org.galvalor.stark.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PrefsClient {
    public static void putInteger(Context context, String key, String preferenceName, Integer value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        Uri uri = Uri.parse("content://" + PrefsProvider.getAuthority(context) + "/put/integer/" + preferenceName);
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * empty preferenceName => preference default name
     */
    public static int getInteger(Context context, String key, String preferenceName, int defaultValue) {
        // An empty name leaves a trailing slash that adds no path segment, so the provider sees
        // only two segments and uses its default file.
        Uri uri = Uri.parse("content://" + PrefsProvider.getAuthority(context) + "/get/integer/" + preferenceName);
        // Example: key "count" with default 5 sends selection "count" and sortOrder "5", and the
        // provider answers getInt("count", 5).
        Cursor cursor = context.getContentResolver().query(uri, null, key, null, String.valueOf(defaultValue));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The provider's only column holds the value, at index 0.
                    return cursor.getInt(0);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Reached when the provider returns null or a cursor with no rows.
        return defaultValue;
    }

    public static void putString(Context context, String key, String preferenceName, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        Uri uri = Uri.parse("content://" + PrefsProvider.getAuthority(context) + "/put/string/" + preferenceName);
        context.getContentResolver().update(uri, values, null, null);
    }

    public static String getString(Context context, String key, String preferenceName, String defaultValue) {
        Uri uri = Uri.parse("content://" + PrefsProvider.getAuthority(context) + "/get/string/" + preferenceName);
        // The default travels as the sort order as it is, so a null default comes back as null.
        Cursor cursor = context.getContentResolver().query(uri, null, key, null, defaultValue);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return cursor.getString(0);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return defaultValue;
    }
}
