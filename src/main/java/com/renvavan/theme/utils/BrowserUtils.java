package com.renvavan.theme.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {
    /**
     * Opens the url in whatever app views it; nothing happens when no app can.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The catch also covers a url that can't be parsed or a url that no app handles.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
