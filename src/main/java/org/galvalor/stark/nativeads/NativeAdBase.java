/*
 * Base for a loaded native ad from one network. Subclasses fill views through prepare and
 * bindView, and call notifyImpression and notifyClick, which forward to the single listener if one
 * is set. The ad also records which AdNetwork produced it.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public abstract class NativeAdBase {

    public interface AdEventListener {
        void onImpression();

        void onClick();
    }

    public abstract void prepare(final NativeViewHolder helper);

    public abstract void bindView(final View root);

    protected NativeAdBase() {
    }

    /**
     * Only one listener is kept; setting another replaces it, and with none set the notify methods
     * do nothing.
     */
    private AdEventListener listener;

    public void setListener(final AdEventListener listener) {
        this.listener = listener;
    }

    protected final void notifyImpression() {
        if (listener != null) {
            listener.onImpression();
        }
    }

    protected final void notifyClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    private String title;

    private String description;

    private final Set<String> impressionKeys = new HashSet<>();
    private final Set<String> clickKeys = new HashSet<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns a copy, so callers can change the returned set without touching the ad's own keys;
     * getClickKeys does the same.
     */
    Set<String> getImpressionKeys() {
        return new HashSet<>(impressionKeys);
    }

    Set<String> getClickKeys() {
        return new HashSet<>(clickKeys);
    }

    private AdNetwork network;

    public final void setNetwork(AdNetwork network) {
        this.network = network;
    }

    public final AdNetwork getNetwork() {
        return network;
    }
}
