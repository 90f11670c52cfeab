package org.lormetor.notify;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.api.c_2;
import com.applovin.api.entity.AppLovinAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.renvavan.theme.dreamcar.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.b.tracking.StatsCollector;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.LoadedAd;
import org.galvalor.stark.nativeads.PngHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLauncherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records every event in order; the tests compare exact sequences.
     */
    private final List<String> heard = new ArrayList<>();
    private final AdEventListener listener = new NotifyAd.AdEventListener() {
        public void onLoadStart() {
            heard.add("start");
        }

        public void onAdLoaded(LoadedAd ad) {
            heard.add("loaded " + ad.getAd().getAdTitle());
        }

        public void onAdFailed(ErrorCode errorCode) {
            heard.add("failed");
        }

        public void onAdShown(LoadedAd ad) {
            heard.add("shown");
        }

        public void onAdClicked(LoadedAd ad) {
            heard.add("clicked");
        }

        public void onAdPresented() {
            heard.add("presented");
        }
    };

    /** Shows the ad and waits for the load's outcome; the union entry asks the offers server off the main thread. */
    private Notification show() throws InterruptedException {
        AdLauncher.showAd(context, listener);
        for (int i = 0; i < 500 && !heard.contains("shown") && !heard.contains("failed"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(120);
    }

    @Test
    public void aServedAdIsPostedAsNotification120WhoseTapShowsTheAdAndHearsItsClick() throws Exception {
        String url = PngHost.url();
        // Queues one ad in the c_2 stub, with no impression or click url.
        c_2.serve(new AppLovinAd("Car", "A fast car", "Drive", url + "icon.png", url + "banner.png", null, null));
        Notification notification = show();
        assertEquals("Car", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A fast car", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(asList("start", "loaded Car", "shown"), heard);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyAdActivity.class.getName(), tap.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(NotifyAdActivity.class, tap).setup().get();
        assertEquals("Car", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Drive", ((TextView) activity.findViewById(R.id.button_install)).getText().toString());
        activity.findViewById(R.id.button_install).performClick();
        // Tapping the install button reports "presented" and then "clicked", and removes
        // notification 120.
        assertEquals(asList("start", "loaded Car", "shown", "presented", "clicked"), heard);
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(120));
    }

    @Test
    public void onScreenOnAnAdmobAdIsPostedWithItsIconAndATapOnItsButtonCounts18005And18008() throws Exception {
        String url = PngHost.url();
        AdLoader.serve(new NativeAppInstallAd("Car", "A fast car", "Install", "Play",
                asList(new Image(Uri.parse(url + "banner.png"))), new Image(Uri.parse(url + "icon.png"))));
        // Counts are read first and compared as +1, so counts left by earlier tests do not matter.
        int clicks = StatsCollector.getCount(18005);
        int admobClicks = StatsCollector.getCount(18008);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        for (int i = 0; i < 500 && shadowOf(manager).getNotification(120) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Notification notification = shadowOf(manager).getNotification(120);
        assertEquals("Car", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The large icon comes from the icon png fetched from PngHost.
        assertNotNull(notification.getLargeIcon());

        Activity activity = Robolectric.buildActivity(NotifyAdActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        activity.findViewById(R.id.button_install).performClick();
        assertEquals(clicks + 1, StatsCollector.getCount(18005));
        assertEquals(admobClicks + 1, StatsCollector.getCount(18008));
    }

    @Test
    public void withNoFillTheListenerHearsTheFailureAndNothingIsPosted() throws Exception {
        // Nothing is queued in this test, so the load fails and no notification is posted.
        assertNull(show());
        assertEquals(asList("start", "failed"), heard);
    }

    @Test
    public void anUpdatedPropSetsTheNotificationPriorityByItsType() throws Exception {
        // The prop file must be written before resetInstance, which makes the config read it
        // again.
        FileWriter writer = new FileWriter(new File(context.getFilesDir(), "notify_ads.prop"));
        writer.write("notify.type=2\nnotify.placement=al:x\n");
        writer.close();
        NotifyConfig.resetInstance(context);
        String url = PngHost.url();
        // The ad is queued in c_2 because this placement is expected to load through it.
        c_2.serve(new AppLovinAd("Bike", "A bike", "Ride", url + "icon.png", url + "banner.png", null, null));
        // notify.type=2 is expected to give high priority.
        assertEquals(Notification.PRIORITY_HIGH, show().priority);
    }
}
