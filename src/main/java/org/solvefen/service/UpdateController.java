/*
 * Drives update checks for one UpdateInfo. It schedules requests, handles result intents on the
 * work thread, posts listener callbacks to the main thread, fetches prompt images and records
 * download results. A result follows this path: the receiver's broadcast becomes work message 202,
 * handleIntent fills info and notifies listeners, then message 201 runs showPrompt. requestId
 * separates answers to user-started checks from background answers. pendingDialog holds a dialog
 * prompt until a listener registers through dispatchListeners.
 */
package org.solvefen.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.common.base.concurrent.TaskExecutor;
import org.solvefen.cache.config.UpdateInfo;
import org.solvefen.cache.config.UpdateInfo.PromptType;
import org.device.info.download.DownloadEntry;
import org.device.info.download.DownloadManager;
import org.b.tracking.StatsCollector;
import org.app.push.NotificationHelper;
import org.app.push.ToastHelper;
import org.app.push.UpdateScheduler;

public final class UpdateController {
    /**
     * This is shared with the receiver through getInfo. It is changed on the work thread and read
     * inside runnables posted to the main thread.
     */
    final UpdateInfo info;
    private Context context;

    private final UpdateReceiver receiver;
    private final List<UpdateListener> listeners;
    private final Handler handler;
    private final WorkHandler workHandler;
    /**
     * Low 16 bits of the current time; compared with the tag of incoming results
     * to recognise answers to this controller's own requests.
     */
    private int requestId = (int) (System.currentTimeMillis() & 0xFFFF);

    /**
     * Set when a dialog prompt arrives while no listener is registered; dispatchListeners delivers
     * it and clears the flag.
     */
    private boolean pendingDialog = false;
    /**
     * Set before a manual check is submitted and reset in that task's finally block, so at most
     * one check started from fetchUpdate is in flight at a time.
     */
    private boolean checking = false;

    /**
     * The listener list is the receiver's own list object, so listeners added later are seen here.
     */
    UpdateController(
            UpdateReceiver receiver,
            UpdateInfo info) {
        this.receiver = receiver;
        this.info = info;
        this.handler = receiver.mainHandler;
        this.workHandler = receiver.workHandler;
        this.context = receiver.appContext;
        this.listeners = receiver.listeners;
    }

    /**
     * The request uses info.defaultTag rather than requestId, so its answer is handled as a
     * background result unless the two values happen to be equal.
     */
    public void sendUpdate() {
        UpdateScheduler.showThrottled(this.context, this.info, receiver.config.reminderInterval, false);

        UpdateScheduler.scheduleRequest(this.context, receiver.getUpdateUrl(), this.info.defaultTag, false);
    }

    /**
     * Runs on the work thread through message 202. Exceptions are swallowed, so info may be left
     * partly updated.
     */
    public void handleIntent(Message msg) {
        try {
            if (msg.obj != null && msg.obj instanceof Intent) {
                Intent intent = (Intent) msg.obj;
                if (this.info.loadFromIntent(intent)) {
                    boolean hasUpdate = this.info.hasUpdate;
                    if (!hasUpdate) {
                        // The "no update" toast appears only when the answer carries this
                        // controller's own request tag.
                        if (this.requestId == this.info.requestTag) {
                            this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(context, info.noUpdateToast);
                                }
                            });
                        }
                        // Resets the saved version and token, so a later offer is announced even
                        // within the three-day window.
                        this.info.clearFoundInVersion();
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                NotificationHelper.cancelNotification(context, 1609);
                                for (UpdateListener listener : listeners) {
                                    listener.onUpdateInfo(info);
                                }
                            }
                        });
                    } else {
                        if (receiver.config.fileCheckEnabled) {
                            UpdateScheduler.attachFileInfo(this.context, this.info, this.receiver);
                        }
                        // A background answer for an offer already announced in the last three
                        // days is ignored. An answer to this controller's own request is always
                        // processed.
                        if (this.requestId == this.info.requestTag || !this.info.isRecentlyChecked()) {
                            if (this.requestId == this.info.requestTag && !info.isRecentlyChecked()) {
                                StatsCollector.recordEvent(this.context, 102, null);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (info.promptType == PromptType.DIALOG) {
                                        NotificationHelper.cancelNotification(context, 1609);
                                    }
                                    for (UpdateListener listener : listeners) {
                                        listener.onUpdateInfo(info);
                                    }
                                }
                            });

                            // When the image file is returned at once and is readable, the prompt
                            // is queued now. Otherwise the prompt waits for onDownloadDone to
                            // report the image. removeMessages before each send collapses repeated
                            // prompts into one.
                            if (this.info.hasPromptImage()) {
                                String imageUrl = null;
                                if (this.info.promptType == PromptType.DIALOG) {
                                    imageUrl = this.info.dialogImage;
                                } else if (this.info.promptType == PromptType.NOTIFICATION) {
                                    imageUrl = this.info.notificationImage;
                                }
                                if (imageUrl != null) {
                                    File file = DownloadManager.fetch(this.context, imageUrl, this.receiver.config.downloadDir, this.info.defaultTag, this.receiver, 7);
                                    if (file != null && file.canRead()) {
                                        this.info.imagePath = file.getAbsolutePath();
                                        this.workHandler.removeMessages(201);
                                        this.workHandler.sendEmptyMessage(201);
                                    }
                                }
                            } else {
                                this.workHandler.removeMessages(201);
                                this.workHandler.sendEmptyMessage(201);
                            }

                            // This code runs on the work thread, so the queued 201 runs only after
                            // handleIntent returns and showPrompt sees the saved state. Saving
                            // stores the token that makes later background answers count as
                            // recently checked.
                            this.info.save();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // errors while handling the result are ignored
        }
    }

    /**
     * Runs on the work thread, and listeners are called directly rather than posted. The
     * notification path also runs for a dialog prompt when shouldNotify is true.
     */
    public void showPrompt() {
        if (this.info.promptType != PromptType.NONE) {
            if (this.info.promptType == PromptType.DIALOG) {
                if (listeners.size() > 0) {
                    this.pendingDialog = false;
                    for (UpdateListener listener : listeners) {
                        listener.onUpdateInfoChanged(this.info, this.requestId == this.info.requestTag);
                    }
                } else {
                    this.pendingDialog = true;
                }
            }
            if (this.info.promptType == PromptType.NOTIFICATION || receiver.shouldNotify()) {
                StatsCollector.recordEvent(this.context, 101, null);
                UpdateScheduler.showThrottled(this.context, this.info, receiver.config.reminderInterval, true);
            }
        }
    }

    /**
     * Runs on the main thread. Each listener receives the held dialog or a pending forced update
     * before onUpdateInfo. pendingDialog is cleared only after the loop, so every listener gets
     * it.
     */
    public void dispatchListeners() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (UpdateListener listener : listeners) {
                    if (pendingDialog || info.isForcedUpdate()) {
                        listener.onUpdateInfoChanged(info, false);
                    }
                    if (info != null) {
                        listener.onUpdateInfo(info);
                    }
                }
                pendingDialog = false;
            }
        });
    }

    /**
     * An update already found for the running version is installed directly. Otherwise a new check
     * is started.
     */
    public void fetchUpdate(int forceIntervalMs) {
        if (this.info != null) {
            if (this.info.isUpdatePending()) {
                UpdateScheduler.installUpdate(this.context, this.info);
            } else {
                ToastHelper.showToast(this.context, this.context.getString(this.info.checkingToast));
                if (!this.checking) {
                    this.checking = true;
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // A new id is taken for each manual check so that handleIntent can
                            // recognise the answer by its tag. For example, if the time ends in
                            // hex 1A2B, the id is 0x1A2B = 6699; the value is always in the range
                            // 0 to 65535.
                            requestId = (int) (System.currentTimeMillis() & 0xFFFF);
                            Future<Integer> future = UpdateScheduler.scheduleRequest(context, receiver.getUpdateUrl(), requestId, true);
                            try {
                                if (future != null) {
                                    try {
                                        // wait up to five minutes for the result
                                        int types = future.get(5, TimeUnit.MINUTES);
                                        // Only a negative result shows the failure toast. A
                                        // timeout or an exception passes silently.
                                        if (types < 0) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.showToast(context, context.getString(info.checkFailedToast));
                                                }
                                            });
                                        }
                                    } catch (Exception ee) {
                                        // a failed or timed out request is ignored
                                    }
                                }
                            } finally {
                                checking = false;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles only entries tagged with info.defaultTag. A matching image URL stores the path and
     * queues the prompt. The APK path is recorded only for a completed download of downloadUrl.
     */
    public void onDownloadDone(DownloadEntry entry) {
        if (((Integer) entry.tag).intValue() == this.info.defaultTag) {
            String url = entry.url;
            String path = entry.path;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                if (url.equals(this.info.dialogImage) || url.equals(this.info.notificationImage)) {
                    this.info.imagePath = path;
                    this.info.save();
                    this.workHandler.removeMessages(201);
                    this.workHandler.sendEmptyMessage(201);
                } else if (url.equals(this.info.downloadUrl) && entry.isCompleted()) {
                    this.info.apkPath = path;
                    this.info.saveApkPath();
                }
            }
        }
    }
}
