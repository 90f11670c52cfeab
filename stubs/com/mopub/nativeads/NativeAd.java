package com.mopub.nativeads;

/** Stand-in for MoPub's native ad. */
public class NativeAd {
}
