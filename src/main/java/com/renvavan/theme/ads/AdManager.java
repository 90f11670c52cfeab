/*
 * Tracker handed to the ad SDK. It passes construction, start and destroy through to TrackerBase
 * and leaves init and stop empty. It supplies the server URL from GlobalConfig each time that URL
 * is asked for.
 */
package com.renvavan.theme.ads;

import android.content.Context;

import com.renvavan.theme.utils.AppContextHolder;
import com.renvavan.theme.utils.GlobalConfig;

import org.solvefen.cache.config.UpdateConfig;
import org.b.tracking.NonEmptyCallback;
import org.b.tracking.TrackerBase;

public class AdManager extends TrackerBase {
    public AdManager(Context context, NonEmptyCallback logCallback, UpdateConfig.Builder builder) {
        super(context, logCallback, builder);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
    }

    @Override
    public String getServerUrl() {
        // The URL is looked up on every call rather than cached here.
        return GlobalConfig.getInstance(AppContextHolder.getAppContext()).getUpdateUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
