package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginNotificationReceiverTest extends PluginTestCase {

    private void broadcast(String packageName, int notifyId) {
        Intent intent = new Intent(activity, PluginNotificationReceiver.class).putExtra("packageName", packageName)
                .putExtra("icon", R.mipmap.ic_launcher).putExtra("ticker", "ticker").putExtra("title", "title")
                .putExtra("text", "text").putExtra("vibrate", 1).putExtra("notifyId", notifyId);
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notifiesOnlyWhenThePackageIsNotInTheForeground() {
        broadcast("com.example.away", 3);
        broadcast(activity.getPackageName(), 4);
        assertEquals(1, notifications().size());
        Notification notification = notifications().getNotification(3);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
