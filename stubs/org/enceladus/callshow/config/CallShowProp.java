package org.enceladus.callshow.config;

import android.content.Context;

/** Stand-in for the call-show module's settings (call_show.prop). */
public class CallShowProp {
    public static void reload(Context context) {
    }
}
