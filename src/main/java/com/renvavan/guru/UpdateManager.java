package com.renvavan.guru;

import android.content.Context;

import org.app.push.NotificationHelper;
import org.app.push.UpdateScheduler;
import org.sdk.SdkInstance;

/**
 * The app's side of the SDK's update tracker.
 */
public class UpdateManager {
    public static void setListener(UpdateListener listener) {
        SdkInstance.getInstance().tracker.addListener(listener);
    }

    /**
     * The user took the update: its notification goes and the update is installed.
     */
    public static void startUpdate() {
        Context context = SdkInstance.getInstance().config.context;
        // This id must match the one the update notification was posted under.
        NotificationHelper.cancelNotification(context, 1609);
        // Installs whatever info the tracker holds at this moment.
        UpdateScheduler.installUpdate(context, SdkInstance.getInstance().tracker.getInfo());
    }
}
