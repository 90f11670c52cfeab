/*
 * Singleton that ties optional exit-interstitial, notification-ad, notification-clean and
 * call-show modules to the application context. Callers chain configure and the enable setters,
 * then call start, which starts each enabled module inside its own try block so one failure does
 * not stop the others. The start-time checks read the flags once, while the screen receiver and
 * onPropUpdated reread them on every call.
 */
package org.galvalor.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.enceladus.appexit.monitor.ExitAdProp;
import org.enceladus.appexit.service.ExitController;
import org.enceladus.appexit.service.ExitHandler;
import org.enceladus.callshow.CallShow;
import org.enceladus.callshow.config.CallShowProp;
import org.enceladus.guide.GuideAdLoader;
import org.lormetor.notify.AdLauncher;
import org.lormetor.notify.NotifyConfig;
import org.lormetor.notify.clean.NotifyCleanHelper;
import org.lormetor.notify.clean.ad.NotifyCleanAdProp;
import org.lormetor.notify.AdEventListener;

/**
 * 模块管理
 */
public class ModuleManager {

    private static ModuleManager instance;

    /**
     * Static and set only by the first constructor call; later getInstance calls ignore their
     * argument because the instance already exists.
     */
    private static Context appContext;

    private String config = null;

    private boolean debug = true;

    private boolean interstitialEnabled = false;
    private boolean adsEnabled = false;
    private boolean notifyAdsEnabled = false;
    private boolean receiverEnabled = false;
    private boolean callShowEnabled = false;
    private boolean notifyCleanEnabled = false;

    private ModuleManager(Context context) {
        if (!isInitialized()) {
            // With a null context, appContext keeps its previous value (null on the first run) and
            // packageName becomes the empty string.
            appContext = context == null ? appContext : context.getApplicationContext();
            GlobalConfig.packageName = context == null ? "" : context.getPackageName();
        }
    }

    public static ModuleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager(context);
                }
            }
        }
        return instance;
    }

    private static boolean isInitialized() {
        return appContext != null;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * prop 文件更新回调
     *
     * @param context application context.
     * @param key     prop文件名，比如interstitial_pr.prop.
     */
    public void onPropUpdated(Context context, String key) {
        // Only the first branch whose flag is on and whose file name matches exactly runs; a key
        // for a disabled module is ignored.
        if (interstitialEnabled && "interstitial_pr.prop".equals(key)) {
            ExitAdProp.reload(context);
        } else if (notifyAdsEnabled && "notify_ads.prop".equals(key)) {
            NotifyConfig.resetInstance(context);
        } else if (notifyCleanEnabled && "notify_clean_ads.prop".equals(key)) {
            NotifyCleanAdProp.reload(context);
        } else if (callShowEnabled && "call_show.prop".equals(key)) {
            CallShowProp.reload(context);
        }
    }

    /**
     * 初始化配置
     *
     * @param config           产品线
     * @param debug            是否调试模式
     * @param receiverEnabled  是否注册通知改屏幕事件监听
     */
    public ModuleManager configure(String config, boolean debug, boolean receiverEnabled) {
        this.config = config;
        this.debug = debug;
        this.receiverEnabled = receiverEnabled;
        return this;
    }

    public void start() {

        // isInitialized is false when no non-null context ever reached the constructor, and then
        // no module starts.
        if (!isInitialized()) {
            return;
        }

        Context context = getContext();

        initAppExit(context);

        // config is dereferenced here, so configure must be called with a non-null value before
        // start.
        if (config.contains("ctar")) {
        }

        // The screen receiver is registered only when receiverEnabled is set and initNotifyAds
        // then finds notify ads or notify cleaning enabled.
        if (receiverEnabled) {
            initNotifyAds(context);
        }

        initCallShow(context);
    }

    private void initAppExit(Context context) {
        try {
            if (interstitialEnabled) {
                ExitController.watchAppExit(context);
                ExitController.setListener(ModuleConfig.getInstance().appExitListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置应用退出推广回调
     */
    public ModuleManager setAppExitListener(ExitHandler listener) {
        ModuleConfig.getInstance().appExitListener = listener;
        return this;
    }

    private void initNotifyAds(Context context) {
        try {
            if (notifyAdsEnabled || notifyCleanEnabled) {
                registerScreenReceiver(context);
            }
        } catch (Exception e) {
        }
    }

    private void initCallShow(Context context) {
        try {
            if (callShowEnabled) {
                CallShow.checkActiveCallShowModule(context);
                CallShow.setStatisticLogger(ModuleConfig.getInstance().callShowLogger);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registered for both screen-on and screen-off, but only screen-on does work. Each flag is
     * checked on every broadcast, so toggling notifyAdsEnabled or interstitialEnabled after start
     * changes what the next screen-on triggers.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (notifyAdsEnabled) {
                    AdLauncher.showAd(getContext(), ModuleConfig.getInstance().getNotifyListener());
                }
                if (notifyCleanEnabled) {
                    NotifyCleanHelper.checkNotify(getContext());
                    // The logger is reread from ModuleConfig on every screen-on, so a logger set
                    // after start is picked up at the next one.
                    NotifyCleanHelper.setILogger(ModuleConfig.getInstance().notifyLogger);
                }
                if (interstitialEnabled) {
                    GuideAdLoader.getInstance(appContext).prepareAd();
                }
            }
        }
    };

    /**
     * 注册屏幕相关事件监听<br>
     * 需要您自己记得反注册
     */
    public void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this.screenReceiver, filter);
    }

    /**
     * 设置通知栏广告回调
     */
    public ModuleManager setNotifyListener(AdEventListener listener) {
        ModuleConfig.getInstance().notifyListener = listener;
        return this;
    }

    public ModuleManager setNotifyAdsEnabled(boolean enabled) {
        // Must be set before start for the receiver to be registered; the receiver and
        // onPropUpdated also reread it later.
        this.notifyAdsEnabled = enabled;
        return this;
    }

    public ModuleManager setInterstitialEnabled(boolean enabled) {
        // Must be set before start for the exit monitor to start; the screen receiver and
        // onPropUpdated also reread it later.
        this.interstitialEnabled = enabled;
        return this;
    }
}
