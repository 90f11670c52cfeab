package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.galvalor.stark.adevents.AdEventDispatcher;

/**
 * One loaded ad of an ad unit, as handed to load listeners: binds the ad to views and passes its
 * clicks to the click listener and its impressions to the AdEventDispatcher.
 */
public class LoadedAd {

    public interface NativeAdClickListener {
        void onClick(View view);

        void onClose(View view);
    }

    private final String adUnitId;
    private final BaseNativeAd ad;
    private NativeAdClickListener clickListener;
    private View boundView;

    /**
     * The listener is attached to the passed ad. A non-BaseNativeAd argument fails the cast above.
     */
    public LoadedAd(Context context, String adUnitId, NativeAdBase ad) {
        this.adUnitId = adUnitId;
        this.ad = (BaseNativeAd) ad;
        ad.setListener(new NativeAdBase.AdEventListener() {
            @Override
            public void onImpression() {
                AdEventDispatcher.getInstance().onAdImpression(adUnitId, getNetwork());
            }

            @Override
            public void onClick() {
                // Clicks before a listener is set are dropped. boundView is null before
                // setViewBinder and after registerView.
                if (clickListener != null) {
                    clickListener.onClick(boundView);
                }
            }
        });
    }

    public BaseNativeAd getAd() {
        return ad;
    }

    public AdNetwork getNetwork() {
        return ad.getNetwork();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setViewBinder(ViewBinder binder) {
        NativeViewHolder holder = NativeViewHolder.bind(binder.mainView, binder);
        boundView = holder.rootView;
        // Fills the call-to-action only when the view has no text, so text set beforehand wins.
        if (holder.ctaView != null && TextUtils.isEmpty(holder.ctaView.getText())) {
            holder.ctaView.setText(holder.callToActionText);
        }
        ad.prepare(holder);
    }

    /**
     * Releases the views bound to the ad.
     */
    public void registerView(View view) {
        ad.bindView(view);
        boundView = null;
    }

    public void setClickListener(NativeAdClickListener listener) {
        clickListener = listener;
    }
}
