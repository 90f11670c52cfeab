package com.applovin.api;

import android.content.Context;

/** Stand-in for the AppLovin client's impression and click pings; it sends nothing. */
public class b_2 {
    public static void a(Context context, String impressionUrl) {
    }

    public static void b(Context context, String clickUrl) {
    }
}
