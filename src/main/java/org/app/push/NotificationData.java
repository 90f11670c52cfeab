/*
 * A mutable set of notification fields that NotificationHelper fills and then reads in its post
 * methods. By default the notification is dismissed on tap and stays clearable, with no content or
 * delete intent.
 */
package org.app.push;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class NotificationData {
    public int id;
    public Bitmap bigPicture;
    public String title;
    public String text;
    public int smallIcon;
    public Bitmap largeIcon;
    public String subText;
    public String contentInfo;
    public String ticker;
    public String summary;
    public boolean autoCancel = true;
    public boolean noClear = false;
    public PendingIntent contentIntent = null;
    public PendingIntent deleteIntent = null;

    public NotificationData() {
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
