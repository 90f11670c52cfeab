/*
 * Static access to the application context stored by the application class. Each getter returns
 * null rather than failing when that context has not been set yet.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.content.res.Resources;

import com.renvavan.theme.ThemeApplication;

public class AppContextHolder {
    public static Context getAppContext() {
        return ThemeApplication.appContext;
    }

    public static Resources getAppResources() {
        // getAppContext() is read twice; the null check and the getResources() call both use the
        // stored context.
        return getAppContext() != null ? getAppContext().getResources() : null;
    }

    public static String getStringRes(int resId) {
        return getAppResources() != null ? getAppResources().getString(resId) : null;
    }
}
