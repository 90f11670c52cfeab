/*
 * Fans out shown and closed events from interstitial screens to every registered ActivityCallback,
 * passing the source object through unchanged.
 */
package org.galvalor.stark.interstitial.comb.callback;

import java.util.ArrayList;
import java.util.List;

public class CallbackDispatcher {

    private static CallbackDispatcher instance;
    private List<ActivityCallback> listeners;

    private CallbackDispatcher() {
        listeners = new ArrayList<>();
    }

    /**
     * Creates the dispatcher under the class lock when none exists yet and returns the stored
     * instance.
     */
    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                instance = new CallbackDispatcher();
            }
        }
        return instance;
    }

    /**
     * Does nothing when the list is empty and skips null entries. notifyClosed follows the same
     * pattern.
     */
    public void notifyShown(Object source) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ActivityCallback listener : listeners) {
                if (listener != null) {
                    listener.onShown(source);
                }
            }
        }
    }

    public void notifyClosed(Object source) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ActivityCallback listener : listeners) {
                if (listener != null) {
                    listener.onClosed(source);
                }
            }
        }
    }

}
