/*
 * Pairs the splash view with a presenter that reacts to the splash timeout by choosing a dialog.
 */
package com.renvavan.theme;

import com.eltalor.common.base.mvp.BaseView;

public class SplashContract {
    interface Timeout {
        void onTimeout();
    }
    interface SplashView extends BaseView<Timeout> {
        void showNoThemeDialog(int mode);
        void showVersionDialog(int mode);
    }
}
