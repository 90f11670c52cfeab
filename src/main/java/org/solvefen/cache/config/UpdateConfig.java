package org.solvefen.cache.config;

import android.content.Context;

/**
 * What the update prompt shows and where its files go; its texts and icons are resource ids.
 */
public class UpdateConfig {
    public final Context context;
    /** The service that the notification's tap starts. */
    public Class<?> serviceClass;
    /** Folder of the downloaded apk. */
    public String apkFolder;
    /** Tag of the update's requests and image downloads. */
    public int defaultTag;
    /** Tag and mode of the apk download. */
    public int apkTag;
    public int apkMode;
    /** Strings: the checking, failed and no-update toasts. */
    public int checkingToast;
    public int checkFailedToast;
    public int noUpdateToast;
    /** Strings: the reminder's title and text. */
    public int reminderTitle;
    public int reminderText;
    /** Strings: the notification's default title, its subtext and its action. */
    public int notificationTitle;
    public int notificationSubtext;
    public int actionText;
    /** Drawables: the notification's small and large icons. */
    public int smallIcon;
    public int largeIcon;

    /**
     * Private, so a config is made only through the Builder.
     */
    private UpdateConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Copies every field, so later changes to a builder's config do not reach configs it built
     * earlier.
     */
    protected UpdateConfig(UpdateConfig c) {
        context = c.context;
        serviceClass = c.serviceClass;
        apkFolder = c.apkFolder;
        defaultTag = c.defaultTag;
        apkTag = c.apkTag;
        apkMode = c.apkMode;
        checkingToast = c.checkingToast;
        checkFailedToast = c.checkFailedToast;
        noUpdateToast = c.noUpdateToast;
        reminderTitle = c.reminderTitle;
        reminderText = c.reminderText;
        notificationTitle = c.notificationTitle;
        notificationSubtext = c.notificationSubtext;
        actionText = c.actionText;
        smallIcon = c.smallIcon;
        largeIcon = c.largeIcon;
    }

    public static class Builder {
        protected final UpdateConfig config;

        public Builder(Context context) {
            config = new UpdateConfig(context);
        }

        /**
         * Each build returns a new copy; fields never set stay 0 or null.
         */
        public UpdateConfig build() {
            return new UpdateConfig(config);
        }
    }
}
