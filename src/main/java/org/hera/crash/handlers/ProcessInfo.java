package org.hera.crash.handlers;

import android.content.Context;
import android.os.Process;

import org.commons.base.utils.ProcessUtil;
import org.hera.crash.CrashCallback;
import org.hera.crash.CrashReportSink;

public class ProcessInfo extends CrashCallback {
    private final Context context;

    public ProcessInfo(Context context) {
        this.context = context;
    }

    @Override
    public void handleCrash(CrashReportSink sink, Thread thread, Throwable throwable) {
        CrashReportSink.ReportWriter writer = sink.getWriter();
        writer.writeText("process", ProcessUtil.getProcessName());
        writer.writeText("pid", String.valueOf(Process.myPid()));
        // A null thread writes a null value rather than skipping the key.
        writer.writeText("thread", thread == null ? null : thread.getName());
        // Epoch milliseconds at the time this collector runs, not when the throw happened.
        writer.writeText("time", String.valueOf(System.currentTimeMillis()));
    }
}
