package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads' native ad options. */
public class NativeAdOptions {
    public static class Builder {
        /**
         * Ignored here, whereas the real option skips downloading image assets.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
