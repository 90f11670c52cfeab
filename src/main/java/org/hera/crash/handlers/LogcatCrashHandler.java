package org.hera.crash.handlers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.hera.crash.CrashCallback;
import org.hera.crash.CrashReportSink;

/**
 * Writes the stack trace, marks crash.log as sent once per trace, and adds the recent logcat.
 */
public class LogcatCrashHandler extends CrashCallback {
    @Override
    public void handleCrash(CrashReportSink sink, Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        sink.getWriter().writeText("STACK_TRACE", trace.toString());
        // Marked after the trace is written, so entries repeating this trace are skipped once
        // sent.
        sink.report("crash.log", CrashReportSink.ReportType.STACK);
        try {
            // logcat -d dumps and exits, -t 300 keeps the last 300 lines. If exec fails, the
            // report keeps only the trace.
            sink.getWriter().writeStream("logcat", Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "300"}).getInputStream());
        } catch (IOException ignored) {
        }
    }
}
