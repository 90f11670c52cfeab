package org.hera.crash.upload;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import app.crash.CrashArchives;
import app.crash.CrashFiles;
import app.crash.CrashPrefs;
import app.crash.CrashReportStore;
import app.util.IoUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.c.a.net.TrackingHttpClient;

/**
 * Sends the bean's report, then the reports kept from failed uploads and the native logs, to the
 * crash host: a POST to {host}crash with the bean's fields as query parameters and the report zip
 * as the body; 200 means kept. A report that fails is kept as a zip for the next try. Ends with
 * the "org.hera.crashguard.check" broadcast, "result" false when something failed.
 */
public class HeraCrashService extends IntentService {
    public HeraCrashService() {
        super("HeraCrashService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The bean must be present: a missing upload_bean extra throws here.
        UploadBean bean = (UploadBean) intent.getSerializableExtra("upload_bean");
        boolean ok = true;
        CrashReportStore report = bean.report;
        if (report != null) {
            // The archive name comes from the report dir, so a failed report keeps a stable zip
            // name.
            File zip = CrashFiles.getZipFile(this, report.getDir());
            byte[] data = null;
            try {
                data = report.buildReport(this);
            } catch (IOException ignored) {
            }
            // On success the built data is handed to processZip. On failure the oldest archives
            // are trimmed before this one is stored.
            if (data != null && send(bean, data)) {
                report.processZip(this, data, zip.getName());
            } else {
                ok = false;
                CrashArchives.trimZipArchives(this);
                CrashArchives.writeArchive(this, report, zip);
            }
            // The working dir is cleared either way; the zip, if written, now holds the report.
            report.clearDir();
        }
        // ok in the condition stops at the first failure, and skips the loop entirely if the fresh
        // report failed. Sent zips are deleted.
        for (Iterator<File> it = CrashArchives.listZipFiles(this).iterator(); ok && it.hasNext(); ) {
            File zip = it.next();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                IoUtils.copyStream(new FileInputStream(zip), out);
            } catch (FileNotFoundException e) {
                // A zip that vanished since listing is skipped without counting as a failure.
                continue;
            }
            ok = send(bean, out.toByteArray());
            if (ok) {
                zip.delete();
            }
        }
        for (Iterator<byte[]> it = CrashArchives.nativeReports(this, bean); ok && it.hasNext(); ) {
            byte[] data = it.next();
            // Null entries are dropped without sending. The assignment makes a failed send stop
            // the loop and keep that entry.
            if (data == null || (ok = send(bean, data))) {
                it.remove();
            }
        }
        CrashArchives.trimLogFiles(this);
        CrashArchives.deleteStrayFiles(this);
        // Counts whatever zips are left after this run.
        CrashPrefs.setFailedReportCount(this, CrashArchives.listZipFiles(this).size());
        sendBroadcast(new Intent("org.hera.crashguard.check").setPackage(getPackageName()).putExtra("result", ok));
    }

    private boolean send(UploadBean bean, byte[] data) {
        TrackingHttpClient client = new TrackingHttpClient();
        try {
            // Timeouts of 15000 and 30000 ms. Any exception, including a bad host, counts as a
            // failed send.
            client.configureTimeouts(15000, 30000);
            HttpPost post = new HttpPost(Uri.parse(bean.host).buildUpon().appendPath("crash")
                    .appendQueryParameter("appId", bean.appId).appendQueryParameter("appKey", bean.appKey)
                    .appendQueryParameter("appIdValue", bean.appIdValue).appendQueryParameter("appSecret", bean.appSecret)
                    .appendQueryParameter("versionCode", bean.versionCode).appendQueryParameter("sessionInfo", bean.sessionInfo)
                    .build().toString());
            post.setEntity(new ByteArrayEntity(data));
            return client.execute(post).getStatusLine().getStatusCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every path, including a successful return.
            client.shutdownConnections();
        }
    }
}
