/*
 * Startup of the application. Every process initializes Rx, the HTTP layer and the crash reporter.
 * Only the process whose name equals the package name sets up the ad SDK, its tracker and the
 * update listener. Every process configures the notification module, but the retry and
 * memory-cache flags are true only in that main process. Callbacks from the notification ads and
 * from the app-exit handler report fixed integer codes through CrossProcessClient.
 */
package com.renvavan.theme;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvavan.cloud.CloudPropConfig;
import com.renvavan.guru.UpdateConfigBuilder;
import com.renvavan.guru.UpdateListener;
import com.renvavan.guru.UpdateManager;
import com.renvavan.theme.ads.AdConfig;
import com.renvavan.theme.ads.AdManager;
import com.renvavan.theme.ads.PropFileRouter;
import com.renvavan.theme.dreamcar.R;
import com.renvavan.theme.log.StatLogger;
import com.renvavan.theme.utils.AppContextHolder;
import com.renvavan.theme.utils.CrossProcessClient;
import com.renvavan.theme.utils.KeepAliveActionService;
import com.rommel.rx.Rx;

import org.commons.base.utils.AppInfoUtil;
import org.commons.base.utils.ProcessUtil;
import org.enceladus.appexit.service.ExitHandler;
import org.hera.crash.CrashConfig;
import org.hera.crash.CrashEventCallback;
import org.hera.crash.CrashReporter;
import org.lormetor.notify.NotifyAd;
import org.galvalor.config.ModuleManager;
import org.galvalor.net.HttpRequestManager;
import org.galvalor.stark.install.NetworkInstallTracker;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.LoadedAd;
import org.sdk.SdkInstance;

public class ThemeApplication extends Application {

    /**
     * Set to the application in onCreate. ThemeChecker and the crash config callbacks read it, so
     * it is null before onCreate runs.
     */
    public static Context appContext;
    /**
     * Assigned only in the main process, by initAdSdk; in every other process it stays null.
     */
    public UpdateListener updateListener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Rx.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the crash reporter is built, because that config's host, id and secret
        // callbacks read appContext.
        appContext = this;
        HttpRequestManager.init(this);
        initCrashReporter(ProcessUtil.getProcessName());

        try {
            // Rx is initialized a second time, now with the application context. Any failure is
            // swallowed so that startup continues.
            Rx.init(getApplicationContext());
        } catch (Throwable ignore) {
            // ignored
        }

        try {
            // Class.forName initializes AsyncTask now, on the thread running onCreate. Any failure
            // is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        initPlaceholder();

        String proName = ProcessUtil.getProcessName();
        // Only the process named exactly like the package runs the ad SDK.
        if (TextUtils.equals(getPackageName(), proName)) {
            initAdSdk();
        }

        boolean masterProcess = TextUtils.equals(getPackageName(), proName);
        // The main-process flag is passed as both the retry flag and the memory-cache flag.
        initNotifications(ProcessUtil.getProcessName(), masterProcess, masterProcess);
    }

    private void initAdSdk() {
        Context appContext = getApplicationContext();
        // The SDK is initialized with the built config first, because the next line's getInstance
        // depends on it.
        SdkInstance.init(new AdConfig(appContext).build());
        // The tracker receives a PropFileRouter, which reloads configs when property files are
        // updated, and an update config for the "guru" module that uses KeepAliveActionService.
        SdkInstance.getInstance().setTracker(new AdManager(appContext, new PropFileRouter(appContext), new UpdateConfigBuilder(appContext, KeepAliveActionService.class, "guru", 1, R.drawable.common_google_signin_btn_icon_dark)));

        updateListener = new UpdateListener(appContext, false);
        UpdateManager.setListener(updateListener);

        // Logs fixed event code 12001 once for each main-process start.
        StatLogger.logEvent(12001);
    }

    /**
     * init crash reporter
     */
    private void initCrashReporter(String processName) {
        buildCrashReporter(this);
    }

    private static void buildCrashReporter(final Application application) {
        // The host, app id and secret come from the overrides below, which read the static
        // appContext rather than the application argument. The event callback ignores every event.
        CrashReporter.init(application, new CrashConfig(application, application.getString(R.string.app_name), "1.1.0.1706161003", "pdk_theme") {
            @Override
            protected String createHost() {
                return CloudPropConfig.getInstance(appContext).getCloudHost();
            }

            @Override
            public String getAppId() {
                return AppInfoUtil.getAppId(appContext, null);
            }

            @Override
            public String getAppSecret() {
                return AppInfoUtil.getAppSecret(appContext);
            }

            @Override
            protected CrashEventCallback createCallback() {
                return new CrashEventCallback() {
                    @Override
                    public void onEvent(int verb, String tag, Bundle report) {

                    }
                };
            }
        });
    }

    private void initPlaceholder() {

    }

    private void initNotifications(String processName, boolean retryEnabled, boolean memoryCacheEnabled) {
        // Each ad lifecycle callback sends its own fixed code through CrossProcessClient, using
        // the holder's context rather than this application.
        ModuleManager.getInstance(this).configure(processName, retryEnabled, memoryCacheEnabled)
                .setNotifyAdsEnabled(true).setNotifyListener(new NotifyAd.AdEventListener() {
            @Override
            public void onLoadStart() {
                CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18001);
            }

            @Override
            public void onAdLoaded(LoadedAd creative) {
                CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18002);
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18003);
            }

            @Override
            public void onAdShown(LoadedAd creative) {
                CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18004);
            }

            @Override
            public void onAdClicked(LoadedAd creative) {
                // Every click sends 18005. Three specific ad networks add a second,
                // network-specific code (18007 to 18009). Any other network, and a null creative,
                // send nothing further.
                CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18005);
                if (creative != null) {
                    switch (creative.getNetwork()) {
                        case FACEBOOK_NATIVE:
                            CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18007);
                            break;

                        case ADMOB_NATIVE:
                            CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18008);
                            break;
                        case APP_LOVIN_NATIVE:
                            CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18009);
                            break;
                    }
                }
            }

            @Override
            public void onAdPresented() {
                CrossProcessClient.sendValue(AppContextHolder.getAppContext(), 18006);
            }
        })
                .setInterstitialEnabled(true)
                .setAppExitListener(new ExitHandler() {
                    @Override
                    public int getStatus() {
                        // The exit handler reports 18010 as its status, and applyStatus forwards
                        // whatever status it receives.
                        return 18010;
                    }

                    @Override
                    public void applyStatus(Context context, int status) {
                        CrossProcessClient.sendValue(AppContextHolder.getAppContext(), status);
                    }
                })
                .start();

        // Install tracking starts after the module manager has been configured, in every process.
        NetworkInstallTracker.getInstance(this).start();
    }
}
