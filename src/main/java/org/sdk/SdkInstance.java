package org.sdk;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.b.tracking.TrackerBase;

/**
 * The one SDK instance of the process, set up by init with the app's config.
 */
public class SdkInstance {
    /**
     * getInstance returns null until init runs, and a second init replaces the instance.
     */
    private static SdkInstance instance;

    public final SdkConfig config;
    public TrackerBase tracker;

    private SdkInstance(SdkConfig config) {
        this.config = config;
    }

    public static void init(SdkConfig config) {
        instance = new SdkInstance(config);
    }

    public static SdkInstance getInstance() {
        return instance;
    }

    /**
     * Registers the tracker for the screen and the org.tool.guru actions, and for the update
     * answers on the local broadcast manager, then starts it.
     */
    public void setTracker(TrackerBase tracker) {
        this.tracker = tracker;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("org.tool.guru.action.FUD");
        filter.addAction("org.tool.guru.action.REGRF");
        filter.addAction("org.tool.guru.action.RUP");
        // The screen and org.tool.guru actions arrive on the context. CKUGR reaches the tracker
        // only through the local broadcast manager.
        config.context.registerReceiver(tracker, filter);
        LocalBroadcastManager.getInstance(config.context).registerReceiver(tracker, new IntentFilter("org.guru.action.CKUGR"));
        // Started only after both registrations, so anything broadcast from init already reaches
        // the tracker.
        tracker.init();
    }
}
