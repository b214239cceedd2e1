/*
 * Registers the device for push messages and keeps the sender id and the intent-service class name
 * in private shared preferences. The service and broadcast receiver read them back from there.
 * register saves the sender id before anything that may read it. It then either reports the stored
 * registration id at once or starts registration, whose outcome the intent service reports.
 */
package com.aldevio.pirates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

public class GcmPlugin {
    public static final String PREFERENCES = "ox.zjh.libplugingcm";
    public static final String SENDER_ID = "sender_id";
    public static final String GCM_INTENT_SERVICE_CLASS_NAME = "gcm_intent_service_class_name";

    public static void register(final String senderId) {
        setSenderId(senderId);
        PluginActivity.s_instance.startService(new Intent(PluginActivity.s_instance, MyGcmService.class));
        // checkDevice throws when the device cannot receive push messages, so register then never
        // reaches registration.
        GCMRegistrar.checkDevice(PluginActivity.s_instance);
        final String regId = GCMRegistrar.getRegistrationId(PluginActivity.s_instance);
        // When no registration id is stored yet, registration is requested and its result arrives
        // later through the intent service's onRegistered or onError.
        if (regId.equals("")) {
            GCMRegistrar.register(PluginActivity.s_instance, senderId);
        } else {
            PluginActivity.callLuaFunction("GcmPlugin.register|0|" + regId);
        }
    }

    private static void setSenderId(String senderId) {
        SharedPreferences pref = PluginActivity.s_instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SENDER_ID, senderId);
        // commit writes synchronously, so the sender id is stored before the service and
        // registration steps that follow try to read it.
        editor.commit();
    }

    protected static String getSenderId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SENDER_ID, null);
    }

    public static void setGcmIntentServiceClassName(String className) {
        SharedPreferences pref = PluginActivity.s_instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(GCM_INTENT_SERVICE_CLASS_NAME, className);
        editor.commit();
    }

    /**
     * Throws IllegalStateException if setGcmIntentServiceClassName was never called, so that call
     * must come before any push broadcast arrives.
     */
    protected static String getGcmIntentServiceClassName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String className = pref.getString(GCM_INTENT_SERVICE_CLASS_NAME, null);
        if (className == null) {
            throw new IllegalStateException("GcmIntentServiceClassName not set");
        }
        return className;
    }
}
