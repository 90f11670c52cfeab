package org.galvalor.stark.nativeads;

import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * Tracker that reports through whichever load listener was last set.
 */
public abstract class AdTrackerBase {

    protected AdLoadListener tracker;

    public void setTracker(final AdLoadListener listener) {
        this.tracker = listener;
    }

    public abstract void track();

}
