package org.enceladus.appexit.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.enceladus.guide.GuideAdLoader;

/**
 * Watches the app's activities; when the last one goes away, the exit ad that GuideAdLoader holds
 * ready is shown and the ExitHandler's status handed to its applyStatus.
 */
public class ExitController {
    private static ExitHandler listener;
    private static Application application;

    /**
     * A second call for the same application returns early. Registering again would count every
     * activity twice.
     */
    public static void watchAppExit(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == application) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int activities;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only activities created after registration are counted.
                activities++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A configuration change destroys the activity and recreates it, so the count can
                // briefly reach 0. The isChangingConfigurations check keeps that from counting as
                // an exit.
                if (--activities == 0 && !activity.isChangingConfigurations()) {
                    onAppExit(activity.getApplicationContext());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * There is a single static listener, and each call replaces the previous one.
     */
    public static void setListener(ExitHandler handler) {
        listener = handler;
    }

    private static void onAppExit(Context context) {
        // The status is applied only when an ad was actually shown.
        if (GuideAdLoader.getInstance(context).showAd() && listener != null) {
            listener.applyStatus(context, listener.getStatus());
        }
    }
}
