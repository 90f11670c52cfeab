package com.rommel.rx;

import android.content.Context;

/**
 * Holds the context the app's tasks run against; set as early as attachBaseContext and again
 * with the application context.
 */
public class Rx {
    private static Context context;

    public static void init(Context base) {
        Context app = base.getApplicationContext();
        context = app != null ? app : base;
    }
}
