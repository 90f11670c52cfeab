package org.enceladus.guide;

import android.content.Context;
import android.text.TextUtils;

import org.enceladus.appexit.monitor.ExitAdProp;
import org.galvalor.stark.interstitial.comb.CombConfig;
import org.galvalor.stark.interstitial.comb.CombInterstitialAd;
import org.galvalor.stark.interstitial.comb.CombSettings;
import org.galvalor.stark.interstitial.comb.InterstitialStrategyLoader;

/**
 * Loads the exit ad ahead of time, with the entries of interstitial_pr.prop, and keeps it ready
 * until it is shown.
 */
public class GuideAdLoader {
    private static final String PLACEMENT = "exit_ad";
    private static volatile GuideAdLoader instance;

    private final Context context;
    private InterstitialStrategyLoader loader;
    private CombInterstitialAd readyAd;

    private GuideAdLoader(Context context) {
        this.context = context;
    }

    public static GuideAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (GuideAdLoader.class) {
                if (instance == null) {
                    instance = new GuideAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void prepareAd() {
        ExitAdProp prop = ExitAdProp.getInstance(context);
        String ids = prop.getString("exit.ad.ids");
        // This returns without loading when no ids are configured or a load is still running. A
        // finished loader is replaced.
        if (TextUtils.isEmpty(ids) || loader != null && loader.isLoading()) {
            return;
        }
        CombConfig config = new CombConfig.Builder()
                .setLayout(prop.getInt("exit.ad.click.mode", 0), prop.getString("exit.ad.click.networks")).build();
        loader = new InterstitialStrategyLoader(context, new CombSettings.SettingsBuilder()
                .setIds(ids, prop.getLong("exit.ad.timeout", 15000)).setConfig(config).build(), PLACEMENT);
        loader.load(new InterstitialStrategyLoader.LoadListener() {
            @Override
            public void onLoadSucceeded(CombInterstitialAd ad) {
                // A later successful load replaces an ad that has not been shown yet.
                readyAd = ad;
            }

            @Override
            public void onLoadFailed(String errorCode) {
            }
        });
    }

    /**
     * Shows the ready ad, once; false when there is none.
     */
    public boolean showAd() {
        CombInterstitialAd ad = readyAd;
        // The field is cleared before the expiry check, so an expired ad is dropped rather than
        // kept for a retry.
        readyAd = null;
        if (ad == null || ad.isExpired()) {
            return false;
        }
        ad.show();
        return true;
    }
}
