package com.renvavan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import app.crash.CrashHandler;
import org.b.tracking.StatsCollector;
import org.enceladus.guide.GuideAdLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sdk.SdkInstance;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final NewProcessApplication app = (NewProcessApplication) RuntimeEnvironment.getApplication();

    @Test
    public void theMainProcessStartSetsTheAppGoing() throws Exception {
        // A main process start counts 12001 exactly once.
        assertEquals(1, StatsCollector.getCount(12001));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        // The tracker is registered for screen on by SdkInstance.setTracker.
        assertTrue(shadowOf(app).getReceiversForIntent(screenOn).contains(SdkInstance.getInstance().tracker));
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:a"))).isEmpty());

        int loadStarts = StatsCollector.getCount(18001);
        int shown = InterstitialAd.shown();
        InterstitialAd.serve();
        app.sendBroadcast(screenOn);
        shadowOf(Looper.getMainLooper()).idle();
        // One screen-on starts exactly one more 18001 count.
        assertEquals(loadStarts + 1, StatsCollector.getCount(18001));
        // Tries up to 200 times, 10 ms apart, running the main looper until showAd succeeds.
        for (int i = 0; i < 200 && !GuideAdLoader.getInstance(app).showAd(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown + 1, InterstitialAd.shown());
    }

    @Test
    public void theCrashProcessStartLeavesTheAdSdkOut() {
        // In the crash process there is no SDK instance, no 12001 count and no CrashHandler.
        app.startAs("org.hera.crash");
        assertNull(SdkInstance.getInstance());
        assertEquals(0, StatsCollector.getCount(12001));
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
