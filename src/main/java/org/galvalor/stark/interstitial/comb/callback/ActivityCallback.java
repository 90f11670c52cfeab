package org.galvalor.stark.interstitial.comb.callback;

public interface ActivityCallback {
    /**
     * The source arrives as a plain Object.
     */
    void onShown(Object source);

    void onClosed(Object source);
}
