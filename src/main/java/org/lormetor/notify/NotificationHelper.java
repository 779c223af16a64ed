/*
 * Builds and posts the app's single ad notification and keeps one shared-preference flag for it.
 * buildAndNotify takes the pieces of a native ad. It attaches a big-picture style only when a main
 * image is given, and it picks sound and vibration from a local property that remote configuration
 * overrides. It posts under the fixed id 120, so each post replaces the previous one, and a cancel
 * of id 120 elsewhere removes it. On Android 8 and later a channel must exist before posting, and
 * buildAndNotify gets it by calling channel itself.
 */
package org.lormetor.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.strategy.SourceStrategyProp;

public final class NotificationHelper {

    /**
     * Stores the forced enable flag for the notification ads.
     */
    public static void setForceEnable(Context context, boolean enabled) {
        // Both true and false are written, so a later call with false overrides an earlier true.
        SharedPref.setBooleanVal(context.getApplicationContext(), "n_a_s_f", "n_d_e", enabled);
    }

    /**
     * Android 8 and later post a notification only on a channel: the app's one, made on first use.
     */
    public static String channel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so calling
            // this before every post still leaves one channel.
            nm.createNotificationChannel(new NotificationChannel("notify",
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return "notify";
    }

    static void buildAndNotify(Context context, Bitmap bigPiture, String bigTitle,
                                      String bigText, int iconRes, Bitmap iconImage, String ticker,
                                      String contentTitle,
                                      String contentText, PendingIntent notifyIntent) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel(context));

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        boolean supportStyle = false;
        // The style is attached only when there is a picture; a big title or summary without a
        // picture is set on the style but never shown.
        if (bigPiture != null) {
            supportStyle = true;
            style.bigPicture(bigPiture);
        }
        if (!TextUtils.isEmpty(bigTitle)) {
            style.setBigContentTitle(bigTitle);
        }
        if (!TextUtils.isEmpty(bigText)) {
            style.setSummaryText(bigText);
        }
        if (supportStyle) {
            notificationBuilder.setStyle(style);
        }
        // On API 21 and 22 the app's launcher icon replaces iconRes as the small icon, as long as
        // application info is available.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                && context.getApplicationInfo() != null) {
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            notificationBuilder.setSmallIcon(iconRes);
        }
        if (iconImage != null) {
            notificationBuilder.setLargeIcon(iconImage);
        }

        if (!TextUtils.isEmpty(ticker)) {
            notificationBuilder.setTicker(ticker);
        }
        if (!TextUtils.isEmpty(null)) {
            notificationBuilder.setContentInfo(null);
        }
        if (!TextUtils.isEmpty(contentTitle)) {
            notificationBuilder.setContentTitle(contentTitle);
        }
        if (!TextUtils.isEmpty(contentText)) {
            notificationBuilder.setContentText(contentText);
        }

        // Tapping the notification also removes it.
        notificationBuilder.setAutoCancel(true);
        if (notifyIntent != null) {
            notificationBuilder.setContentIntent(notifyIntent);
        }

        NotifyConfig config = NotifyConfig.getInstance(context);
        // The type is resolved in three layers: the strategy property (default 3), then the notify
        // property file, then remote config. A result outside 0 to 3 falls back to the first
        // layer. Example: remote returns 5 and the strategy value is 1, so case 1 gives vibration
        // only. A strategy value that is itself out of range reaches the default branch.
        int defaultNotifyType = SourceStrategyProp.getInstance(config.mContext).getInt("notify.type", 3);
        int notifyType = config.getInt("notify.type", defaultNotifyType);
        notifyType = config.remoteConfig.getInt(config.mContext, "rGTsRGR", notifyType);
        switch ((notifyType < 0 || notifyType > 3) ? defaultNotifyType : notifyType) {
            case 0:
                break;
            case 1:
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                break;
            case 2:
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                break;
            default:
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                break;
        }
        Notification notification = notificationBuilder.build();

        try {
            // Posting errors are swallowed, so the caller never learns that a post failed.
            nm.notify(120, notification);
        } catch (Exception e) {
        }
    }
}
