package org.b.tracking;

import android.content.Context;

import org.commons.base.utils.AppInfoUtil;
import org.solvefen.cache.config.UpdateConfig;
import org.solvefen.service.UpdateReceiver;

/**
 * The app's update tracker: requests go to getServerUrl, changed prop-file names go to the
 * callback, and the hooks follow its start and the screen.
 */
public abstract class TrackerBase extends UpdateReceiver {

    public TrackerBase(Context context, NonEmptyCallback callback, UpdateConfig.Builder builder) {
        super(context, builder);
        // The superclass sends changed prop-file names to this callback.
        this.listener = callback;
    }

    public abstract String getServerUrl();

    /** The tracker has started. */
    protected abstract void onInit();

    /** The screen has been on for a while. */
    protected void onStart() {
    }

    /** The screen has been off for a while. */
    protected abstract void onStop();

    protected void onDestroy() {
    }

    @Override
    public String getUpdateUrl() {
        // Asked each time, so a changed server url takes effect on the next request.
        return getServerUrl();
    }

    @Override
    public String getAppKey() {
        // app.id from cloud.prop, or null when it isn't set.
        return AppInfoUtil.getAppId(appContext, null);
    }

    @Override
    protected void onPromptReady() {
        onInit();
    }

    @Override
    protected void onScreenOnDelayed() {
        onStart();
    }

    /**
     * Left empty: only a screen that stays off reaches onStop.
     */
    @Override
    protected void onScreenOffEvent() {
    }

    @Override
    protected void onScreenOffDelayed() {
        onStop();
    }

    @Override
    protected void onRegisterRequest() {
    }

    @Override
    public boolean isBlockedPackage(String url) {
        return false;
    }

    @Override
    public boolean isAllowedPackage(String url) {
        return true;
    }
}
