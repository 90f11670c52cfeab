package com.tools.union;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the house-offer tracking library's click tracker: it opens the click URL. */
public class UnionClickTracker {
    public static void track(Context context, UnionAdInfo info) {
        if (info.clickUrl == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.clickUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
