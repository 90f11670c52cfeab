package org.core.common.utils;

import android.content.Context;

public class ReferrerUtils {
    public static void setReferrer(Context context, String referrer) {
        // Overwrites any earlier referrer stored under "r_ref".
        PrefUtils.putString(context, "r_ref", referrer);
    }
}
