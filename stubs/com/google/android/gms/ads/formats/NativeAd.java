package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.List;

/** Stand-in for Google Mobile Ads' native ad: its texts and images, and its loader's listener for clicks. */
public abstract class NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images;
    private final Image icon;
    private AdListener loaderListener;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images, Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
        this.icon = icon;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    Image icon() {
        return icon;
    }

    /** Called by the AdLoader that serves this ad. */
    public void setLoaderListener(AdListener listener) {
        loaderListener = listener;
    }

    /** A click on a bound asset view takes the user to the advertiser, out of the app. */
    void reportClick() {
        // Only onAdLeftApplication is called, whereas the real SDK also calls onAdOpened on a
        // click.
        if (loaderListener != null) {
            loaderListener.onAdLeftApplication();
        }
    }

    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
