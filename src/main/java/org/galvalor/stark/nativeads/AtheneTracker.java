/*
 * Bridges one native ad from the ATHENE_OFFER network to the com.tools.athene AdHelper for
 * impression and click handling. The constructor copies the ad's extras into a UnionAdCampaign.
 * For any other network no campaign is built, and both tracking methods do nothing.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.tools.athene.AdHelper;
import com.tools.athene.UnionAdCampaign;

import java.util.Map;

public class AtheneTracker {

    private UnionAdCampaign campaign;
    private Context context;

    /**
     * Every extra is read by a fixed "athene_" key and cast; a value of another type throws
     * ClassCastException, while a missing key just leaves that campaign field null.
     */
    public AtheneTracker(Context context, BaseNativeAd nativeAd) {
        this.context = context;
        if (nativeAd.getNetwork() == AdNetwork.ATHENE_OFFER) {
            campaign = new UnionAdCampaign();
            Map<String, Object> extraInfo = nativeAd.getExtras();
            String packageName = (String) extraInfo.get("athene_package_name");
            String contentType = (String) extraInfo.get("athene_content_type");
            String adId = (String) extraInfo.get("athene_ad_id");
            String clickURL = (String) extraInfo.get("athene_click_url");
            String sourceType = (String) extraInfo.get("athene_sourceType");
            String downloadUrl = (String) extraInfo.get("athene_download_url");
            String adDescription = (String) extraInfo.get("athene_ad_description");
            String tagsString = (String) extraInfo.get("athene_ad_tags");
            String clickTracking = (String) extraInfo.get("athene_clickTracking");
            String impressionUrl = (String) extraInfo.get("athene_impression_url");
            String[] impressionUrlArray = (String[]) extraInfo.get("athene_impression_url_array");
            String[] clickTrackingArray = (String[]) extraInfo.get("athene_clickTracking_array");
            // Integer.valueOf throws NumberFormatException both for non-numeric text and for a
            // null string, so a missing or bad content type becomes 0. The source type below
            // follows the same rule.
            Integer contentTypeInt = 0;
            try {
                contentTypeInt = Integer.valueOf(contentType);
            } catch (NumberFormatException nfex) {
            }
            campaign.setPackageName(packageName);
            campaign.setAdId(adId);
            campaign.setClickUrl(clickURL);
            campaign.setContentType(contentTypeInt);
            campaign.setImpressionUrl(impressionUrl);
            campaign.setRedirectTimeOut(45000L);
            campaign.setImpressionTrackingArray(impressionUrlArray);
            Integer sourceTypeInt = 0;
            try {
                sourceTypeInt = Integer.valueOf(sourceType);
            } catch (NumberFormatException nfex) {
            }
            campaign.setSourceType(sourceTypeInt);
            campaign.setClickTrackingArray(clickTrackingArray);
            campaign.setClickTracking(clickTracking);
            campaign.setDescription(adDescription);
            // Tags arrive as one comma-separated string, so "game,puzzle" becomes the two tags
            // "game" and "puzzle"; an empty or missing string sets no tags.
            if (!TextUtils.isEmpty(tagsString)) {
                String[] tags = tagsString.split(",");
                if (tags != null && tags.length > 0) {
                    campaign.setAppTags(tags);
                }
            }
        }
    }

    public void trackImpression() {
        if (campaign != null) {
            AdHelper.trackImpression(context, campaign);
        }
    }

    public void handleClick() {
        if (campaign != null) {
            AdHelper.handleClick(context, campaign);
        }
    }
}
