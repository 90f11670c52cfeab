package com.renvavan.theme.utils;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Below API 18 it raises itself to foreground with a bare notification, and START_STICKY asks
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
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                if (Build.VERSION.SDK_INT > 15) {
                    // Notification.priority exists only from API 16.
                    notification.priority = Notification.PRIORITY_MAX;
                }
                startForeground(100010, notification);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
