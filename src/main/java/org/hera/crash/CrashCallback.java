package org.hera.crash;

import android.os.Bundle;

/**
 * A crash collector or listener; every step does nothing unless overridden.
 */
public abstract class CrashCallback {
    /**
     * Returned by onCrash; the base implementation always returns CONTINUE.
     */
    public enum CrashAction {CONTINUE, SKIP, EXIT}

    public CrashAction onCrash(Thread thread, Throwable throwable) {
        return CrashAction.CONTINUE;
    }

    /**
     * Writes this collector's part of the report.
     */
    public void handleCrash(CrashReportSink sink, Thread thread, Throwable throwable) {
    }

    /**
     * Called once the upload side has been started.
     */
    public void onStart() {
    }

    /**
     * Event hook with a numeric code, tag and extras; empty here.
     */
    public void onEvent(int code, String tag, Bundle bundle) {
    }
}
