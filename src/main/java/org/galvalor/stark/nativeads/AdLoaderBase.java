package org.galvalor.stark.nativeads;

import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * Loader that reports through whichever load listener was last set.
 */
public abstract class AdLoaderBase {

    protected AdLoadListener listener;

    public void setListener(final AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses report through the listener field, which is null until setListener is called.
     */
    public abstract void load();

}
