package com.eltalor.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, whichever thread creates it.
 */
public class UiHandler extends Handler {
    public UiHandler() {
        // Posted work runs on the main thread, so it may touch views.
        super(Looper.getMainLooper());
    }
}
