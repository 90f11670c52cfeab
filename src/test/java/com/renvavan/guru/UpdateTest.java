package com.renvavan.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvavan.cloud.CloudPropConfig;
import com.renvavan.theme.NewProcessApplication;
import com.renvavan.theme.dreamcar.R;
import com.renvavan.theme.utils.GlobalConfig;
import com.renvavan.theme.utils.KeepAliveActionService;

import org.app.push.AppPrefs;
import org.app.push.UpdateScheduler;
import org.c.a.net.UpdateDownloader;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lormetor.notify.NotifyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sdk.SdkInstance;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final DownloadManager downloads = app.getSystemService(DownloadManager.class);
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;

    /** The app's start has set up its tracker; the update server of this machine is in global.prop. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; it serves files from the temporary folder.
        server = new UpdateServer(0, folder.getRoot());
        String url = "http://localhost:" + server.getPort() + "/\n";
        // Both cloud urls point at the local server, and reset makes GlobalConfig read the new
        // file.
        write("global.prop", "cloud.url1=" + url + "cloud.url2=" + url);
        GlobalConfig.reset(app);
        // The last schedule time is static and private. Zeroing it keeps a check from an earlier
        // test from holding this one back.
        Field lastSchedule = UpdateScheduler.class.getDeclaredField("lastScheduleTime");
        lastSchedule.setAccessible(true);
        lastSchedule.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String propFile, String text) throws Exception {
        Files.write(new File(app.getFilesDir(), propFile).toPath(), text.getBytes());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 10 ms (about 10 s), running the main looper each round because
        // answers are handled there.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static void start(Intent intent) throws Exception {
        // Creates and starts the service named by the intent's component, as the system would for
        // a tapped pending intent.
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /**
     * Adds a launcher activity for com.android.vending, so opening the store finds an app to
     * handle it.
     */
    private void installStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, launcher);
    }

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** A manual check finds a notification-type update. */
    private void checkUpdate(int type) throws Exception {
        server.hold((short) 343, 2, type, "Dream Car 2", "Faster", "update.apk", "", "");
        SdkInstance.getInstance().tracker.checkUpdate(0);
        // Update notifications use id 1609.
        await(() -> shadowOf(notifications).getNotification(1609) != null);
    }

    private void tapUpdateNotification() throws Exception {
        start(shadowOf(shadowOf(notifications).getNotification(1609).contentIntent).getSavedIntent());
        // Tapping also removes the notification.
        assertNull(shadowOf(notifications).getNotification(1609));
    }

    /** The host's download of the apk ends with these bytes in its file. */
    private void completeDownload(byte[] bytes) throws Exception {
        // Waits until the download manager holds exactly one request.
        await(() -> shadowOf(downloads).getRequestCount() == 1);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        File file = new File(shadowOf(shadowOf(downloads).getRequest(id)).getDestination().getPath());
        cursor.close();
        // Writes what the download would have fetched, then sends the completion broadcast the
        // system would send.
        Files.write(file.toPath(), bytes);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScreenTurningOnFindsANewerVersionAndShowsItsDialog() throws Exception {
        // The served folder gets an image named cover.png, which the answer below names as its
        // cover.
        Files.copy(Paths.get("src/main/res/drawable/common_google_signin_btn_icon_dark.png"), new File(folder.getRoot(), "cover.png").toPath());
        server.hold((short) 343, 2, 0x10, "Dream Car 2", "Faster", "update.apk", "cover.png", "");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Dream Car 2", dialogText(R.id.update_dialog_title_tv));
        assertEquals("Faster", dialogText(R.id.update_dialog_message));
        assertEquals("Update", dialogText(R.id.btn_right));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_imageview_pare).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_view).getVisibility());
    }

    @Test
    public void aManualCheckWithoutANewerVersionOnlySaysSo() throws Exception {
        server.hold((short) 343, 1, 0x20, "", "", "update.apk", "", "");
        SdkInstance.getInstance().tracker.checkUpdate(0);
        // The checking toast shows at once, before any answer arrives.
        assertEquals("Checking for updates…", ShadowToast.getTextOfLatestToast());
        await(() -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(notifications).getNotification(1609));
    }

    @Test
    public void anAnsweredRequestHoldsTheScheduledChecksForAnHour() throws Exception {
        assertTrue(UpdateScheduler.isUpdateDue(app));
        // One answered request marks the scheduled check as done.
        assertEquals(0, (int) UpdateScheduler.scheduleRequest(app, GlobalConfig.getInstance(app).getUpdateUrl(), 1, true).get());
        assertFalse(UpdateScheduler.isUpdateDue(app));
        // Moving l_c_up_t back 3,600,001 ms, one hour plus 1 ms, makes the check due again, so the
        // hold is one hour.
        AppPrefs.putLong(app, "l_c_up_t", System.currentTimeMillis() - 3600001L);
        assertTrue(UpdateScheduler.isUpdateDue(app));
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndIsShownAgainAtTheNextStart() throws Exception {
        server.hold((short) 343, 2, 0x90, "", "Required", "update.apk", "", "");
        SdkInstance.getInstance().tracker.checkUpdate(0);
        await(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog first = ShadowDialog.getLatestDialog();
        // With an empty title, the dialog falls back to its default title.
        assertEquals("Update available", dialogText(R.id.update_dialog_title_tv));
        assertEquals(View.GONE, first.findViewById(R.id.btn_close_view).getVisibility());

        ((NewProcessApplication) app).startAs(app.getPackageName());
        // Waits for a new dialog, not the one already shown.
        await(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_view).getVisibility());
    }

    @Test
    public void tappingTheUpdateNotificationInstallsTheApkFetchedAhead() throws Exception {
        // The built resources.ap_ is served as the update's apk.
        Files.copy(Paths.get("target/resources.ap_"), new File(folder.getRoot(), "update.apk").toPath());
        checkUpdate(0x20);
        // Waits for the ahead-of-tap fetch to set apkPath, so the tap installs that file.
        await(() -> !SdkInstance.getInstance().tracker.getInfo().apkPath.isEmpty());
        tapUpdateNotification();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(SdkInstance.getInstance().tracker.getInfo().apkPath, install.getData().getPath());
    }

    @Test
    public void whenTheApkWasNotFetchedAheadTheTapDownloadsItAndStartsItsInstall() throws Exception {
        checkUpdate(0x20);
        tapUpdateNotification();
        completeDownload(Files.readAllBytes(Paths.get("target/resources.ap_")));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void aDownloadWithoutATitleStillStarts() throws Exception {
        UpdateDownloader.DownloadTask task = new UpdateDownloader.DownloadTask();
        task.url = "http://localhost:" + server.getPort() + "/update.apk";
        task.packageName = app.getPackageName();
        new UpdateDownloader(app).enqueue(task);
        await(() -> shadowOf(downloads).getRequestCount() == 1);
    }

    @Test
    public void aDownloadThatIsNotTheAppIsDroppedAndNotInstalled() throws Exception {
        checkUpdate(0x20);
        tapUpdateNotification();
        // Bytes that are not an apk give no install, and the download request is removed.
        completeDownload("not an apk".getBytes());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void tappingTheUpdateNotificationOpensTheStorePageWhenTheUpdateIsThere() throws Exception {
        installStore();
        checkUpdate(0x60);
        tapUpdateNotification();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        // The store page url ends in the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.renvavan.theme.dreamcar", store.getDataString());
    }

    @Test
    public void aPropFileUpdateReloadsItsConfig() throws Exception {
        // Each FUD broadcast names the changed prop file in ex_fn, and the config for that file is
        // read again.
        write("global.prop", "cloud.url1=http://a/\ncloud.url2=http://a/\n");
        app.sendBroadcast(new Intent("org.tool.guru.action.FUD").putExtra("ex_fn", "global.prop"));
        await(() -> "http://a/checkupdate".equals(GlobalConfig.getInstance(app).getUpdateUrl()));
        write("cloud.prop", "cloud.host=http://b/\n");
        app.sendBroadcast(new Intent("org.tool.guru.action.FUD").putExtra("ex_fn", "cloud.prop"));
        await(() -> "http://b/".equals(CloudPropConfig.getInstance(app).getCloudHost()));
        // notify_ads.prop is reloaded through NotifyConfig.resetInstance, so getInstance returns
        // the new values.
        write("notify_ads.prop", "notify.type=2\n");
        app.sendBroadcast(new Intent("org.tool.guru.action.FUD").putExtra("ex_fn", "notify_ads.prop"));
        await(() -> NotifyConfig.getInstance(app).getNotifyType() == 2);
    }

    @Test
    public void theOpenGpActionOpensTheStore() throws Exception {
        installStore();
        start(new Intent(app, KeepAliveActionService.class).setAction("com.tshare.intent.action.open_gp"));
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
    }
}
