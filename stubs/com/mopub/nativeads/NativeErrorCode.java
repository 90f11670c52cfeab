package com.mopub.nativeads;

/** Stand-in for MoPub's native error codes. */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
