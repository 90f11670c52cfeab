package com.tools.athene;

import android.content.Context;

import com.tools.union.UnionAdInfo;
import com.tools.union.UnionClickTracker;
import com.tools.union.UnionImpressionTracker;

/**
 * Stand-in for the offer helper library: it requests the impression and click tracking URLs and
 * opens the click URL.
 */
public class AdHelper {
    public static void trackImpression(Context context, UnionAdCampaign campaign) {
        request(context, campaign.impressionUrl, campaign.impressionTrackingArray);
    }

    public static void handleClick(Context context, UnionAdCampaign campaign) {
        request(context, campaign.clickTracking, campaign.clickTrackingArray);
        UnionAdInfo info = new UnionAdInfo();
        info.setClickUrl(campaign.clickUrl);
        UnionClickTracker.track(context, info);
    }

    private static void request(Context context, String url, String[] urls) {
        for (String each : urls == null ? new String[]{url} : urls) {
            UnionAdInfo info = new UnionAdInfo();
            info.setImpressionUrl(each);
            UnionImpressionTracker.track(context, info);
        }
    }
}
