package org.lormetor.notify;

/**
 * The notification ad module's public names.
 */
public class NotifyAd {
    /**
     * Same methods as org.lormetor.notify.AdEventListener, under the NotifyAd name.
     */
    public interface AdEventListener extends org.lormetor.notify.AdEventListener {
    }
}
