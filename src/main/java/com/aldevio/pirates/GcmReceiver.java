/*
 * Tells the push broadcast receiver which intent service to start, reading the class name
 * GcmPlugin saved and printing it first.
 */
package com.aldevio.pirates;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmReceiver extends GCMBroadcastReceiver {
    protected String getGCMIntentServiceClassName(Context context) {
        System.out.println(GcmPlugin.getGcmIntentServiceClassName(context));
        return GcmPlugin.getGcmIntentServiceClassName(context);
    }
}
