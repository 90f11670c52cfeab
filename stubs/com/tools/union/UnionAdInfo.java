package com.tools.union;

/** Stand-in for the house-offer tracking library's offer info. */
public class UnionAdInfo {
    String packageName;
    String impressionUrl;
    String clickUrl;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setExpireDuration(long expireDuration) {
    }
}
