package org.calnelix.libathene;

import java.util.List;

/** Stand-in for the Athene offer library's offer. */
public class AdAtheneInfo {
    public String adId;
    public long expireTime;
    public List<AdResourcesInfo> resourcesItems;
    public String packageName;
    public String downloadUrl;
    public String clickUrl;
    public String sourceType;
    public String contentType;
    public String tags;
    public List<String> impressionTracking;
    public List<String> clickTracking;

    public boolean isExpired(long loadedAt) {
        return System.currentTimeMillis() - loadedAt > expireTime;
    }

    public String getAdId() {
        return adId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public List<AdResourcesInfo> getResourcesItems() {
        return resourcesItems;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTags() {
        return tags;
    }

    public List<String> getImpressionTacking() {
        return impressionTracking;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }
}
