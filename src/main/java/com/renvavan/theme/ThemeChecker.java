/*
 * Presenter that decides what the splash does when its timeout fires. If the theme is not
 * installed, it asks for the no-theme dialog. If the theme's declared version lies outside the
 * range from ThemeVersionConfig, it asks for a version dialog. Otherwise it opens the theme-enable
 * activity in another package and finishes the splash. The view passed in must also be an
 * Activity, because it is cast to one to start the activity and to finish.
 */
package com.renvavan.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renvavan.theme.dreamcar.R;
import com.renvavan.theme.utils.AppContextHolder;
import com.renvavan.theme.utils.ThemeInstallChecker;
import com.renvavan.theme.utils.ThemeVersionConfig;

class ThemeChecker implements SplashContract.Timeout{
    private SplashContract.SplashView splashView;
    private Context appContext;

    ThemeChecker(SplashContract.SplashView splashView) {
        this.splashView = splashView;
        // Read from the static field, so ThemeApplication.onCreate must already have run.
        appContext = ThemeApplication.appContext;
        splashView.setPresenter(this);
    }

    public void start(){
    }

    private void launchThemeActivity(){
        // Any failure to start, such as no matching activity, is swallowed; the splash finishes
        // either way.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.renvavan.emoji.input","com.renvavan.emoji.themenable.ThemeEnableActivity");
            intent.putExtra("THEME_NAME", AppContextHolder.getStringRes(R.string.app_name));
            intent.putExtra("THEME_PACKAGE_NAME", "com.renvavan.theme.dreamcar");
            // NEW_TASK together with CLEAR_TASK starts the target in a fresh task and clears any
            // task it already had.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ((Context)splashView).startActivity(intent);
        }catch (Exception e){
        }
        ((Activity)splashView).finish();
    }

    @Override
    public void onTimeout() {
        if (!ThemeInstallChecker.isThemeInstalled(appContext)) {
            splashView.showNoThemeDialog(1);
        }else {
            checkThemeVersion();
        }
    }

    private void checkThemeVersion() {
        if(splashView != null) {
            try {
                int appMinTheme = ThemeVersionConfig.getMinVersion();
                // A maximum of -1 means there is no upper bound. Example with min 2 and max 5:
                // support 1 shows dialog mode 0, support 6 shows mode 1, support 3 launches. With
                // max -1, support 6 also launches.
                int appMaxTheme = ThemeVersionConfig.getMaxVersion();
                // Missing or non-integer metadata throws; the theme is then opened as one in range,
                // so the splash still finishes.
                int themePdkSupport = (int) appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get("SUPPORT_PDK_THEME_THEME");
                //theme version < app support min version
                if(themePdkSupport < appMinTheme) {
                    splashView.showVersionDialog(0);
                    //theme version > app support max version
                } else if(themePdkSupport > appMaxTheme && appMaxTheme != -1) {
                    splashView.showVersionDialog(1);
                    //right theme version
                }else {
                    launchThemeActivity();
                }
            } catch (Exception ignored) {
                // Any exception here, including one from ThemeVersionConfig, falls back to
                // launching the theme screen.
                launchThemeActivity();
            }
        }
    }
}
