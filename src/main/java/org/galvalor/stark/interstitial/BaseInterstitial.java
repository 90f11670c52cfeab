/*
 * Base for platform-specific interstitial ads. Subclasses record their platform, timeout, expiry
 * and loaded flag through protected setters and report events through the final notify methods,
 * each of which forwards to one optional listener; showing and readiness are left to subclasses.
 */
package org.galvalor.stark.interstitial;

public abstract class BaseInterstitial {
    private AdPlatform platform;

    protected final void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public final AdPlatform getPlatform() {
        return platform;
    }

    private BaseInterstitialListener listener;

    /**
     * Replaces any earlier listener; null makes every notify call a no-op.
     */
    public void setListener(BaseInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * The listener gets whichever ad is passed in, not necessarily this object.
     */
    protected final void notifyClicked(BaseInterstitial ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    private boolean loaded;

    protected void setLoaded(boolean state) {
        loaded = state;
    }

    protected final void notifyLoaded(BaseInterstitial ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    /**
     * Shown and closed events carry no ad reference.
     */
    protected final void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    protected final void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    private long timeout;

    protected final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    private long expireTime;

    protected final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public abstract void show();

    public abstract boolean isReady();

    public interface BaseInterstitialListener {
        void onAdLoaded(BaseInterstitial ad);

        void onAdClicked(BaseInterstitial ad);

        void onShown();

        void onClosed();
    }
}
