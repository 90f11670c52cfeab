/*
 * The keep-alive service also runs two actions carried by start intents. One starts the update
 * download, the other opens the store page, and any other action only keeps the service running.
 */
package com.renvavan.theme.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.renvavan.guru.UpdateManager;

import org.core.base.util.PlayLauncher;

public class KeepAliveActionService extends KeepAliveService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super call only returns START_STICKY, so every intent, including null, leaves the service
        // sticky.
        super.onStartCommand(intent, flags, startId);
        // A null intent can arrive when the system restarts a sticky service, and it triggers no
        // action.
        if (intent != null) {
            String action = intent.getAction();
            // Action names are compared exactly, and an unknown or null action is ignored.
            if (TextUtils.equals("action_broadcast_upd_dld", action)) {
                UpdateManager.startUpdate();
            } else if (TextUtils.equals("com.tshare.intent.action.open_gp", action)) {
                PlayLauncher.launch(this, false, false);
            }
        }
        return START_STICKY;
    }
}
