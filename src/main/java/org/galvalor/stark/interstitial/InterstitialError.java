package org.galvalor.stark.interstitial;

/**
 * Why an interstitial request was unsuccessful.
 */
public enum InterstitialError {
    INTERSTITIAL_ADAPTER_NOT_FOUND("Unable to find Custom Event Interstitial."),
    UNSPECIFIED("Unspecified error occurred."),
    NETWORK_TIMEOUT("failed to respond: timout"),
    NULL_CONTEXT("Weak reference to Context became null"),
    INVALID_PARAMETER("Invalid parameter"),
    NETWORK_INVALID_INTERNAL_STATE("invalid internal state."),
    NETWORK_INVALID_REQUEST("received invalid request."),
    CONNECTION_ERROR("Network is unavailable."),
    NETWORK_NO_FILL("No Fill"),
    NETWORK_RETURN_NULL_RESULT("return null result");

    InterstitialError(String message) {
        this.message = message;
    }

    public String message;

    /**
     * This is final and returns the message, so logs and string concatenation show the message,
     * not the constant. Use name() for the constant.
     */
    @Override
    public final String toString() {
        return message;
    }
}
