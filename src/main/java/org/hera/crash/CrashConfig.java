package org.hera.crash;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.util.IoUtils;
import org.hera.crash.handlers.AppInfo;
import org.hera.crash.handlers.DeviceInfo;
import org.hera.crash.handlers.LogcatCrashHandler;
import org.hera.crash.handlers.ProcessInfo;

/**
 * The app's crash settings; getHost() is the crash host's address.
 */
public abstract class CrashConfig implements AppInfo.Credentials {
    public final String appId;
    public final String appKey;
    public final String appSecret;
    /**
     * True starts the upload activity after a crash, false the upload service.
     */
    public boolean enabled = true;
    public boolean errorStatsEnabled = true;
    private final Context context;
    private String host;
    private CrashEventCallback callback;
    /**
     * Built lazily by getCollectors and fixed from then on.
     */
    private List<CrashCallback> collectors;

    public CrashConfig(Context context, String appId, String appKey, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    protected abstract String createHost();

    protected abstract CrashEventCallback createCallback();

    /**
     * Created on first call and cached. A null result is not cached, so createHost runs again next
     * call.
     */
    public String getHost() {
        if (host == null) {
            host = createHost();
        }
        return host;
    }

    public CrashEventCallback getCallback() {
        if (callback == null) {
            callback = createCallback();
        }
        return callback;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Read from the package on every call, not cached.
     */
    public int getVersionCode() {
        return IoUtils.getVersionCode(context);
    }

    public List<CrashCallback> getCollectors() {
        if (collectors == null) {
            // Arrays.asList gives a fixed-size list: add or remove on it throws. Report sections
            // are written in this order.
            collectors = Arrays.asList(new AppInfo(context, this), new DeviceInfo(), new ProcessInfo(context), new LogcatCrashHandler());
        }
        return collectors;
    }
}
