package com.tools.union;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the house-offer tracking library's impression tracker: it requests the impression URL. */
public class UnionImpressionTracker {
    public static void track(Context context, final UnionAdInfo info) {
        if (info.impressionUrl == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(info.impressionUrl).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
