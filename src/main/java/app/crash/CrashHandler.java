/*
 * Installs a default uncaught-exception handler once per process, except in the process named
 * "org.hera.crash", and starts an optional native crash module by reflection. On a crash it
 * records the crash time and crash frequency and asks every configured collector whether to skip
 * or exit. A non-skipped crash with a throwable, more than 10 s after the last crash, then gets a
 * report in a new session dir. The upload activity or service is started with an UploadBean extra,
 * and each collector's onStart is called. Unless a collector already ended it, the process is then
 * killed after a 3 s wait.
 */
package app.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Iterator;

import app.util.FileUtils;
import org.commons.base.utils.ProcessUtil;
import org.hera.crash.CrashCallback;
import org.hera.crash.CrashConfig;
import org.hera.crash.CrashReporter;
import org.hera.crash.upload.HeraCrashService;
import org.hera.crash.upload.HeraCrashUploadActivity;
import org.hera.crash.upload.UploadBean;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set under the CrashReporter.class lock, so concurrent install calls register only one
     * handler.
     */
    private static boolean installed;
    private final Context appContext;
    static CrashHandler instance;
    private CrashConfig config;
    /**
     * Counts non-skipped crashes in this process; the frequent or null path hands a crash to
     * previousHandler only from the second counted crash on.
     */
    private int crashCount = 0;
    private Thread.UncaughtExceptionHandler previousHandler;

    private UploadScheduler uploadScheduler;

    private CrashHandler(Context context, CrashConfig config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
    }

    /**
     * checkAppVersion runs before the handler is registered. It stores the current version and
     * returns true on the first run or after a version change, which makes registerHandler skip
     * the scheduled upload check.
     */
    public static void install(Context context, CrashConfig config) {
        if (!isCrashProcess()) {
            synchronized (CrashReporter.class) {
                if (!installed) {
                    installed = true;
                    int curVC = config.getVersionCode();
                    boolean isNewVersion = CrashPrefs.checkAppVersion(context, config.appKey, curVC);
                    instance = new CrashHandler(context, config);

                    instance.registerHandler(isNewVersion);
                    instance.initNdk();
                }
            }
        }
    }

    // Errors while loading the native handler are ignored.
    private static void reportError(Exception ex) {
    }

    public static boolean isCrashProcess() {
        String pName = ProcessUtil.getProcessName();
        return !TextUtils.isEmpty(pName) && "org.hera.crash".equals(pName);
    }

    /**
     * Copies connection and credential values from config into a new UploadBean and attaches it
     * under "upload_bean". Both config.appId and config.getAppId() are read, into separate fields.
     */
    static void putUploadBean(Intent intent, boolean offlineUpload, CrashReportStore report, CrashConfig config) {
        UploadBean bean = new UploadBean();
        bean.host = config.getHost();
        bean.appId = config.appId;
        bean.sessionInfo = FileUtils.sessionInfo(config.appSecret, offlineUpload);
        bean.appKey = config.appKey;
        bean.versionCode = String.valueOf(config.getVersionCode());
        bean.appIdValue = config.getAppId();
        bean.appSecret = config.getAppSecret();
        bean.report = report;
        intent.putExtra("upload_bean", bean);
    }

    /**
     * The native module is loaded by name so it stays optional: a missing class is ignored, and
     * any other failure goes to reportError, which does nothing. init receives the app context,
     * the NDK dir's absolute path and the current process name.
     */
    private void initNdk() {
        try {
            Class ndkClass = Class.forName("org.hera.crash.ndk.HeraCrashNDK");
            Method init = ndkClass.getDeclaredMethod("init", new Class[]{Context.class, String.class, String.class});
            init.invoke(ndkClass, new Object[]{this.appContext, CrashFiles.getNdkCrashDir(this.appContext).getAbsolutePath(), ProcessUtil.getProcessName()});
        } catch (ClassNotFoundException ignored) {
            ;
        } catch (Exception ex) {
            reportError(ex);
        }

    }

    private void registerHandler(boolean isNewVersion) {
        // Must be read before setDefaultUncaughtExceptionHandler, or the earlier handler would be
        // lost.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.uploadScheduler = new UploadScheduler(this.appContext, this.config);
        // The scheduled check is skipped on the first run after a version change.
        if (!isNewVersion) {
            this.uploadScheduler.scheduleCheck(5000L);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("hera.process", "CRASH LOG START...");
        if (t != null) {
            Log.e("hera.process", "{STACK_TRACE=" + t.getId(), e);
        } else {
            Log.e("hera.process", "{STACK_TRACE=", e);
        }

        try {
            this.handleCrash(t, e);
        } catch (Throwable handlerError) {
            if (this.config.errorStatsEnabled) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "error");
                    bundle.putString("process", ProcessUtil.getProcessName());
                    bundle.putString("type", handlerError.getClass().getName());
                    ResultNotifier.notifyListener(this.config, 67247477, bundle);
                } catch (Throwable ignored) {
                    ;
                }
            }
        }

        Log.e("hera.process", "CRASH LOG END...");

        try {
            Thread.sleep(3000L);
        } catch (Throwable ignored) {
            ;
        }

        Process.killProcess(Process.myPid());
    }

    /**
     * The per-process count rises on each frequent crash and drops to 0 otherwise, and a notice
     * goes out while it is at most 10. The tenth frequent crash in a row still notifies; the
     * eleventh gets cc = 11 and does not, until a non-frequent crash resets it.
     */
    void recordCrashFrequency(long delta, boolean frequent) {
        String processName = ProcessUtil.getProcessName();
        String key = "crash_frequent_count_" + processName;
        int lastCount = CrashPrefs.getInt(this.appContext, key, 0);
        int cc = frequent ? lastCount + 1 : 0;
        CrashPrefs.putInt(this.appContext, key, cc);
        if (cc <= 10) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("process", processName);
                bundle.putLong("interval", delta);
                ResultNotifier.notifyListener(this.config, 67301749, bundle);
            } catch (Exception ignored) {
                ;
            }

        }
    }

    /**
     * The previous time is read before the new one is saved, so delta spans the last two crashes.
     * With no stored time it reads 0, so delta is large and the crash is not frequent. A crash
     * 4000 ms after the last is frequent, so no report is built. It reaches previousHandler only
     * if it is not the first counted crash here and that handler is not a CrashHandler.
     */
    void handleCrash(Thread thread, Throwable throwable) {
        long ts = System.currentTimeMillis();
        long lastCrashTime = CrashPrefs.getLong(this.appContext, "l_crash_time", 0L);
        CrashPrefs.saveCrashTime(this.appContext, ts);
        long delta = ts - lastCrashTime;
        boolean frequent = delta <= 10000L;
        this.recordCrashFrequency(delta, frequent);
        if (this.runCallbacks(thread, throwable) != CrashCallback.CrashAction.SKIP) {
            ++this.crashCount;
            CrashReportStore report;
            if (throwable == null || frequent) {
                if (this.crashCount != 1 && this.previousHandler != null && !(this.previousHandler instanceof CrashHandler)) {
                    this.previousHandler.uncaughtException(thread, throwable);
                }
                return;
            }

            report = this.buildReport(thread, throwable);
            this.startUploader(report, false);
            this.afterCrash();
        }

    }

    /**
     * Every collector is asked, even after one returns SKIP, and a collector that throws counts as
     * CONTINUE. EXIT from any collector kills the process after the loop; otherwise any SKIP wins
     * over CONTINUE.
     */
    private CrashCallback.CrashAction runCallbacks(Thread thread, Throwable throwable) {
        boolean skip = false;
        boolean exit = false;
        Iterator<CrashCallback> iterator = this.config.getCollectors().iterator();

        while(iterator.hasNext()) {
            CrashCallback c = iterator.next();
            CrashCallback.CrashAction res = CrashCallback.CrashAction.CONTINUE;

            try {
                res = c.onCrash(thread, throwable);
            } catch (Throwable ignored) {
                ;
            }

            switch(res) {
                case EXIT:
                    exit = true;
                    break;
                case SKIP:
                    skip = true;
                    break;
                default:
                    break;
            }
        }

        if (exit) {
            Process.killProcess(Process.myPid());
        }

        return skip?CrashCallback.CrashAction.SKIP:CrashCallback.CrashAction.CONTINUE;
    }

    /**
     * Each report gets a fresh session dir. Every collector adds to it in turn, and one that
     * throws is skipped.
     */
    CrashReportStore buildReport(Thread t, Throwable throwable) {
        CrashReportStore report = new CrashReportStore(CrashFiles.createSessionDir(this.appContext), throwable);
        Iterator<CrashCallback> iterator = this.config.getCollectors().iterator();

        while(iterator.hasNext()) {
            CrashCallback c = iterator.next();

            try {
                c.handleCrash(report, t, throwable);
            } catch (Throwable ignored) {
                ;
            }
        }

        return report;
    }

    private void afterCrash() {
        Iterator<CrashCallback> iterator = this.config.getCollectors().iterator();

        while(iterator.hasNext()) {
            CrashCallback c = iterator.next();

            try {
                c.onStart();
            } catch (Throwable ignored) {
                ;
            }
        }

    }

    /**
     * handleCrash always passes false, so the activity path is used when config.enabled is set and
     * the service path otherwise. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
     * from the application context, not an activity. markChecked runs only after the start call
     * returns without throwing.
     */
    private void startUploader(CrashReportStore report, boolean offlineUpload) {
        if (!offlineUpload && this.config.enabled) {
            Intent intent = new Intent(this.appContext, HeraCrashUploadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            putUploadBean(intent, false, report, this.config);

            try {
                this.appContext.startActivity(intent);
                this.uploadScheduler.markChecked();
            } catch (Exception ignored) {
                ;
            }
        } else {
            Intent intent = new Intent(this.appContext, HeraCrashService.class);
            putUploadBean(intent, offlineUpload, report, this.config);

            try {
                this.appContext.startService(intent);
                this.uploadScheduler.markChecked();
            } catch (Exception ex) {
                Log.e("hera.process", "unable start HeraCrashService", ex);
            }
        }

    }
}
