/*
 * A process-wide singleton loads "global.prop" through PropertyLoader and exposes download and
 * update urls from it. Each getter falls back to a built-in default when a key is missing.
 * getInstance() creates the single instance lazily, and reset() replaces it so the file is read
 * again.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.text.TextUtils;

public class GlobalConfig extends PropertyLoader {
    private static GlobalConfig instance;

    private GlobalConfig(Context createContext) {
        super(createContext, "global.prop");
    }

    /**
     * Double-checked creation: only the first caller's context is used to load the file, and later
     * contexts are ignored.
     */
    public static GlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Callers holding the old instance keep the old properties, and only later getInstance() calls
     * see the new one.
     */
    public static void reset(Context context) {
        synchronized (GlobalConfig.class) {
            instance = new GlobalConfig(context);
        }
    }

    public static boolean isGlobalPropFile(String propName) {
        return TextUtils.equals("global.prop", propName);
    }

    // Picks "cloud.url1" or "cloud.url2" depending on the current time.
    private String pickCloudUrl() {
        // The time is non-negative, so the modulo gives 0 or 1 and the key is "cloud.url1" or
        // "cloud.url2"; a time ending in 7 ms selects "cloud.url2".
        return getProperty("cloud.url" + ((System.currentTimeMillis() % 2) + 1), "http://up1.api.example/");
    }

    public String getApkUrl() {
        return getProperty("pdk.apk.url", "https://play.google.com/store/apps/details?id=com.renvavan.emoji.input");
    }

    public String getGpUrl() {
        return getProperty("pdk.gp.url", "https://play.google.com/store/apps/details?id=com.renvavan.emoji.input");
    }

    public String getUpdateUrl() {
        String cloudUrl = pickCloudUrl();
        // An empty value in the file is not caught by the property default, so it is replaced here
        // as well.
        if (TextUtils.isEmpty(cloudUrl)) {
            cloudUrl = "http://up1.api.example/";
        }
        return cloudUrl + getProperty("checkupdate.url", "checkupdate");
    }
}
