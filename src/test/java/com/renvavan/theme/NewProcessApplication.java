package com.renvavan.theme;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The app as the test host starts it for each test. A device starts each run in a new process;
 * Robolectric keeps one process's statics from test to test, so the state that the app's start
 * binds to its context is cleared first, and the process gets its name, as in a new process.
 */
public class NewProcessApplication extends ThemeApplication {
    /**
     * Each entry is "class#field". A Map field is emptied in place, a boolean field becomes false,
     * and any other field becomes null. An entry that no longer resolves stops the start with
     * IllegalStateException carrying that entry.
     */
    private static final String[] PROCESS_STATE = {
            "app.crash.CrashHandler#installed", "app.crash.CrashHandler#instance",
            "org.sdk.SdkInstance#instance", "android.support.v4.content.LocalBroadcastManager#mInstance",
            "org.galvalor.config.ModuleManager#instance", "org.galvalor.config.ModuleManager#appContext",
            "org.galvalor.stark.install.NetworkInstallTracker#instance", "org.enceladus.guide.GuideAdLoader#instance",
            "com.renvavan.theme.utils.GlobalConfig#instance", "com.renvavan.cloud.CloudPropConfig#instance",
            "com.renvavan.theme.utils.DictSettingReader#appContext", "org.b.tracking.StatsCollector#counters",
            "org.calnelix.zurich.ZurichManager#instance", "org.lormetor.notify.NotifyConfig#instance"};
    /**
     * This is the handler in place before the first start in this JVM. It is restored before every
     * start, so the app installs its handler over this one and not over the one an earlier test
     * left.
     */
    private static Thread.UncaughtExceptionHandler hostHandler;
    private static boolean hostHandlerKept;

    @Override
    public void onCreate() {
        // State is cleared before super.onCreate, so the app's start sees only empty statics.
        newProcess(getPackageName());
        super.onCreate();
    }

    /**
     * The app's start again, as the named process of the app runs it; the receivers that the
     * earlier start registered in this test stay registered.
     */
    public void startAs(String processName) {
        newProcess(processName);
        super.onCreate();
    }

    private static void newProcess(String processName) {
        if (!hostHandlerKept) {
            hostHandler = Thread.getDefaultUncaughtExceptionHandler();
            hostHandlerKept = true;
        }
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        // The process name is set before the start, so code in the start that reads it sees this
        // name.
        ShadowApplication.setProcessName(processName);
        for (String state : PROCESS_STATE) {
            String[] classAndField = state.split("#");
            try {
                Class<?> type = Class.forName(classAndField[0]);
                Class<?> kind = type.getDeclaredField(classAndField[1]).getType();
                if (kind == Map.class) {
                    ReflectionHelpers.<Map<?, ?>>getStaticField(type, classAndField[1]).clear();
                } else {
                    ReflectionHelpers.setStaticField(type, classAndField[1], kind == boolean.class ? false : null);
                }
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                throw new IllegalStateException(state, e);
            }
        }
    }
}
