package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for Google Mobile Ads' app install ad. */
public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final CharSequence store;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              CharSequence store, List<Image> images, Image icon) {
        super(headline, body, callToAction, images, icon);
        this.store = store;
    }

    public CharSequence getStore() {
        return store;
    }

    public Image getIcon() {
        return icon();
    }
}
