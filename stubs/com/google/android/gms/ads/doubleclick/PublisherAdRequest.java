package com.google.android.gms.ads.doubleclick;

/** Stand-in for Google Mobile Ads' publisher ad request. */
public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
