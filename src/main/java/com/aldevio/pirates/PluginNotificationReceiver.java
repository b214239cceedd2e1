/*
 * Shows a notification built from the broadcast's icon, ticker, title, text, vibrate and notifyId
 * extras. It is skipped when a process named by the packageName extra is running in the
 * foreground.
 */
package com.aldevio.pirates;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class PluginNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        Bundle extras = intent.getExtras();
        // Only notify when the app is not in the foreground
        boolean foreground = false;
        // The |= keeps foreground true once any matching foreground process is found, whatever
        // processes follow.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            foreground |= appProcess.processName.equals(extras.getString("packageName"))
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        if (!foreground) {
            PluginUtils.showNotification(context, extras.getInt("icon"), extras.getString("ticker"), extras.getString("title"), extras.getString("text"), extras.getInt("vibrate"),
                    extras.getInt("notifyId"));
        }
    }

}
