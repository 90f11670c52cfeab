package org.enceladus.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.api.c_2;
import com.applovin.api.entity.AppLovinAd;
import com.google.android.gms.ads.InterstitialAd;
import com.renvavan.theme.dreamcar.R;

import java.time.Duration;

import org.b.tracking.StatsCollector;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.AdCache;
import org.galvalor.stark.nativeads.PngHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePreparedNativeAdShowsItsViewsTakesItsClickAndCloses() throws Exception {
        String url = PngHost.url();
        // The icon and banner URLs point at PngHost, so the image loads have something to fetch.
        c_2.serve(new AppLovinAd("Car", "Fast car", "Get", url + "icon.png", url + "banner.png", null, null));
        GuideAdLoader.getInstance(app).prepareAd();
        // The ad loads off the main thread. This polls for up to 500 rounds, over 5 s of sleep,
        // until "exit_ad" is cached. It then stops quietly, so a slow load shows up as showAd
        // returning false.
        for (int i = 0; i < 500 && AdCache.getInstance().get("exit_ad") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(GuideAdLoader.getInstance(app).showAd());
        // showAd only starts an intent, so the activity is built from that intent.
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Car", text(activity, R.id.textview_title));
        assertEquals("Fast car", text(activity, R.id.textview_summary));
        assertEquals("Get", text(activity, R.id.button_install));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView_icon)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView_banner)).getDrawable());
        activity.findViewById(R.id.button_install).performClick();
        // Clicking install removes the ad from the cache.
        assertNull(AdCache.getInstance().get("exit_ad"));
        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whenTheLastActivityGoesAwayTheReadyAdShowsAndTheStatusIsHandedBack() {
        int handedBack = StatsCollector.getCount(18010);
        InterstitialAd.serve();
        GuideAdLoader.getInstance(app).prepareAd();
        int shown = InterstitialAd.shown();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> last = Robolectric.buildActivity(Activity.class).setup();
        // One activity remains, so destroying the first must not show the ad.
        first.pause().stop().destroy();
        assertEquals(shown, InterstitialAd.shown());
        last.pause().stop().destroy();
        assertEquals(shown + 1, InterstitialAd.shown());
        assertEquals(handedBack + 1, StatsCollector.getCount(18010));
        // Work posted by the last destroy is run here, inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
