package com.facebook.ads.internal;

/** Stand-in for Facebook Audience Network's internal error types. */
public enum AdErrorType {
    ERROR_MESSAGE;

    public int getErrorCode() {
        return 3001;
    }
}
