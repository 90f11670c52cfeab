/*
 * Runs on the receiver's background thread and maps message codes to receiver calls: 201 shows the
 * prompt, 202 handles a result intent, 203 and 204 run the delayed screen hooks, and 205
 * initializes once.
 */
package org.solvefen.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class WorkHandler extends Handler {
    private UpdateReceiver receiver;

    WorkHandler(UpdateReceiver receiver, Looper looper) {
        super(looper);
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive before initialization are logged but still handled.
        if (msg.what != 205 && !this.receiver.initialized) {
            Log.e("ggw", "init fail.what=" + msg.what);
        }
        switch (msg.what) {
            case 201:
                this.receiver.showPrompt();
                break;
            case 202:
                this.receiver.handleUpdateMessage(msg);
                break;
            case 203:
                this.receiver.onScreenOnDelayed();
                break;
            case 204:
                this.receiver.onScreenOffDelayed();
                break;
            case 205:
                // Only the first 205 sets initialized and calls onPromptReady; later ones are only
                // logged.
                if (!this.receiver.initialized) {
                    this.receiver.initialized = true;
                    this.receiver.onPromptReady();
                } else {
                    Log.e("ggw", "Initialization allows only once.");
                }
        }
    }
}
