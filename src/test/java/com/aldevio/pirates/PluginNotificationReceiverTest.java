/*
 * Tests that PluginNotificationReceiver posts a notification unless the named package's process is
 * in the foreground.
 */
package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginNotificationReceiverTest extends PluginTestCase {

    @Test
    public void notifiesOnlyWhenThePackageIsNotInTheForeground() {
        // The unknown package has no process listed, so id 3 is posted; the app itself starts in
        // the foreground, so id 4 is not.
        sendNotificationBroadcast("com.example.away", 3);
        sendNotificationBroadcast(activity.getPackageName(), 4);
        assertEquals(1, notifications().size());
        Notification notification = notifications().getNotification(3);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
        // Marking the app cached lets id 5 through.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        sendNotificationBroadcast(activity.getPackageName(), 5);
        assertEquals(2, notifications().size());
    }
}
