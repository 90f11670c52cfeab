package org.core.base.util;

import android.content.Context;
import android.content.Intent;

public class PlayLauncher {
    /**
     * Opens the Play store app; false when it is missing.
     */
    public static boolean launch(Context context, boolean unused, boolean unusedToo) {
        // null when the store is missing or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Exceptions from startActivity reach the caller.
        context.startActivity(intent);
        return true;
    }
}
