/*
 * A Volley RequestQueue over the given cache and network. Its package-private constructor means
 * only code in this package, such as VolleyClient, creates it.
 */
package org.galvalor.stark.network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

public class TrackingRequestQueue extends RequestQueue {

    private final Map<Request<?>, Object> activeRequests = new HashMap<>(10);

    TrackingRequestQueue(final Cache cache,
                         final Network network) {
        super(cache, network);
    }
}
