package org.calnelix.libathene;

import java.util.List;

/** Stand-in for the Athene offer library's offer texts and images. */
public class AdResourcesInfo {
    public String title;
    public String description;
    public String callToAction;
    public String iconUrl;
    public List<AdMaterialItemInfo> bannerItems;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCalltoAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<AdMaterialItemInfo> getBannerItemInfo() {
        return bannerItems;
    }

    public static class AdMaterialItemInfo {
        public String content;

        public String getContent() {
            return content;
        }
    }
}
