/*
 * The allowed theme version bounds are read from the dictionary provider, and each is 0 when the
 * setting is absent.
 */
package com.renvavan.theme.utils;

public class ThemeVersionConfig {
    public static int getMaxVersion() {
        return DictSettingReader.getIntSetting("theme.ver.max", 0);
    }

    public static int getMinVersion() {
        return DictSettingReader.getIntSetting("theme.ver.min", 0);
    }
}
