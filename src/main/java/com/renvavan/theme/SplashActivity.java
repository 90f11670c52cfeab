/*
 * Splash screen that serves as the view side of the splash contract. On creation it builds a
 * ThemeChecker, which registers itself as the timeout listener through setPresenter. Each resume
 * schedules a 3-second timeout and each pause cancels it, so the check runs only after the screen
 * has stayed in front that long. The checker then either asks for one of the two dialogs, each of
 * which finishes this activity when dismissed, or starts the theme screen and finishes the
 * activity itself.
 */
package com.renvavan.theme;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.eltalor.common.utils.UiHandler;
import com.renvavan.theme.dialog.UninstallHintDialog;
import com.renvavan.theme.dialog.VersionErrorDialog;

public class SplashActivity extends Activity implements SplashContract.SplashView {

    private SplashContract.Timeout timeoutListener;
    private UninstallHintDialog uninstallDialog;
    private VersionErrorDialog versionDialog;
    private UiHandler handler = new UiHandler();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1620076212);
        // The ThemeChecker constructor calls setPresenter, so timeoutListener is set before
        // onResume schedules the timeout.
        new ThemeChecker(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the task first leaves only one pending timeout, even if onResume runs again
        // before it fires.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 3000);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs that are still showing are dismissed so their windows do not outlive the
        // activity.
        if(versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
        if(uninstallDialog != null && uninstallDialog.isShowing()) {
            uninstallDialog.dismiss();
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Once the activity is finishing, the checker is not called.
            if (timeoutListener != null && !isFinishing()) {
                timeoutListener.onTimeout();
            }
        }
    };

    @Override
    public void setPresenter(SplashContract.Timeout t) {
        this.timeoutListener = t;
    }

    @Override
    public void showNoThemeDialog(int mode) {
        if (!isFinishing()) {
            // The dialog is built once and then reused. Its dismiss listener finishes the splash.
            if (uninstallDialog == null) {
                uninstallDialog = new UninstallHintDialog(this);
                uninstallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SplashActivity.this.finish();
                    }
                });
            }
            uninstallDialog.setUninstallTexts();
            uninstallDialog.show();

        }
    }

    @Override
    public void showVersionDialog(int mode) {
        if (!isFinishing()) {
            // This dialog is reused in the same way. The mode the checker passes (0 below the
            // minimum version, 1 above the maximum) is applied before every show, so one instance
            // covers both cases.
            if (versionDialog == null) {
                versionDialog = new VersionErrorDialog(this);
                versionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SplashActivity.this.finish();

                    }
                });
            }

            versionDialog.setMode(mode);
            versionDialog.show();

        }
    }
}
