/*
 * Forwards event ids, counts, values and messages unchanged to the matching StatsCollector call;
 * each static method wraps exactly one call and keeps no state.
 */
package org.app.log;

import org.b.tracking.StatsCollector;

public class LogHelper {
    public static void logEvent(int id) {
        StatsCollector.incrementCounter(id);
    }

    public static void logEventWithValue(int id, int count) {
        StatsCollector.addCount(id,count);

    }

    public static void logValue(int id, int val) {
        StatsCollector.setCounter(id, val);
    }

    public static void logMessage(int id, String msg) {
        StatsCollector.recordString(id,msg);
    }
}
