/*
 * Builds and posts the update notification from an UpdateInfo. showNotification copies the
 * update's text, icons and a service PendingIntent into a NotificationData, then picks a poster:
 * no action buttons below API 16, a big-picture layout when an image path is set, and a big-text
 * layout otherwise. Both posters read the same NotificationData fields, add each optional part
 * only when it is present, post at low priority and swallow posting errors. Every update
 * notification uses id 1609, so a new one replaces the shown one, and cancelNotification with that
 * id removes it.
 */
package org.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.sdk.SdkInstance;
import org.solvefen.cache.config.UpdateInfo;
import org.common.app.util.ContextServices;

public class NotificationHelper {
    /**
     * Any exception thrown in the try block while cancelling is swallowed, so the caller gets no
     * sign of failure.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) ContextServices.getSystemService(ctx, "notification");

        try {
            notificationManager.cancel(notifyId);
        } catch (Exception ignored) {
            ;
        }

    }

    /**
     * Does nothing when updateInfo is null. It is package-private and reached from
     * UpdateScheduler.showThrottled.
     */
    static void showNotification(Context context, UpdateInfo updateInfo) {
        if (null != updateInfo) {
            NotificationData notificationData = new NotificationData();
            // With a fixed id, each call replaces the previous update notification instead of
            // adding another.
            notificationData.id = 1609;
            // A null or empty title falls back to the notificationTitle string resource; the
            // subtext is always read from a resource id.
            notificationData.title = TextUtils.isEmpty(updateInfo.title) ? context.getString(updateInfo.notificationTitle) : updateInfo.title;
            notificationData.text = updateInfo.description;
            notificationData.subText = context.getString(updateInfo.notificationSubtext);
            notificationData.contentInfo = null;
            // The ticker repeats the title and the summary repeats the description, and the
            // posters use the summary as the collapsed content text.
            notificationData.ticker = notificationData.title;
            notificationData.summary = notificationData.text;
            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and refreshes its
            // extras; on API 19 only, the old one is cancelled and a new one is created instead.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (android.os.Build.VERSION.SDK_INT == 19) {
                flags = PendingIntent.FLAG_CANCEL_CURRENT;
            }

            // Tapping starts serviceClass with this action, restricted to the app's own package.
            // Request code 0 makes every call match the same PendingIntent.
            Intent intent = new Intent(context, updateInfo.serviceClass);
            intent.setAction("action_broadcast_upd_dld");
            intent.setPackage(context.getPackageName());
            notificationData.contentIntent = PendingIntent.getService(context, 0, intent, flags);
            // The config's icons are drawable resource ids.
            notificationData.smallIcon = updateInfo.smallIcon;
            // decodeResource gives null when the resource cannot be decoded, and the posters then
            // leave out the large icon.
            notificationData.largeIcon = BitmapFactory.decodeResource(context.getResources(), updateInfo.largeIcon);
            // Under a forced update the notification gets FLAG_NO_CLEAR after it is built, so
            // clear-all leaves it in place.
            if (SdkInstance.getInstance().config.forceUpdate) {
                notificationData.noClear = true;
            }

            // Below API 16, no action buttons are passed and bigPicture is still null, so the
            // big-picture poster posts a plain notification with no style.
            if (Build.VERSION.SDK_INT < 16) {
                postBigPictureNotification(context, notificationData, null);
            } else {
                // The single button reuses the content intent, so pressing it and tapping the body
                // start the same service action.
                ArrayList actions = new ArrayList(1);
                actions.add(new NotificationAction(0, context.getString(updateInfo.actionText), notificationData.contentIntent));
                if (!TextUtils.isEmpty(updateInfo.imagePath)) {
                    // If the file is missing or cannot be decoded, decodeFile gives null and the
                    // big-picture poster still runs, falling back to a plain layout rather than
                    // the big-text one.
                    notificationData.bigPicture = BitmapFactory.decodeFile(updateInfo.imagePath);
                    postBigPictureNotification(context, notificationData, actions);
                } else {
                    postBigTextNotification(context, notificationData, actions);
                }
            }
        }

    }

    /**
     * Copies every NotificationData field into a local, then sets the style, the optional texts
     * and icon, the buttons and the intents, and posts at low priority.
     */
    private static void postBigPictureNotification(Context context, NotificationData notificationData, ArrayList<NotificationAction> actions) {
        int notificationId = notificationData.id;
        Bitmap bigPicture = notificationData.bigPicture;
        String title = notificationData.title;
        String message = notificationData.text;
        int smallIcon = notificationData.smallIcon;
        Bitmap largeIcon = notificationData.largeIcon;
        String subText = notificationData.subText;
        String contentInfo = notificationData.contentInfo;
        String tickerText = notificationData.ticker;
        String summaryText = notificationData.summary;
        boolean autoCancel = notificationData.autoCancel;
        boolean notClearable = notificationData.noClear;
        PendingIntent contentIntent = notificationData.contentIntent;
        PendingIntent deleteIntent = notificationData.deleteIntent;
        NotificationManager notifier = (NotificationManager) ContextServices.getSystemService(context, "notification");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        boolean hasPicture = false;
        if (bigPicture != null) {
            style.bigPicture(bigPicture);
            hasPicture = true;
        }

        // Title and message go only into the style, so they show only when a picture made the
        // style apply; the collapsed view relies on subtext, ticker and summary.
        if (!TextUtils.isEmpty(title)) {
            style.setBigContentTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            style.setSummaryText(message);
        }

        // The picture style is only applied when a picture is present
        if (hasPicture) {
            builder.setStyle(style);
        }

        builder.setSmallIcon(smallIcon);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }

        if (!TextUtils.isEmpty(contentInfo)) {
            builder.setContentInfo(contentInfo);
        }

        if (!TextUtils.isEmpty(tickerText)) {
            builder.setTicker(tickerText);
        }

        // The collapsed content text comes from the summary, not from the message field.
        if (!TextUtils.isEmpty(summaryText)) {
            builder.setContentText(summaryText);
        }

        builder.setAutoCancel(autoCancel);
        // A null list adds no buttons, and null entries in the list are skipped.
        if (actions != null) {
            Iterator iterator = actions.iterator();

            while (iterator.hasNext()) {
                NotificationAction action = (NotificationAction) iterator.next();
                if (action != null) {
                    builder.addAction(action.icon, action.title, action.intent);
                }
            }
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }

        // build() is called once; the flag added below changes this Notification object before
        // notify posts it.
        Notification notification = builder.setPriority(NotificationCompat.PRIORITY_LOW).build();

        try {
            // FLAG_NO_CLEAR is OR-ed in after building, because no builder option is used for this.
            if (notClearable) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            // Posting with an id already on screen replaces that notification; any exception here
            // is swallowed, so a failed post is silent.
            notifier.notify(notificationId, notification);
        } catch (Exception ignored) {
            ;
        }

    }

    /**
     * Follows the same steps as postBigPictureNotification, except that BigTextStyle is always
     * applied, holding the title and the full message for the expanded view.
     */
    private static void postBigTextNotification(Context context, NotificationData notificationData, ArrayList<NotificationAction> actions) {
        int notificationId = notificationData.id;
        String title = notificationData.title;
        String message = notificationData.text;
        int smallIcon = notificationData.smallIcon;
        Bitmap largeIcon = notificationData.largeIcon;
        String subText = notificationData.subText;
        String contentInfo = notificationData.contentInfo;
        String tickerText = notificationData.ticker;
        String summaryText = notificationData.summary;
        boolean autoCancel = notificationData.autoCancel;
        boolean notClearable = notificationData.noClear;
        PendingIntent contentIntent = notificationData.contentIntent;
        PendingIntent deleteIntent = notificationData.deleteIntent;
        NotificationManager notifier = (NotificationManager) ContextServices.getSystemService(context, "notification");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        if (!TextUtils.isEmpty(title)) {
            style.setBigContentTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            // The expanded view shows the whole description, while the collapsed line uses the
            // summary through setContentText.
            style.bigText(message);
        }

        builder.setStyle(style);
        builder.setSmallIcon(smallIcon);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }

        if (!TextUtils.isEmpty(contentInfo)) {
            builder.setContentInfo(contentInfo);
        }

        if (!TextUtils.isEmpty(tickerText)) {
            builder.setTicker(tickerText);
        }

        if (!TextUtils.isEmpty(summaryText)) {
            builder.setContentText(summaryText);
        }

        builder.setAutoCancel(autoCancel);
        if (actions != null) {
            Iterator iterator = actions.iterator();

            while (iterator.hasNext()) {
                NotificationAction action = (NotificationAction) iterator.next();
                if (action != null) {
                    builder.addAction(action.icon, action.title, action.intent);
                }
            }
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }

        Notification notification = builder.setPriority(NotificationCompat.PRIORITY_LOW).build();

        try {
            // As in the big-picture poster, FLAG_NO_CLEAR is OR-ed in after build because the
            // builder is not used for it.
            if (notClearable) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            notifier.notify(notificationId, notification);
        } catch (Exception ignored) {
            ;
        }

    }
}
