package org.enceladus.appexit.monitor;

import android.content.Context;

import org.c.a.config.DefaultConfig;

/**
 * Settings of the exit ad, from interstitial_pr.prop.
 */
public class ExitAdProp extends DefaultConfig {
    /**
     * This is volatile so the double-checked lock publishes a fully built instance.
     */
    private static volatile ExitAdProp instance;

    private ExitAdProp(Context context) {
        super(context, "interstitial_pr.prop");
    }

    public static ExitAdProp getInstance(Context context) {
        if (instance == null) {
            synchronized (ExitAdProp.class) {
                if (instance == null) {
                    // The application context is used so the singleton never holds an activity.
                    instance = new ExitAdProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        getInstance(context).reload();
    }
}
