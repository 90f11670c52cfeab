package org.hera.crash;

import android.app.Application;

import app.crash.CrashHandler;

public class CrashReporter {
    /**
     * Entry point: installs CrashHandler for the application with this config.
     */
    public static void init(Application application, CrashConfig config) {
        CrashHandler.install(application, config);
    }
}
