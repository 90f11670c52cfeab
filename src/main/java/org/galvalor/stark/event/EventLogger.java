/*
 * Static hub that forwards each event code and its bundle to a single registered Listener, first
 * logging the code to logcat when debug is on; with no listener the event is dropped.
 */
package org.galvalor.stark.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class EventLogger {

    private static Listener listener;

    public static String tag = "StarkEventsReporter";
    public static boolean debug = false;

    public interface Listener {
        void onEvent(Context context, int eventCode, Bundle extras);
    }

    public static Listener getListener() {
        return listener;
    }

    public static void logEvent(Context context, int eventCode, Bundle extras) {
        if (debug) {
            Log.d(tag, "logEvent eventId = " + eventCode);
        }
        if (listener != null) {
            listener.onEvent(context, eventCode, extras);
        }
    }
}
