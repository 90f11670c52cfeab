package org.galvalor.stark.interstitial.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.AdPlatform;
import org.galvalor.stark.interstitial.comb.cache.AdCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialStrategyLoaderTest {
    private final List<Object> results = new ArrayList<>();

    /**
     * Each network gets 1000 ms, and idling for 10 s lets every timeout pass. Each load appends
     * one ad or error string to results.
     */
    private void load(String placement, String ids) {
        new InterstitialStrategyLoader(RuntimeEnvironment.getApplication(),
                new CombSettings.SettingsBuilder().setIds(ids, 1000).build(), placement)
                .load(new InterstitialStrategyLoader.LoadListener() {
                    @Override
                    public void onLoadSucceeded(CombInterstitialAd ad) {
                        results.add(ad);
                    }

                    @Override
                    public void onLoadFailed(String errorCode) {
                        results.add(errorCode);
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private AdPlatform platform(int index) {
        // This cast fails if the load at that index gave an error string.
        return ((CombInterstitialAd) results.get(index)).interstitial.getPlatform();
    }

    @Test
    public void entriesAreTriedInOrderAndAFailureFallsThroughToTheNextEntry() {
        // Each serve fills one request. "order" passes ab0:native and takes the fb fill, "next"
        // falls through to admob, and "none" finds no fill left.
        com.facebook.ads.InterstitialAd.serve();
        InterstitialAd.serve();
        load("order", "ab0:native,an1:fb,ab1:admob");
        load("next", "ab0:native,an1:fb,ab1:admob");
        load("none", "an1:fb,ab1:admob");
        assertEquals(AdPlatform.FACEBOOK_INTERSTITIAL, platform(0));
        assertEquals(AdPlatform.ADMOB_INTERSTITIAL, platform(1));
        assertEquals("No Fill", results.get(2));
    }

    @Test
    public void malformedEntriesAreSkippedAndAListOfNoneElseFails() {
        // Two fills cover the two lists with one valid entry. "junk:x" has none, so it fails
        // without asking a network.
        InterstitialAd.serve();
        InterstitialAd.serve();
        load("tail", "ab1:admob,junk");
        load("lead", "junk:x,ab1:admob");
        load("junk", "junk:x");
        assertEquals(AdPlatform.ADMOB_INTERSTITIAL, platform(0));
        assertEquals(AdPlatform.ADMOB_INTERSTITIAL, platform(1));
        assertEquals("Ad strategy is invalid", results.get(2));
    }

    @Test
    public void aShownInterstitialCountsNoClickAndLeavesTheCache() {
        com.facebook.ads.InterstitialAd.serve();
        load("shown", "an1:fb");
        final List<String> events = new ArrayList<>();
        CombInterstitialAd ad = (CombInterstitialAd) results.get(0);
        ad.setListener(new CombInterstitialAd.LifecycleListener() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        // show reports none of loaded, clicked or closed to a listener set after the load.
        assertEquals(new ArrayList<String>(), events);
        assertNull(AdCache.getInstance().get("shown"));
    }

    @Test
    public void aLoadedAdIsTakenFromTheCacheWithoutAskingTheNetworksAgain() {
        InterstitialAd.serve();
        // One fill gives two successes, so the second is the cached object itself.
        load("cached", "ab1:admob");
        load("cached", "ab1:admob");
        assertEquals(2, results.size());
        assertSame(results.get(0), results.get(1));
    }
}
