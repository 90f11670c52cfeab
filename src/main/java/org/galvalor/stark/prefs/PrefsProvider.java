/*
 * Exposes SharedPreferences files to other components through content URIs shaped as
 * action/type/name. update() handles put, query() handles get and returns the value as a one-row,
 * one-column cursor, and delete() handles clear; each opens the named file in private mode, and
 * put and get use "stark_shared_prefs" when no name is given. The key arrives as the selection for
 * query and delete and as the single ContentValues key for update, while a get's default travels
 * as the sortOrder string.
 */
package org.galvalor.stark.prefs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class PrefsProvider extends ContentProvider {
    /**
     * Negative codes returned by update(), and by delete() for a short path, in place of a row
     * count; success returns 0.
     */
    static final int ERROR_INVALID_ACTION = -1;
    static final int ERROR_INVALID_TYPE = -2;
    static final int ERROR_EMPTY_VALUES = -3;
    static final int ERROR_NULL_PREFERENCE = -4;

    static final UriMatcher uriMatcher;
    /**
     * Maps the type segment of a URI to a TYPE_ code; an unknown segment maps to null and is
     * rejected.
     */
    static final HashMap<String, Integer> typeCodes;

    static final int PUT = 100;
    static final int GET = 101;
    static final int TYPE_LONG = 200;
    static final int TYPE_INTEGER = 201;
    static final int TYPE_STRING = 202;
    static final int TYPE_BOOLEAN = 203;

    static {
        // Create the URI matcher and the type table; both are filled in onCreate().
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        typeCodes = new HashMap<String, Integer>();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> pathSegments = uri.getPathSegments();
        // delete() expects clear/name, so the second segment is the file name here, not a type.
        if (pathSegments.size() < 2) {
            return ERROR_INVALID_ACTION;
        }
        String action = pathSegments.get(0);
        String preferenceName = pathSegments.get(1);
        if ("clear".equals(action)) {
            SharedPreferences preferences = getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // A null selection wipes the whole file; otherwise only that key is removed.
            if (selection == null) {
                editor.clear();
            } else {
                editor.remove(selection);
            }
            editor.commit();
        }
        // Returns 0 whatever happened, including for actions other than clear.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public static String getAuthority(Context context) {
        // Suffixing the package name gives each app hosting the provider its own authority;
        // PrefsClient builds URIs with this same method, so both sides agree.
        return "org.galvalor.stark.native.sharePref.Provider_" + context.getPackageName();
    }

    @Override
    public boolean onCreate() {
        uriMatcher.addURI(getAuthority(getContext()), "put", PUT);
        uriMatcher.addURI(getAuthority(getContext()), "get", GET);
        // These four names are the only type segments query() and update() accept.
        typeCodes.put("string", TYPE_STRING);
        typeCodes.put("integer", TYPE_INTEGER);
        typeCodes.put("long", TYPE_LONG);
        typeCodes.put("boolean", TYPE_BOOLEAN);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = null;
        List<String> pathSegments = uri.getPathSegments();
        // Returns null when the path has fewer than two segments, the type is unknown or no key
        // was given as selection.
        if (pathSegments.size() >= 2) {
            String action = pathSegments.get(0);
            if (typeCodes.get(pathSegments.get(1)) != null) {
                if (selection != null) {
                    String perferenceName = null;
                    if (pathSegments.size() >= 3) {
                        perferenceName = pathSegments.get(2);
                    }
                    // Covers both a missing third segment and an empty one.
                    if (TextUtils.isEmpty(perferenceName)) {
                        perferenceName = "stark_shared_prefs";
                    }
                    SharedPreferences preferences =
                            getContext().getSharedPreferences(perferenceName, Context.MODE_PRIVATE);
                    if (preferences != null) {
                        cursor = new MatrixCursor(new String[]{"value"});
                        int type = typeCodes.get(pathSegments.get(1));
                        // For any action other than get the cursor comes back with no rows, which
                        // PrefsClient reads as the default.
                        if ("get".equals(action)) {
                            switch (type) {
                                case TYPE_BOOLEAN:
                                    // Booleans go back as text; a null or non-"true" default
                                    // parses as false.
                                    cursor.addRow(new Object[]{String.valueOf(preferences.getBoolean(selection,
                                            Boolean.valueOf(sortOrder)))});
                                    break;

                                case TYPE_STRING:
                                    cursor.addRow(new Object[]{preferences.getString(selection, sortOrder)});
                                    break;

                                case TYPE_INTEGER:
                                    cursor.addRow(new Object[]{preferences.getInt(selection,
                                            Integer.valueOf(sortOrder))});
                                    break;

                                case TYPE_LONG:
                                    cursor.addRow(new Object[]{preferences.getLong(selection,
                                            Long.valueOf(sortOrder))});
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() < 2) {
            return ERROR_INVALID_ACTION;
        }
        String action = pathSegments.get(0);
        if (typeCodes.get(pathSegments.get(1)) == null) {
            return ERROR_INVALID_TYPE;
        }
        String key = null;
        // Only the last key iterated is kept; PrefsClient's puts send exactly one.
        for (String item : values.keySet()) {
            key = item;
        }
        if (key == null) {
            return ERROR_EMPTY_VALUES;
        }
        String preferenceName = null;
        if (pathSegments.size() >= 3) {
            preferenceName = pathSegments.get(2);
        }
        if (TextUtils.isEmpty(preferenceName)) {
            preferenceName = "stark_shared_prefs";
        }
        SharedPreferences preferences = getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            int type = typeCodes.get(pathSegments.get(1));
            // Any other action with a valid type still returns 0 without writing.
            if ("put".equals(action)) {
                switch (type) {
                    case TYPE_BOOLEAN:
                        editor.putBoolean(key, values.getAsBoolean(key));
                        // commit() writes synchronously, before update() returns.
                        editor.commit();
                        break;

                    case TYPE_STRING:
                        editor.putString(key, values.getAsString(key));
                        editor.commit();
                        break;

                    case TYPE_INTEGER:
                        editor.putInt(key, values.getAsInteger(key));
                        editor.commit();
                        break;

                    case TYPE_LONG:
                        editor.putLong(key, values.getAsLong(key));
                        editor.commit();
                        break;
                }
            }
            return 0;
        }
        return ERROR_NULL_PREFERENCE;
    }
}
