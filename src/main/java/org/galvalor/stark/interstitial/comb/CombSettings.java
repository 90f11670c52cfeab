/*
 * Collects ad unit ids, a load timeout and a CombConfig into a CombSettings built by
 * SettingsBuilder. The built settings read straight from the builder object.
 */
package org.galvalor.stark.interstitial.comb;

import java.util.ArrayList;
import java.util.List;

public class CombSettings {
    public static class SettingsBuilder {
        public String title = null;
        public String subtitle = null;
        public String body = null;
        public String actionText = null;

        private List<String> idList = new ArrayList<>();
        private long timeout;

        public String[] ids;
        public CombConfig config;

        public SettingsBuilder() {
            // A default config exists from the start, so build needs no setConfig call.
            config = new CombConfig.Builder().build();
        }

        /**
         * Splits on commas, so "a,b" gives ["a", "b"]; a null string throws NullPointerException.
         * Note that "" gives one empty id, not an empty array.
         */
        public SettingsBuilder setIds(String ids, long timeout) {
            this.ids = ids.split(",");
            this.timeout = timeout;
            return this;
        }

        public SettingsBuilder setConfig(CombConfig config) {
            this.config = config;
            return this;
        }

        public CombSettings build() {
            if (config == null) {
                config = new CombConfig.Builder().build();
            }
            // When ids were never set, or the array is empty, they are copied from idList instead.
            if (ids == null || ids.length == 0) {
                ids = new String[idList.size()];
                for (int i = 0; i < idList.size(); i++) {
                    ids[i] = idList.get(i);
                }
            }
            return new CombSettings(this);
        }
    }

    private SettingsBuilder builder;

    private CombSettings(SettingsBuilder builder) {
        this.builder = builder;
    }

    public CombConfig getConfig() {
        return builder.config;
    }

    public String[] getUnitIds() {
        return builder.ids;
    }

    public long getTimeout() {
        // Stays 0 unless setIds was called.
        return builder.timeout;
    }
}
