package org.hera.crash.handlers;

import android.content.Context;

import app.util.IoUtils;
import org.hera.crash.CrashCallback;
import org.hera.crash.CrashReportSink;

public class AppInfo extends CrashCallback {
    /**
     * Implemented by CrashConfig, whose credentials fill the report.
     */
    public interface Credentials {
        String getAppKey();

        String getAppId();

        String getAppSecret();
    }

    private final Context context;
    private final Credentials credentials;

    public AppInfo(Context context, Credentials credentials) {
        this.context = context;
        this.credentials = credentials;
    }

    @Override
    public void handleCrash(CrashReportSink sink, Thread thread, Throwable throwable) {
        CrashReportSink.ReportWriter writer = sink.getWriter();
        writer.writeText("pkg", context.getPackageName());
        writer.writeText("version_code", String.valueOf(IoUtils.getVersionCode(context)));
        writer.writeText("app_key", credentials.getAppKey());
        writer.writeText("app_id", credentials.getAppId());
        writer.writeText("app_secret", credentials.getAppSecret());
    }
}
