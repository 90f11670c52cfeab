package net.pubnative.mediation.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * Stand-in for PubNative's mediation request: it serves the ads handed to serve() in turn and
 * answers with an error at once when it has none.
 */
public class PubnativeNetworkRequest {
    public interface Listener {
        void onPubnativeNetworkResponse(PubnativeAdModel model);

        void onPubnativeNetworkError(Throwable error);
    }

    private static final List<PubnativeAdModel> served = new ArrayList<>();

    public static void serve(PubnativeAdModel model) {
        served.add(model);
    }

    public void start(Context context, String appToken, String placement, final Listener listener) {
        final PubnativeAdModel model = served.isEmpty() ? null : served.remove(0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (model == null) {
                    listener.onPubnativeNetworkError(new Exception("no fill"));
                } else {
                    listener.onPubnativeNetworkResponse(model);
                }
            }
        });
    }
}
