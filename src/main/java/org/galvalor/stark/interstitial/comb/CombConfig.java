/*
 * Holds display and timing options for combined interstitials, built through a fluent Builder.
 */
package org.galvalor.stark.interstitial.comb;

public class CombConfig {
    public static final class Builder {
        private boolean autoRefresh = true;
        private boolean showCloseButton;
        /**
         * Default load timeout is 5000 ms; the default expiry is 60 * 60 * 1000 = 3,600,000 ms,
         * one hour; auto-refresh defaults to on and the close button to off.
         */
        private long timeout = 5 * 1000;
        private long expireTime = 60 * 60 *1000;
        private int layoutId;
        private String layoutName;

        public Builder setLayout(int layoutId, String layoutName) {
            this.layoutId = layoutId;
            this.layoutName = layoutName;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public CombConfig build() {
            return new CombConfig(this);
        }
    }

    private Builder settings;

    CombConfig(Builder builder) {
        // The builder itself is kept rather than copied, so changing it after build() also changes
        // this config.
        this.settings = builder;
    }

    public boolean isAutoRefresh() {
        return settings.autoRefresh;
    }

    public long getTimeout() {
        return settings.timeout;
    }

    public long getExpireTime() {
        return settings.expireTime;
    }

    public int getLayoutId() {
        return settings.layoutId;
    }

    public String getLayoutName() {
        return settings.layoutName;
    }

    public boolean isShowCloseButton() {
        return settings.showCloseButton;
    }
}
