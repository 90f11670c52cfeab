package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * The duration is in milliseconds of uptime. The percent is a share of the view's area, 0 to 100.
 */
public interface AdLifecycleListener {
    int getMaxSize();
    int getAdType();
    boolean isDestroyed();
    void onViewUnbound(View view);
    void destroy();
}
