package com.renvavan.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.theme.utils.PropertyLoader;

/**
 * The cloud settings in cloud.prop: the crash host and the app's credentials there.
 */
public class CloudPropConfig extends PropertyLoader {
    private static final String FILE = "cloud.prop";
    private static CloudPropConfig instance;

    private CloudPropConfig(Context context) {
        super(context, FILE);
    }

    /**
     * The first caller's context builds the instance. Later contexts are ignored until reset.
     */
    public static CloudPropConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudPropConfig.class) {
                if (instance == null) {
                    instance = new CloudPropConfig(context);
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (CloudPropConfig.class) {
            // Callers that still hold the old instance keep its values; later getInstance calls
            // get the new one.
            instance = new CloudPropConfig(context);
        }
    }

    public static boolean isConfigFile(String propName) {
        // Null-safe: a null name never matches.
        return TextUtils.equals(FILE, propName);
    }

    public String getCloudHost() {
        // null when cloud.prop has no cloud.host.
        return getProperty("cloud.host", null);
    }
}
