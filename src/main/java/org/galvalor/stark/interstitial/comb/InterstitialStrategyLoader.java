/*
 * Loads an interstitial for one placement: it returns a cached ad from AdCache if there is one,
 * and otherwise walks the configured unit-id strategies in order. Each strategy entry is a
 * "sid:unitId" pair whose sid ends in a type character, 0 for native or 1 for interstitial.
 * applyStrategy groups a run of consecutive entries of one type and hands the run to loadNative or
 * loadInterstitial. A failure callback resumes applyStrategy just past the last consumed entry,
 * held in strategyIndex, so the chain advances until a load succeeds or the list runs out, which
 * ends in onLoadFailed. Successful loads are wrapped, passed to the listener, cached and recorded
 * as tracker stages.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.AdPlatform;
import org.galvalor.stark.interstitial.BaseInterstitial;
import org.galvalor.stark.interstitial.InterstitialError;
import org.galvalor.stark.interstitial.InterstitialRequest;
import org.galvalor.stark.interstitial.comb.cache.AdCache;
import org.galvalor.stark.interstitial.comb.StrategyStatsEntry;
import org.galvalor.stark.interstitial.InterstitialAdListener2;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.AdOptions;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.LoadedAd;
import org.galvalor.stark.nativeads.AdUnitLoader;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

public class InterstitialStrategyLoader {
    private final String placementId;
    private final CombSettings settings;
    private Context context;

    private LoadListener listener;
    private InterstitialRequest interstitialRequest;
    private AdUnitLoader nativeLoader;
    /**
     * Index of the last strategy entry consumed by the current attempt. -1 makes the next
     * applyStrategy start at entry 0, and each failure resumes at strategyIndex + 1.
     */
    private int strategyIndex = -1;
    /**
     * Set at the start of each loadNative or loadInterstitial call. It is cleared when a load
     * succeeds or when applyStrategy runs out of entries, so it stays true while the chain moves
     * past runs with no usable network.
     */
    private boolean loading;
    /**
     * Static, so the base is captured once, from the first tracker with a non-zero stage, and is
     * then shared by all instances of this class; -1 means it has not been captured yet.
     */
    public static int stageBase = -1;

    /**
     * 统计信息，用来统计排序位置，广告族类
     */
    private StrategyStatsEntry tracker;


    public InterstitialStrategyLoader(Context context, CombSettings settings, String placementId) {
        this.settings = settings;
        this.placementId = placementId;
        this.context = context;
    }

    /**
     * A cached ad for the placement is returned at once, without any network request. Otherwise
     * the chain restarts from entry 0 by resetting strategyIndex and entering applyStrategy
     * through failInvalidStrategy. The listener is stored first because both paths report through
     * it.
     */
    public void load(LoadListener listener) {
        this.listener = listener;

        CombInterstitialAd ad = AdCache.getInstance().get(placementId);

        if (null != ad) {
            dispatchResult(ad);
        } else {
            strategyIndex = -1;
            failInvalidStrategy();
        }
    }

    /**
     * Notifies the listener, then records a show stage by network. For type 1 (native),
     * FACEBOOK_NATIVE adds 2 and ADMOB_NATIVE adds 3; for any other type, FACEBOOK_INTERSTITIAL
     * adds 6 and ADMOB_INTERSTITIAL adds 7. Ads served from the cache pass through here too.
     */
    private void dispatchResult(CombInterstitialAd ad) {
        if (null != listener) {
            listener.onLoadSucceeded(ad);
        }

        if (ad.getType() == 1) {
            reportNativeShow(ad.nativeAd.getNetwork(), 2, 3);
        } else {
            reportInterstitialShow(ad.interstitial.getPlatform(), 6, 7);
        }
    }


    /**
     * Records the loading stage: 5 for an interstitial request, 1 for a native request.
     */
    private void reportLoading(boolean isInterstitial) {
        if (isInterstitial) {
            addStage(5);
        } else {
            addStage(1);
        }
    }

    /**
     * Reused buffer of [sid, unitId] pairs for the run being selected. The load methods pass each
     * value to their builders before starting the request, so a later clear does not change a load
     * in progress.
     */
    private List<String[]> pendingStrategies = new ArrayList<>();

    /**
     * Picks the next run after strategyIndex and starts it, or reports errorMessage once none
     * remain. Example: with an0:A, ab0:B, an1:C and strategyIndex -1, entry 0 sets type 0, ab0
     * contains 0 and joins, and an1 does not, so selectStrategy(1, [an0, ab0]) starts a native
     * load. If that fails, the next call starts at index 2 and loads an1 alone as an interstitial.
     */
    private void applyStrategy(String errorMessage) {

        String currentType = "";

        int nextIndex = strategyIndex + 1;

        String[] adStrategies = settings.getUnitIds();

        // 没有广告策略数组
        if (adStrategies == null || adStrategies.length <= nextIndex) {
            // Reached both when no strategies are configured and when every entry has been tried;
            // the listener receives the latest failure message.
            loading = false;
            if (null != listener) {
                listener.onLoadFailed(errorMessage);
            }
            return;
        }

        // Only a well-formed pair starts the run. A malformed entry leaves the list empty and the
        // type empty, and the loop below then drops it.
        pendingStrategies.clear();

        String[] strategyArray = adStrategies[nextIndex].split(":");
        if (strategyArray.length == 2) {
            pendingStrategies.add(strategyArray);
        }


        if (strategyArray.length == 2 && strategyArray[0].length() > 0) {
            // The type is the last character of the sid, e.g. "ab0" gives "0"; an empty sid yields
            // "", which is treated as unknown.
            currentType = strategyArray[0].substring(strategyArray[0].length() - 1);
        } else {
            currentType = "";
        }


        // 校验后续的广告平台的类型是否一致
        if (adStrategies.length > nextIndex + 1) {
            for (int i = nextIndex + 1; i < adStrategies.length; i++) {
                String[] nextStrategyArray = adStrategies[i].split(":");

                // While the current type is neither "0" nor "1", the previous candidate is dropped
                // and the next entry becomes the run's first element, so malformed or unknown
                // leading entries are skipped one by one. A valid last entry is then loaded alone;
                // an unknown one ends the chain with a failure.
                if (!"1".equals(currentType) && !"0".equals(currentType)) {
                    if (pendingStrategies.size() > 0)
                        pendingStrategies.remove(pendingStrategies.size() - 1);

                    if (nextStrategyArray.length == 2) {
                        pendingStrategies.add(nextStrategyArray);
                    }

                    if (nextStrategyArray.length == 2 && nextStrategyArray[0].length() > 0) {
                        currentType = nextStrategyArray[0].substring(nextStrategyArray[0].length() - 1);
                    } else {
                        currentType = "";
                    }

                    // 最后一个的 不通过
                    if (i == adStrategies.length - 1) {
                        if ("1".equals(currentType) || "0".equals(currentType)) {
                            selectStrategy(i, pendingStrategies);
                        } else {
                            Log.i("InterstitialLoader", "\u6700\u540e\u4e00\u4e2a\u7c7b\u578b\u6821\u9a8c\u4e0d\u901a\u8fc7");
                            strategyIndex = i;
                            failInvalidStrategy();
                        }
                    }

                } else if (nextStrategyArray.length == 2) {
                    // Membership uses contains, so a later sid that holds the type character
                    // anywhere joins the run, not only one that ends in it.
                    if (nextStrategyArray[0].contains(currentType)) {

                        pendingStrategies.add(nextStrategyArray);

                        if (i == adStrategies.length - 1) {
                            // The run reaches the end of the list, so the whole tail is selected
                            // and the loop ends on its own.
                            selectStrategy(i, pendingStrategies);
                        }
                    } else {
                        // The first entry of another type closes the run. Selecting i - 1 leaves
                        // that entry for the next applyStrategy call.
                        selectStrategy(i - 1, pendingStrategies);
                        break;
                    }
                } else if (i == adStrategies.length - 1) {
                    // A malformed last entry is skipped, and the run before it is selected up to
                    // the end, so the chain ends after it.
                    selectStrategy(i, pendingStrategies);
                }
            }
        } else {
            // A single remaining entry is loaded only if its type is known; otherwise the chain
            // ends with a failure.
            if ("1".equals(currentType) || "0".equals(currentType)) {
                selectStrategy(nextIndex, pendingStrategies);
            } else {
                strategyIndex = nextIndex;
                failInvalidStrategy();
            }
        }
    }

    /**
     * Continues the chain with a generic message, so if the list ends right after this, the
     * listener sees this message rather than an earlier network error.
     */
    private void failInvalidStrategy() {
        applyStrategy("Ad strategy is invalid");
    }

    @SuppressWarnings("ConstantConditions")
    private void selectStrategy(int index, List<String[]> pendingStrategies) {
        strategyIndex = index;
        if (pendingStrategies.get(0)[0].contains("1")) {
            loadInterstitial(pendingStrategies);
        } else {
            loadNative(pendingStrategies);
        }
    }


    /**
     * Builds one native loader from every recognised entry in the run; the network name is the
     * part of the sid before its first 0, e.g. "unr0" gives "unr". An entry is skipped if its name
     * is unknown, or, for un, unr and ta, if its unit id is not an integer (for un and unr, also
     * if it is not positive). If nothing is added, the chain moves on.
     */
    private void loadNative(List<String[]> pendingStrategies) {
        loading = true;

        final CombConfig config = settings.getConfig();

        // Two timeouts are used: the per-network timeout from settings, passed to each builder
        // entry, and the overall load timeout from the config, passed to the options.
        final long clientTimeout = config.getTimeout();
        final boolean isAutoRefresh = config.isAutoRefresh();
        final long timeout = settings.getTimeout();

        boolean shouldFail = true;

        AdUnitLoader.LoaderBuilder builder = new AdUnitLoader.LoaderBuilder(context, placementId);

        for (int i = 0; i < pendingStrategies.size(); i++) {
            String[] strategy = pendingStrategies.get(i);

            String sid = strategy[0];
            String unitId = strategy[1];

            int indexOfNetwork = sid.indexOf("0");
            if (indexOfNetwork == -1) {
                continue;
            }

            String name = sid.substring(0, indexOfNetwork);
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if ("an".equals(name)) {// facebook Native
                shouldFail = false;
                builder.addFacebook(unitId, timeout);

            } else if ("ab".equals(name)) {// Admob native

                shouldFail = false;
                builder.addAdmob(unitId, timeout);

            } else if ("un".equals(name)) {// Union Offer Native
                try {

                    int adCode = Integer.parseInt(unitId);
                    if (adCode <= 0) {
                        continue;
                    }
                    shouldFail = false;
                    builder.addUnionOffer(adCode, 1, 0, timeout);

                } catch (NumberFormatException e) {
                    continue;
                }


            } else if ("unr".equals(name)) {// FamilyApp Recommend Native

                try {

                    int adCode = Integer.parseInt(unitId);
                    if (adCode <= 0) {
                        continue;
                    }

                    shouldFail = false;
                    builder.addFamilyAppRecommend(adCode, 1, 0, timeout);
                } catch (NumberFormatException e) {
                    continue;
                }

            } else if ("ta".equals(name)) { //MyTarget
                try {

                    int adCode = Integer.parseInt(unitId);
                    shouldFail = false;
                    builder.addMyTarget(adCode, timeout);

                } catch (NumberFormatException e) {
                    continue;
                }

            } else if ("al".equals(name)) { //Applovin
                shouldFail = false;
                builder.addAppLovin(unitId, timeout);
            }
        }

        if (shouldFail) {
            failInvalidStrategy();
            return;
        }

        nativeLoader = builder.setOptions(new AdOptions.OptionsBuilder()
                .setPreloadImages(true)
                .setPreloadBanner(true)
                .setAutoRefresh(isAutoRefresh)
                .setLoadTimeout(clientTimeout)
                .setCloseButtonEnabled(config.isShowCloseButton())
                .build()).build();

        nativeLoader.setListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(LoadedAd ad) {
                // On success, loading is cleared, the native ad is wrapped as type 1, the listener
                // is notified, and the ad is cached so the next load for this placement is served
                // from AdCache.
                loading = false;
                if (null != ad) {
                    CombInterstitialAd interstitial = new CombInterstitialAd(context, 1
                            , placementId, config.getExpireTime(), config.getLayoutId()
                            , config.getLayoutName(), config.isShowCloseButton());

                    interstitial.nativeAd = ad;
                    dispatchResult(interstitial);
                    AdCache.getInstance().put(placementId, interstitial);
                } else {
                    // A null result is treated as a failure and resumes the chain.
                    onAdFailed(ErrorCode.NETWORK_RETURN_NULL_RESULT);
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                // Records the native-failure stage, then tries the next run; if none remains, the
                // listener gets this error's text.
                addStage(4);
                applyStrategy(errorCode.toString());
            }
        });

        nativeLoader.load();
        reportLoading(false);
    }


    /**
     * Same shape as loadNative, but the name is the part of the sid before its first 1 and only an
     * and ab are accepted. The result is wrapped as type 2 with the shorter constructor, which
     * takes no layout id or name.
     */
    private void loadInterstitial(List<String[]> pendingStrategies) {
        loading = true;

        InterstitialRequest.Builder builder = new InterstitialRequest.Builder(context, placementId);

        final long timeout = settings.getTimeout();
        final CombConfig config = settings.getConfig();

        boolean shouldFail = true;

        for (int i = 0; i < pendingStrategies.size(); i++) {
            String[] strategy = pendingStrategies.get(i);

            String sid = strategy[0];
            String unitId = strategy[1];

            int indexOfNetwork = sid.indexOf("1");

            if (indexOfNetwork == -1) {
                continue;
            }

            String name = sid.substring(0, indexOfNetwork);
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if ("an".equals(name)) {// facebook 插屏
                shouldFail = false;
                builder.addFacebook(unitId, timeout);
            } else if ("ab".equals(name)) {// admob 插屏
                shouldFail = false;
                builder.addAdmob(unitId, timeout);
            }
        }

        if (shouldFail) {
            failInvalidStrategy();
            return;
        }

        interstitialRequest = builder.build();
        interstitialRequest.setListener(new InterstitialAdListener2() {

            @Override
            public void onAdFailed(InterstitialError interstitialError) {
                // Stage 8 marks an interstitial failure; the chain then continues past this run.
                addStage(8);
                applyStrategy(interstitialError.toString());
            }

            @Override
            public void onAdLoaded(BaseInterstitial baseInterstitial) {
                loading = false;
                if (null != baseInterstitial) {
                    CombInterstitialAd interstitial = new CombInterstitialAd(context, 2
                            , placementId, config.getExpireTime(), config.isShowCloseButton());
                    interstitial.interstitial = baseInterstitial;

                    dispatchResult(interstitial);
                    AdCache.getInstance().put(placementId, interstitial);
                } else {
                    onAdFailed(InterstitialError.NETWORK_RETURN_NULL_RESULT);
                }
            }
        });

        interstitialRequest.load();
        reportLoading(true);
    }

    public boolean isLoading() {
        return loading;
    }


    /**
     * Sets the tracker's stage to stageBase plus the step instead of adding to the current stage,
     * so each call overwrites the last. With a first non-zero tracker stage of 10, addStage(5)
     * sets 15 and a later addStage(8) sets 18. Nothing is recorded without a tracker or while the
     * base is still -1.
     */
    public void addStage(int stage) {

        if (tracker != null) {
            if (stageBase == -1 && tracker.getStage() != 0) {
                stageBase = tracker.getStage();
            }

            if (stageBase != -1) {
                tracker.setStage(stageBase + stage);
            }
        }
    }


    /**
     * 展示广告日志上报
     */
    public void reportInterstitialShow(AdPlatform type, int fbStage, int admobStage) {

        // Only the two named platforms record anything, and a step of zero or less is ignored;
        // reportNativeShow follows the same rule for native networks.
        if (type == AdPlatform.FACEBOOK_INTERSTITIAL) {

            if (fbStage > 0) {
                addStage(fbStage);
            }
        } else if(type == AdPlatform.ADMOB_INTERSTITIAL){

            if (admobStage > 0) {
                addStage(admobStage);
            }
        }
    }

    public void reportNativeShow(AdNetwork type, int fbStage, int admobStage) {

        if (type == AdNetwork.FACEBOOK_NATIVE) {

            if (fbStage > 0) {
                addStage(fbStage);
            }
        } else if(type == AdNetwork.ADMOB_NATIVE){

            if (admobStage > 0) {
                addStage(admobStage);
            }
        }
    }


    /**
     * Receives either the wrapped ad or, after every strategy has failed, the last error message.
     */
    public interface LoadListener {
        void onLoadSucceeded(CombInterstitialAd ad);

        void onLoadFailed(String errorCode);
    }
}
