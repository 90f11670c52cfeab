/*
 * Process-wide singleton holding a debug flag and the listeners for ad events and errors.
 * reportError passes an error to the error listener and drops it when none is held. The debug flag
 * is static and starts true, so it applies before getInstance is first called.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.adevents.AdEventListener;

public class NativeAdManager {
    private static NativeAdManager instance;
    private AdEventListener eventListener;
    private ErrorListener errorListener;
    private static boolean debugMode = true;

    public interface ErrorListener {
        void onError(int reason, String adUnit, AdNetwork network, Object obj);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    private NativeAdManager() {

    }

    public static void setDebugMode(boolean enabled) {
        NativeAdManager.debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public AdEventListener getEventListener() {
        return eventListener;
    }

    public void reportError(int reason, String message, AdNetwork network, Object data) {
        if (errorListener != null) {
            errorListener.onError(reason, message, network, data);
        }
    }
}
