/*
 * Receives the name of an updated property file and routes the reload work to a background
 * executor. GlobalConfig files reset GlobalConfig, cloud config files reset CloudPropConfig, and
 * any other name goes to the module manager. Null or empty names are ignored.
 */
package com.renvavan.theme.ads;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.cloud.CloudPropConfig;
import com.renvavan.theme.utils.GlobalConfig;

import org.common.base.concurrent.TaskExecutor;
import org.galvalor.config.ModuleManager;
import org.b.tracking.NonEmptyCallback;

public class PropFileRouter extends NonEmptyCallback {

    private Context context;

    public PropFileRouter(Context context) {
        // Keeps the application context, so the callback holds no reference to a shorter-lived
        // context that may have been passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onValue(final String propName) {
        if(!TextUtils.isEmpty(propName)) {
            // If a name matched both checks, GlobalConfig would win because it is tested first.
            if(GlobalConfig.isGlobalPropFile(propName)) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        GlobalConfig.reset(context);
                    }
                });
            } else if(CloudPropConfig.isConfigFile(propName)) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        CloudPropConfig.reset(context);
                    }
                });
            } else {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // propName is declared final so that this runnable can capture it.
                        ModuleManager.getInstance(context).onPropUpdated(context, propName);
                    }
                });
            }
        }

    }
}
