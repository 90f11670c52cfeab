/*
 * Process-wide singleton holding the callbacks and loggers that ModuleManager's setters store and
 * that its start and screen receiver read. getNotifyListener falls back to a no-op listener, so
 * callers get a usable listener while notifyListener is unset.
 */
package org.galvalor.config;

import org.enceladus.appexit.service.ExitHandler;
import org.lormetor.notify.clean.track.ILogger;
import org.lormetor.notify.AdEventListener;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.LoadedAd;

public class ModuleConfig {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ModuleConfig instance;

    /**
     * ModuleManager reads this only when start runs, so it must be set before start to reach
     * ExitController.
     */
    public ExitHandler appExitListener = null;

    public ILogger notifyLogger = null;
    public org.enceladus.callshow.track.ILogger callShowLogger = null;

    public AdEventListener notifyListener = null;
    public AdEventListener defaultNotifyListener = new AdEventListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onAdLoaded(LoadedAd ad) {

        }

        @Override
        public void onAdFailed(ErrorCode errorCode) {

        }

        @Override
        public void onAdShown(LoadedAd ad) {

        }

        @Override
        public void onAdClicked(LoadedAd ad) {

        }

        @Override
        public void onAdPresented() {

        }
    };

    private ModuleConfig() {

    }

    public static ModuleConfig getInstance() {
        if (instance == null) {
            synchronized (ModuleConfig.class) {
                if (instance == null) {
                    instance = new ModuleConfig();
                }
            }
        }
        return instance;
    }

    public AdEventListener getNotifyListener() {
        return notifyListener != null ? notifyListener : defaultNotifyListener;
    }
}
