/*
 * Base push-message service that reads the sender id from saved preferences and forwards
 * registration outcomes to Lua; the handling of individual messages is left to subclasses.
 */
package com.aldevio.pirates;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

public abstract class GcmIntentService extends GCMBaseIntentService {
    /**
     * One-element cache filled on the first getSenderIds call from GcmPlugin's preferences, so
     * GcmPlugin.register must have saved the id first.
     */
    private String[] _senderIds = new String[1];

    protected String[] getSenderIds(Context context) {
        if (_senderIds[0] == null) {
            _senderIds[0] = GcmPlugin.getSenderId(context);
        }
        return _senderIds;
    }

    protected void onError(Context context, String errorId) {
        PluginActivity.callLuaFunction("GcmPlugin.register|1|" + errorId);
    }

    protected void onRegistered(Context context, String registrationId) {
        PluginActivity.callLuaFunction("GcmPlugin.register|0|" + registrationId);
    }

    protected void onUnregistered(Context context, String registrationId) {
        PluginActivity.callLuaFunction("GcmPlugin.unregister|0|" + registrationId);
    }
}
