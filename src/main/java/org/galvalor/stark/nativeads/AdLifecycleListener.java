package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * getMaxSize is the visible duration in milliseconds of uptime; getAdType is the visible share of
 * the view's area, 0 to 100.
 */
public interface AdLifecycleListener {
    int getMaxSize();
    int getAdType();
    boolean isDestroyed();
    void onViewUnbound(View view);
    void destroy();
}
