/*
 * Main-thread Handler that serves as the receiver's mainHandler. Its handleMessage does nothing,
 * so only the Runnables posted by UpdateController run through it.
 */
package org.solvefen.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class UpdateHandler extends Handler {
    private static final String tag = UpdateHandler.class.getSimpleName();

    private UpdateReceiver receiver;
    private final List<UpdateListener> listeners;

    UpdateHandler(
            Looper looper,
            List<UpdateListener> listeners,
            UpdateReceiver updateReceiver) {
        super(looper);
        this.receiver = updateReceiver;
        this.listeners = listeners;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
