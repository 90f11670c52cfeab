/*
 * Wraps the Facebook Audience Network interstitial so it can be used as a CustomEventInterstitial.
 * load reads a placement id, a timeout and an expiry value from localExtras, then builds a
 * FacebookAd and starts it. FacebookAd arms a timeout, creates the SDK ad and registers itself as
 * that ad's listener, so the SDK calls its callbacks directly. The timeout runnable and the
 * callbacks share loadListener, and a fired timeout clears it. Closing the ad destroys and drops
 * the SDK object.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

import org.galvalor.stark.interstitial.AdPlatform;
import org.galvalor.stark.interstitial.BaseInterstitial;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.InterstitialError;
import org.galvalor.stark.interstitial.util.Preconditions;

class FacebookInterstitial extends CustomEventInterstitial {
    private FacebookAd ad;

    @Override
    public boolean isSupprot() {
        try {
            Class<?> clazz = Class.forName("com.facebook.ads.InterstitialAd");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    @Override
    public void destroy() {
        // Besides cancelling the timeout, this also destroys the SDK ad of the newest attempt, if
        // one still exists.
        if(ad != null){
            ad.cancelTimeout();
            if (ad.interstitialAd != null) {
                ad.interstitialAd.destroy();
            }
        }
    }

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String adUnitId = (String) localExtras.get("facebook_placement_id");
            // Values must be Long; a missing key or another type throws, and the catch reports
            // INVALID_PARAMETER.
            long timeout = (long) localExtras.get("facebook_timeout_duration");
            long expireTime = (long) localExtras.get("key_interstitial_expire_time");
            if (!TextUtils.isEmpty(adUnitId)) {
                ad = new FacebookAd(context, adUnitId, listener, timeout, expireTime);
                ad.load();
            } else if(listener != null){
                listener.onLoadFailed(InterstitialError.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if(listener != null) {
                listener.onLoadFailed(InterstitialError.INVALID_PARAMETER);
            }
        }
        return this;
    }

    /**
     * One load attempt, which acts as its own SDK listener so the SDK calls these methods
     * directly.
     */
    public class FacebookAd extends BaseInterstitial implements InterstitialAdListener {
        private InterstitialAd interstitialAd;
        private Context context;
        private String placementId;
        private LoadListener loadListener;
        /**
         * Handler() needs a Looper on the constructing thread; the timeout runnable runs on that
         * thread.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;
        private long timeoutDuration;

        FacebookAd(Context context, String placementId, LoadListener listener, long timeoutDuration, long expireTime){
            this.context = context;
            this.placementId = placementId;
            this.loadListener = listener;
            this.timeoutDuration = timeoutDuration;
            // Reports a timeout once, if the ad has not loaded in time.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onLoadFailed(InterstitialError.NETWORK_TIMEOUT);
                        loadListener = null;
                    }
                }
            };
            setTimeout(expireTime);
            setPlatform(AdPlatform.FACEBOOK_INTERSTITIAL);
        }

        private void load(){
            // The timeout is armed before loadAd, so a slow SDK is reported as NETWORK_TIMEOUT
            // after timeoutDuration ms.
            handler.postDelayed(timeoutRunnable, timeoutDuration);
            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();
        }

        private void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            return interstitialAd != null && interstitialAd.isAdLoaded();
        }

        @Override
        public void show() {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // The loaded flag is set when the ad is displayed, not when it loads.
            setLoaded(true);
            notifyShown();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Destroying and nulling the SDK ad on dismissal makes isReady false and turns later
            // show calls into no-ops.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            notifyClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            cancelTimeout();
            InterstitialError error = null;
            // Maps the SDK's numeric error codes onto InterstitialError values; any code not
            // listed becomes UNSPECIFIED.
            switch (adError.getErrorCode()) {
                case 1000:
                    error = InterstitialError.CONNECTION_ERROR;
                    break;
                case 1001:
                    error = InterstitialError.NETWORK_NO_FILL;
                    break;
                case 2001:
                    error = InterstitialError.NETWORK_INVALID_INTERNAL_STATE;
                    break;
                default:
                    error = InterstitialError.UNSPECIFIED;
                    break;
            }
            if (loadListener != null) {
                loadListener.onLoadFailed(error);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            cancelTimeout();
            // Records the moment of loading on the base class; as with the timeout, success is
            // reported only while loadListener is still set.
            setExpireTime(System.currentTimeMillis());
            if(loadListener != null){
                loadListener.onLoadSucceeded(this);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            cancelTimeout();
            notifyClicked(this);
        }
    }
}
