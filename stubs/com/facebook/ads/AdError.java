package com.facebook.ads;

/** Stand-in for Facebook Audience Network's load errors. */
public class AdError {
    public static final AdError NETWORK_ERROR = new AdError(1000);
    public static final AdError NO_FILL = new AdError(1001);
    public static final AdError LOAD_TOO_FREQUENTLY = new AdError(1002);
    public static final AdError SERVER_ERROR = new AdError(2000);
    public static final AdError INTERNAL_ERROR = new AdError(2001);
    public static final AdError MISSING_PROPERTIES = new AdError(2002);

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
