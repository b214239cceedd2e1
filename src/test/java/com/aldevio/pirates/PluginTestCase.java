/*
 * Before each test, it clears the plugins' static state by reflection, signs out of Facebook,
 * starts PluginActivity and registers Lua callback 7. Its helpers act out the world outside the
 * app on the main looper: screen results, push broadcasts and the services they start,
 * notification broadcasts and process importance. Lua values are read back from log lines under
 * Cocos2dxLuaJavaBridge.TAG, so each read first idles the main looper.
 */
package com.aldevio.pirates;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts PluginActivity from the manifest with a Lua callback registered, as the game does. */
public abstract class PluginTestCase {
    /**
     * The Lua function id every test registers; luaValues counts only log lines for this id.
     */
    protected static final int CALLBACK = 7;
    protected ActivityController<PluginActivity> controller;
    protected PluginActivity activity;

    @Before
    public void startActivity() throws Exception {
        // Static fields outlive a single test, so they are cleared before the new activity starts.
        setStatic(PluginActivity.class, "s_pluginCallback", 0);
        setStatic(BillingPlugin.class, "s_instance", null);
        setStatic(BillingPlugin.class, "s_service", null);
        setStatic(FacebookPlugin.class, "s_instance", null);
        setStatic(FacebookPlugin.class, "s_shareDialog", null);
        setStatic(UmengPlugin.class, "s_instance", null);
        // Clears the current sign-in so no test begins signed in.
        com.facebook.login.LoginManager.getInstance().logOut();
        // setup drives the activity through create, start and resume, which sets
        // PluginActivity.s_instance and s_running.
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        activity = controller.get();
        // Registering another id later releases this one, as PluginActivityTest checks.
        PluginActivity.registerPluginCallback(CALLBACK);
    }

    /**
     * Reflection reaches private statics; a renamed field fails with NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Answers the screen that a plugin started last, as the sign-in or share screen would. */
    protected void answerScreen(int resultCode, Intent data) {
        // Pops the oldest started-for-result intent and returns the result through the activity;
        // with none pending, screen is null and this throws.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    /** Plays the push service: its broadcast reaches GcmReceiver, which starts the app's intent service. */
    protected void push(Intent broadcast) throws ClassNotFoundException {
        // Restricting to the app's package keeps the broadcast to its own receivers; idling the
        // looper delivers it.
        activity.sendBroadcast(broadcast.setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Drains every started service, but builds and runs only those with the broadcast's
        // action, so a RECEIVE push runs the service started for RECEIVE.
        while ((started = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (broadcast.getAction().equals(started.getAction())) {
                // asSubclass throws ClassCastException if the named class is not a Service.
                Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            }
        }
    }

    /** Sends PluginNotificationReceiver its broadcast, as the game's scheduled notification would. */
    protected void sendNotificationBroadcast(String packageName, int notifyId) {
        // The explicit component sends this straight to PluginNotificationReceiver.
        activity.sendBroadcast(new Intent(activity, PluginNotificationReceiver.class).putExtra("packageName", packageName)
                .putExtra("icon", R.mipmap.ic_launcher).putExtra("ticker", "ticker").putExtra("title", "title")
                .putExtra("text", "text").putExtra("vibrate", 1).putExtra("notifyId", notifyId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system's account of the app's own process, in the foreground or not. */
    protected void setAppImportance(int importance) {
        // Replaces the process list with only this app, at the given importance.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        app.importance = importance;
        shadowOf((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(app));
    }

    protected ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, and returns silently on
        // timeout; callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The values Lua has been handed so far. */
    protected static List<String> luaValues() {
        // Idling first delivers any callback already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> values = new ArrayList<String>();
        // The prefix is "lua function 7 <- ", so "lua function 7 <- BillingPlugin.buy|1" yields
        // "BillingPlugin.buy|1"; every value since the test began is returned.
        String prefix = "lua function " + CALLBACK + " <- ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }
}
