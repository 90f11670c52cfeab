/*
 * Builds a Bundle for each stage of an ad load and passes it to EventLogger, while TimingTracker
 * stamps each stage so that a later stage can attach the elapsed uptime in milliseconds as
 * "duration". Every method returns at once when EventLogger has no listener, so no mark is
 * recorded either, and a stage whose start was skipped this way gets no duration. Session-level
 * marks are keyed by session id and event code; source- and ad-level marks append sourceId +
 * placementId to the code. Stages pair up as load start with finished or failed, source request
 * with loaded or failed, then ready with start, and separately prepare with completed or failed.
 */
package org.galvalor.stark.event;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.nativeads.AdOptions;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.util.VersionInfo;

/**
 * 广告事件上报
 */
public class AdEventReporter {

    public AdEventReporter() {
    }

    public static void reportLoadStart(Context context, NativeAdRequest ad, int sourceCount) {
        if (EventLogger.getListener() == null) {
            return;
        }

        if (ad == null) {
            return;
        }

        // getConfig is used without a null check, so the request must carry options.
        AdOptions config = ad.getConfig();

        boolean autoRefresh = config.isAutoRefresh();

        long loadTimeout = config.getLoadTimeout();

        boolean preloadImages = config.isPreloadImages();
        boolean preloadBanner = config.isPreloadBanner();

        Bundle bundle = new Bundle();
        // session_id is the request's getId, the same id that later methods take as sessionId to
        // find the marks set here.
        bundle.putString("unit_id", ad.getUnitId());
        bundle.putString("sdk_v", VersionInfo.versionName);
        bundle.putString("session_id", ad.getId());
        // Booleans go out as the strings "1" and "0", and the timeout is sent as a long, not a
        // string.
        bundle.putString("load_type", autoRefresh ? "1" : "0");
        bundle.putString("prepare_icon", preloadImages ? "1" : "0");
        bundle.putString("prepare_banner", preloadBanner ? "1" : "0");
        bundle.putLong("best_waiting", loadTimeout);
        bundle.putInt("load_ads_count", sourceCount);
        EventLogger.logEvent(context, 50476405, bundle);

        // Start mark for the session; reportLoadFinished and reportLoadFailed read it as their
        // start under code 50476405.
        TimingTracker.getInstance().recordTime(ad.getId(), 50476405);
    }

    /**
     * loadedAdCount is sent as given, and result_code is always the success code.
     */
    public static void reportLoadFinished(Context context, String unitId, String sessionId, int loadedAdCount) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putInt("loaded_ad_count", loadedAdCount);
        bundle.putString("result_code", ErrorCode.RESULT_0K.code);

        // The end mark is recorded before getDuration, so duration is this mark minus the one from
        // reportLoadStart; marks at uptime 1000 and 1450 give 450.
        TimingTracker.getInstance().recordTime(sessionId, 67251061);

        long duration = TimingTracker.getInstance().getDuration(sessionId, 50476405,
                67251061);
        // getDuration returns -1 when either mark is missing, for instance when reportLoadStart
        // ran before a listener was set, and the key is then left out.
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }
        EventLogger.logEvent(context, 67251061, bundle);

        // Both session marks are removed, so a reused session id starts fresh and finished
        // sessions do not stay in the tracker.
        TimingTracker.getInstance().clearTime(sessionId, 50476405);
        TimingTracker.getInstance().clearTime(sessionId, 67251061);
    }

    public static void reportLoadFailed(Context context, String unitId, String sessionId, ErrorCode errorCode) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putInt("loaded_ad_count", 0);
        // errorCode is dereferenced without a check, so callers must pass a non-null code;
        // loaded_ad_count is fixed at 0.
        bundle.putString("result_code", errorCode.code);

        TimingTracker.getInstance().recordTime(sessionId, 67251061);

        long duration = TimingTracker.getInstance().getDuration(sessionId, 50476405,
                67251061);
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }

        // Clearing the start mark before logging leaves the bundle unchanged, since duration was
        // already put into it.
        TimingTracker.getInstance().clearTime(sessionId, 50476405);

        EventLogger.logEvent(context, 67251061, bundle);

        TimingTracker.getInstance().clearTime(sessionId, 50476405);
        TimingTracker.getInstance().clearTime(sessionId, 67251061);
    }

    /**
     * adSourceTimeout is only reported; nothing here enforces it.
     */
    public static void reportSourceRequest(Context context, String unitId, String sourceId, String placementId, int loadAdsCount, String sessionId, long adSourceTimeout) {
        if (EventLogger.getListener() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putInt("load_ads_count", loadAdsCount);
        bundle.putString("placement_id", placementId);
        bundle.putLong("ad_source_timeout", adSourceTimeout);
        EventLogger.logEvent(context, 50475125, bundle);

        // Source-level marks are keyed by event code plus sourceId + placementId, so parallel sources
        // in one session do not collide.
        TimingTracker.getInstance().recordTime(sessionId, 50475125, sourceId + placementId);
    }

    /**
     * Called once a source returns; the duration spans from the reportSourceRequest call with the
     * same sessionId, sourceId and placementId.
     */
    public static void reportSourceLoaded(Context context, String unitId, String sourceId, String placementId, int loadedAdCount, String sessionId) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putInt("loaded_ad_count", loadedAdCount);
        bundle.putString("placement_id", placementId);
        bundle.putString("result_code", ErrorCode.RESULT_0K.code);

        // Example: sessionId "s", sourceId "a" and placementId "p" stamp key "67250293ap" under
        // "s", and the duration is taken from "50475125ap", which reportSourceRequest set.
        TimingTracker.getInstance().recordTime(sessionId, 67250293, sourceId + placementId);

        long duration = TimingTracker.getInstance().getDuration(sessionId, 50475125,
                67250293, sourceId + placementId);
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }

        // Only the request mark is cleared; the 67250293 mark stays for reportAdReady, which uses
        // it as its start.
        TimingTracker.getInstance().clearTime(sessionId, 50475125, sourceId + placementId);
        EventLogger.logEvent(context, 67250293, bundle);
    }

    public static void reportSourceFailed(Context context, String unitId, String sourceId, String placementId, ErrorCode errorCode, String sessionId) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putInt("loaded_ad_count", 0);
        // A null errorCode just omits result_code, unlike reportLoadFailed, which requires one.
        if (errorCode != null) {
            bundle.putString("result_code", errorCode.code);
        }
        bundle.putString("placement_id", placementId);

        // Same keys and pairing as reportSourceLoaded, so a failed source also leaves its 67250293
        // mark, which stays until a reportAdReady with the same ids clears it.
        TimingTracker.getInstance().recordTime(sessionId, 67250293, sourceId + placementId);

        long duration = TimingTracker.getInstance().getDuration(sessionId, 50475125,
                67250293, sourceId + placementId);
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }

        TimingTracker.getInstance().clearTime(sessionId, 50475125, sourceId + placementId);
        EventLogger.logEvent(context, 67250293, bundle);
    }

    public static void reportAdStart(Context context, String unitId, String sourceId, String adId, String placementId, String sessionId) {
        if (EventLogger.getListener() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putString("placement_id", placementId);
        bundle.putString("ad_id", adId);

        // Measured from the 50466677 mark that reportAdReady left for the same source and
        // placement; both marks are then cleared, closing that chain.
        TimingTracker.getInstance().recordTime(sessionId, 50465909, sourceId + placementId);

        long duration = TimingTracker.getInstance().getDuration(sessionId, 50466677,
                50465909, sourceId + placementId);
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }

        EventLogger.logEvent(context, 50465909, bundle);

        TimingTracker.getInstance().clearTime(sessionId, 50466677, sourceId + placementId);
        TimingTracker.getInstance().clearTime(sessionId, 50465909, sourceId + placementId);
    }

    public static void reportAdReady(Context context, String unitId, String sourceId, String adId, String placementId, String sessionId) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putString("placement_id", placementId);
        bundle.putString("ad_id", adId);

        // Its own mark is kept for reportAdStart, while the 67250293 mark from reportSourceLoaded
        // or reportSourceFailed is consumed as the start.
        TimingTracker.getInstance().recordTime(sessionId, 50466677, sourceId + placementId);

        long duration = TimingTracker.getInstance().getDuration(sessionId, 67250293,
                50466677, sourceId + placementId);
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }

        TimingTracker.getInstance().clearTime(sessionId, 67250293, sourceId + placementId);
        EventLogger.logEvent(context, 50466677, bundle);
    }

    public static void reportAdPrepare(Context context, String unitId, String sourceId, String adId, String placementId, String sessionId) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putString("placement_id", placementId);
        bundle.putString("ad_id", adId);

        // Only records a start mark and sends no duration; reportAdCompleted or reportAdFailed
        // measure from it.
        TimingTracker.getInstance().recordTime(sessionId, 50466165, sourceId + placementId);

        EventLogger.logEvent(context, 50466165, bundle);
    }

    public static void reportAdCompleted(Context context, String unitId, String sourceId, String adId, String placementId, String sessionId) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putString("placement_id", placementId);
        bundle.putString("ad_id", adId);
        bundle.putString("result_code", ErrorCode.RESULT_0K.code);

        TimingTracker.getInstance().recordTime(sessionId, 67250549, sourceId + placementId);

        // Duration runs from reportAdPrepare's 50466165 mark; both marks are cleared before
        // logging, which leaves the bundle unchanged because duration was already copied in.
        long duration = TimingTracker.getInstance().getDuration(sessionId, 50466165,
                67250549, sourceId + placementId);
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }

        TimingTracker.getInstance().clearTime(sessionId, 50466165, sourceId + placementId);
        TimingTracker.getInstance().clearTime(sessionId, 67250549, sourceId + placementId);
        EventLogger.logEvent(context, 67250549, bundle);
    }

    public static void reportAdFailed(Context context, String unitId, String sourceId, String adId, String placementId, String sessionId) {
        if (EventLogger.getListener() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unitId);
        bundle.putString("session_id", sessionId);
        bundle.putString("source_id", sourceId);
        bundle.putString("placement_id", placementId);
        bundle.putString("ad_id", adId);
        // This method takes no error code, so result_code is always the image-download failure
        // code.
        bundle.putString("result_code", ErrorCode.IMAGE_DOWNLOAD_FAILURE.code);

        // Shares the 67250549 key with reportAdCompleted, so whichever of the two runs first for
        // an ad consumes the prepare mark.
        TimingTracker.getInstance().recordTime(sessionId, 67250549, sourceId + placementId);

        long duration = TimingTracker.getInstance().getDuration(sessionId, 50466165,
                67250549, sourceId + placementId);
        if (duration > 0) {
            bundle.putLong("duration", duration);
        }

        TimingTracker.getInstance().clearTime(sessionId, 50466165, sourceId + placementId);
        TimingTracker.getInstance().clearTime(sessionId, 67250549, sourceId + placementId);

        EventLogger.logEvent(context, 67250549, bundle);
    }
}
