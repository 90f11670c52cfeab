package com.mopub.nativeads;

/** Stand-in for MoPub's static native ad renderer. */
public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(Object viewBinder) {
    }
}
