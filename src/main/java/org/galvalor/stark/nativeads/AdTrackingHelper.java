/*
 * Sends impression and click tracking for ads from the union network. It copies the package name
 * and the impression and click URLs from the ad's extras into one tracker with a one-minute
 * expiry. For ads from any other network no tracker is built, and both track methods do nothing.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.Map;

import com.tools.union.UnionAdInfo;
import com.tools.union.UnionClickTracker;
import com.tools.union.UnionImpressionTracker;

public class AdTrackingHelper {
    private UnionAdInfo tracker;
    private Context context;

    public AdTrackingHelper(Context context, BaseNativeAd ad) {
        this.context = context;
        if (ad.getNetwork().isUnionNetwork()) {
            // union support
            tracker = new UnionAdInfo();
            Map<String, Object> extras = ad.getExtras();
            String packageName = (String) extras.get("union_package_name");
            String impressionUrl = (String) extras.get("union_impression_url");
            String clickUrl = (String) extras.get("union_click_url");
            tracker.setPackageName(packageName);
            tracker.setImpressionUrl(impressionUrl);
            tracker.setClickUrl(clickUrl);
            // 60 * 1000 milliseconds, that is 60 seconds.
            tracker.setExpireDuration(60 * 1000L);
        }
    }

    public void trackImpression() {
        if (tracker != null) {
            UnionImpressionTracker.track(context, tracker);
        }
    }

    public void trackClick() {
        if (tracker != null) {
            UnionClickTracker.track(context, tracker);
        }
    }
}
