/*
 * Static helpers for ad bookkeeping: bit-flag tests, hashes that identify a loaded ad or a
 * placement, a null-tolerant read of the shared ConfigHolder flag, and a connectivity probe. The
 * hashes are plain String.hashCode values, so two different keys can produce the same hash.
 */
package org.galvalor.stark.util.runtime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.galvalor.stark.nativeads.AdSource;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.util.ConfigHolder;
import org.galvalor.stark.util.ConfigProvider;

public class AdHashUtils {

    private final static AtomicLong idSequence = new AtomicLong(1);

    /**
     * True when any bit of flag is also set in flagSet. For example, 0b0110 & 0b0010 is 0b0010, so
     * the result is true.
     */
    public static boolean hasFlag(final int flagSet, final int flag) {
        return (flagSet & flag) != 0;
    }

    /**
     * The hash combines the ad title with the main image URL, the icon image URL, or the ad
     * body, in that order of preference. Two ads with the same title and URLs get the same hash.
     */
    public static int unitHashCode(BaseNativeAd ad) {
        // A null title does not throw here: concatenation turns it into "null" followed by the
        // chosen URL or body.
        String key = ad.getAdTitle();
        if (ad.getMainImage() != null && !TextUtils.isEmpty(ad.getMainImage().getUrl())) {
            key = key + ad.getMainImage().getUrl();
        } else if (ad.getIconImage() != null && !TextUtils.isEmpty(ad.getIconImage().getUrl())) {
            key = key + ad.getIconImage().getUrl();
        } else {
            key = key + ad.getAdBody();
        }
        return key.hashCode();
    }

    /**
     * The id is read using a key specific to each platform, and the platform key is appended, so
     * the same id on two networks hashes differently. Platforms not listed contribute only their
     * key. Union and slot ids are stored as Integers and go through String.valueOf, so a missing
     * one becomes "null".
     */
    public static int placementHashCode(AdSource adSource) {
        String placementId = "";
        Map<String, Object> paramMap = adSource.getParams();
        try {
            switch (adSource.getPlatform()) {
                case FACEBOOK_NATIVE:
                    placementId = (String) paramMap.get("fb_placement_id");
                    break;
                case ADMOB_NATIVE:
                    placementId = (String) paramMap.get("admob_unit_id");
                    break;
                case UNION_RECOMMEND_NATIVE: // fallthrow
                case UNION_OFFER:
                case FAMILY_APP_UNION:
                case FAMILY_APP_RECOMMEND:
                    placementId = String.valueOf(paramMap.get("union_entry_id"));
                    break;
                case MY_TARGET_NATIVE:
                    placementId = String.valueOf(paramMap.get("my_target_slot_id"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        StringBuilder stringBuilder = new StringBuilder(placementId);
        return stringBuilder.append(adSource.getPlatform().key).toString().hashCode();
    }

    public static boolean isConfigEnabled() {
        ConfigHolder configHolder = ConfigProvider.getInstance();
        // A missing holder is treated as disabled.
        return configHolder != null && configHolder.isEnabled();
    }

    // 判断当前环境是否支持网络
    public static boolean isNetworkAvailable(Context context) {
        // Any exception is reported as no network. Availability means only that
        // getActiveNetworkInfo() returned something non-null.
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            isNetworkAvailable = conn.getActiveNetworkInfo() != null;
        } catch (Throwable t) {
        }
        return isNetworkAvailable;
    }
}
