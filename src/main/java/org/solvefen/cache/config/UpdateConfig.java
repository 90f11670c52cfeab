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
    public String actionName;
    /** Tag of the update's image downloads. */
    public int defaultTag;
    /** Tag and mode of the apk download. */
    public int channel;
    public int mode;
    /** Strings: the checking, failed and no-update toasts. */
    public int maxRetries;
    public int priority;
    public int intervalMs;
    /** Strings: the reminder's title and text. */
    public int colorRes;
    public int delayMs;
    /** Strings: the notification's default title, its subtext and its action. */
    public int titleRes;
    public int messageRes;
    public int iconRes;
    /** Drawables: the notification's small and large icons. */
    public int flagMask;
    public int timeoutSec;

    private UpdateConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    protected UpdateConfig(UpdateConfig c) {
        context = c.context;
        serviceClass = c.serviceClass;
        actionName = c.actionName;
        defaultTag = c.defaultTag;
        channel = c.channel;
        mode = c.mode;
        maxRetries = c.maxRetries;
        priority = c.priority;
        intervalMs = c.intervalMs;
        colorRes = c.colorRes;
        delayMs = c.delayMs;
        titleRes = c.titleRes;
        messageRes = c.messageRes;
        iconRes = c.iconRes;
        flagMask = c.flagMask;
        timeoutSec = c.timeoutSec;
    }

    public static class Builder {
        protected final UpdateConfig config;

        public Builder(Context context) {
            config = new UpdateConfig(context);
        }

        public UpdateConfig build() {
            return new UpdateConfig(config);
        }
    }
}
