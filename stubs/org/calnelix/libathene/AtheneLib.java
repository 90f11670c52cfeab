package org.calnelix.libathene;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the Athene offer library: its cached offers per placement are the profiles handed
 * to serve(); a placement without one has no offers, and an update fetches nothing.
 */
public class AtheneLib {
    private static final AtheneLib instance = new AtheneLib();
    private static final Map<String, AdAtheneProfile> served = new HashMap<>();

    public static AtheneLib getInstance(Context context) {
        return instance;
    }

    public static void serve(String placementId, AdAtheneProfile profile) {
        served.put(placementId, profile);
    }

    public AdAtheneProfile getCachedOffers(String placementId) {
        return served.get(placementId);
    }

    public Future<?> updateOfferList(String placementId) {
        FutureTask<Object> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        task.run();
        return task;
    }
}
