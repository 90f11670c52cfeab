/*
 * Wraps the Google Mobile Ads interstitial so it can be used as a CustomEventInterstitial. load
 * reads a unit id, a timeout and an expiry value from localExtras, then builds an AdmobAd and
 * starts it. AdmobAd arms a timeout runnable, creates the SDK ad, and turns the SDK callbacks into
 * LoadListener results and BaseInterstitial notifications. The timeout runnable and the SDK
 * callbacks share loadListener. A timeout that fires first clears it, so a load that finishes
 * later is not reported as a success.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

import org.galvalor.stark.interstitial.AdPlatform;
import org.galvalor.stark.interstitial.BaseInterstitial;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.InterstitialError;
import org.galvalor.stark.interstitial.util.Preconditions;

class AdmobInterstitial extends CustomEventInterstitial {
    private AdmobAd ad;

    @Override
    public boolean isSupprot() {
        try {
            Class<?> clazz = Class.forName("com.google.android.gms.ads.InterstitialAd");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    @Override
    public void destroy() {
        // Cancels only the pending timeout of the most recently built ad; the SDK ad object is not
        // touched here.
        if(ad != null){
            ad.cancelTimeout();
        }
    }

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String adUnitId = (String) localExtras.get("admob_unit_id");
            // The casts unbox Long values: a missing key throws NullPointerException and an
            // Integer value throws ClassCastException, and both are caught below and reported as
            // INVALID_PARAMETER.
            long timeout = (long) localExtras.get("admob_timeout_duration");
            long expireTime = (long) localExtras.get("key_interstitial_expire_time");
            // A null or empty unit id fails at once, and no ad is created.
            if (!TextUtils.isEmpty(adUnitId)) {
                ad = new AdmobAd(context, adUnitId, listener, timeout, expireTime);
                ad.load();
            } else if(listener != null) {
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
     * One load attempt, which owns its SDK ad, its listener and its own timeout handler.
     */
    public class AdmobAd extends BaseInterstitial {
        private InterstitialAd interstitialAd;
        private Context context;
        private String unitId;
        private LoadListener loadListener;
        /**
         * Handler() binds to the Looper of the thread that builds this object, so AdmobAd must be
         * created on a thread with a Looper, and the timeout runs on that thread.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;
        private long timeoutDuration;

        AdmobAd(Context context, String unitId, LoadListener listener, long timeoutDuration, long expireTime){
            this.context = context;
            this.unitId = unitId;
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
            // The configured expiry goes to setTimeout, while setExpireTime later receives the
            // moment the ad loaded.
            setTimeout(expireTime);
            setPlatform(AdPlatform.ADMOB_INTERSTITIAL);
        }

        private void load(){
            // The timeout is armed before the request so it covers the whole load; with
            // timeoutDuration 5000, NETWORK_TIMEOUT is reported if onAdLoaded has not cancelled it
            // within 5000 ms.
            handler.postDelayed(timeoutRunnable, timeoutDuration);
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Cancelling first keeps the timeout from firing after a success; if it
                    // already fired, loadListener is null and no success is reported.
                    cancelTimeout();
                    setExpireTime(System.currentTimeMillis());
                    if(loadListener != null){
                        loadListener.onLoadSucceeded(AdmobAd.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    cancelTimeout();
                    InterstitialError error = null;
                    // Maps the SDK's request error codes onto InterstitialError values; any code
                    // not listed becomes UNSPECIFIED.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            error = InterstitialError.NETWORK_INVALID_INTERNAL_STATE;
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            error = InterstitialError.NETWORK_INVALID_REQUEST;
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            error = InterstitialError.CONNECTION_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            error = InterstitialError.NETWORK_NO_FILL;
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
                public void onAdLeftApplication() {
                    // Leaving the application is the event that reports a click.
                    notifyClicked(AdmobAd.this);
                }

                @Override
                public void onAdOpened() {
                    // The loaded flag on the base class is set when the ad opens, not when it
                    // finishes loading.
                    setLoaded(true);
                    notifyShown();
                }

                @Override
                public void onAdClosed() {
                    notifyClosed();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        private void cancelTimeout() {
            if (handler != null) {
                // Clears every pending message on this ad's private handler, which has only the
                // timeout runnable posted to it.
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            // Readiness comes straight from the SDK, so it stays false until an ad has actually
            // loaded.
            return interstitialAd != null && interstitialAd.isLoaded();
        }

        @Override
        public void show() {
            // Calling show before the ad has loaded does nothing.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
