/*
 * Statistics calls are forwarded to the logging helper, and each one first passes an event id
 * filter. The four public methods differ only in which helper call they make: a plain event, an
 * event with a message, an event with a value, or a counted value.
 */
package com.renvavan.theme.log;

import org.app.log.LogHelper;

public class StatLogger {
    private static int count;
    private static long lastTime;

    public static void logEvent(int id) {
        if (isLoggable(id)) {
            LogHelper.logEvent(id);
        }
    }

    public static void logEventMessage(int id, String msg) {
        if (isLoggable(id)) {
            LogHelper.logMessage(id, msg);
        }
    }

    /**
     * Example: logEventValue(12004, 3) is forwarded, but logEventValue(20001, 3) is dropped by the
     * filter.
     */
    public static void logEventValue(int id, int value) {
        if (isLoggable(id)) {
            LogHelper.logEventWithValue(id, value);
        }
    }

    public static void logCount(int id, int value) {
        if (isLoggable(id)) {
            LogHelper.logValue(id, value);
        }
    }

    // Event ids above 20000 are not reported.
    private static boolean isLoggable(int id) {
        if (id > 20000) {
            return false;
        }
        return true;
    }
}
