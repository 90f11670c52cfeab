/*
 * An ad's visibility thresholds: duration in uptime milliseconds, percent of area out of 100.
 */
package org.galvalor.stark.nativeads.impression;

import android.view.View;

public interface ImpressionTarget {
    int getVisibleDuration();
    int getVisiblePercent();
    boolean isDisabled();
    void onViewVisible(View view);
    void onImpressed();
}
