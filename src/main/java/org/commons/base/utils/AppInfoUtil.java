package org.commons.base.utils;

import android.content.Context;

import com.renvavan.cloud.CloudPropConfig;

/**
 * The app's id and secret on the cloud, from cloud.prop.
 */
public class AppInfoUtil {
    public static String getAppId(Context context, String defValue) {
        // Reads through the current instance, so a reset shows up on the next call.
        return CloudPropConfig.getInstance(context).getProperty("app.id", defValue);
    }

    public static String getAppSecret(Context context) {
        return CloudPropConfig.getInstance(context).getProperty("app.secret", null);
    }
}
