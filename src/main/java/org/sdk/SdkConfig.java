package org.sdk;

import android.content.Context;

import org.b.tracking.StatsCollector;
import org.b.tracking.ToastNotifier;

/**
 * Settings of the update and stats SDK, made by its Builder.
 */
public class SdkConfig {
    public final Context context;
    public final String versionName;
    public final short productId;
    /** The product id, sent with each update request. */
    public final short requestProductId;
    public final boolean forceUpdate;
    /** Whether update checks run at all. */
    public final boolean autoCheckEnabled;
    /** Whether the apk of a found update is fetched ahead of the tap. */
    public final boolean fileCheckEnabled;
    /** Minimum time between two reminders of a pending update; negative reminds only when forced. */
    public final long reminderInterval;
    /** Folder for the update's files, named after the module. */
    public final String downloadDir;
    public final Class<? extends StatsCollector> statsCollector;
    private final Class<? extends ToastNotifier> prompter;

    protected SdkConfig(Builder b) {
        // The builder's context must be non-null; only its application context is kept.
        context = b.context.getApplicationContext();
        versionName = b.versionName;
        productId = b.productId;
        // requestProductId always equals productId; both come from the builder's productId.
        requestProductId = b.productId;
        forceUpdate = b.forceUpdate;
        autoCheckEnabled = b.autoCheckEnabled;
        fileCheckEnabled = b.fileCheckEnabled;
        reminderInterval = b.reminderInterval;
        // downloadDir is the builder's module name as given, so it is null when setModuleName was
        // never called.
        downloadDir = b.moduleName;
        statsCollector = b.statsCollector;
        prompter = b.prompter;
    }

    public ToastNotifier getToastNotifier() {
        try {
            // Each call makes a new prompter through its no-argument constructor. A null class, or
            // one without an accessible such constructor, ends in the IllegalStateException below.
            return prompter.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no prompter " + prompter, e);
        }
    }

    public static class Builder {
        private final Context context;
        private final String versionName;
        private final short productId;
        private final boolean forceUpdate;
        private String moduleName;
        private boolean autoCheckEnabled;
        private boolean fileCheckEnabled;
        private long reminderInterval;
        private Class<? extends StatsCollector> statsCollector;
        private Class<? extends ToastNotifier> prompter;

        /**
         * Until their setters are called, the booleans stay false, reminderInterval stays 0 and
         * the two classes stay null.
         */
        public Builder(Context context, String packageName, String versionName, short productId, boolean forceUpdate) {
            this.context = context;
            this.versionName = versionName;
            this.productId = productId;
            this.forceUpdate = forceUpdate;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setAutoCheckEnabled(boolean autoCheckEnabled) {
            this.autoCheckEnabled = autoCheckEnabled;
            return this;
        }

        public Builder setFileCheckEnabled(boolean fileCheckEnabled) {
            this.fileCheckEnabled = fileCheckEnabled;
            return this;
        }

        public Builder setStatsCollector(Class<? extends StatsCollector> statsCollector) {
            this.statsCollector = statsCollector;
            return this;
        }

        public Builder setPrompter(Class<? extends ToastNotifier> prompter) {
            this.prompter = prompter;
            return this;
        }

        public Builder setReminderInterval(long reminderInterval) {
            this.reminderInterval = reminderInterval;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
