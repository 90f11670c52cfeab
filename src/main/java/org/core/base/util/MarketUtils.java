package org.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.common.core.util.PackageUtils;

public class MarketUtils {
    private static final String PLAY_PACKAGE = "com.android.vending";

    public static boolean isGooglePlayInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, PLAY_PACKAGE);
    }

    /**
     * Opens the url in the Play store app; false when the store is missing or can't open it, so
     * the caller can fall back to a browser.
     */
    public static boolean openMarket(Context context, String url, boolean unused, int unusedFrom, int unusedTo) {
        // Installation is checked by package name only.
        if (!isGooglePlayInstalled(context)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Pins the intent to the store, so no browser or chooser takes the url.
            intent.setPackage(PLAY_PACKAGE);
            // Needed when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
