package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.applovin.api.c_2;
import com.applovin.api.entity.AppLovinAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calnelix.libathene.AdAtheneInfo;
import org.calnelix.libathene.AdAtheneProfile;
import org.calnelix.libathene.AtheneLib;
import org.galvalor.stark.nativeads.adapter.AdmobNativeType;
import org.galvalor.stark.nativeads.cache.AdCache;
import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUnitLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Debug mode is a static that outlives each test, so every test sets it rather than
        // relying on the order tests run in.
        NativeAdManager.setDebugMode(true);
    }

    private static void serveAppLovin(String title) {
        c_2.serve(new AppLovinAd(title, title + " text", "Install", null, null, null, null));
    }

    private static void serveAdmob(String title) {
        AdLoader.serve(new NativeContentAd(title, title + " text", "Open", "advertiser", null, null));
    }

    /**
     * The networks are fb, al and ab, 1000 ms each, in that order.
     */
    private AdUnitLoader.LoaderBuilder threeNetworks(String unit) {
        return new AdUnitLoader.LoaderBuilder(context, unit)
                .addFacebook("fb", 1000).addAppLovin("al", 1000).addAdmob("ab", 1000);
    }

    private void load(AdUnitLoader.LoaderBuilder builder, AdOptions.OptionsBuilder options) {
        AdUnitLoader loader = builder.setOptions(options.build()).build();
        loader.setListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(LoadedAd ad) {
                results.add(ad);
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                results.add(errorCode);
            }
        });
        loader.load();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String title(int index) {
        return ((LoadedAd) results.get(index)).getAd().getAdTitle();
    }

    @Test
    public void theNextNetworkServesWhenTheFirstHasNoFillAndTheSpareIsCached() {
        // fb gets no fill, so al's "A" is returned. Admob's "B" also loads and is kept as the
        // unit's spare.
        serveAppLovin("A");
        serveAdmob("B");
        load(threeNetworks("job11"), new AdOptions.OptionsBuilder());
        idle(10000);
        assertEquals(1, results.size());
        LoadedAd ad = (LoadedAd) results.get(0);
        assertEquals(AdNetwork.APP_LOVIN_NATIVE, ad.getNetwork());
        assertEquals("A", ad.getAd().getAdTitle());
        assertEquals("A text", ad.getAd().getAdBody());
        assertEquals("Install", ad.getAd().getCallToAction());
        assertEquals("B", AdCache.getInstance().getAll("job11").get(0).getAd().getAdTitle());

        // "none" finds no fill left. All networks fail, and one NETWORK_TIMEOUT is the only
        // result, even after 10 s.
        load(threeNetworks("none"), new AdOptions.OptionsBuilder());
        idle(10000);
        assertEquals(ErrorCode.NETWORK_TIMEOUT, results.get(1));
        assertEquals(2, results.size());
    }

    @Test
    public void aRepeatTakesTheCachedSpareInsteadOfAskingItsNetworkAgain() {
        serveAppLovin("A");
        serveAdmob("B1");
        load(threeNetworks("repeat"), new AdOptions.OptionsBuilder());
        LoadedAd spare = AdCache.getInstance().getAll("repeat").get(0);
        serveAdmob("B2");
        load(threeNetworks("repeat"), new AdOptions.OptionsBuilder());
        // The spare object itself is returned, and "B2" stays queued for the third load.
        assertSame(spare, results.get(1));
        load(threeNetworks("repeat"), new AdOptions.OptionsBuilder());
        assertEquals("B2", title(2));
    }

    @Test
    public void theHeaviestNetworkIsAskedFirstAndACachedAdExpires() {
        serveAppLovin("A");
        serveAdmob("B");
        // Admob's weight of 5 against 1 gets it asked first, so "B" is returned and "A" becomes
        // the spare.
        load(new AdUnitLoader.LoaderBuilder(context, "weights").addAppLovin("al", 1000, 1f)
                        .addAdmob("ab", 1000, 5f, AdmobNativeType.ALL),
                new AdOptions.OptionsBuilder().setPlatformTimeout(AdNetwork.APP_LOVIN_NATIVE, 1000));
        assertEquals("B", title(0));
        BaseNativeAd spare = AdCache.getInstance().getAll("weights").get(0).getAd();
        assertEquals("A", spare.getAdTitle());
        // Moving loadedAt back 1001 ms, 1 ms past the 1000 ms set for this network, makes get drop
        // the spare.
        spare.setLoadedAt(spare.loadedAt - 1001);
        assertNull(AdCache.getInstance().get("weights"));
    }

    @Test
    public void aPlacementWithABadIdIsSkippedAndTheOnesAfterItLoad() {
        serveAppLovin("A");
        // "ta:x" has a bad id and is skipped, so "al:al" still loads.
        load(new AdUnitLoader.LoaderBuilder(context, "custom").addCustomNetwork("ta:x,al:al", 1000),
                new AdOptions.OptionsBuilder());
        assertEquals("A", title(0));
    }

    @Test
    public void anExpiredOfferFailsItsLoadAndTheNextLoadGetsTheOfferAfterIt() throws InterruptedException {
        AdAtheneProfile profile = new AdAtheneProfile();
        profile.timestamp = System.currentTimeMillis();
        profile.adList = Arrays.asList(new AdAtheneInfo(), new AdAtheneInfo());
        // An expireTime of -1 fails the first offer. The next load then gets the second, so the
        // loop waits for one result per load.
        profile.adList.get(0).expireTime = -1;
        profile.adList.get(1).expireTime = 3600000;
        AtheneLib.serve("offers", profile);
        for (int i = 0; i < 2; i++) {
            load(new AdUnitLoader.LoaderBuilder(context, "athene").addCustomNetwork("ath:offers", 1000),
                    new AdOptions.OptionsBuilder());
            while (results.size() == i) {
                Thread.sleep(10);
                idle(10);
            }
        }
        assertEquals(ErrorCode.NETWORK_TIMEOUT, results.get(0));
        assertEquals(AdNetwork.ATHENE_OFFER, ((LoadedAd) results.get(1)).getNetwork());
    }

    @Test
    public void aLowerBidWaitsForAPendingHigherOneUntilTheLoadTimeout() {
        serveAppLovin("A");
        // addMyTarget gets no fill and 10000 ms, while al answers at once. Its "A" is held until
        // the 2000 ms load timeout: nothing at 1500 ms, "A" by 2500 ms, and one result only.
        load(new AdUnitLoader.LoaderBuilder(context, "topbid").addMyTarget(7, 10000).addAppLovin("al", 1000),
                new AdOptions.OptionsBuilder().setLoadTimeout(2000));
        idle(1500);
        assertTrue(results.isEmpty());
        idle(1000);
        assertEquals("A", title(0));
        idle(10000);
        assertEquals(1, results.size());
    }

    @Test
    public void theWaterfallWaitsForEachNetworkInTurn() {
        serveAppLovin("A");
        // addMyTarget gets no fill and is waited on for its full 1000 ms before fb and then al are
        // asked. So nothing arrives by 900 ms and "A" arrives by 1100 ms.
        load(new AdUnitLoader.LoaderBuilder(context, "waterfall").addMyTarget(7, 1000)
                .addFacebook("fb", 1000).addAppLovin("al", 1000), new AdOptions.OptionsBuilder().setAutoRefresh(false));
        idle(900);
        assertTrue(results.isEmpty());
        idle(200);
        assertEquals("A", title(0));
    }
}
