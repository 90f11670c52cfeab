/*
 * Wraps one loaded ad, either a native ad or a BaseInterstitial, together with its unit id, layout
 * and validity window. showAd chooses the display path by type. For an interstitial it also
 * attaches a listener that forwards events to the caller's LifecycleListener and removes this ad
 * from AdCache once the ad is shown or clicked.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.galvalor.stark.interstitial.BaseInterstitial;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.AdCache;
import org.galvalor.stark.nativeads.LoadedAd;

public class CombInterstitialAd {
    private int type;
    private String unitId;
    private long validityDuration;
    private long loadTime;
    private boolean showCloseButton;
    private LifecycleListener listener;

    private Context context;
    private int layoutId;
    private String layoutName;

    public BaseInterstitial interstitial;
    public LoadedAd nativeAd;

    public interface LifecycleListener {
        void onLoaded();

        void onClicked();

        void onClosed();
    }

    public CombInterstitialAd(Context context, int type, String unitId, long validityDuration, int layoutId, String layoutName, boolean showCloseButton) {
        this.type = type;
        this.unitId = unitId;
        this.validityDuration = validityDuration;
        // The validity window starts when this object is constructed, not when the ad is shown.
        this.loadTime = System.currentTimeMillis();
        this.context = context;
        this.layoutId = layoutId;
        this.layoutName = layoutName;
        this.showCloseButton = showCloseButton;
    }

    /**
     * This constructor leaves layoutId at 0 and layoutName null.
     */
    public CombInterstitialAd(Context context, int type, String unitId, long validityDuration, boolean showCloseButton) {
        this.type = type;
        this.unitId = unitId;
        this.validityDuration = validityDuration;
        this.loadTime = System.currentTimeMillis();
        this.context = context;
        this.showCloseButton = showCloseButton;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public String getLayoutName() {
        return this.layoutName;
    }

    public int getType() {
        return type;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Example: loadTime 1000 and validityDuration 500 give expired at now 1600, because 600 >
        // 500; a clock set back before loadTime also counts as expired.
        return (now - loadTime) > validityDuration || now < loadTime;
    }

    public void bindView(View view) {
        if (nativeAd != null) {
            nativeAd.registerView(view);
            // The click listener is cleared after the view is registered.
            nativeAd.setClickListener(null);
        }
    }

    public void show() {
        showAd(null);
    }

    public void showAd(ShowListener listener) {
        // Type 1 is the native path: a ShowListener renders the ad itself; otherwise
        // NativeAdActivity is started with the unit id as its "unitId" extra.
        if (type == 1) {
            if (nativeAd != null) {
                if (listener != null) {
                    listener.onShown(context, nativeAd);
                } else {
                    Intent intent = new Intent(context, NativeAdActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("unitId", unitId);
                    context.startActivity(intent);
                }
            }
        } else {
            // If the interstitial is missing or not ready, nothing is shown and no listener is
            // attached.
            if (interstitial != null && interstitial.isReady()) {
                interstitial.show();
                // The listener is attached after show() is called. Showing the ad, or a click,
                // removes it from the loader cache so it is not handed out again.
                interstitial.setListener(new BaseInterstitial.BaseInterstitialListener() {
                    @Override
                    public void onAdLoaded(BaseInterstitial interstitial) {
                        if (CombInterstitialAd.this.listener != null) {
                            CombInterstitialAd.this.listener.onLoaded();
                        }
                    }

                    @Override
                    public void onAdClicked(BaseInterstitial interstitial) {
                        if (CombInterstitialAd.this.listener != null) {
                            CombInterstitialAd.this.listener.onClicked();
                        }
                        AdCache.getInstance().remove(unitId, CombInterstitialAd.this);
                    }

                    @Override
                    public void onShown() {
                        AdCache.getInstance().remove(unitId, CombInterstitialAd.this);
                    }

                    @Override
                    public void onClosed() {
                        if (CombInterstitialAd.this.listener != null) {
                            CombInterstitialAd.this.listener.onClosed();
                        }
                    }
                });
            }
        }
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    public LifecycleListener getListener() {
        return this.listener;
    }

    public interface ShowListener {
        void onShown(Context context, LoadedAd ad);
    }
}
