package com.renvavan.guru;

import android.app.Service;
import android.content.Context;

import org.solvefen.cache.config.UpdateConfig;

/**
 * The app's update prompt: its texts, the icon, the service that the notification starts, the
 * apk's folder and the tag of the update's downloads.
 */
public class UpdateConfigBuilder extends UpdateConfig.Builder {
    public UpdateConfigBuilder(Context context, Class<? extends Service> serviceClass, String folder, int tag, int icon) {
        // super creates config, and the assignments below fill it in.
        super(context);
        config.serviceClass = serviceClass;
        config.apkFolder = folder;
        // The default downloads and the apk share one tag.
        config.defaultTag = tag;
        config.apkTag = tag;
        // The same icon serves as both the small and the large icon.
        config.smallIcon = icon;
        config.largeIcon = icon;
        // These are resource ids, resolved to text later.
        config.checkingToast = AppRes.Strings.update_checking;
        config.checkFailedToast = AppRes.Strings.update_check_failed;
        config.noUpdateToast = AppRes.Strings.update_latest;
        config.reminderTitle = AppRes.Strings.update_title;
        config.reminderText = AppRes.Strings.update_text;
        config.notificationTitle = AppRes.Strings.update_title;
        config.notificationSubtext = AppRes.Strings.update_tap;
        config.actionText = AppRes.Strings.update_action;
    }
}
