package org.enceladus.callshow;

import android.content.Context;

import org.enceladus.callshow.track.ILogger;

/** Stand-in for the call-show module's entry point; the module is not part of this app. */
public class CallShow {
    public static void checkActiveCallShowModule(Context context) {
    }

    public static void setStatisticLogger(ILogger logger) {
    }
}
