package org.galvalor.stark.install;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.galvalor.stark.nativeads.NativeAdManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkInstallTrackerTest {
    /**
     * This polls up to 200 times, about 2 s in all, and returns quietly. The assert after it
     * decides the outcome.
     */
    private static void awaitDebugMode(boolean expected) throws InterruptedException {
        for (int i = 0; i < 200 && NativeAdManager.isDebugMode() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void debugModeFollowsWhetherAListedAppIsInstalled() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        awaitDebugMode(false);
        assertFalse(NativeAdManager.isDebugMode());

        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.facebook.lite";
        shadowOf(app.getPackageManager()).installPackage(lite);
        // Installing alone notifies no receiver, so the broadcast is what triggers the recheck.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.facebook.lite")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeAdManager.isDebugMode());

        shadowOf(app.getPackageManager()).removePackage("com.facebook.lite");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.facebook.lite")));
        awaitDebugMode(false);
        assertFalse(NativeAdManager.isDebugMode());
        // Debug mode is a static that the start does not reset here, so it is left true for later
        // tests.
        NativeAdManager.setDebugMode(true);
    }
}
