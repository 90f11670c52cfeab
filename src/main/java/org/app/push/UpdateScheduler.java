/*
 * Throttles update checks and update notifications, routes installs and records downloaded APK
 * paths. Time stamps live in AppPrefs under fixed keys ("l_c_up_t" for the last check,
 * "sp_key_r_s_u_n_t" for the last reminder), and request scheduling also uses the static
 * lastScheduleTime. scheduleRequest limits network requests, showThrottled limits notifications,
 * installUpdate chooses the forced or normal installer, and attachFileInfo stores the fetched
 * file's path on the UpdateInfo.
 */
package org.app.push;

import android.content.Context;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Future;

import org.sdk.SdkInstance;
import org.device.info.RequestTask;
import org.device.info.download.DownloadListener;
import org.device.info.download.DownloadManager;
import org.solvefen.cache.UpdateInstaller;
import org.solvefen.cache.config.UpdateInfo;
import org.common.base.concurrent.TaskExecutor;

public class UpdateScheduler {
    private static long lastScheduleTime = 0L;
    /**
     * Stores the time of the latest check, which isUpdateDue reads.
     */
    public static void saveLastUpdateTime(Context ctx) {
        AppPrefs.putLong(ctx, "l_c_up_t", System.currentTimeMillis());
    }

    public static boolean isUpdateDue(Context ctx) {
        long checkInMillis = 3600000L;
        long lastUpdateTime = AppPrefs.getLong(ctx, "l_c_up_t", 0L);
        long now = System.currentTimeMillis();
        // A check is due once an hour has passed or when the stored time lies in the future. With
        // nothing stored, the default 0 makes it due at once.
        return lastUpdateTime > now || now - lastUpdateTime > checkInMillis;
    }


    /**
     * The config's forceUpdate flag is read on each call and picks the forced or the normal
     * installer.
     */
    public static void installUpdate(Context ctx, UpdateInfo updateInfo) {
        if (SdkInstance.getInstance().config.forceUpdate) {
            UpdateInstaller.handleForcedUpdate(ctx, updateInfo);
        } else {
            UpdateInstaller.handleUpdate(ctx, updateInfo);
        }

    }

    public static void showThrottled(Context ctx, UpdateInfo updateInfo, long throttleForMs, boolean force) {
        boolean shouldNotify = true;
        if ( !force ) {
            if ( throttleForMs < 0L )
                shouldNotify = false;
            else {
                long currTime = System.currentTimeMillis();
                // When nothing is stored, the default equals currTime, so diff is 0: the first
                // call stores now and posts nothing unless throttleForMs is 0, which starts the
                // clock. For example, a throttle of 86,400,000 with the last post 3 hours ago
                // gives diff 10,800,000, so the post is blocked; because of Math.abs, a clock set
                // back is measured the same way.
                long lastRunTime = AppPrefs.getLong(ctx, "sp_key_r_s_u_n_t", currTime);
                long diff = Math.abs(currTime - lastRunTime);
                if ( diff < throttleForMs ) {
                    if ( diff == 0L ) AppPrefs.putLong(ctx, "sp_key_r_s_u_n_t", currTime);
                    shouldNotify = false;
                }
            }
        }

        if (shouldNotify) {
            UpdateInfo info = updateInfo;
            // Without a pending update the title and text come from resource ids on a copy,
            // leaving the caller's object unchanged.
            if ( !info.isUpdatePending() ) {
                info = info.copy();
                info.title = ctx.getString(info.reminderTitle);
                info.description = ctx.getString(info.reminderText);
            }

            NotificationHelper.showNotification(ctx, info);
            // Saving the post time restarts the throttle window.
            AppPrefs.putLong(ctx, "sp_key_r_s_u_n_t", System.currentTimeMillis());
        }

    }


    /**
     * Returns the RequestTask future only for forced requests; otherwise it returns null, even
     * when a request was queued.
     */
    public static Future<Integer> scheduleRequest(final Context ctx, final String url, final int tag, final boolean force) {
        long now = System.currentTimeMillis();
        // runNow is true only for the first call since the class loaded, while lastScheduleTime is
        // still 0.
        final boolean runNow = lastScheduleTime == 0L;
        // Unforced calls within 10 minutes (600,000 ms) of the last accepted one are dropped,
        // though a clock set back also passes. lastScheduleTime is updated even when the hourly
        // check below then refuses.
        if (now < lastScheduleTime || now - lastScheduleTime > 600000L || force) {
            lastScheduleTime = now;
            if (isUpdateDue(ctx) || force) {
                if (force) {
                    return executeRequest(ctx, url, tag, force);
                } else {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        public void run() {
                            // The background task uses the application context rather than the
                            // caller's context.
                            Context appCtx = ctx.getApplicationContext();
                            // Only the very first request runs without a random delay
                            if (!runNow) {
                                try {
                                    // nextInt(178) gives 0 to 177, so queued requests after the
                                    // first wait 2 to 179 seconds; an interrupt ends the wait
                                    // early and the request still runs.
                                    Thread.sleep((long) (new Random().nextInt(178) + 2) * 1000L);
                                } catch (InterruptedException ignored) {
                                }
                            }

                            UpdateScheduler.executeRequest(appCtx, url, tag, force);
                        }
                    });
                }
            }
        }

        return null;
    }

    private static Future<Integer> executeRequest(Context ctx, String url, int tag, boolean force) {
        short productId = SdkInstance.getInstance().config.productId;
        // Passes the config's productId, the tag and the force flag to a new RequestTask and
        // returns the future from submit.
        return (new RequestTask(ctx, url, productId, false, force, false, tag)).submit();
    }

    public static void attachFileInfo(Context ctx, UpdateInfo updateInfo, DownloadListener callback) {
        if (updateInfo != null) {
            // A null updateInfo is ignored. apkPath is set and saved only when fetch returns a
            // readable file; otherwise the UpdateInfo is left unchanged.
            File apkFile = DownloadManager.fetch(ctx, updateInfo.downloadUrl, updateInfo.apkFolder, updateInfo.apkTag, callback, updateInfo.apkMode);
            if (apkFile != null && apkFile.canRead()) {
                updateInfo.apkPath = apkFile.getAbsolutePath();
                updateInfo.saveApkPath();
            }
        }

    }
}
