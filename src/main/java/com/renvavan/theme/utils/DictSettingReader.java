/*
 * Integer settings are read from the input app's dictionary provider by calling getType() on a URI
 * of the form "/int/<key>". The application context is cached on first use.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.net.Uri;

import com.renvavan.theme.ThemeApplication;

class DictSettingReader {
    private static Context appContext;

    private static void initContext() {
        // The context is copied from the application once and kept; the field stays null if the
        // application context has not been set when first used.
        if (appContext == null) {
            appContext = ThemeApplication.appContext;
        }
    }

    // The dictionary provider returns the setting's value through getType().
    public static int getIntSetting(String keyName, int defValue) {
        initContext();
        String value = appContext.getContentResolver().getType(Uri.parse("content://" + "com.renvavan.emoji.input.dict.provider" + "/int/" + keyName));
        // The provider may return the text "null" instead of a null reference; both mean the
        // setting is missing, and defValue is returned.
        if (value != null && !value.equals("null")) {
            // A value that is not a decimal integer makes parseInt throw NumberFormatException,
            // which is not caught here.
            return Integer.parseInt(value);
        }
        return defValue;
    }
}
