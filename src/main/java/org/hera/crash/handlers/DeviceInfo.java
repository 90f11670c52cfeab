package org.hera.crash.handlers;

import android.os.Build;

import org.hera.crash.CrashCallback;
import org.hera.crash.CrashReportSink;

public class DeviceInfo extends CrashCallback {
    @Override
    public void handleCrash(CrashReportSink sink, Thread thread, Throwable throwable) {
        CrashReportSink.ReportWriter writer = sink.getWriter();
        writer.writeText("brand", Build.BRAND);
        writer.writeText("model", Build.MODEL);
        writer.writeText("release", Build.VERSION.RELEASE);
        writer.writeText("sdk", String.valueOf(Build.VERSION.SDK_INT));
    }
}
