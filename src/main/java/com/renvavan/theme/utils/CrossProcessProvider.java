/*
 * A content provider takes statistics events from other processes through insert() and forwards
 * them to StatLogger. The URI path picks the kind of log call, "k" carries the event id and "v"
 * carries the value or message. query(), getType(), update() and delete() do nothing, and insert()
 * always returns null, so callers can't tell whether anything was logged.
 */
package com.renvavan.theme.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renvavan.theme.log.StatLogger;

public class CrossProcessProvider extends ContentProvider {
    /**
     * An unknown path falls through the switch and logs nothing.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Path "func" maps to 1 (event with value), "func_no_add" to 2 (counted value) and
        // "func_str" to 3 (event with message).
        matcher.addURI("com.renvavan.theme.dreamcar.provider.crossprocess", "func", 1);
        matcher.addURI("com.renvavan.theme.dreamcar.provider.crossprocess", "func_str", 3);
        matcher.addURI("com.renvavan.theme.dreamcar.provider.crossprocess", "func_no_add", 2);
    }

    @Override
    public boolean onCreate() {
        // Returning false reports that the provider failed to load.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            Integer func;
            Integer value;
            // An insert on "func" with k=12004 and no "v" becomes logEventValue(12004, 1).
            switch (matcher.match(uri)) {
                case 1:
                    func = values.getAsInteger("k");
                    value = values.getAsInteger("v");
                    // A missing, zero or negative value is replaced by 1, so v=-5 is logged as 1.
                    if (value == null || value.intValue() <= 0) {
                        value = Integer.valueOf(1);
                    }
                    // Without "k" there is no event id, and nothing is logged.
                    if (func != null) {
                        StatLogger.logEventValue(func.intValue(), value.intValue());
                        break;
                    }
                    break;
                case 2:
                    func = values.getAsInteger("k");
                    value = values.getAsInteger("v");
                    // The same defaulting applies here; only the logger call differs from case 1.
                    if (value == null || value.intValue() <= 0) {
                        value = Integer.valueOf(1);
                    }
                    if (func != null) {
                        StatLogger.logCount(func.intValue(), value.intValue());
                        break;
                    }
                    break;
                case 3:
                    func = values.getAsInteger("k");
                    String strValue = null;
                    // A failure while reading "v" as a string leaves strValue null, so the event
                    // is skipped rather than aborting the insert.
                    try {
                        strValue = values.getAsString("v");
                    } catch (Exception ignored) {
                    }
                    // Both the id and a non-empty message are required; an empty string logs
                    // nothing.
                    if (!TextUtils.isEmpty(strValue) && func != null) {
                        StatLogger.logEventMessage(func.intValue(), strValue);
                        break;
                    }
            }
        } catch (Exception e) {
        }
        // The outer catch drops any exception from value parsing or logging, so a bad insert never
        // reaches the caller.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
