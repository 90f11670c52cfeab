/*
 * The check reports whether the input app package is installed by asking the package manager for
 * its resources.
 */
package com.renvavan.theme.utils;

import android.content.Context;

public class ThemeInstallChecker {
    public static boolean isThemeInstalled(Context context) {
        boolean theme_installed = false;
        try {
            // An uninstalled package makes this call throw, which the catch turns into false.
            if (context.getPackageManager().getResourcesForApplication("com.renvavan.emoji.input") != null) {
                theme_installed = true;
            }
        } catch (Exception e) {
        }
        return theme_installed;
    }
}
