package org.common.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * 0 when offline, 1 on Wi-Fi, 2 on mobile data, 9 on any other network.
     */
    public static int getNetworkType(Context context) {
        try {
            // Any failure, such as a missing permission, reports 0.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // Ethernet and other types all fall into 9.
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 9;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isWifiConnected(Context context) {
        // Only type 1 counts; mobile data gives false.
        return getNetworkType(context) == 1;
    }
}
