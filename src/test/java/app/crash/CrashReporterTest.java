package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.renvavan.cloud.CloudPropConfig;
import com.sun.net.httpserver.HttpServer;

import app.util.IoUtils;
import crashhost.CrashHost;
import org.commons.base.utils.ProcessUtil;
import org.hera.crash.CrashConfig;
import org.hera.crash.upload.HeraCrashService;
import org.hera.crash.upload.HeraCrashUploadActivity;
import org.hera.crash.upload.UploadBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File received = new File(app.getCacheDir(), "received");

    /** The crash config that the app's start installed, with the cloud host pointed at the port. */
    private CrashConfig config(int port) throws Exception {
        // CloudPropConfig reads cloud.prop from the files folder; reset makes it pick up the new
        // host.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloud.prop"))) {
            out.write(("cloud.host=http://localhost:" + port + "/\n").getBytes("UTF-8"));
        }
        CloudPropConfig.reset(app);
        // Reads CrashHandler's private field by name, so renaming "config" breaks these tests.
        return ReflectionHelpers.getField(CrashHandler.instance, "config");
    }

    private Intent crashed(CrashConfig config) {
        Intent intent = new Intent(app, HeraCrashService.class);
        Throwable e = new IllegalStateException("boom");
        CrashReportStore report = new CrashReportStore(CrashFiles.createSessionDir(app), e);
        // Runs each collector as a real crash would, so the report holds its files before it goes
        // into the intent.
        for (org.hera.crash.CrashCallback c : config.getCollectors()) {
            c.handleCrash(report, Thread.currentThread(), e);
        }
        CrashHandler.putUploadBean(intent, false, report, config);
        return intent;
    }

    private boolean upload(Intent intent) throws Exception {
        // Counts the broadcasts first, so the one taken below is the first sent after the service
        // starts.
        int sent = shadowOf(app).getBroadcastIntents().size();
        Robolectric.buildService(HeraCrashService.class, intent).create().startCommand(0, 1);
        // Waits up to 400 × 50 ms = 20 s for the upload's result broadcast.
        for (int i = 0; i < 400 && shadowOf(app).getBroadcastIntents().size() == sent; i++) {
            Thread.sleep(50);
        }
        Intent result = shadowOf(app).getBroadcastIntents().get(sent);
        assertEquals("org.hera.crashguard.check", result.getAction());
        return result.getBooleanExtra("result", false);
    }

    private static String read(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copyStream(new FileInputStream(file), out);
        // ISO-8859-1 maps each byte to one char, so zip bytes compare exactly as strings.
        return out.toString("ISO-8859-1");
    }

    @Test
    public void anUncaughtExceptionGivesAReportAndStartsTheUploadAFrequentOneIsOnlyCounted() throws Exception {
        config(8766);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HeraCrashUploadActivity.class.getName(), started.getComponent().getClassName());
        CrashReportStore report = ((UploadBean) started.getSerializableExtra("upload_bean")).report;
        assertEquals(new File(app.getFilesDir(), "crash"), report.getDir().getParentFile());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(report.buildReport(app)));
        // Skips entries up to crash/crash.log; without that entry, getNextEntry returns null and
        // the loop throws.
        while (!zip.getNextEntry().getName().equals("crash/crash.log")) {
        }
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        IoUtils.copyStream(zip, log);
        assertTrue(log.toString("UTF-8").contains("IllegalStateException: boom"));
        Robolectric.buildActivity(HeraCrashUploadActivity.class, started).create();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HeraCrashService.class.getName(), service.getComponent().getClassName());
        assertEquals(report, ((UploadBean) service.getSerializableExtra("upload_bean")).report);

        // A second crash right after the first only raises the frequent count and opens no upload
        // screen.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, CrashPrefs.getInt(app, "crash_frequent_count_" + ProcessUtil.getProcessName(), 0));
    }

    @Test
    public void aFailedUploadIsKeptAndSentOnTheNextTry() throws Exception {
        int port;
        // Port 0 gives a free port, and the socket is closed at once, so nothing listens there and
        // the first upload fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        CrashConfig config = config(port);
        assertFalse(upload(crashed(config)));
        List<File> kept = CrashArchives.listZipFiles(app);
        assertEquals(1, kept.size());
        assertEquals(1, CrashPrefs.getFailedReportCount(app));
        String pending = read(kept.get(0));

        HttpServer host = CrashHost.start(port, received);
        try {
            // Reads the private "uploadScheduler" field by name; checkUpload restarts the upload
            // service for the kept zip.
            ReflectionHelpers.<UploadScheduler>getField(CrashHandler.instance, "uploadScheduler").checkUpload();
            assertTrue(upload(shadowOf(app).getNextStartedService()));
        } finally {
            host.stop(0);
        }
        // The kept zip is sent byte for byte as it was stored.
        assertEquals(pending, read(new File(received, "1.zip")));
        assertTrue(read(new File(received, "1.txt")).contains("appKey=1.1.0.1706161003\n"));
        assertEquals(0, CrashArchives.listZipFiles(app).size());
        assertEquals(0, CrashPrefs.getFailedReportCount(app));
    }

    @Test
    public void aReportAlreadySentIsSkipped() throws Exception {
        HttpServer host = CrashHost.start(0, received);
        try {
            CrashConfig config = config(host.getAddress().getPort());
            assertTrue(upload(crashed(config)));
            assertTrue(upload(crashed(config)));
        } finally {
            host.stop(0);
        }
        // Sending the same crash twice marks only the second report with "skip:".
        assertFalse(read(new File(received, "1.zip")).contains("skip:"));
        assertTrue(read(new File(received, "2.zip")).contains("skip:"));
    }
}
