package com.tools.athene;

/** Stand-in for the offer helper library's campaign. */
public class UnionAdCampaign {
    String clickUrl;
    String impressionUrl;
    String clickTracking;
    String[] impressionTrackingArray;
    String[] clickTrackingArray;

    public void setPackageName(String packageName) {
    }

    public void setAdId(String adId) {
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public void setDescription(String description) {
    }

    public void setContentType(int contentType) {
    }

    public void setSourceType(int sourceType) {
    }

    public void setRedirectTimeOut(long timeout) {
    }

    public void setImpressionTrackingArray(String[] urls) {
        impressionTrackingArray = urls;
    }

    public void setClickTrackingArray(String[] urls) {
        clickTrackingArray = urls;
    }

    public void setAppTags(String[] tags) {
    }
}
