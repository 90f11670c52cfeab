/*
 * Abstract broadcast receiver that sets up the update machinery. It owns a background
 * HandlerThread with a WorkHandler, a main-thread UpdateHandler, the listener list and one
 * UpdateController over an UpdateInfo loaded from preferences. onReceive turns screen events and
 * update-result broadcasts into work messages, and download callbacks go to the controller.
 * Subclasses supply the update URL, the app key and the screen and prompt hooks. init must run so
 * that initialized becomes true; WorkHandler logs every other message that arrives before that.
 */
package org.solvefen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.common.base.utils.NetworkUtils;
import org.sdk.SdkConfig;
import org.sdk.SdkInstance;
import org.device.info.RequestTask;
import org.solvefen.cache.config.UpdateConfig;
import org.solvefen.cache.config.UpdateInfo;
import org.device.info.download.DownloadEntry;
import org.device.info.download.DownloadListener;
import org.b.loader.AssetModuleLoader;
import org.b.tracking.NonEmptyCallback;
import org.b.tracking.StatsCollector;

public abstract class UpdateReceiver extends BroadcastReceiver implements DownloadListener {

    private final HandlerThread workThread;
    private static long sequence = 0;

    protected final Context appContext;
    protected final SdkConfig config;

    protected final Handler mainHandler;
    protected final WorkHandler workHandler;
    private final UpdateController controller;
    protected final List<UpdateListener> listeners;
    /**
     * Guards additions to listeners in addListener.
     */
    protected final byte[] lock = new byte[0];
    protected NonEmptyCallback listener;
    /**
     * Set on the work thread by message 205.
     */
    protected boolean initialized = false;

    /**
     * The order matters. The thread must be started before getLooper is called, and the controller
     * is built last because its constructor reads the handlers, context and listener list from
     * this object. The local config is the builder's UpdateConfig, not the SdkConfig field.
     */
    public UpdateReceiver(Context context, UpdateConfig.Builder builder) {
        this.appContext = context.getApplicationContext();
        this.config = SdkInstance.getInstance().config;
        UpdateConfig config = builder.build();
        UpdateInfo info = new UpdateInfo(config);
        this.listeners = new ArrayList<>(2);
        this.mainHandler = new UpdateHandler(Looper.getMainLooper(), listeners, this);
        this.workThread = new HandlerThread("guruwork");
        this.workThread.start();
        this.workHandler = new WorkHandler(this, this.workThread.getLooper());
        this.controller = new UpdateController(this, info);
    }

    protected void onScreenOnEvent() {
        this.controller.sendUpdate();
    }

    protected void handleUpdateMessage(Message msg) {
        this.controller.handleIntent(msg);
    }

    protected void showPrompt() {
        this.controller.showPrompt();
    }

    protected void onRunUpdate() {
        AssetModuleLoader.runUpdate(this.appContext);
    }

    /**
     * Subclasses may return true so that dialog prompts also go through the notification path in
     * showPrompt.
     */
    protected boolean shouldNotify() {
        return false;
    }

    protected void onResult(DownloadEntry entry) {
        this.controller.onDownloadDone(entry);
    }

    public void checkUpdate(int forceIntervalMs) {
        this.controller.fetchUpdate(forceIntervalMs);
    }

    /**
     * Needs autoCheckEnabled. Without force, the check runs only on Wi-Fi.
     */
    public void autoCheck(boolean force) {
        // a forced check skips the network condition
        if (config.autoCheckEnabled && (force || NetworkUtils.isWifiConnected(this.appContext))) {
            new RequestTask(appContext, getUpdateUrl(), config.requestProductId, true, false, false, -1000).execute();
        }
    }

    @Override
    public boolean accept(DownloadEntry entry) {
        return true;
    }

    @Override
    public void onEntryDone(DownloadEntry entry) {
        onResult(entry);
    }

    @Override
    public void onBatchDone() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenOnEvent();
                // Removing the message before posting it delayed makes rapid screen toggles
                // collapse into one hook call 2000 ms after the last event.
                this.workHandler.removeMessages(203);
                this.workHandler.sendEmptyMessageDelayed(203, 2000);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenOffEvent();
                this.workHandler.removeMessages(204);
                this.workHandler.sendEmptyMessageDelayed(204, 2000);
            } else if ("org.guru.action.CKUGR".equals(action)) {
                StatsCollector.recordEvent(this.appContext, 103, null);
                // A queued prompt and an unprocessed earlier result are dropped, so only the
                // newest result is handled.
                this.workHandler.removeMessages(201);
                this.workHandler.removeMessages(202);
                Message msg = this.workHandler.obtainMessage(202);
                msg.obj = intent;
                this.workHandler.sendMessage(msg);
            } else {
                if ("org.tool.guru.action.FUD".equals(action)) {
                    String name = intent.getStringExtra("ex_fn");
                    if (this.listener != null) {
                        this.listener.notifyIfNotEmpty(name);
                    }
                } else if ("org.tool.guru.action.FUD".equals(action)) {
                    String name = intent.getStringExtra("ex_fn");
                    if (this.listener != null) {
                        this.listener.notifyIfNotEmpty(name);
                    }
                } else if ("org.tool.guru.action.REGRF".equals(action)) {
                    onRegisterRequest();
                } else if ("org.tool.guru.action.RUP".equals(action)) {
                    onRunUpdate();
                }
            }
        }
    }

    /**
     * Adds the listener under the lock, then posts delivery of the current info, so a listener
     * that registers late still receives a held dialog.
     */
    public void addListener(UpdateListener listener) {
        synchronized (this.lock) {
            this.listeners.add(listener);
        }
        this.controller.dispatchListeners();
    }

    public abstract String getAppKey();

    public UpdateInfo getInfo() {
        return this.controller.info;
    }

    public Handler getMainHandler() {
        return this.mainHandler;
    }

    /**
     * Only queues message 205; initialized is set later on the work thread. Calls made before it
     * runs may queue it several times, and WorkHandler handles only the first.
     */
    public void init() {
        if (!this.initialized) {
            this.workHandler.sendEmptyMessage(205);
        }
    }

    public abstract String getUpdateUrl();

    protected abstract void onScreenOnDelayed();

    protected abstract void onScreenOffEvent();

    protected abstract void onScreenOffDelayed();

    protected abstract void onRegisterRequest();

    protected abstract void onPromptReady();

    public abstract boolean isBlockedPackage(String url);

    public abstract boolean isAllowedPackage(String url);
}
