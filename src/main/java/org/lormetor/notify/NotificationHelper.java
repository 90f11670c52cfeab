/*
 * Turns a native ad into a system notification. handleResult passes mode 120 on to
 * showAdNotification. That method takes text and images from a BaseNativeAd, builds a tap intent
 * for the given activity and posts an ongoing notification with id 120, using showNotification
 * from API 16 on and the picture-free helper below it. showNotification fills a NotificationCompat
 * builder from whatever non-empty pieces it gets, picks the priority from NotifyConfig and posts
 * the result, ignoring any error from the notification manager.
 */
package org.lormetor.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;

import org.app.push.NotificationAction;
import org.galvalor.stark.nativeads.BaseNativeAd;

public class NotificationHelper {

    /**
     * Set by every toBitmap call to the bitmap it returned.
     */
    private static Bitmap lastBitmap;

    /**
     * Only mode 120 posts anything; every other mode is ignored. The ad must be a BaseNativeAd and
     * activityClass is the activity opened on tap.
     */
    public static void handleResult(Context context, int mode, Object ad, Class<?> activityClass) {
        switch (mode) {
            case 120:
                showAdNotification(context, ad, activityClass);
                break;
            default:
                break;
        }
    }

    // 取消Notification,消息
    public static void cancelNotification(Context context, int tag) {
        // tag is the notification id; passing 120 removes the ad notification. Errors from the
        // manager are ignored.
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nm.cancel(tag);// 清除通知栏的消息
        } catch (Exception ex) {
        }
    }

    /**
     * Show notification, using BigPictureStyle when a big picture is given
     */
    private static void showNotification(Context context, int tag, Bitmap bigPic, String bigPicTitle, String bigPicSummary,
                                         int smallIconRes, Bitmap largeIconBitmap, String conTitle, String conTxt,
                                         String conInfoTxt, String conSubtext, boolean isOngoing, ArrayList<NotificationAction> data, PendingIntent intent,
                                         PendingIntent delIntent) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        boolean hasBigPictureStyle = false;
        // The style is attached only when a picture is given; a title or summary with no picture
        // is set on the style but never shown.
        if (bigPic != null) {
            bigPictureStyle.bigPicture(bigPic);
            hasBigPictureStyle = true;

        }
        if (!TextUtils.isEmpty(bigPicTitle)) {
            bigPictureStyle.setBigContentTitle(bigPicTitle);
        }
        if (!TextUtils.isEmpty(bigPicSummary)) {
            bigPictureStyle.setSummaryText(bigPicSummary);
        }

        if (hasBigPictureStyle) {
            builder.setStyle(bigPictureStyle);
        }


        // on API 21 and 22 the app icon is used as small icon
        if ((Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) && context.getApplicationInfo() != null) {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(smallIconRes);
        }

        if (largeIconBitmap != null) {
            builder.setLargeIcon(largeIconBitmap);
        }

        if (!TextUtils.isEmpty(conTitle)) {
            builder.setContentTitle(conTitle);
        }

        if (!TextUtils.isEmpty(conTxt)) {
            builder.setContentText(conTxt);
        }

        if (!TextUtils.isEmpty(conInfoTxt)) {
            builder.setContentInfo(conInfoTxt);
        }

        if (!TextUtils.isEmpty(conSubtext)) {
            builder.setSubText(conSubtext);
        }

        builder.setOngoing(isOngoing);

        if (data != null) {
            for (NotificationAction item : data) {
                // Null entries in the action list are skipped.
                if (item == null) continue;
                builder.addAction(item.icon, item.title, item.intent);
            }
        }

        if (intent != null) {
            builder.setContentIntent(intent);
        }

        if (delIntent != null) {
            builder.setDeleteIntent(delIntent);
        }

        NotifyConfig config = NotifyConfig.getInstance(context);
        // NotifyConfig type 0 keeps the default priority, 1 selects max, 2 selects high, and any
        // other value selects low.
        switch (config.getNotifyType()) {
            case 0:
                break;
            case 1:
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                break;
            case 2:
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                break;
            default:
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                break;
        }

        Notification notify = builder.build();

        // Posting failures are swallowed, so the caller gets no sign that nothing was shown.
        try {
            nm.notify(tag, notify);
        } catch (Exception ex) {
        }

    }
    /**
     * Show notification without a big picture style
     */
    private static void showNotificationWithIcon(Context context, int tag, int smallIconRes, Bitmap largeIconBitmap,
                                                 String conTitle, String conTxt, String conInfoTxt, String conSubtext,
                                                 boolean isOngoing, PendingIntent intent, PendingIntent delIntent) {
        // Delegates with no big picture, no style texts and no actions.
        showNotification(context, tag, null, null, null, smallIconRes, largeIconBitmap, conTitle, conTxt,
                conInfoTxt, conSubtext, isOngoing, null, intent, delIntent);
    }
    /**
     * Show notification with a ad,and bigStyleType is BigPictureStyle
     */
    @SuppressWarnings("deprecation")
    private static void showAdNotification(Context context, final Object ad, Class<?> activityClass) {

        // Anything that is not a BaseNativeAd, including null, is ignored.
        if (ad != null && ad instanceof BaseNativeAd) {
            BaseNativeAd baseAd = (BaseNativeAd) ad;

            // The style title, content title and info text all come from the ad title; the
            // summary and subtext come from the ad body.
            String bigPicTitle = baseAd.getAdTitle();
            String bigPicSummary = baseAd.getAdBody();
            String title = baseAd.getAdTitle();
            String text = baseAd.getAdTitle();
            String contentText = baseAd.getAdBody();

            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent
            // for the same activity class.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, activityClass), PendingIntent.FLAG_UPDATE_CURRENT);
            int smallIcon = NotifyResources.DrawableRes.notify_ads_ic_launcher_notify;
            Bitmap largeIcon = null;
            Bitmap bigPic = null;
            // The main image becomes the big picture and the icon image the large icon. Each of
            // them goes through toBitmap's cast outside the try below.
            if (baseAd.getMainImage() != null && baseAd.getMainImage().getIcon() != null)
                bigPic = toBitmap(baseAd.getMainImage().getIcon());
            if (baseAd.getIconImage() != null && baseAd.getIconImage().getIcon() != null)
                largeIcon = toBitmap(baseAd.getIconImage().getIcon());
            // Both paths post id 120 as ongoing, with no content text and no delete intent, so a
            // new ad replaces the previous one.
            if (Build.VERSION.SDK_INT < 16) {
                showNotificationWithIcon(context, 120, smallIcon, largeIcon, text, null,
                        title, contentText, true, pendingIntent, null);
            } else {
                // Any Throwable raised while building or posting is swallowed here.
                try {
                    showNotification(context, 120, bigPic, bigPicTitle, bigPicSummary,
                            smallIcon, largeIcon, text, null, title, contentText, true, null,
                            pendingIntent, null);
                } catch (Throwable throwable) {
                }

            }
        }
    }

    /**
     * Precondition: the drawable must be a BitmapDrawable, otherwise the cast throws
     * ClassCastException to the caller.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        lastBitmap = bd.getBitmap();
        return lastBitmap;
    }


}
