/*
 * Posts a status-bar notification that reopens PluginActivity when tapped and clears itself once
 * tapped. On Android 8 and later it first creates a default-importance channel for it.
 */
package com.aldevio.pirates;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PluginUtils {

    public static void showNotification(Context context, int icon, String ticker, String title, String text, int vibrate, int notifyId) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, so every notification here shares one channel.
            String channelId = context.getPackageName();
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, PluginActivity.class);
        // notifyId is both the request code and the notification id, so each id gets its own
        // PendingIntent and reusing an id replaces the earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).setAutoCancel(true);
        // Any nonzero vibrate turns on the default vibration; zero leaves it off.
        if (vibrate != 0) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        manager.notify(notifyId, builder.build());
    }
}
