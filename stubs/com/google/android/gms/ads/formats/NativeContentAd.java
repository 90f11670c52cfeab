package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for Google Mobile Ads' content ad. */
public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final CharSequence advertiser;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                           CharSequence advertiser, List<Image> images, Image logo) {
        super(headline, body, callToAction, images, logo);
        this.advertiser = advertiser;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public Image getLogo() {
        return icon();
    }
}
