/*
 * A statistics event id is sent to the cross-process provider in this app by inserting a value set
 * into its "func" path.
 */
package com.renvavan.theme.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class CrossProcessClient {
    public static void sendValue(Context context, int func) {
        try {
            ContentValues values = new ContentValues();
            // Only "k" is set, so the provider treats the missing "v" as a value of 1.
            values.put("k", Integer.valueOf(func));
            // Any failure, such as the provider being unavailable, is caught and ignored, so
            // callers get no error signal.
            context.getContentResolver().insert(buildUri("func"), values);
        } catch (Exception e) {
        }
    }

    private static Uri buildUri(String func) {
        return Uri.parse("content://com.renvavan.theme.dreamcar.provider.crossprocess/" + func);
    }
}
