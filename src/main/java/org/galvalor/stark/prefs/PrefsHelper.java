/*
 * Shorthand over PrefsClient that pins every read and write to the "stark_shared_prefs" file, the
 * same name PrefsProvider falls back to when none is given.
 */
package org.galvalor.stark.prefs;

import android.content.Context;

public class PrefsHelper {
    public static void putString(Context context, String key, String value) {
        PrefsClient.putString(context, key, "stark_shared_prefs", value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PrefsClient.getString(context, key, "stark_shared_prefs", defaultValue);
    }

    /**
     * The int is boxed to Integer for PrefsClient.
     */
    public static void putInteger(Context context, String key, int value) {
        PrefsClient.putInteger(context, key, "stark_shared_prefs", value);
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        return PrefsClient.getInteger(context, key, "stark_shared_prefs", defaultValue);
    }
}
