package org.b.tracking;

import android.content.Context;
import android.os.Bundle;

import org.sdk.SdkInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records stat codes for the collector class that the SDK config names: each code the collector
 * doesn't exclude is counted and handed to its hooks. Without an SDK config nothing is recorded.
 */
public abstract class StatsCollector {
    /**
     * Rebuilt whenever the SDK config names a different class.
     */
    private static StatsCollector collector;
    /**
     * Counts for this process only, keyed by code and shared by every collector. Switching
     * collector keeps the counts.
     */
    private static final Map<Integer, Integer> counters = new HashMap<Integer, Integer>();

    /** Added to the SDK's own event codes, to place them among the app's codes. */
    protected abstract int getBaseCode();

    protected abstract void onRecordInt(Context context, int code);

    protected abstract void onCollect(Context context, List<Object> values);

    protected abstract void onCollectPairs(Context context, List<String[]> pairs);

    protected abstract boolean isExcluded(Context context, String code);

    /**
     * Synchronized, so a single instance is built per class change.
     */
    private static synchronized StatsCollector accept(int code) {
        SdkInstance sdk = SdkInstance.getInstance();
        if (sdk == null || sdk.config.statsCollector == null) {
            return null;
        }
        if (collector == null || collector.getClass() != sdk.config.statsCollector) {
            try {
                // Needs a no-argument constructor. If creation fails, this code is dropped and the
                // next call tries again.
                collector = sdk.config.statsCollector.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        // Exclusion is asked with the code in decimal, e.g. "1005".
        return collector.isExcluded(sdk.config.context, String.valueOf(code)) ? null : collector;
    }

    /** Counts the code for the collector that accepts it; null when none does. */
    private static StatsCollector record(int code, int value, boolean add) {
        StatsCollector c = accept(code);
        if (c != null) {
            synchronized (counters) {
                Integer old = counters.get(code);
                // The first add stores value as it is, and a set always replaces. Sums wrap past
                // Integer.MAX_VALUE.
                counters.put(code, add && old != null ? old + value : value);
            }
        }
        return c;
    }

    private static void count(int code, int value, boolean add) {
        StatsCollector c = record(code, value, add);
        if (c != null) {
            // Only accepted codes reach this point, so the SDK instance exists.
            c.onRecordInt(SdkInstance.getInstance().config.context, code);
        }
    }

    public static void incrementCounter(int code) {
        count(code, 1, true);
    }

    public static void addCount(int code, int count) {
        count(code, count, true);
    }

    public static void setCounter(int code, int value) {
        count(code, value, false);
    }

    public static void recordString(int code, String value) {
        // Each call counts 1 and hands over a single {code, value} pair.
        StatsCollector c = record(code, 1, true);
        if (c != null) {
            List<String[]> pairs = new ArrayList<String[]>();
            pairs.add(new String[]{String.valueOf(code), value});
            c.onCollectPairs(SdkInstance.getInstance().config.context, pairs);
        }
    }

    public static void recordEvent(Context context, int event, Bundle extras) {
        StatsCollector c = accept(event);
        if (c != null) {
            // With a base of 1000, event 5 is recorded as 1005.
            int code = c.getBaseCode() + event;
            // record checks the shifted code too. If that code is excluded, onCollect still runs
            // but nothing is counted.
            record(code, 1, true);
            c.onCollect(context, new ArrayList<Object>(Arrays.asList(code, extras)));
        }
    }

    /** The value recorded for a code so far in this process, 0 when none. */
    public static int getCount(int code) {
        synchronized (counters) {
            Integer v = counters.get(code);
            return v == null ? 0 : v;
        }
    }
}
