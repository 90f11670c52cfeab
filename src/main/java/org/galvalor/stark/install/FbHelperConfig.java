package org.galvalor.stark.install;

import android.content.Context;
import android.text.TextUtils;

import org.c.a.config.DefaultConfig;

/**
 * Configuration instance class.
 */
public class FbHelperConfig extends DefaultConfig {

    private static volatile FbHelperConfig instance;

    private Context context;

    /**
     * Config define property constructor.
     *
     * @param context context
     */
    private FbHelperConfig(Context context) {
        // Values are read from the property file named here.
        super(context, "stark_fb_helper.prop");
        this.context = context;
    }

    /**
     * Config instance.
     *
     * @param context context
     * @return FbHelperConfig FbHelperConfig
     */
    public static FbHelperConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (FbHelperConfig.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton does not hold on to an
                    // Activity.
                    instance = new FbHelperConfig(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * 获取string值，为空时返回默认值
     *
     * @param key            key
     * @param defaultVlaue   默认值
     * @return aString
     */
    private String getStringOrDefault(String key, String defaultVlaue) {
        String aString = getString(key);
        if (!TextUtils.isEmpty(aString)) {
            return aString;
        }

        return defaultVlaue;
    }

    /**
     * 获取包名列表，以逗号分隔
     *
     * @return String
     */
    public String getPackageWhitelist() {
        // This is used when the key is missing or empty, so the whitelist is never empty unless
        // the config supplies only separators.
        return getStringOrDefault("c.fb.hp.pkg", "com.facebook.katana,com.facebook.lite,com.instagram.android");
    }

    /**
     * Get is enabled.
     *
     * @return boolean
     */
    public boolean isEnabled() {
        // Tracking is off unless the config sets the value to exactly 1.
        return getInt("c.fb.hp.e", 0) == 1;
    }
}
