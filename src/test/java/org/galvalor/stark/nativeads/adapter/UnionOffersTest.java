package org.galvalor.stark.nativeads.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.renvavan.theme.dreamcar.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import offershost.OffersHost;

import org.calnelix.zurich.ZurichManager;
import org.core.codec.DecodingInputStream;
import org.core.codec.EncodingOutputStream;
import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAdBase;
import org.galvalor.stark.nativeads.PngHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.NotifyAdActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UnionOffersTest {
    /**
     * Static so the offers server starts once for all tests; setUp clears its request log so each
     * test counts only its own requests.
     */
    private static OffersHost host;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private boolean prepareImage;
    private BaseNativeAd lastAd;

    @Before
    public void setUp() throws IOException {
        if (host == null) {
            host = OffersHost.start(0);
        }
        // Property "1" holds the offers url template; the first test expects its %d to be filled
        // with a number from 1 to 4.
        ZurichManager.getInstance(context).properties.setProperty("1", url("offers/%d"));
        host.requests.clear();
    }

    private String url(String path) {
        return "http://localhost:" + host.getPort() + "/" + path;
    }

    /** Serves the offers named, their icons and banners from a png server. */
    private void serve(int refreshMinutes, String... ids) throws IOException {
        String images = PngHost.url();
        StringBuilder items = new StringBuilder();
        for (String id : ids) {
            items.append(items.length() == 0 ? "" : ",").append(String.format("{\"1\":\"%s\",\"2\":\"pkg.%1$s\","
                    + "\"3\":\"%s\",\"4\":\"Title %1$s\",\"5\":\"Text %1$s\",\"8\":\"%s\",\"14\":\"%s\",\"15\":\"%s\"}",
                    id, images + "icon/" + id, url("click/" + id), url("imp/" + id), images + "banner/" + id));
        }
        host.serve("{\"2\":[" + items + "],\"5\":" + refreshMinutes + "}");
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, running main-thread tasks, and stops early
     * once the count is reached; the count must then match exactly.
     */
    private void await(int count, List<?> list) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.size());
    }

    @Test
    public void job15_onScreenOnTheNotificationAdServesAnOfferFromTheServerThatIsShownTrackedAndOpened() throws Exception {
        serve(60, "a");
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // Waits for notification id 120, which is posted only after the background offers request
        // has answered.
        for (int i = 0; i < 500 && notifications.getNotification(120) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The failure message shows the actual request line.
        assertTrue(host.requests.get(0), host.requests.get(0).matches("POST /offers/[1-4] \\{.*\"appId\":\"dreamcar\""
                + ".*\"appKey\":\"pdk_theme\".*\"adType\":1,\"position\":1,\"page\":0}"));
        Notification notification = notifications.getNotification(120);
        assertEquals("Title a", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text a", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        Activity activity = Robolectric.buildActivity(NotifyAdActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Title a", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        // The impression GET is sent after the activity shows, so wait for a second request.
        for (int i = 0; i < 100 && host.requests.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // After the offers POST the only request is the impression; the click below reaches no
        // server and instead opens the click url.
        assertEquals(Arrays.asList("GET /imp/a"), host.requests.subList(1, host.requests.size()));
        activity.findViewById(R.id.button_install).performClick();
        assertEquals(Uri.parse(url("click/a")), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    /**
     * Returns the loaded ad's title; results is cleared first, so only this load's answer counts.
     */
    private String loadOne(int entryId) throws InterruptedException {
        Map<String, Object> extras = new HashMap<>();
        extras.put("union_entry_id", entryId);
        extras.put("union_subtype", 0);
        extras.put("union_position", 0);
        extras.put("ad_num", 1);
        extras.put("ad_prepare_image", prepareImage);
        extras.put("ad_prepare_icon", false);
        extras.put("network_weight", 1f);
        results.clear();
        new UnionNative().createAdapter(context, new AdapterFactory.AdapterListener() {
            @Override
            public void onAdsLoaded(List<? extends NativeAdBase> ads) {
                lastAd = (BaseNativeAd) ads.get(0);
                results.add(lastAd.getAdTitle());
            }

            @Override
            public void onError(ErrorCode errorCode) {
                results.add(errorCode);
            }
        }, extras, new HashMap<String, String>());
        await(1, results);
        return (String) results.get(0);
    }

    @Test
    public void aFreshCacheServesItsOffersInTurnWithoutARequestUntilTheyAreUsedUp() throws Exception {
        // Two offers are cached from one request: the second load takes "b" from the cache, and
        // only once both are used does "c" need a new request.
        serve(60, "a", "b");
        assertEquals("Title a", loadOne(10));
        assertEquals("Title b", loadOne(10));
        assertEquals(1, host.requests.size());
        serve(60, "c");
        assertEquals("Title c", loadOne(10));
        assertEquals(2, host.requests.size());
    }

    @Test
    public void anOfferAskedForItsImageOnlyComesWithItsBannerFetched() throws Exception {
        serve(60, "a");
        // Only the main image is prepared, since the icon flag stays false.
        prepareImage = true;
        assertEquals("Title a", loadOne(30));
        assertNotNull(lastAd.getMainImage().getIcon());
        assertNull(lastAd.getIconImage().getIcon());
    }

    @Test
    public void anExpiredCacheIsRefreshed() throws Exception {
        // A refresh of 0 minutes makes the cache stale at once; the 2 ms sleep moves the clock
        // past its stamp, so "b" is skipped and "c" is fetched.
        serve(0, "a", "b");
        assertEquals("Title a", loadOne(20));
        Thread.sleep(2);
        serve(0, "c");
        assertEquals("Title c", loadOne(20));
        assertEquals(2, host.requests.size());
    }

    @Test
    public void theRequestEncodingIsUndoneWithTheSameSalt() throws IOException {
        // All 256 byte values, so every input byte passes through the encoding.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        new EncodingOutputStream(encoded, (byte) 0xA5).write(bytes);
        // The salt must actually change the bytes, or the round trip would prove nothing.
        assertFalse(Arrays.equals(bytes, encoded.toByteArray()));
        byte[] decoded = new byte[256];
        DecodingInputStream in = new DecodingInputStream(new ByteArrayInputStream(encoded.toByteArray()), (byte) 0xA5);
        // One bulk read followed by single-byte reads covers both read paths; the bulk read must
        // return all 200 bytes in one call.
        assertEquals(200, in.read(decoded, 0, 200));
        for (int i = 200; i < 256; i++) {
            decoded[i] = (byte) in.read();
        }
        assertArrayEquals(bytes, decoded);
    }
}
