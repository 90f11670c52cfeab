package com.renvavan.theme.utils;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Below API 18 it raises itself to foreground with a bare notification, and START_STICKY (1) asks
 * to be restarted after being killed.
 */
public class KeepAliveService extends Service {
    protected static String serviceName = "KeepLiveService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Records the runtime subclass name in a static field shared by all instances.
        serviceName = getClass().getSimpleName();
        if (Build.VERSION.SDK_INT < 18) {
            try {
                Notification notification = new Notification();
                // 64 is FLAG_FOREGROUND_SERVICE.
                notification.flags |= 64;
                if (Build.VERSION.SDK_INT > 15) {
                    // Notification.priority exists only from API 16, and 2 is PRIORITY_MAX.
                    notification.priority = 2;
                }
                startForeground(100010, notification);
            } catch (Exception localException) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
