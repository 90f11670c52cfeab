package com.rommel.rx;

import android.content.Context;

/**
 * Started as early as attachBaseContext and again with the application context; nothing in the
 * app shows more of what it does.
 */
public class Rx {
    /**
     * Empty, so calling it from both places has no effect.
     */
    public static void init(Context base) {
    }
}
