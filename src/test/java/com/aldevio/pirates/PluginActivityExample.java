/*
 * Plays one whole game session across every plugin and prints each step with the Lua values it
 * produced. PluginTestCase's helpers stand in for stores, screens, pushes, location fixes and
 * broadcasts. Lua values pile up in one log for the whole run, so _shown carries across steps, and
 * each show prints only what arrived since the last one. Steps depend on earlier ones: the GCM
 * class name must be stored before pushing, and notifications are cancelled before the last step.
 */
package com.aldevio.pirates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

/**
 * The start: PluginActivity is launched from the manifest with a Lua callback registered, then each
 * plugin is called as the game's Lua scripts call it. Only a device's or an outside service's answers
 * are played here. Every value handed to Lua is printed. Run with mvn test -Dtest=PluginActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityExample extends PluginTestCase {
    /**
     * Count of Lua values already printed.
     */
    private int _shown = 0;

    private void show(String step) throws InterruptedException {
        // Waits up to about five seconds for at least one new value; if none comes, it prints only
        // the step name.
        await(() -> luaValues().size() > _shown);
        List<String> values = luaValues();
        System.out.println(step);
        // For example, with 3 values printed and 5 in the log, it prints indices 3 and 4 and
        // leaves _shown at 5.
        for (; _shown < values.size(); _shown++) {
            System.out.println("    Lua <- " + values.get(_shown));
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("PluginActivity started, running: " + PluginActivity.s_running);

        BillingPlugin.initPlugin();
        BillingPlugin.buy("gold_100", "payload");
        BillingPlugin.query();
        BillingPlugin.consume("token");
        show("Billing, no store here:");
        // NO_WRAP keeps the text on one line. These bytes are not a valid key, so verify is
        // expected to print false.
        String notAKey = Base64.encodeToString("not a key".getBytes(), Base64.NO_WRAP);
        System.out.println("    verify: " + BillingPlugin.verify(notAKey, "{\"orderId\":\"1\"}", notAKey));

        FacebookPlugin.initPlugin("appId");
        FacebookPlugin.login();
        answerScreen(Activity.RESULT_OK, new Intent().putExtra("user_id", "1001").putExtra("access_token", "fb-token"));
        FacebookPlugin.login();
        show("Facebook login, then login again:");
        FacebookPlugin.logout();
        FacebookPlugin.login();
        answerScreen(Activity.RESULT_CANCELED, null);
        show("Facebook logout, then a cancelled login:");
        FacebookPlugin.share("Pirates", "Sail with me", "http://example.com/pirates", "");
        answerScreen(Activity.RESULT_OK, new Intent());
        show("Facebook share:");
        // Makes the app appear signed so getKeyHash has a certificate to hash; trim drops the
        // trailing newline of the Base64 text.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature("3082".getBytes())};
        System.out.println("    key hash: " + FacebookPlugin.getKeyHash().trim());

        // The receiver needs this class name stored before any push reaches it.
        GcmPlugin.setGcmIntentServiceClassName("com.aldevio.pirates.MyGcmService");
        GcmPlugin.register("sender");
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-reg-id"));
        show("GCM register:");
        GcmPlugin.register("sender");
        show("GCM register again:");
        // Each registration broadcast below plays a different push-service answer: an error, then
        // an unregistration.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        show("GCM registration error:");
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.aldevio.pirates"));
        show("GCM unregistration:");
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("tick", "Ahoy").putExtra("title", "Pirates").putExtra("text", "Your ship is back"));
        // The notification is posted by the started intent service, not sent to Lua, so wait on
        // the notification list.
        await(() -> notifications().size() > 0);
        printNotifications("GCM pushed message:");
        // Clearing GcmPlugin's preferences drops the stored class name, so the next push throws
        // IllegalStateException.
        activity.getSharedPreferences(GcmPlugin.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
        try {
            push(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        } catch (IllegalStateException e) {
            System.out.println("GCM with no service class name: " + e);
        }

        ShadowLocationManager locationManager = shadowOf((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.85, 2.35));
        LocationPlugin.getLocation();
        show("Location, last known fix:");
        // With no last known fix, the plugin waits for an update, which simulateLocation then
        // supplies.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        LocationPlugin.getLocation();
        locationManager.simulateLocation(fix(51.5, -0.12));
        show("Location, first update:");
        LocationPlugin.openSetting();
        // getNextStartedActivity pops the intent the plugin started, here the location settings
        // screen.
        System.out.println("    settings opened: " + shadowOf(activity).getNextStartedActivity().getAction());

        // These calls are not checked; one summary line is printed after them.
        UmengPlugin.initPlugin("umeng-appkey", "channel");
        UmengPlugin.startLevel("1");
        UmengPlugin.failLevel("1");
        UmengPlugin.startLevel("1");
        UmengPlugin.finishLevel("1");
        UmengPlugin.pay(0.99f, 100, 1);
        UmengPlugin.pay(0.99f, "sword", 1, 10f, 1);
        UmengPlugin.buy("sword", 1, 10f);
        UmengPlugin.use("sword", 1, 10f);
        UmengPlugin.bonus(50, 1);
        UmengPlugin.bonus("shield", 1, 5f, 1);
        UmengPlugin.onProfileSignIn("player1");
        UmengPlugin.onProfileSignIn("facebook", "player1");
        UmengPlugin.setPlayerLevel(2);
        UmengPlugin.onEvent("level_up");
        // Pause and resume reach UmengPlugin through the activity's listener hooks.
        controller.pause().resume();
        System.out.println("Umeng: agents started, level run, payments and events reported, pause and resume reported");

        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications were cancelled first, so only these two ids can show. With the app marked
        // cached, id 3 should be posted; once it is foreground again, id 4 should not.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        sendNotificationBroadcast(activity.getPackageName(), 3);
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        sendNotificationBroadcast(activity.getPackageName(), 4);
        printNotifications("Local notifications, app in the background, then in the foreground:");
    }

    /**
     * Every fix here is GPS, the same provider whose last known slot is set above.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    private void printNotifications(String step) {
        System.out.println(step);
        for (Notification notification : notifications().getAllNotifications()) {
            System.out.println("    notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " - " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
