/*
 * Holds one notification button: icon resource, label and the PendingIntent that the posters pass
 * to addAction.
 */
package org.app.push;

import android.app.PendingIntent;

public class NotificationAction {
    public int icon;
    public CharSequence title;
    public PendingIntent intent;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
