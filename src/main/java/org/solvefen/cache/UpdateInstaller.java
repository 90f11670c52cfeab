package org.solvefen.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.c.a.net.UpdateDownloader;
import org.common.app.util.ApkInstaller;
import org.core.base.util.MarketUtils;
import org.solvefen.cache.config.UpdateInfo;

/**
 * Installs a found update: its store page when it is on the store, else the apk downloaded ahead,
 * else the apk downloaded now.
 */
public class UpdateInstaller {
    public static void handleForcedUpdate(Context context, UpdateInfo info) {
        // A forced update is installed the same way as any other.
        handleUpdate(context, info);
    }

    public static void handleUpdate(Context context, UpdateInfo info) {
        // The store is tried only for store updates. If openMarket returns false, the apk paths
        // below are tried.
        if (info.fromGooglePlay && MarketUtils.openMarket(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), false, 0, 0)) {
            return;
        }
        // An empty path, or a file that can no longer be read, falls through to a fresh download.
        if (!TextUtils.isEmpty(info.apkPath) && new File(info.apkPath).canRead()) {
            ApkInstaller.install(context, new File(info.apkPath));
            return;
        }
        UpdateDownloader.DownloadTask task = new UpdateDownloader.DownloadTask();
        task.url = info.downloadUrl;
        task.title = info.title;
        task.packageName = context.getPackageName();
        new UpdateDownloader(context).enqueue(task);
    }
}
