package com.renvavan.guru;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renvavan.guru.update.UpdateDialog;

import org.sdk.SdkInstance;
import org.solvefen.cache.config.UpdateInfo;

/**
 * Shows a found update in UpdateDialog; a forced update's dialog has no close button.
 */
public class UpdateListener implements org.solvefen.service.UpdateListener {
    private final Context context;

    /**
     * The boolean is ignored. The application context is kept, so no activity stays alive.
     */
    public UpdateListener(Context context, boolean unused) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onUpdateInfoChanged(final UpdateInfo info, boolean myRequest) {
        // The dialog has to be built on the main thread. myRequest is ignored, so every change
        // shows a dialog.
        SdkInstance.getInstance().tracker.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showDialog(info);
            }
        });
    }

    /**
     * Left empty: only onUpdateInfoChanged shows anything.
     */
    @Override
    public void onUpdateInfo(UpdateInfo info) {
    }

    private void showDialog(UpdateInfo info) {
        final UpdateDialog dialog = new UpdateDialog(context);
        // An empty title falls back to the notificationTitle string resource.
        dialog.setTitle(TextUtils.isEmpty(info.title) ? context.getString(info.notificationTitle) : info.title);
        dialog.setMessage(info.description);
        if (!TextUtils.isEmpty(info.imagePath)) {
            dialog.showCoverImage(info.imagePath);
        }
        // Dismisses and then frees the cover bitmap; both buttons end here.
        final View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.recycleBitmap();
            }
        };
        dialog.setRightButton(info.actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the install starts.
                close.onClick(v);
                UpdateManager.startUpdate();
            }
        });
        // A forced update sets no close listener and hides the close view, so the action button is
        // the only way on.
        if (info.isForcedUpdate()) {
            dialog.findViewById(AppRes.Ids.btn_close_view).setVisibility(View.GONE);
        } else {
            dialog.setCloseListener(close);
        }
        dialog.show();
    }
}
