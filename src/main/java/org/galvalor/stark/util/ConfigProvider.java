/*
 * Static access point to the shared ConfigHolder, which may return null.
 */
package org.galvalor.stark.util;

public class ConfigProvider {

    private static ConfigHolder instance;

    public static ConfigHolder getInstance() {
        return instance;
    }
}
