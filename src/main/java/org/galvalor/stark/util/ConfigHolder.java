/*
 * Wraps a Config and reports its enabled flag through isEnabled(), which reads config with no null
 * check.
 */
package org.galvalor.stark.util;

public class ConfigHolder {

    private Config config;

    public ConfigHolder() {
    }

    public boolean isEnabled() {
        return config.enabled;
    }

    /**
     * Public config structure.
     */
    public static final class Config {
        private boolean enabled;

        public Config() {
            super();
        }
    }
}
