/*
 * Starts one native ad load for a request. It uses a preload loader when the request's config has
 * auto refresh on, and a network loader otherwise. It reports the load start. Loaders are held
 * weakly, so setListener reaches only those still reachable. A listener set before start is handed
 * to the new loader by start.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

class AdLoadTask {
    private Context context;
    private NativeAdRequest request;
    private AdLoadListener listener;
    private List<WeakReference<AdLoaderBase>> loaders = null;
    private boolean useCachedLoader;

    public AdLoadTask(Context context, NativeAdRequest request) {
        this.context = context;
        this.request = request;
        loaders = new ArrayList<>();
        // Read once here, so a later config change does not switch the loader type that start
        // picks.
        useCachedLoader = request.getConfig().isAutoRefresh();
    }

    public void start() {
        // Network or Cached Loader
        AdLoaderBase loader = useCachedLoader ? new PreloadAdLoader(context, request) : new NetworkAdLoader(context, request);
        loaders.add(new WeakReference<AdLoaderBase>(loader));
        loader.setListener(listener);
        loader.load();
        AdEventReporter.reportLoadStart(context, request, 1);
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
        if (loaders != null && !loaders.isEmpty()) {
            for (int i = 0, j = loaders.size(); i < j; i++) {
                WeakReference<AdLoaderBase> weakLoader = loaders.get(i);
                if (weakLoader != null && weakLoader.get() != null) {
                    weakLoader.get().setListener(listener);
                }
            }
        }
    }
}
